/*
 * Generic response wrapper with a code, a message and typed data. isSucc accepts code 1 or 0, and
 * isException checks for -6, the same value as ErrorMsg.LOGIN_EXPIRE_CODE.
 */
package com.alrira.antphone.http;

public class BaseHttpResult<T> {
    public static final int CODE_SUCC=1;
    public static final int CODE_EXCEPTION=-6;
    public int code;
    public String message;
    public T data;

    public boolean isSucc(){
        return code==CODE_SUCC||code==0;
    }

    public boolean isException(){
        return code==CODE_EXCEPTION;
    }
}
