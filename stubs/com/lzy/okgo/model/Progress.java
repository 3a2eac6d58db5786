// Stands in for OkGo 3's com.lzy.okgo.model.Progress.
package com.lzy.okgo.model;

/**
 * Only fraction is kept; OkGo's Progress also has sizes and speed.
 */
public class Progress {
    /** 0..1 */
    public float fraction;
}
