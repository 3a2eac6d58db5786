// Stand-in for the TV engine SDK's service (com.tvbus.engine.TVService, P2P engine, not served here):
// started, it marks the engine running and tells the engine's listener so.
package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TVService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TVCore core = TVCore.getInstance();
        core.running = true;
        core.listener.onInited("running");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
