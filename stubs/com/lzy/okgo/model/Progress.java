// Stands in for OkGo 3's com.lzy.okgo.model.Progress.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1 */
    public float fraction;
    public long currentSize;
    /** -1 when the server does not say */
    public long totalSize;
}
