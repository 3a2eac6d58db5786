/*
 * Orders channels by sid in ascending order and breaks ties by init name in natural String order,
 * so sid 5 comes before sid 12 whatever their names.
 */
package app.calnofen;

import java.util.Comparator;

import org.welbenix.android.beans.ChannelBean;

/**
 * search results: by channel number, then by name
 */
public class ChannelComparator implements Comparator<ChannelBean> {
    public final CalnoFenFragment owner;

    public ChannelComparator(CalnoFenFragment parent) {
        owner = parent;
    }

    @Override
    public int compare(ChannelBean a, ChannelBean b) {
        if (a.getSid() != b.getSid())
            return Integer.compare(a.getSid(), b.getSid());
        return a.getName().getInit().compareTo(b.getName().getInit());
    }
}
