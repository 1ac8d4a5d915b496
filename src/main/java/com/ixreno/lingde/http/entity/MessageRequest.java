package com.ixreno.lingde.http.entity;

public class MessageRequest {
    //request body: json
    /**
     * {"page":1, "rows":10}
     */
    public int page;
    /**
     * Both fields default to 0 when unset. Assign page and rows before sending the request.
     */
    public int rows;
}
