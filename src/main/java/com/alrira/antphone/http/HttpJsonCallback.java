/*
 * Base for request callbacks that parse JSON, reporting through getType the type the response is
 * parsed into.
 */
package com.alrira.antphone.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpJsonCallback<T> {



    private Type mType;

    /**
     * Passing a Type skips the reflection in getType, for example when T is itself generic, such
     * as a List.
     */
    public HttpJsonCallback(Type type) {
        mType = type;
    }
    public HttpJsonCallback() {

    }

    public Type getType() {
        if (mType != null) {
            return mType;
        }

        // Reads T from the subclass declaration: for new HttpJsonCallback<User>(){...}, types[0]
        // is User. A raw subclass makes the cast throw ClassCastException.
        Type type = this.getClass().getGenericSuperclass();//获取基类的Type
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        return types[0];
    }

    public abstract void onSucc(T data);

    public abstract void onFail(ErrorMsg msg);

    /**
     * Does nothing by default, so subclasses override it only when they need it.
     */
    public void onFinish() {
    }
}
