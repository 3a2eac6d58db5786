package org.welbenix.android;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mars.xlog.Log;
import com.tvbus.engine.TVListener;

import app.focus.StringLookup;

/** Hands the TV engine's events to Spark: the address the engine serves a stream at goes out as message 81. */
public class CoreListener implements TVListener {
    public final Spark spark;

    public CoreListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onInited(String result) {
        // The result is only logged.
        Log.i(Spark.TAG, "engine: " + result);
    }

    @Override
    public void onPrepared(String url) {
        Message msg = Spark.mainHandler.obtainMessage(81);
        Bundle bundle = new Bundle();
        // The same StringLookup.a("") key that Spark.playFromBundle reads the address from.
        bundle.putString(StringLookup.a(""), url);
        msg.setData(bundle);
        Spark.mainHandler.sendMessage(msg);
    }
}
