package app.calnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.welbenix.android.TestSupport.idle;
import static org.welbenix.android.TestSupport.waitFor;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.TestSupport;
import org.welbenix.android.beans.ChannelBean;

import app.adapter.ChannelGroupAdapter;
import app.adapter.GroupL1Adapter;
import app.cache.LruMap;
import app.data.AuthSession;
import app.data.ChannelCache;
import io.duo.android.one.R;

/** Issue 4: the VOD page through Spark and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
    Spark spark;
    VodFragment vod;

    @Before
    public void reset() {
        VodFragment.restrictedToastCount = 0;
        VodFragment.searchVisible = false;
        PlayerConfig.enableAds = false;
        PlayerConfig.channelColumns = 5;
        Spark.adult = false;
    }

    /** Signs in, focuses the VOD tab and waits for the first list. */
    void open() throws Exception {
        spark = TestSupport.launchSignedIn("demo1234", "pass1234");
        spark.vodTab.requestFocus();
        vod = spark.vodFragment;
        waitGrid("Fast Road,Funny Days,Harbour Town S1");
    }

    RecyclerView top() {
        return vod.useHorizontalMenu ? vod.groupL1Recycler : vod.groupL1RecyclerV;
    }

    ChannelGroupAdapter groups() {
        return (ChannelGroupAdapter) (vod.useHorizontalMenu ? vod.groupRecycler : vod.groupRecyclerV).getAdapter();
    }

    static void click(RecyclerView rv, int position) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The grid's names, sorted; "" when the grid is hidden. */
    String grid() {
        if (VodFragment.channelRecycler.getVisibility() != View.VISIBLE || vod.channelAdapter == null) return "";
        List<String> names = new ArrayList<>();
        for (ChannelBean c : vod.channelAdapter.channels) names.add(c.getName().getInit());
        Collections.sort(names);
        return String.join(",", names);
    }

    void waitGrid(String names) {
        waitFor(() -> names.equals(grid()) && vod.loadingProgress.getVisibility() == View.GONE);
    }

    LruMap<String, List<ChannelBean>> cache() {
        return ((LruMap.ManualCache<String, List<ChannelBean>>) vod.channelCache).map;
    }

    static List<ChannelBean> cached(LruMap<String, List<ChannelBean>> map, String key) {
        return map.segmentFor(map.hash(key)).get(key, map.hash(key));
    }

    @Test
    public void theVodTabLoadsTheCatalogueAndShowsTheGroupsVertically() throws Exception {
        open();
        assertTrue(Spark.vodLoaded);
        assertEquals(View.VISIBLE, vod.l1MenuV.getVisibility());
        assertEquals(View.GONE, vod.l1Menu.getVisibility());
        assertSame(vod.secondaryMenuAdapter, top().getAdapter());
        assertEquals("[0, 1, 2, 3]", Arrays.toString(vod.secondaryMenuAdapter.keys));
        assertEquals("[-10, -5]", Arrays.toString(groups().groupIds));
        assertEquals(PlayerConfig.channelColumns, vod.channelLayoutManager.getSpanCount());
    }

    @Test
    public void withoutTheSettingTheMenuFollowsEnableAds() throws Exception {
        PlayerConfig.enableAds = true;
        open();
        assertEquals(View.VISIBLE, vod.l1Menu.getVisibility());
        assertEquals(View.GONE, vod.l1MenuV.getVisibility());
        assertTrue(top().getAdapter() instanceof GroupL1Adapter);
        click(top(), 3);
        waitGrid("Harbour Town S1");
        assertEquals("[201, 202]", Arrays.toString(groups().groupIds));
    }

    @Test
    public void aTopGroupListsItsGroupsAndAGroupItsListWhichTheCacheKeeps() throws Exception {
        open();
        click(top(), 1);
        waitGrid("Fast Road,Iron Bridge");
        assertEquals("[101, 102]", Arrays.toString(groups().groupIds));
        click(vod.groupRecyclerV, 1);
        waitGrid("Funny Days,Lost Keys,Two Cousins");
        long hits = cache().statsCounter.hitCount;
        click(vod.groupRecyclerV, 0);
        assertEquals("Fast Road,Iron Bridge", grid());
        assertEquals(hits + 1, cache().statsCounter.hitCount);
        // an hour after writing, the list comes from the server again
        long misses = cache().statsCounter.missCount;
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        click(vod.groupRecyclerV, 1);
        waitGrid("Funny Days,Lost Keys,Two Cousins");
        assertEquals(misses + 1, cache().statsCounter.missCount);
    }

    @Test
    public void theCacheKeepsThe200RecentlyUsedLists() throws Exception {
        open();
        LruMap<String, List<ChannelBean>> map = cache();
        for (int i = 0; i < 200; i++) vod.channelCache.put("k" + i, new ArrayList<>());
        assertTrue(cached(map, "k0") != null);
        vod.channelCache.put("k200", new ArrayList<>());
        assertTrue(cached(map, "k0") != null);
        assertNull(cached(map, "k1"));
        assertEquals(200, map.segmentFor(0).size());
    }

    @Test
    public void favouritesListTheLiveFavouritesOrShowTheHint() throws Exception {
        open();
        click(vod.groupRecyclerV, 1);
        waitFor(() -> vod.favoriteHint.getVisibility() == View.VISIBLE);
        assertEquals("", grid());
        ChannelBean live = ChannelCache.channelList.get(0);
        ChannelCache.favorites.add(live.getChid() + "");
        click(vod.groupRecyclerV, 0);
        waitGrid("Fast Road,Funny Days,Harbour Town S1");
        click(vod.groupRecyclerV, 1);
        waitGrid(live.getName().getInit());
        assertEquals(View.GONE, vod.favoriteHint.getVisibility());
    }

    @Test
    public void aRestrictedGroupToastsAtMostThriceAndListsOnceUnlocked() throws Exception {
        open();
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 4; i++) {
            click(top(), 2);
            waitFor(() -> VodFragment.channelRecycler.getVisibility() == View.GONE && vod.currentGroupId == 103
                    && vod.loadingProgress.getVisibility() == View.GONE);
            click(top(), 0);
            waitGrid("Fast Road,Funny Days,Harbour Town S1");
        }
        assertEquals(PlayerConfig.bufferStartSeconds, ShadowToast.shownToastCount() - shown);
        assertEquals(spark.getString(R.string.Click_Restricted_Group), ShadowToast.getTextOfLatestToast());
        Spark.adult = true;
        click(top(), 2);
        waitGrid("After Dark");
    }

    @Test
    public void popularWithoutAValidSessionShowsNoList() throws Exception {
        open();
        click(top(), 1);
        waitGrid("Fast Road,Iron Bridge");
        AuthSession.authInfo.token = "stale";
        click(top(), 0);
        waitFor(() -> vod.currentGroupId == -10 && vod.loadingProgress.getVisibility() == View.GONE);
        assertTrue(vod.channelAdapter.channels.isEmpty());
    }

    @Test
    public void theKeyboardTypesAndTheTextSearchesTheCatalogue() throws Exception {
        open();
        vod.searchButtonV.performClick();
        assertEquals(View.VISIBLE, vod.keyboardLayout.getVisibility());
        ViewGroup firstRow = (ViewGroup) vod.keyboardView.getChildAt(0);
        firstRow.getChildAt(2).performClick();                       // C
        ((ViewGroup) vod.keyboardView.getChildAt(2)).getChildAt(2).performClick(); // O
        assertEquals("CO", vod.searchEditText.getText().toString());
        waitGrid("Funny Days,Lost Keys,Two Cousins");
        assertEquals("[102]", Arrays.toString(groups().groupIds));
        vod.backspaceButton.performClick();
        assertEquals("[101, 102]", Arrays.toString(groups().groupIds));
        waitGrid("Fast Road,Iron Bridge");
        vod.deleteButton.performClick();
        assertEquals(0, groups().getItemCount());
        assertEquals("", grid());
        // left on the keyboard's first column hands focus to the VOD tab
        firstRow.getChildAt(0).requestFocus();
        vod.keyboardView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        idle();
        assertTrue(spark.vodTab.isFocused());
        vod.searchButtonV.performClick();
        assertEquals(View.GONE, vod.keyboardLayout.getVisibility());
    }

    @Test
    public void aBannerTagFocusesItsPostAndTheGridPages() throws Exception {
        PlayerConfig.channelColumns = 1;
        open();
        Spark.mainHandler.obtainMessage(131, 102, 0).sendToTarget();
        waitGrid("Funny Days,Lost Keys,Two Cousins");
        assertEquals(1, vod.secondaryMenuAdapter.selectedPosition);
        assertEquals(1, groups().selectedPosition);
        waitFor(() -> vod.channelLayoutManager.findFirstVisibleItemPosition() == 0);
        int last = vod.channelLayoutManager.findLastVisibleItemPosition();
        System.out.println("XX last " + last);
        TestSupport.send(121);
        waitFor(() -> vod.channelLayoutManager.findLastVisibleItemPosition() == 2);
        TestSupport.send(120);
        waitFor(() -> vod.channelLayoutManager.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void clickingAnItemPlaysIt() throws Exception {
        open();
        click(VodFragment.channelRecycler, 0);
        assertEquals(vod.channelAdapter.channels.get(0).getSources().get(0).getAddress(), spark.currentUrl);
    }
}
