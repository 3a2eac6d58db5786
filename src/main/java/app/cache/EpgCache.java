package app.cache;

import org.welbenix.android.beans.EpgBeans;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util2.AppHelper;

/** The programme guide per channel. Times are the server's: this device's clock plus `AppHelper.serverTimeOffset`. */
public class EpgCache {
    static HashMap<Integer, List<EpgBeans.EpgBean>> guides = new HashMap<>();

    public static void put(int chid, List<EpgBeans.EpgBean> epgs) {
        // Sorts a copy, so the caller's list is left as it was and each day's list comes out in
        // time order.
        List<EpgBeans.EpgBean> list = new ArrayList<>(epgs);
        Collections.sort(list, (a, b) -> Long.compare(a.start, b.start));
        guides.put(chid, list);
    }

    /** The channel's programmes by day (the day's local midnight, ms), in time order; null when it has none. */
    public static HashMap<Long, List<EpgBeans.EpgBean>> getEpg(int chid) {
        List<EpgBeans.EpgBean> list = guides.get(chid);
        if (list == null || list.isEmpty()) {
            return null;
        }
        HashMap<Long, List<EpgBeans.EpgBean>> days = new HashMap<>();
        // The default time zone is used, so each key is a local midnight, matching how
        // EpgListAdapter computes today.
        Calendar cal = Calendar.getInstance();
        for (EpgBeans.EpgBean epg : list) {
            cal.setTimeInMillis(epg.start);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Long day = cal.getTimeInMillis();
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<EpgBeans.EpgBean>());
            }
            days.get(day).add(epg);
        }
        return days;
    }

    /** The name of the programme on air, "" when none. */
    public static String currentProgram(int chid) {
        List<EpgBeans.EpgBean> list = guides.get(chid);
        if (list != null) {
            long now = System.currentTimeMillis() + AppHelper.serverTimeOffset;
            for (EpgBeans.EpgBean epg : list) {
                // The end time is exclusive. Where programmes overlap, the earliest start wins.
                if (epg.start <= now && now < epg.end) {
                    return epg.name;
                }
            }
        }
        return "";
    }

    public static void clear() {
        // Replaces the map instead of emptying it, so a reference already obtained keeps the old
        // guides.
        guides = new HashMap<>();
    }
}
