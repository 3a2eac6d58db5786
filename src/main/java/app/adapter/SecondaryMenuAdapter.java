package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import org.welbenix.android.beans.GroupL1;

/** The top groups as a vertical menu: the rows and messages of GroupL1Adapter. */
public class SecondaryMenuAdapter extends GroupL1Adapter {
    /**
     * Passes everything to GroupL1Adapter; only the type is different.
     */
    public SecondaryMenuAdapter(SparseArray<GroupL1> groups, Context context, Handler handler) {
        super(groups, context, handler);
    }
}
