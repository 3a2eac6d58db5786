// Stand-in for Tencent Mars xlog's Log (not served here): writes to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void appenderFlushSync(boolean isSync) {
    }
}
