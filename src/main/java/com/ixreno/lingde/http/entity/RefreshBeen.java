package com.ixreno.lingde.http.entity;

/**
 * Data of auth/token: a new token for X-Authorization.
 */
public class RefreshBeen {
    private String token;

    public String getToken() {
        return token;
    }
}
