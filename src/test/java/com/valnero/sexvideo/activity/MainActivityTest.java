/*
 * Robolectric tests of the launcher screen against the stub content server, plus the static
 * helpers that ShowApp reuses. Every test gets a fresh stub before it runs and stops it
 * afterwards. launch waits until both the menu request and the first page's movie request have
 * finished and the rows are laid out. Rows are then read by adapter position: row 0 of the first
 * page is the ad slot, and rows from 1 are movies. The tests cover page switching, the movie row
 * and its player, the banner and its uploaded events, and the adFlag setting that turns ads off.
 */
package com.valnero.sexvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnero.sexvideo.R;
import com.valnero.sexvideo.Waits;
import com.valnero.sexvideo.adapter.MenuPagerAdapter;
import com.valnero.sexvideo.util.DbHelper;
import com.valnero.sexvideo.view.SmartAdView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer();
        stub.proxyHttp();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * Starts the launcher and waits until its menus and the first page's movies are shown.
     */
    public static MainActivity launch() throws Exception {
        // as on a phone: no row takes the focus and scrolls the list past the empty ad slot
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 2 exists only once the movies have followed the ad slot and row 1, so this waits for
        // both requests; a null at any step just means not yet.
        Waits.until(() -> row(movieList(activity), 2) != null);
        return activity;
    }

    /**
     * Returns null instead of throwing while the list is absent or the position has no laid-out
     * holder, so it can be polled inside Waits.until.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static RecyclerView menuBar(MainActivity activity) {
        return activity.findViewById(R.id.menus);
    }

    public static RecyclerView movieList(MainActivity activity) {
        // Always the first menu's fragment, which holds the movie list.
        Fragment page = page(activity, 0);
        return page == null ? null : (RecyclerView) page.getView();
    }

    private static Fragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Null until the menus arrive, since MainActivity sets the pager adapter only then.
        return pager.getAdapter() == null ? null : ((MenuPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void menusSwitchPagesAndATypeOneMenuShowsItsWebPage() throws Exception {
        MainActivity activity = launch();
        RecyclerView menus = menuBar(activity);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Hot", ((TextView) row(menus, 0)).getText().toString());
        // Position 0 is marked as selected from the start.
        assertTrue(row(menus, 0).isActivated());
        // The tap switches the page through the click listener, while the highlight changes only
        // when the page-change listener runs, hence the wait.
        row(menus, 1).performClick();
        Waits.until(() -> row(menus, 1).isActivated() && !row(menus, 0).isActivated());
        assertEquals(1, pager.getCurrentItem());
        // Changing the page directly must move the highlight too.
        pager.setCurrentItem(2);
        Waits.until(() -> row(menus, 2).isActivated() && !row(menus, 1).isActivated());
        // The menu at position 2 is of type 1, so its page is a WebView that has loaded its url.
        WebView web = (WebView) page(activity, 2).getView();
        assertEquals("http://content.example/live.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moviesShowCoverAndNameAndATapPlaysTheMovie() throws Exception {
        MainActivity activity = launch();
        View movie = row(movieList(activity), 1);
        assertEquals("First Movie", ((TextView) movie.findViewById(R.id.item_intro)).getText().toString());
        ImageView cover = movie.findViewById(R.id.item_image);
        // The cover loads in the background, so its drawable is polled.
        Waits.until(() -> cover.getDrawable() != null);
        movie.performClick();
        // Under Robolectric the tap only records the Intent; building the player from it checks
        // that the extra carries the movie's url.
        Intent next = shadowOf(activity).getNextStartedActivity();
        PlayYoutubeActivity player = Robolectric.buildActivity(PlayYoutubeActivity.class, next).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/first", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerIsAttachedAndItsEventsAreUploaded() throws Exception {
        MainActivity activity = launch();
        ViewGroup adSlot = (ViewGroup) row(movieList(activity), 0);
        // The banner becomes the slot's only child, and its loading produces the first upload.
        Waits.until(() -> adSlot.getChildCount() == 1 && !stub.uploads().isEmpty());
        String upload = stub.uploads().get(0);
        // The first upload is the type-1 event and carries the APP_ID meta-data value and the
        // package name.
        assertTrue(upload, upload.contains("appId=sexvideo&platform=2&type=1&pgName=com.valnero.sexvideo&"));
        // a type-1 upload still pending to the same url would swallow the click's, so click until it is sent
        Waits.until(() -> adSlot.getChildAt(0).performClick() && stub.uploads().toString().contains("&type=2&"));
        // a slot detached and attached again shows its next banner
        ((ViewGroup) adSlot.getParent()).removeView(adSlot);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adSlot);
        ((SmartAdView) adSlot).loadAd();
        Waits.until(() -> adSlot.getChildCount() == 1);
    }

    @Test
    public void adFlagOneLeavesTheAdSlotEmpty() throws Exception {
        // The config row already exists because App.onCreate ran before the test, so this update
        // sticks and the ad code reads adFlag 1 at launch.
        ContentValues values = new ContentValues();
        values.put("adFlag", 1);
        DbHelper.updateSystemConfig(values);
        ViewGroup adSlot = (ViewGroup) row(movieList(launch()), 0);
        // With nothing expected to happen there is no state to wait for, so background work gets a
        // fixed 200 ms and the looper is drained once.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, adSlot.getChildCount());
        // No event of any type may have been uploaded.
        assertFalse(stub.uploads().toString(), stub.uploads().toString().contains("type="));
    }
}
