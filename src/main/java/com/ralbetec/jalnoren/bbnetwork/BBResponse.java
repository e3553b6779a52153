/*
 * The private fields are named as the JSON keys and have no setters; until they are filled,
 * success is false and the rest null.
 */
package com.ralbetec.jalnoren.bbnetwork;

/**
 * The body of the company's JSON APIs: {"success": true, "resultMessage": "...", "data": ...}.
 */
public class BBResponse<T> {

    private boolean success;
    private String resultMessage;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getData() {
        return data;
    }
}
