/*
 * Shared response envelope that the response beans extend; Gson fills the private fields and
 * callers check status or code first.
 */
package com.beldaria.httplib.Bean;

/**
 * 直播间接口的统一外层：status 2000 为成功（商品库接口看 code 0），message 为要提示的文字。
 */
public class BaseBean {
    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
