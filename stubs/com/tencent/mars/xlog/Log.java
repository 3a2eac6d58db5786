// Stand-in for Tencent Mars xlog's Log (not served here): writes to android.util.Log and appends each line to
// the log file in the log folder that the app sets at start (app.util.LogFiles); appenderFlushSync flushes it.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.LogFiles;

public class Log {
    static BufferedWriter out;
    static File outFile;
    /** the log file's day; used only under the class lock */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public static synchronized void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        if (LogFiles.logRootDir == null) {
            return;
        }
        File file = new File(new File(LogFiles.logRootDir, LogFiles.logSubDir),
                LogFiles.logPrefix + "_" + DAY.format(new Date()) + ".xlog");
        try {
            if (!file.equals(outFile)) {
                if (out != null) out.close();
                out = null;
                file.getParentFile().mkdirs();
                out = new BufferedWriter(new FileWriter(file, true));
                outFile = file;
            }
            out.write(tag + " " + msg + "\n");
        } catch (IOException e) {
            outFile = null;
        }
    }

    public static synchronized void appenderFlushSync(boolean isSync) {
        try {
            if (out != null) out.flush();
        } catch (IOException e) {
            outFile = null;
        }
    }
}
