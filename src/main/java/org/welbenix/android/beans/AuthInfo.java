package org.welbenix.android.beans;

import java.util.Map;

/** The server's sign-in answer. */
public class AuthInfo {
    /** 0 signed in, else the error code */
    public int code;
    public String token;
    /** the server's clock, epoch ms */
    public long time;
    /** addresses by AuthSession.Key name */
    public Map<String, String> values;
    public ServiceBean service;
    /**
     * Like service, this is null unless set, since none of these beans get a default. HomeTest
     * builds a UserBean by hand before reading user_name.
     */
    public UserBean user;

    public static class ServiceBean {
        public String name;
        public String reseller;
        public String telephone;
        public String website;
        /** 1 = demo service */
        public int type;
        public String auth_url_sdk;
        public boolean enabledLive;
        public boolean enabledVoD;
        public String logo;
    }

    public static class UserBean {
        public String user_name;
        /** -1 registered, 0 disabled, else enabled */
        public int user_status;
        /** expiry in epoch ms, 0 = none */
        public long EndTime;
    }
}
