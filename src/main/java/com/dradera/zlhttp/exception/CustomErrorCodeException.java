package com.dradera.zlhttp.exception;

/**
 * A reply whose status is not 200: carries the server's status and message.
 */
public class CustomErrorCodeException extends Exception {
    private final int code;

    public CustomErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
