package com.dradera.zlhttp.model;

import java.io.Serializable;

/**
 * The envelope of every server reply: status 200 means success, otherwise message says why.
 */
public class BaseModel implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
