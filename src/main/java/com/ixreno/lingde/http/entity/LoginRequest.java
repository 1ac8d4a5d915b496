package com.ixreno.lingde.http.entity;

/**
 * Body of auth/login, sent as JSON: {"login": email, "password": ...}.
 */
public class LoginRequest {
    private String login;
    private String password;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
