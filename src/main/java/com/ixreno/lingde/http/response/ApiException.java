package com.ixreno.lingde.http.response;

/**
 * A non-zero result code of the server. The message is the tag GsonResponseBodyConverter gives
 * ("login", "register", "changeEmail", "server_exception"); ProgressSubscriber reads the code
 * within that tag.
 */
public class ApiException extends RuntimeException {
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
