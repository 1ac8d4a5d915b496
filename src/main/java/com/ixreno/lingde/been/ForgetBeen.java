/*
 * Holds an email, password and verification code; every field starts null.
 */
package com.ixreno.lingde.been;

public class ForgetBeen {
    public String email;
    public String password;
    public String vcode;

    public ForgetBeen() {
    }
}
