/*
 * Error passed to onFail. The constructor replaces the default text, so a null argument gives a
 * null message, and code stays 0 until it is set.
 */
package com.alrira.antphone.http;

public class ErrorMsg {
    public int code;
    public String message = "Network Error";
    public static final int LOGIN_EXPIRE_CODE = -6;
    public static final int CODE_NETWORK_ERROR = -1000;

    public ErrorMsg(String msg) {
        message = msg;
    }

}
