package com.dradera.zhonglianlib.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * WebView that binds one JS API object under the dsBridge name "_dsbridge": the page calls
 * {@code _dsbridge.call(method, json)} and the API object's {@code @JavascriptInterface} method of
 * that name is run with the json's "data".
 */
public class DsbridgeNativeWebView extends WebView {

    public DsbridgeNativeWebView(Context context) {
        super(context);
    }

    public DsbridgeNativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDsbridgeJsApi(final Object jsApi) {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                JSONObject ret = new JSONObject();
                try {
                    Method method = jsApi.getClass().getMethod(methodName, Object.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object data = args == null ? null : new JSONObject(args).opt("data");
                        ret.put("code", 0);
                        ret.put("data", method.invoke(jsApi, data));
                        return ret.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "{\"code\":-1}";
            }
        }, "_dsbridge");
    }
}
