/*
 * Robolectric tests of the live page. Each test signs in with a demo account, waits for the group
 * list and the end of loading, then drives the group, channel and guide lists through item clicks,
 * selections, long presses and key presses. The helpers build rows straight from the adapters with
 * getView, so a row can be checked whether or not the list has laid it out. State held in static
 * fields (lock password, logo switch, restricted tip count, playing channel and programme) is put
 * back after each test, because it outlives the activity.
 */
package app.calnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welbenix.android.TestSupport.idle;
import static org.welbenix.android.TestSupport.waitFor;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.AppConfig;
import org.welbenix.android.Constants.FocusArea;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.TestSupport;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.EpgBeans;

import app.adapter.ChannelListAdapter;
import app.adapter.EpgListAdapter;
import app.cache.EpgCache;
import app.data.ChannelCache;
import io.duo.android.one.R;
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Saved once, so reset() can undo the password that restrictedGroupAsksForTheLockPassword
     * sets.
     */
    static final String LOCK = AppConfig.lockPassword;
    Spark spark;
    CalnoFenFragment live;
    void start() throws Exception {
        spark = TestSupport.launchSignedIn("demo1234", "pass1234");
        live = spark.calnoFenFragment;
        // Waits for both conditions: the group adapter exists and the loading overlay is gone.
        waitFor(() -> live.groupAdapter != null && spark.loadingOverlay.getVisibility() == View.GONE);
        spark.liveTab.requestFocus();
        idle();
    }

    /**
     * Passes no convertView, so every call inflates a fresh row that does not depend on the list's
     * own children.
     */
    static View row(ListView list, int position) { return list.getAdapter().getView(position, null, list); }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    static boolean shows(View row, int id) { return row.findViewById(id).getVisibility() == View.VISIBLE; }

    @After
    public void reset() {
        AppConfig.lockPassword = LOCK;
        PlayerConfig.showChannelLogos = false;
        CalnoFenFragment.restrictedTipCount = 0;
        ChannelListAdapter.playingChid = 0;
        EpgListAdapter.playingEventId = "";
    }
    void clickGroup(int type) {
        // Group keys are not positions (key -5 sits at position 0), so the position is looked up
        // from the adapter's key order.
        int p = Arrays.asList(live.groupAdapter.keys()).indexOf(type);
        // performItemClick calls the list's item click listener, as a real click would.
        live.groupListView.performItemClick(row(live.groupListView, p), p, p);
        idle();
    }

    int channelPos(int chid) {
        List<ChannelBean> list = live.channelAdapter.channels;
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getChid() == chid) return i;
        // Fails the test at once if the current channel list lacks the chid.
        throw new AssertionError("no channel " + chid);
    }

    void clickChannel(int chid) {
        int p = channelPos(chid);
        live.channelListView.performItemClick(row(live.channelListView, p), p, p);
        idle();
    }

    void longPress(int chid) {
        int p = channelPos(chid);
        // The long-click listener is called directly with a freshly built row.
        live.channelListView.getOnItemLongClickListener().onItemLongClick(live.channelListView, row(live.channelListView, p), p, p);
        idle();
    }

    /**
     * Scans every day group and child of the guide adapter and returns {group, child} for the
     * first programme with that name.
     */
    int[] guidePos(String name) {
        EpgListAdapter epg = live.epgAdapter;
        for (int g = 0; g < epg.getGroupCount(); g++)
            for (int c = 0; c < epg.getChildrenCount(g); c++)
                if (((EpgBeans.EpgBean) epg.getChild(g, c)).getName().equals(name))
                    return new int[]{g, c};
        throw new AssertionError("no programme " + name);
    }

    View guideRow(String name) {
        int[] p = guidePos(name);
        // Builds the child view as a non-last child with no convertView.
        return live.epgAdapter.getChildView(p[0], p[1], false, null, live.epgListView);
    }

    /**
     * Fills the password box of the most recently shown dialog and presses OK. The dialog is
     * returned so callers can check whether it closed.
     */
    static Dialog enterLock(String password) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.live_lock_password)).setText(password);
        d.findViewById(R.id.live_lock_ok).performClick();
        idle();
        return d;
    }

    @Test
    public void signInLoadsGroupsInKeyOrder() throws Exception {
        start();
        assertEquals(View.GONE, spark.loadingOverlay.getVisibility());
        assertEquals("World Today", EpgCache.currentProgram(101));
        // Groups are listed in ascending key order, with the favourites key -5 first.
        int[] keys = {-5, 1, 2, 3, 4};
        assertEquals(keys.length, live.groupAdapter.getCount());
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], (int) (Integer) row(live.groupListView, i).getTag());
        assertEquals("Favorites", text(row(live.groupListView, 0), R.id.live_group_name));
        // Only the last group, key 4, shows the lock icon.
        assertTrue(shows(row(live.groupListView, 4), R.id.live_group_lock));
        assertFalse(shows(row(live.groupListView, 3), R.id.live_group_lock));
    }

    @Test
    public void selectingAGroupListsItsChannelsAndTheGuide() throws Exception {
        start();
        clickGroup(1);
        assertEquals(3, live.channelAdapter.getCount());
        View first = row(live.channelListView, 0);
        // The name cell reads "1World News", with a 1 written before the name and no separator.
        assertEquals("1World News", text(first, R.id.channel_name));
        assertEquals("World Today", text(first, R.id.program_item));
        assertTrue(shows(first, R.id.channel_type_icon));
        assertFalse(shows(row(live.channelListView, 1), R.id.channel_type_icon));
        // Clicking group 1 also loads the guide of its first channel, chid 101.
        assertEquals(101, live.epgAdapter.chid);
        assertTrue(live.epgAdapter.getGroupCount() >= 2);
        // The programme airing now is labelled "On air"; another programme on the same channel
        // gets an empty state.
        assertEquals("On air", text(guideRow("World Today"), R.id.live_epg_state));
        assertEquals("", text(guideRow("Morning Brief"), R.id.live_epg_state));
        ExpandableListView days = live.epgListView;
        int[] onAir = guidePos("World Today");
        // The day holding the on-air programme starts expanded, and that programme is selected as
        // a packed (group, child) position.
        assertTrue(days.isGroupExpanded(onAir[0]));
        assertEquals(ExpandableListView.getPackedPositionForChild(onAir[0], onAir[1]), days.getSelectedPosition());
        days.expandGroup(1);
        // Clicking day 0's header while day 1 is open expands day 0 and collapses day 1.
        days.performItemClick(null, days.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertTrue(days.isGroupExpanded(0));
        assertFalse(days.isGroupExpanded(1));
        // Selecting channel row 2 moves the guide to chid 102.
        live.channelListView.getOnItemSelectedListener().onItemSelected(live.channelListView, row(live.channelListView, 2), 2, 2);
        idle();
        assertEquals(102, live.epgAdapter.chid);
        // the name-sorted list (-3) takes channels of equal name
        List<ChannelBean> named = new ArrayList<>();
        // 32 channels alternate News and Sport. After sorting by name, positions 0 to 15 hold the
        // 16 News channels and 16 to 31 the 16 Sport ones, so the check sits on the 15/16 border.
        for (int i = 0; i < 32; i++) {
            ChannelBean ch = new ChannelBean();
            ch.chid = 500 + i;
            ch.name.init = i % 2 == 0 ? "News" : "Sport";
            named.add(ch);
        }
        live.showChannels(named, -3);
        assertEquals("News", live.channelAdapter.channels.get(15).getName().getInit());
        assertEquals("Sport", live.channelAdapter.channels.get(16).getName().getInit());
    }

    /** Presses code through the window and checks that the focus and the live page stay on view. */
    void press(int code, View focused, FocusArea area) {
        TestSupport.press(spark, code);
        assertTrue(focused.isFocused());
        assertEquals(area, live.focusArea);
        // Page 0 is the live page; no key in the walk may change it.
        assertEquals(0, spark.viewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void keysMoveBetweenTheListsAndBackToTheLiveTab() throws Exception {
        start();
        // The same key walk runs twice, the second time after chooseAppPlayer has set playerType
        // to 1.
        for (int player = 0; player < 2; player++) {
            if (player == 1) {
                TestSupport.chooseAppPlayer(spark);
                assertEquals(1, Spark.playerType);
                spark.liveTab.requestFocus();
            }
            clickGroup(1);
            live.groupListView.requestFocus();
            press(KeyEvent.KEYCODE_DPAD_RIGHT, live.channelListView, FocusArea.CHANNEL);
            press(KeyEvent.KEYCODE_DPAD_RIGHT, live.epgListView, FocusArea.EPG);
            // Back from the guide returns to the channel list, as Left does.
            press(KeyEvent.KEYCODE_BACK, live.channelListView, FocusArea.CHANNEL);
            press(KeyEvent.KEYCODE_DPAD_RIGHT, live.epgListView, FocusArea.EPG);
            press(KeyEvent.KEYCODE_DPAD_LEFT, live.channelListView, FocusArea.CHANNEL);
            press(KeyEvent.KEYCODE_DPAD_LEFT, live.groupListView, FocusArea.GROUP);
            ((RadioGroup) spark.liveTab.getParent()).clearCheck();
            // focusArea is null once focus has left the three lists.
            press(KeyEvent.KEYCODE_DPAD_LEFT, spark.liveTab, null);
            assertTrue(spark.liveTab.isChecked());
        }
    }

    @Test
    public void searchListsMatchingChannelsByNumber() throws Exception {
        start();
        // Matching ignores case: uppercase NEWS finds the three channels whose names contain News.
        live.searchEdit.setText("NEWS");
        idle();
        List<String> names = new ArrayList<>();
        for (ChannelBean ch : live.channelAdapter.channels) names.add(ch.getName().getInit());
        assertEquals("[World News, City News, City News West]", names.toString());
        // Search results are shown with list type -1000.
        assertEquals(-1000, live.channelAdapter.type);
        live.searchEdit.setText("");
        idle();
        // Emptying the search box hides the channel list again.
        assertEquals(View.GONE, live.channelListView.getVisibility());
    }

    @Test
    public void longPressTogglesAFavouriteKeptOverARestart() throws Exception {
        start();
        clickGroup(2);
        // A long press adds chid 201 to the favourites group -5 and shows a toast. Pressing 202
        // twice adds it and then removes it, leaving one favourite.
        longPress(201);
        assertEquals("Sport One " + spark.getString(R.string.favorited), ShadowToast.getTextOfLatestToast());
        assertEquals(201, ChannelCache.groups.get(-5).channnels.get(0).getChid());
        longPress(202);
        longPress(202);
        clickGroup(-5);
        assertEquals(1, live.channelAdapter.getCount());

        // start() launches a new activity, so the favourite of 201 has to survive the restart.
        start();
        assertTrue(ChannelCache.favorites.contains("201"));
        clickGroup(-5);
        assertEquals(1, live.channelAdapter.getCount());
        // With the live tab unchecked, removing the last favourite sets group -5's channel list to
        // null and checks the live tab again.
        spark.liveTab.setChecked(false);
        longPress(201);
        assertEquals("Sport One " + spark.getString(R.string.remove_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ChannelCache.groups.get(-5).channnels);
        assertTrue(spark.liveTab.isChecked());
        assertFalse(ChannelCache.favorites.contains("201"));
    }

    @Test
    public void restrictedGroupAsksForTheLockPassword() throws Exception {
        start();
        // Only selecting (not clicking) the restricted group shows a toast and keeps the channel
        // list hidden.
        live.groupListView.getOnItemSelectedListener().onItemSelected(live.groupListView, row(live.groupListView, 4), 4, 4);
        idle();
        assertEquals(spark.getString(R.string.Click_Restricted_Group), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.channelListView.getVisibility());

        clickGroup(4);
        // A wrong password keeps the dialog open with an error line and leaves Spark.adult false.
        Dialog d = enterLock("1234");
        assertTrue(d.isShowing());
        assertEquals(spark.getString(R.string.live_lock_wrong), ((TextView) d.findViewById(R.id.live_lock_error)).getText().toString());
        assertFalse(Spark.adult);
        // Sets the lock password directly so that 4321 is the right one; reset() restores the
        // saved value.
        AppConfig.lockPassword = "4321";
        enterLock("4321");
        assertFalse(d.isShowing());
        assertTrue(Spark.adult);
        assertEquals(401, live.channelAdapter.channels.get(0).getChid());
        assertEquals(View.VISIBLE, live.channelListView.getVisibility());
        // With adult cleared, clicking chid 302 in group 3 plays nothing until the password is
        // entered again.
        Spark.adult = false;
        clickGroup(3);
        clickChannel(302);
        assertEquals(null, spark.currentUrl);
        enterLock("4321");
        waitFor(() -> spark.currentUrl != null);
        assertTrue(spark.currentUrl.endsWith("/live/302.ts"));
    }

    @Test
    public void clickingAChannelOrAPastProgrammePlaysIt() throws Exception {
        start();
        clickGroup(2);
        // Playing chid 202 sets it as the playing channel and shows the started mark on its row
        // only.
        clickChannel(202);
        waitFor(() -> spark.currentUrl != null);
        assertTrue(spark.currentUrl.endsWith("/live/202.ts"));
        assertEquals(202, ChannelListAdapter.playingChid);
        assertTrue(shows(row(live.channelListView, 1), R.id.channel_started));
        assertFalse(shows(row(live.channelListView, 0), R.id.channel_started));
        View entry = guideRow("Golf");
        EpgBeans.EpgBean golf = (EpgBeans.EpgBean) entry.getTag();
        int[] p = guidePos("Golf");
        // A child of a collapsed group has no flat list position, so its day is expanded first.
        live.epgListView.expandGroup(p[0]);
        live.epgListView.performItemClick(entry, live.epgListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(p[0], p[1])), 0);
        // The past programme plays its own playbackUrl, becomes the playing event and resets
        // playingChid to 0; its row then reads "Playing".
        waitFor(() -> golf.getPlaybackUrl().equals(spark.currentUrl));
        assertEquals(golf.getId(), EpgListAdapter.playingEventId);
        assertEquals(0, ChannelListAdapter.playingChid);
        assertEquals("Playing", text(guideRow("Golf"), R.id.live_epg_state));
    }

    @Test
    public void logosShowWithTheirPlaceholder() throws Exception {
        // Turned on before start(); reset() turns it off again.
        PlayerConfig.showChannelLogos = true;
        start();
        clickGroup(1);
        ImageView logo = row(live.channelListView, 0).findViewById(R.id.channel_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The logo view already holds a drawable, the placeholder, when the row is built.
        assertNotNull(logo.getDrawable());
    }
}
