/*
 * Builds a LoopViewPager over a three-page adapter and checks that a listener added with
 * addOnPageChangeListener gets the page index the caller selected.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.TestBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class LoopViewPagerTest {

    /** A listener added with addOnPageChangeListener is told the real page, as one set with the setter. */
    @Test
    public void addedListenerGetsTheRealPosition() {
        LoopViewPager pager = new LoopViewPager(RuntimeEnvironment.getApplication());
        // A minimal adapter: each page is a bare View added to and removed from the container, and
        // isViewFromObject matches by identity, which lets the pager tie each page object to its
        // view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // A one-element array lets the anonymous listener write the position back, since inner
        // classes may only capture effectively final locals; -1 means no selection was reported.
        int[] selected = {-1};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });

        // Jumps without smooth scrolling to the last of the three pages; the listener must see 2,
        // the adapter's own index for it.
        pager.setCurrentItem(2, false);
        assertEquals(2, selected[0]);
    }
}
