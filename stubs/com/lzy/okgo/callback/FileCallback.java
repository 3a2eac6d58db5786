// Stands in for OkGo 3's com.lzy.okgo.callback.FileCallback: writes the body to the given file, with progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        // An empty file name is used as given here, whereas OkGo 3 takes a name from the response;
        // an empty folder likewise gets OkGo 3's default download folder there.
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        Handler main = new Handler(Looper.getMainLooper());
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final Progress progress = new Progress();
                    progress.fraction = total > 0 ? (float) done / total : 0f;
                    main.post(() -> downloadProgress(progress));
                }
            }
        }
        return file;
    }
}
