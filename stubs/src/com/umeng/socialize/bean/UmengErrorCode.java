/* Stand-in for the Umeng share SDK (not available here): its error codes. */
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK (not available here): the error the SDK reports when the
 * platform's app is missing. The stand-in's shares always succeed, so it never reports it.
 */
public enum UmengErrorCode {
    NotInstall("没有安装应用");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
