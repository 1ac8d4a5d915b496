package com.ixreno.lingde.http.response;

import com.ixreno.lingde.http.entity.HttpResult;

/**
 * The server answered code 11: the token sent in X-Authorization is unknown or expired.
 */
public class TokenException extends RuntimeException {

    public TokenException(HttpResult result) {
        super(result.getMsg());
    }
}
