// Stand-in for the TV engine SDK's listener type (com.tvbus.engine.TVListener, P2P engine, not served here):
// the callback that org.welbenix.android.CoreListener implements.
package com.tvbus.engine;

public interface TVListener {
    /** The engine service has started; result says what it runs with. */
    void onInited(String result);

    /** A started stream can be played at url. */
    void onPrepared(String url);
}
