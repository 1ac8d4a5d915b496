package com.ixreno.lingde.http.entity;

/**
 * Body of register, sent as JSON: {"email": ..., "password": ..., "vcode": ...}.
 */
public class RegisterRequest {
    private String email;
    private String password;
    private String vcode;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
