package com.ixreno.lingde.http.entity;

/**
 * Used as the HttpResult type parameter when the data part is null or ignored. Having no fields,
 * it keeps nothing from data.
 */
public class Empty {
}
/**
 *
 *{
 "code": 0,
 "msg": "",
 "data": null
 }
 */
