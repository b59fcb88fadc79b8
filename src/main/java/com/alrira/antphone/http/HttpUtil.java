/*
 * Requests to the app's backend through xUtils 3. Replies are parsed with Gson into the callback's
 * type and handed to the callback on the main thread.
 */
package com.alrira.antphone.http;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.utils.LogUtil;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * A lazily created singleton. Every request goes through send, and replies are handed on through
 * dealResult.
 */
public class HttpUtil {

    /**
     * 15 000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static HttpUtil instance;
    private final Gson gson = new Gson();

    /**
     * synchronized, so two threads calling it at once cannot create two instances.
     */
    public static synchronized HttpUtil build() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public <T> void doGetRequest(String url, Map<String, Object> params, HttpJsonCallback<T> callback) {
        send(HttpMethod.GET, url, params, null, true, callback);
    }

    /**
     * The NoTimeStamp variants pass withSession=false, so they leave out both sessionId and
     * timestamp, not only the timestamp.
     */
    public <T> void doGetRequestNoTimeStamp(String url, Map<String, Object> params, HttpJsonCallback<T> callback) {
        send(HttpMethod.GET, url, params, null, false, callback);
    }

    public <T> void doPostRequest(String url, Map<String, Object> params, HttpJsonCallback<T> callback) {
        send(HttpMethod.POST, url, params, null, true, callback);
    }

    public <T> void doPostRequestNoTimeStamp(String url, Map<String, Object> params, HttpJsonCallback<T> callback) {
        send(HttpMethod.POST, url, params, null, false, callback);
    }

    /**
     * Adds sessionId and timestamp like the other session requests, then sends the file as a
     * multipart part named "file".
     */
    public <T> void doPostFileRequest(String url, Map<String, Object> params, File file, HttpJsonCallback<T> callback) {
        send(HttpMethod.POST, url, params, file, true, callback);
    }

    private <T> void send(HttpMethod method, String url, Map<String, Object> params, File file,
                          boolean withSession, final HttpJsonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        requestParams.setReadTimeout(TIMEOUT);
        // No retries, so a failed request reaches the callback exactly once through onFail.
        requestParams.setMaxRetryCount(0);
        requestParams.setUseCookie(false);
        // GET puts every parameter, session fields included, in the query string; POST puts them
        // in the body (see addParam).
        boolean query = method == HttpMethod.GET;
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null key or value are dropped instead of being sent as the text
                // "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                addParam(requestParams, query, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (withSession) {
            VoipApplication app = VoipApplication.context;
            // If the application context is not set yet, an empty sessionId is still sent along
            // with the timestamp.
            addParam(requestParams, query, "sessionId", app == null ? "" : app.getSessionId());
            addParam(requestParams, query, "timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (file != null) {
            requestParams.setMultipart(true);
            requestParams.addBodyParameter("file", file);
        }

        Callback.CommonCallback<String> xCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dealResult(result, callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback means the exception came from the app's own onSucc or onFail.
                // Calling onFail here would give the caller a second outcome for the same request.
                if (isOnCallback) {
                    // thrown by the app's own onSucc/onFail: already delivered
                    LogUtil.e("HttpUtil callback error: " + ex);
                    return;
                }
                ErrorMsg msg = new ErrorMsg("Network Error");
                msg.code = ErrorMsg.CODE_NETWORK_ERROR;
                callback.onFail(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // onFinish follows success, error and cancel alike. onCancelled reports nothing, so
            // for a cancelled request onFinish is the only signal.
            @Override
            public void onFinished() {
                callback.onFinish();
            }
        };
        if (query) {
            x.http().get(requestParams, xCallback);
        } else {
            x.http().post(requestParams, xCallback);
        }
    }

    private void addParam(RequestParams requestParams, boolean query, String key, String value) {
        if (query) {
            requestParams.addQueryStringParameter(key, value);
        } else {
            requestParams.addBodyParameter(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void dealResult(String body, HttpJsonCallback<T> callback) {
        T data;
        try {
            // callback.getType() is the target type. A parse failure, or a body Gson turns into
            // null such as an empty body, becomes a "Data Error" with the network error code.
            data = (T) gson.fromJson(body, callback.getType());
        } catch (Exception e) {
            LogUtil.e("HttpUtil parse error: " + e);
            data = null;
        }
        if (data == null) {
            ErrorMsg msg = new ErrorMsg("Data Error");
            msg.code = ErrorMsg.CODE_NETWORK_ERROR;
            callback.onFail(msg);
            return;
        }
        // Code checks apply only when the parsed type extends BaseHttpResult. Any other type goes
        // to onSucc as parsed.
        if (data instanceof BaseHttpResult) {
            BaseHttpResult result = (BaseHttpResult) data;
            // A session-expired code logs the user out before onFail runs, so the failure handler
            // already sees the signed-out state.
            if (result.code == ErrorMsg.LOGIN_EXPIRE_CODE) {
                if (VoipApplication.context != null) {
                    VoipApplication.context.loginOut();
                }
                callback.onFail(errorOf(result));
                return;
            }
            if (!result.isSucc()) {
                callback.onFail(errorOf(result));
                return;
            }
        }
        callback.onSucc(data);
    }

    private ErrorMsg errorOf(BaseHttpResult result) {
        // A null server message becomes "" so ErrorMsg always gets a string.
        ErrorMsg msg = new ErrorMsg(result.message == null ? "" : result.message);
        msg.code = result.code;
        return msg;
    }
}
