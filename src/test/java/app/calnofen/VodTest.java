/*
 * Checks the video-on-demand tab on a 1280x720 screen. open() sets the menu orientation preference
 * and the grid column count, launches signed in, focuses the VOD tab and waits for the first grid.
 * Helpers read the top menu, the group list and the grid through whichever vertical or horizontal
 * views are in use. The tests then click rows and send handler messages, and check the listed
 * posts, the group ids, the LRU cache counters and the toasts. grid() sorts names, so expectations
 * do not depend on grid order.
 */
package app.calnofen;

import static org.junit.Assert.*;
import static org.welbenix.android.TestSupport.*;

import android.view.KeyEvent;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.welbenix.android.*;
import org.welbenix.android.beans.ChannelBean;
import app.adapter.*;
import app.cache.LruMap;
import app.data.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class VodTest {
	Spark spark;
	VodFragment vod;
	/**
	 * Sorted names of the posts in the comedy group; the search for CO lists the same posts.
	 */
	static final String COMEDY = "Funny Days,Lost Keys,Two Cousins";

	void open(boolean horizontal, int columns) throws Exception {
		// restrictedToastCount is static, so it is reset before each launch; the restricted-group
		// test counts its toasts from zero.
		VodFragment.restrictedToastCount = 0;
		app.util2.AppHelper.putBooleanPref("", horizontal);
		PlayerConfig.channelColumns = columns;
		spark = launchSignedIn("demo1234", "pass1234");
		spark.vodTab.requestFocus();
		vod = spark.vodFragment;
		// Waiting for this grid also waits for the loading spinner to hide.
		waitGrid("Fast Road,Funny Days,Harbour Town S1");
	}

	/**
	 * The two orientations keep separate recyclers, so each helper picks one according to
	 * useHorizontalMenu.
	 */
	RecyclerView top() { return vod.useHorizontalMenu ? vod.groupL1Recycler : vod.groupL1RecyclerV; }

	ChannelGroupAdapter groups() { return (ChannelGroupAdapter) (vod.useHorizontalMenu ? vod.groupRecycler : vod.groupRecyclerV).getAdapter(); }

	String ids() { return Arrays.toString(groups().groupIds); }

	/**
	 * RecyclerView binds rows lazily, so the holder can be null until the row is laid out.
	 */
	void click(RecyclerView rv, int pos) {
		waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
		rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
		idle();
	}

	/** Focuses the row and presses CENTER through the window; the focus stays on the row. */
	void center(RecyclerView rv, int pos) {
		waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
		rv.findViewHolderForAdapterPosition(pos).itemView.requestFocus();
		press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
		settle();
		assertTrue(rv.findViewHolderForAdapterPosition(pos).itemView.isFocused());
	}

	String grid() {
		List<String> names = new ArrayList<>();
		// Names are collected only while the grid is shown and has an adapter; otherwise the
		// joined result has no names.
		if (VodFragment.channelRecycler.isShown() && vod.channelAdapter != null) for (var c : vod.channelAdapter.channels) names.add(c.getName().getInit());
		Collections.sort(names);
		return String.join(",", names);
	}

	void waitGrid(String names) { waitFor(() -> names.equals(grid()) && !vod.loadingProgress.isShown()); }

	/**
	 * Reaches the LRU map inside the manual cache to read its hit and miss counters and a segment;
	 * the cast holds only while channelCache is a ManualCache.
	 */
	LruMap<String, List<ChannelBean>> map() { return ((LruMap.ManualCache<String, List<ChannelBean>>) vod.channelCache).map; }

	@Test
	public void catalogueGroupsAndListsWithTheirCache() throws Exception {
		open(false, 5);
		assertTrue(Spark.vodLoaded && vod.l1MenuV.isShown() && !vod.l1Menu.isShown());
		// The vertical top menu holds keys 0 to 3, and the first group list holds ids -10 and -5.
		assertEquals("[0, 1, 2, 3]", Arrays.toString(((SecondaryMenuAdapter) top().getAdapter()).keys));
		assertEquals("[-10, -5]", ids());
		click(top(), 1);
		waitGrid("Fast Road,Iron Bridge");
		assertEquals("[101, 102]", ids());
		click(vod.groupRecyclerV, 1);
		waitGrid(COMEDY);
		// The counters are read after two groups have loaded, so going back to group 0 must be
		// served from cache and raise hits by exactly one.
		long hits = map().statsCounter.hitCount, misses = map().statsCounter.missCount;
		click(vod.groupRecyclerV, 0);
		assertEquals("Fast Road,Iron Bridge", grid());
		assertEquals(hits + 1, map().statsCounter.hitCount);
		// Advancing the clock by 60 minutes makes the comedy entry stale, so reopening it counts
		// one miss and reloads.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
		click(vod.groupRecyclerV, 1);
		waitGrid(COMEDY);
		assertEquals(misses + 1, map().statsCounter.missCount);
		// The test expects a segment that took 201 puts, with k0 read after each put, to hold 200
		// entries and to have evicted k1, the oldest unread key.
		var s = map().segmentFor(0);
		for (int i = 0; i <= 200; i++) {
			vod.channelCache.put("k" + i, null);
			s.get("k0", 0);
		}
		assertNull(s.get("k1", 0));
		assertEquals(200, s.size());
		// After clear data, leaving and re-entering the tab reloads the catalogue, and top key 3
		// lists its post again.
		spark.settingsFragment.mRlClearData.performClick();
		spark.homeTab.requestFocus();
		spark.vodTab.requestFocus();
		waitFor(() -> Spark.vodLoaded);
		click(top(), 3);
		waitGrid("Harbour Town S1");
	}

	@Test
	public void horizontalMenuAndPopularWithoutSession() throws Exception {
		open(true, 5);
		assertTrue(vod.l1Menu.isShown() && top().getAdapter() instanceof GroupL1Adapter);
		// A stale token does not stop group 3 from listing its post. The popular group -10 then
		// shows an empty grid with the spinner hidden.
		AuthSession.authInfo.token = "stale";
		click(top(), 3);
		waitGrid("Harbour Town S1");
		click(top(), 0);
		waitFor(() -> vod.currentGroupId == -10 && grid().isEmpty() && !vod.loadingProgress.isShown());
	}

	@Test
	public void favouritesPagingAndRestricted() throws Exception {
		// A single column keeps the visible window small, so the paging below moves past the last
		// visible row.
		open(false, 1);
		click(vod.groupRecyclerV, 1);
		// With no favourites the hint shows and the grid is empty. After every channel is added,
		// leaving the group and coming back reloads it with eight entries.
		waitFor(() -> vod.favoriteHint.isShown() && grid().isEmpty());
		for (var c : ChannelCache.channelList) ChannelCache.favorites.add(c.getChid() + "");
		click(vod.groupRecyclerV, 0);
		click(vod.groupRecyclerV, 1);
		var lm = vod.channelLayoutManager;
		waitFor(() -> vod.channelAdapter.channels.size() == 8 && lm.findLastVisibleItemPosition() > 0);
		int last = lm.findLastVisibleItemPosition();
		// Message 121 pages down until the first visible row is the one after the previous last
		// row; message 120 pages back to row 0.
		send(121);
		waitFor(() -> lm.findFirstVisibleItemPosition() == last + 1);
		send(120);
		waitFor(() -> lm.findFirstVisibleItemPosition() == 0);
		int toasts = ShadowToast.shownToastCount();
		// Four visits to restricted group 103 keep the grid hidden each time but show the
		// restricted toast only three times.
		for (int i = 0; i < 4; i++) {
			click(top(), 2);
			waitFor(() -> vod.currentGroupId == 103 && !VodFragment.channelRecycler.isShown() && !vod.loadingProgress.isShown());
			click(top(), 0);
		}
		assertEquals(3, ShadowToast.shownToastCount() - toasts);
		assertEquals(spark.getString(io.duo.android.one.R.string.Click_Restricted_Group), ShadowToast.getTextOfLatestToast());
		// With adult enabled, the same group lists its post.
		Spark.adult = true;
		click(top(), 2);
		waitGrid("After Dark");
	}

	@Test
	public void keyboardSearch() throws Exception {
		open(false, 5);
		vod.searchButtonV.performClick();
		assertTrue(vod.keyboardLayout.isShown());
		var row = (ViewGroup) vod.keyboardView.getChildAt(0);
		// Row 0 column 2 followed by row 2 column 2 types CO.
		row.getChildAt(2).performClick();
		((ViewGroup) vod.keyboardView.getChildAt(2)).getChildAt(2).performClick();
		assertEquals("CO", vod.searchEditText.getText().toString());
		waitGrid(COMEDY);
		// Backspace leaves one letter, and the group ids become 101 and 102. Delete clears the
		// text, leaving no ids and an empty grid.
		vod.backspaceButton.performClick();
		assertEquals("[101, 102]", ids());
		vod.deleteButton.performClick();
		assertEquals("[]", ids());
		assertEquals("", grid());
		row.getChildAt(0).requestFocus();
		// LEFT from the first key of the top row leaves the keyboard for the VOD tab, and the
		// search button then closes the keyboard.
		vod.keyboardView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		idle();
		assertTrue(spark.vodTab.isFocused());
		vod.searchButtonV.performClick();
		assertFalse(vod.keyboardLayout.isShown());
	}

	@Test
	public void centerOnAGroupRowListsItsPostsAndKeepsTheFocus() throws Exception {
		open(false, 5);
		// CENTER lists the row's posts, and center() checks that focus stays on the row.
		center(top(), 3);
		waitGrid("Harbour Town S1");
		center(vod.groupRecyclerV, 1);
		waitGrid("Farm Friends,Little Robots");
	}

	@Test
	public void bannerTagFocusesItsPostAndClickPlays() throws Exception {
		open(false, 5);
		// Message 131 with arg1 102 selects position 1 in both the top menu and the group list and
		// focuses that group row.
		Spark.mainHandler.obtainMessage(131, 102, 0).sendToTarget();
		waitGrid(COMEDY);
		assertEquals(1, ((SecondaryMenuAdapter) top().getAdapter()).selectedPosition);
		assertEquals(1, groups().selectedPosition);
		settle();
		assertTrue(groups().recyclerView.findViewHolderForAdapterPosition(1).itemView.isFocused());
		// BACK returns focus to the VOD tab without finishing the activity. Clicking the first
		// post then plays the address of its first source.
		press(spark, KeyEvent.KEYCODE_BACK);
		assertTrue(spark.vodTab.isFocused() && !spark.isFinishing());
		click(VodFragment.channelRecycler, 0);
		assertEquals(vod.channelAdapter.channels.get(0).getSources().get(0).getAddress(), spark.currentUrl);
	}
}
