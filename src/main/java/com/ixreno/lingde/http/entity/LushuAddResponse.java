package com.ixreno.lingde.http.entity;

/**
 * Data of s/plan/create. Callers only need to know that the route book was saved.
 */
public class LushuAddResponse {
}
