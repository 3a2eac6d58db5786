// Stand-in for the TV engine SDK's core (com.tvbus.engine.TVCore, P2P engine, not served here):
// it keeps what it is given; TVService reports to the listener when the engine runs, and a started
// stream is reported prepared at the address it was given.
package com.tvbus.engine;

import java.util.HashMap;
import java.util.Map;

public class TVCore {
    private static TVCore instance;

    public String authUrl;
    public String username;
    public String password;
    public final Map<String, String> options = new HashMap<>();
    public TVListener listener;
    public boolean running;

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    public void setAuthUrl(String url) {
        authUrl = url;
    }

    public void setUsername(String name) {
        username = name;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void setTVListener(TVListener tvListener) {
        listener = tvListener;
    }

    /** Starts a stream; the stand-in serves it at the address it was given. */
    public void start(String url) {
        listener.onPrepared(url);
    }
}
