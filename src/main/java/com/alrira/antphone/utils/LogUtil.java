/*
 * Thin wrappers over android.util.Log that write only while the static flag is on. Each level has
 * a form that takes a tag and a form that uses the default TAG.
 */
package com.alrira.antphone.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Off by default, so every logging call does nothing until something sets this to true.
     */
    public static boolean flag=false;

    public static String TAG="lianj";

    public static void d(String tag,String msg){
        // Null messages are dropped before reaching Log, which needs a non-null message.
        if(flag && msg!=null){
            Log.d(tag,msg);
            saveLog(msg);
        }
    }
    public static void d(String msg){
        d(TAG,msg);
    }
    public static void e(String tag,String msg){
        if(flag && msg!=null){
            Log.e(tag,msg);
            saveLog(msg);
        }

    }
    public static void e(String msg){
        e(TAG,msg);
    }
    public static void i(String tag,String msg){
        if(flag && msg!=null){
            Log.i(tag,msg);
            saveLog(msg);
        }

    }

    public static void i(String msg){
        i(TAG,msg);
    }
    public static void w(String tag,String msg){
        if(flag && msg!=null){
            Log.w(tag,msg);
            saveLog(msg);
        }

    }
    public static void w(String msg){
        w(TAG,msg);
    }

    public static void v(String tag,String msg){
        if(flag && msg!=null){
            Log.v(tag,msg);
            saveLog(msg);
        }

    }
    public static void v(String msg){
        v(TAG,msg);
    }

    public static void saveLog(String msg){
        if(!flag){
            return;
        }

    }
}
