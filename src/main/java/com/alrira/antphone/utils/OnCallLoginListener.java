// Result of signing in to a call line.
package com.alrira.antphone.utils;

public interface OnCallLoginListener {
    void onLoginSucc();

    void onLoginFail();
}
