/*
 * Every guide layout is inflated once in onCreate, and the same View objects are handed to the
 * pager's adapter, which attaches and detaches them as the user swipes. The pager's page-change
 * listener and the initial call in onCreate both go through selectDot, which keeps exactly the dot
 * at the current index selected. Only the last page's start button is wired; its click writes the
 * preference flag before the list activity is started and the guide is closed.
 */
package com.cyvolio.neoidphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * First-run guide: four pages in a pager with a row of dots. The start button on the last page
 * stores isFirstIn=false in the file MainActivity reads, then opens the list.
 */
public class GuideActivity extends Activity {

    /**
     * MainActivity's tests open the same file name to preset or read isFirstIn, so both sides must
     * keep this string identical.
     */
    private static final String SHAREDPREFERENCES_NAME = "com.cyvolio.neo.guide.pref";
    private static final int[] PAGES = { R.layout.layout_guide_page1, R.layout.layout_guide_page2,
            R.layout.layout_guide_page3, R.layout.layout_guide_page4 };

    /**
     * One view per layout, kept for the activity's lifetime; the adapter re-adds these same
     * instances instead of creating new ones.
     */
    private final View[] mPages = new View[PAGES.length];
    private LinearLayout mDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        for (int i = 0; i < PAGES.length; i++) {
            // Inflated without a parent because the pager's container adds each page later in
            // instantiateItem.
            mPages[i] = getLayoutInflater().inflate(PAGES[i], null);
        }
        mDots = (LinearLayout) findViewById(R.id.activity_guide_ll);
        // Marks the dot for page 0 at start; the listener below only reacts to later page changes.
        selectDot(0);

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem removes the view again, so the same instance can be re-added when
                // the user swipes back to this position.
                container.addView(mPages[position]);
                return mPages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });

        // Only the last layout has the start button; findViewById works on the inflated view
        // before it is attached to the pager.
        mPages[PAGES.length - 1].findViewById(R.id.activity_guide_start).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = getSharedPreferences(
                                SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit();
                        editor.putBoolean("isFirstIn", false);
                        // commit writes synchronously, so the flag is stored before the list
                        // opens; the tests read it right after the click.
                        editor.commit();
                        startActivity(new Intent(GuideActivity.this, RegListActivity.class));
                        // Finishing keeps the guide out of the back stack, so Back from the list
                        // does not return here.
                        finish();
                    }
                });
    }

    /**
     * Dots are matched to pages by child index; a position with no matching child leaves every dot
     * unselected.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setSelected(i == position);
        }
    }
}
