/*
 * HttpUtil against a small local server: success with the session params, a server refusal,
 * session expiry (-6 signs out) and a network failure.
 */
package com.alrira.antphone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.view.activity.SignInActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Result.await drives the main looper until the callback's onFinish runs, so each test waits on it
 * before asserting.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;
    /**
     * These two fields are written by the server's handler thread and read by the test thread,
     * hence volatile.
     */
    private volatile String lastQuery;
    private volatile String lastBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single handler serves every path. It records the raw query and body of the latest
        // request, so the tests can check what HttpUtil sent.
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastBody = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String reply;
            if (path.equals("/page")) {
                // Code 1 with a nested page: data.data holds the list, plus pageCount and left,
                // which the first test checks as 2 items, 3 and 7.
                reply = "{\"code\":1,\"message\":\"\",\"data\":{\"data\":[\"a\",\"b\"],\"pageCount\":3,\"left\":7}}";
            } else if (path.equals("/refuse")) {
                reply = "{\"code\":-2,\"message\":\"Wrong password\"}";
            } else {
                // Every other path answers -6, which the expiry test compares with
                // ErrorMsg.LOGIN_EXPIRE_CODE.
                reply = "{\"code\":-6,\"message\":\"Session expired\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent (UTF-8 bytes, not chars), so the body is sent with a
            // fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // A signed-in user with session s-123 must be present before each call, since the
        // session-carrying requests are checked for sessionId=s-123.
        UserInfoEntity user = new UserInfoEntity();
        user.id = 42;
        user.sessionId = "s-123";
        VoipApplication.context.setUserInfo(user);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getParsesPageAndSendsSession() throws Exception {
        Result<BaseHttpResult<PageEntity<String>>> r = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("earliestId", 9);
        HttpUtil.build().doGetRequest(base + "/page", params, r.callback(new HttpJsonCallback<BaseHttpResult<PageEntity<String>>>() {
            @Override
            public void onSucc(BaseHttpResult<PageEntity<String>> data) {
                r.data = data;
            }

            @Override
            public void onFail(ErrorMsg msg) {
                r.error = msg;
            }
        }));
        r.await();
        assertNull(r.error);
        assertEquals(2, r.data.data.data.size());
        assertEquals("b", r.data.data.data.get(1));
        assertEquals(3, r.data.data.pageCount);
        assertEquals(7, r.data.data.left);
        // A GET puts the caller's params and the session params in the query string.
        assertTrue(lastQuery, lastQuery.contains("earliestId=9"));
        assertTrue(lastQuery, lastQuery.contains("sessionId=s-123"));
        assertTrue(lastQuery, lastQuery.contains("timestamp="));
    }

    @Test
    public void refusalFailsWithServerMessage() throws Exception {
        Result<BaseHttpResult> r = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("username", "ann");
        // The NoTimeStamp POST sends its params in the body and, as asserted below, leaves out
        // sessionId.
        HttpUtil.build().doPostRequestNoTimeStamp(base + "/refuse", params, r.callback(r.plain()));
        r.await();
        assertNull(r.data);
        assertEquals(-2, r.error.code);
        assertEquals("Wrong password", r.error.message);
        assertTrue(lastBody, lastBody.contains("username=ann"));
        assertTrue(lastBody, !lastBody.contains("sessionId"));
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        Result<BaseHttpResult> r = new Result<>();
        // Even with no params of its own, the POST body still carries the session id.
        HttpUtil.build().doPostRequest(base + "/expire", new HashMap<>(), r.callback(r.plain()));
        r.await();
        assertEquals(ErrorMsg.LOGIN_EXPIRE_CODE, r.error.code);
        assertTrue(lastBody, lastBody.contains("sessionId=s-123"));
        // The -6 reply is expected to start SignInActivity from the application context.
        Intent intent = shadowOf(VoipApplication.context).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void networkFailure() throws Exception {
        // With the server stopped, the connection fails and HttpUtil must report
        // CODE_NETWORK_ERROR. A null params map must also be accepted.
        server.stop(0);
        Result<BaseHttpResult> r = new Result<>();
        HttpUtil.build().doGetRequestNoTimeStamp(base + "/page", null, r.callback(r.plain()));
        r.await();
        assertNull(r.data);
        assertEquals(ErrorMsg.CODE_NETWORK_ERROR, r.error.code);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reading ends when read returns 0 or -1. An empty body yields an empty string.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Collects one call's outcome; await() runs the main looper until onFinish. */
    private static class Result<T> {
        volatile T data;
        volatile ErrorMsg error;
        volatile boolean finished;

        HttpJsonCallback<T> callback(final HttpJsonCallback<T> inner) {
            // The wrapper takes the inner callback's type, so replies are parsed as the inner
            // callback declares. It adds only onFinish, which sets the flag await polls.
            return new HttpJsonCallback<T>(inner.getType()) {
                @Override
                public void onSucc(T d) {
                    inner.onSucc(d);
                }

                @Override
                public void onFail(ErrorMsg msg) {
                    inner.onFail(msg);
                }

                @Override
                public void onFinish() {
                    finished = true;
                }
            };
        }

        @SuppressWarnings("unchecked")
        HttpJsonCallback<T> plain() {
            // This callback is declared on the raw BaseHttpResult and cast to T. It stores the
            // outcome straight into this Result's fields.
            return (HttpJsonCallback<T>) new HttpJsonCallback<BaseHttpResult>() {
                @Override
                public void onSucc(BaseHttpResult d) {
                    data = (T) d;
                }

                @Override
                public void onFail(ErrorMsg msg) {
                    error = msg;
                }
            };
        }

        void await() throws InterruptedException {
            // A 10 second deadline, checked after each idle-and-sleep round of about 10 ms.
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                // idle runs every task queued on the main looper, which lets replies posted there
                // reach the callback.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply within 10 s", finished);
        }
    }
}
