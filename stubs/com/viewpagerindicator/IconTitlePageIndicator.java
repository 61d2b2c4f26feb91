// Stand-in for the ViewPagerIndicator widget com.viewpagerindicator.IconTitlePageIndicator (the
// library is not served by any registry): a scrolling row of tabs, one per page of a ViewPager,
// each an icon (IconPagerAdapter) over the page title. Tapping a tab shows its page; tapping the
// current one tells the OnTabReselectedListener.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IconTitlePageIndicator extends HorizontalScrollView implements PageIndicator {
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    protected final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    private int mSelectedTabIndex;
    private int mTabWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            int oldSelected = mViewPager.getCurrentItem();
            int newSelected = (Integer) view.getTag();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public IconTitlePageIndicator(Context context) {
        this(context, null);
    }

    public IconTitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /** The width of every tab; WRAP_CONTENT lets each tab take its own. */
    protected void setTabWidth(int width) {
        mTabWidth = width;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view)
            return;
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        if (mViewPager == null)
            return;
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            ImageView icon = new ImageView(getContext());
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0)
                icon.setImageResource(iconAdapter.getIconResId(i));
            tab.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mSelectedTabIndex > count)
            mSelectedTabIndex = count - 1;
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null)
            mListener.onPageSelected(position);
    }
}
