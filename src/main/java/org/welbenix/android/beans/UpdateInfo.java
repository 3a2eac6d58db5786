/*
 * Carries the server's release answer: an incompatible version number and one release's version
 * code, name, change log and url.
 */
package org.welbenix.android.beans;

/** The server's release information. */
public class UpdateInfo {
    public int incompatibleVersion;
    public ReleaseBean release;

    public static class ReleaseBean {
        public int versionCode;
        public String versionName;
        public String changeLog;
        public String url;
    }
}
