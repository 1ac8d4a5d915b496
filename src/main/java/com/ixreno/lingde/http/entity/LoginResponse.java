package com.ixreno.lingde.http.entity;

/**
 * Data of auth/login: the token sent back in X-Authorization and the member's id.
 */
public class LoginResponse {
    private String token;
    private int id;

    public String getToken() {
        return token;
    }

    public int getId() {
        return id;
    }
}
