/*
 * Callback pair for a file request: onHttpSucc receives the response body as an InputStream, and
 * onHttpFail takes no arguments.
 */
package com.alrira.antphone.http;

import java.io.InputStream;

public interface BaseHttpFileCallback {
    public void onHttpSucc(InputStream entity);

    public void onHttpFail();
}
