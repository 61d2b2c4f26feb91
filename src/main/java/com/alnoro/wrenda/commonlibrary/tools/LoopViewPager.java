/*
 * Turns a finite ViewPager into an endless one. setAdapter wraps the real adapter in
 * LoopPagerAdapterWrapper, which reports count + 2 pages, and positions are translated at the
 * boundary: toInnerPosition adds 1 on the way in, and toRealPosition subtracts 1 and wraps on the
 * way out. An internal listener is registered once in the constructors and receives the inner
 * positions. It makes the silent jump when the pager rests on an end copy, then forwards
 * translated events to mOuterPageChangeListeners rather than to the superclass's list.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose pages go round: after the last page comes the first again, and before the first the
 * last. Its adapter is wrapped with one extra page at each end, a copy of the page at the other end;
 * when the pager settles on such a copy it jumps to the real page without animation. Positions given
 * to and got from this pager (setCurrentItem, getCurrentItem, the page change listener) are the real
 * adapter's.
 */
public class LoopViewPager extends ViewPager {
    /**
     * Null until an adapter is set. While it is null, setCurrentItem passes straight through and
     * getCurrentItem gives 0.
     */
    private LoopPagerAdapterWrapper mAdapter;
    /**
     * Remembered so that the next setOnPageChangeListener call can take this one out of the list.
     */
    private OnPageChangeListener mOuterPageChangeListener;
    // The setter's listener and the added ones, told the real positions.
    private final List<OnPageChangeListener> mOuterPageChangeListeners = new ArrayList<>();

    /**
     * The real position of a position of the wrapped adapter, which counts count + 2 pages.
     */
    public static int toRealPosition(int position, int count) {
        // Inner 0 is the copy of the last page and inner count + 1 is the copy of the first. With
        // count 3, inner 0 becomes -1 and then 2, inner 1 to 3 become 0 to 2, and inner 4 becomes
        // 3 % 3 = 0. The wrapper handles count 0 before calling this, since % 0 would throw.
        position = position - 1;
        if (position < 0) {
            position += count;
        } else {
            position = position % count;
        }
        return position;
    }

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls super so the internal listener goes into ViewPager's own list. The overridden
        // addOnPageChangeListener would instead put it among the outer listeners.
        super.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter clears the pager. Otherwise the new wrapper starts at real page 0, which
        // is inner page 1, without animation, so the first page shown is never an end copy.
        mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        super.setAdapter(mAdapter);
        if (mAdapter != null) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter != null ? mAdapter.getRealAdapter() : null;
    }

    @Override
    public int getCurrentItem() {
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        super.setCurrentItem(mAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when the pager is already on that real page; otherwise it scrolls there
        // with animation.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Removing the previous one first keeps at most one setter listener in the list. Listeners
        // added through addOnPageChangeListener stay.
        mOuterPageChangeListeners.remove(mOuterPageChangeListener);
        mOuterPageChangeListener = listener;
        if (listener != null) {
            mOuterPageChangeListeners.add(listener);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mOuterPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mOuterPageChangeListeners.remove(listener);
    }

    private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // A jump needs two onPageScrolled calls in a row with offset 0, meaning the pager has come
        // to rest.
        private float mPreviousOffset = -1;
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            if (mAdapter == null) {
                return;
            }
            int realPosition = mAdapter.toRealPosition(position);
            // An end copy and its real page map to the same real position, so without this check
            // the jump from copy to real page would report the same selection twice.
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                for (OnPageChangeListener listener : mOuterPageChangeListeners) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            if (mAdapter != null) {
                realPosition = mAdapter.toRealPosition(position);
                // Settled on a copy at an end: go to the real page it shows.
                if (positionOffset == 0 && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            mPreviousOffset = positionOffset;
            for (OnPageChangeListener listener : mOuterPageChangeListeners) {
                // For every page except the last real one, the scroll is passed on unchanged.
                // Between the last real page and the copy of the first, the offset is snapped:
                // past halfway, listeners are told page 0, and otherwise the last page, both with
                // no offset.
                if (mAdapter != null && realPosition != mAdapter.getRealCount() - 1) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > .5) {
                    listener.onPageScrolled(0, 0, 0);
                } else {
                    listener.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null) {
                // Reads the superclass's inner position, because this class's getCurrentItem
                // already returns the real one.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // When scrolling stops on inner 0 or count + 1, it moves without animation to the
                // real page that the copy shows.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            for (OnPageChangeListener listener : mOuterPageChangeListeners) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The real adapter with a copy of its last page before the first and of its first after the last.
     */
    private static class LoopPagerAdapterWrapper extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        PagerAdapter getRealAdapter() {
            return mAdapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            // An empty adapter has no pages, so every position maps to 0 instead of dividing by
            // zero.
            if (realCount == 0) {
                return 0;
            }
            return LoopViewPager.toRealPosition(position, realCount);
        }

        int toInnerPosition(int realPosition) {
            return realPosition + 1;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // An empty real adapter stays empty rather than showing two copies of nothing. With 3
            // real pages, the pager holds 5.
            return realCount == 0 ? 0 : realCount + 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each end copy is a second instantiation of a real page; with 3 pages, inner 4
            // instantiates real page 0.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.setPrimaryItem(container, position, object);
        }
    }
}
