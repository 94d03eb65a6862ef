/*
 * Checks MainActivity's start routing: with no isFirstIn flag it opens GuideActivity after one
 * second, otherwise RegListActivity once the list has loaded, bounded by a longer wait. Time moves
 * only through idleFor on the paused main looper, and the list load runs only when runBackground
 * is called. That lets each test put the load before, between or after the timers. The first test
 * then walks the guide and the list screen.
 */
package com.cyvolio.neoidphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Same preference file GuideActivity writes.
     */
    private static final String PREFS = "com.cyvolio.neo.guide.pref";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private static void waitMillis(long millis) {
        // Moves the looper clock forward by millis, running each message that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity launchAfterTheGuide() {
        // Written with commit before launch so MainActivity reads false and skips the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsGuideWhoseStartButtonOpensTheBundledList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.api != null);
        AppTestSupport.runBackground();
        // Nothing at 900 ms, the guide at 1000 ms.
        waitMillis(900);
        assertNull(shadowOf(main).getNextStartedActivity());
        waitMillis(100);
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        AppTestSupport.saveScreen(guide, "start-screen.png");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.activity_guide_ll);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // Jumps straight to the last page without animation; idle then delivers the page change to
        // the dots.
        pager.setCurrentItem(3, false);
        AppTestSupport.idle();
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(3).isSelected());

        guide.findViewById(R.id.activity_guide_start).performClick();
        assertFalse(guide.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
        assertTrue(guide.isFinishing());
        Intent listIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(RegListActivity.class.getName(), listIntent.getComponent().getClassName());

        RegListActivity list = Robolectric.buildActivity(RegListActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.guy_sales_list);
        // The list shows five rows; the first row's button text is checked.
        assertEquals(5, listView.getAdapter().getCount());
        Button first = (Button) listView.getAdapter().getView(0, null, listView).findViewById(R.id.list_text_1);
        assertEquals("一寸证件照", first.getText().toString());
    }

    @Test
    public void laterLaunchGoesStraightToTheListOnceLoaded() throws Exception {
        MainActivity main = launchAfterTheGuide();
        // The load finishes first, so the list opens by the 1000 ms mark.
        AppTestSupport.runBackground();
        waitMillis(1000);
        assertEquals(RegListActivity.class.getName(), AppTestSupport.startedClass(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void slowListLoadWaitsAtMostOneAndAHalfSecondsMoreAndOpensTheListOnce() throws Exception {
        MainActivity main = launchAfterTheGuide();
        // The load never runs: nothing by 2400 ms, the list at 2500 ms.
        waitMillis(2400);
        assertNull(shadowOf(main).getNextStartedActivity());
        waitMillis(100);
        assertEquals(RegListActivity.class.getName(), AppTestSupport.startedClass(main));
        // A load arriving after the timeout must not open a second list.
        AppTestSupport.runBackground();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listArrivingDuringTheSecondWaitOpensTheListAtOnce() throws Exception {
        MainActivity main = launchAfterTheGuide();
        // Past the first second with no list yet, so the longer wait is running.
        waitMillis(1200);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The load finishing inside that wait opens the list at once.
        AppTestSupport.runBackground();
        assertEquals(RegListActivity.class.getName(), AppTestSupport.startedClass(main));
        // The pending timeout must not open the list again.
        waitMillis(2000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
