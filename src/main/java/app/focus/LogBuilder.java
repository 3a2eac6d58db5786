package app.focus;

import com.tencent.mars.xlog.Log;

/** Log line helpers. */
public class LogBuilder {
    public static StringBuilder append(String prefix, StringBuilder sb, int value, String suffix) {
        return sb.append(prefix).append(value).append(suffix);
    }

    public static void appendAndLog(StringBuilder sb, int value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }
}
