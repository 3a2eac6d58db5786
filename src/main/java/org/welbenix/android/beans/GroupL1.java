package org.welbenix.android.beans;

import java.util.HashSet;

/** A top VOD group: its name and the ids of its post groups. */
public class GroupL1 {
    public int id;
    public String name;
    /**
     * A set, so an id added twice is kept once; starts empty, not null.
     */
    public HashSet<Integer> groups = new HashSet<>();
}
