/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead.result;

public class ZlAdError {
    public final int code;
    public final String message;

    public ZlAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ZlAdError{" + code + ", " + message + "}";
    }
}
