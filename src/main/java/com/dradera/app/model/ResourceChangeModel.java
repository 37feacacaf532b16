/*
 * Pairs a resource string with two flags, isResult and isDuplicate, both false until set; the
 * public fields and the accessors read and write the same values.
 */
package com.dradera.app.model;

public class ResourceChangeModel {

    public String resource;
    public boolean isResult = false;
    public boolean isDuplicate = false;

    public String getResource() {
        return resource;
    }

    public boolean isDuplicate() {
        return isDuplicate;
    }

    public boolean isResult() {
        return isResult;
    }

    public void setDuplicate(boolean duplicate) {
        isDuplicate = duplicate;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResult(boolean result) {
        isResult = result;
    }
}
