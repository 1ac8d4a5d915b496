package com.ixreno.lingde.http.entity;

/**
 * Data of register. Callers only need to know that the account was created, so it keeps nothing;
 * its type name is what GsonResponseBodyConverter matches to tag a failure as "register".
 */
public class RegisterResponse {
}
