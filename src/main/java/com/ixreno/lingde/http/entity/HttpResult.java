package com.ixreno.lingde.http.entity;

/**
 * The envelope of every answer of the server: {"code": 0, "msg": "", "data": ...}. A code of 0
 * means success, and data then holds the typed result.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
