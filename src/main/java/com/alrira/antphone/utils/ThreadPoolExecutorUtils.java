/*
 * Background executors. Heartbeat messages are applied one at a time, in arrival order.
 */
package com.alrira.antphone.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorUtils {

    public static final ThreadPoolExecutor HEARTBEAT_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "heartbeat-messages");
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        HEARTBEAT_THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }
}
