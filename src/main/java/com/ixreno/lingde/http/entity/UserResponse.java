package com.ixreno.lingde.http.entity;

/**
 * Data of s/user: the signed-in member's nickname (empty when never set), email and avatar URL.
 */
public class UserResponse {
    private String nickname;
    private String email;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }
}
