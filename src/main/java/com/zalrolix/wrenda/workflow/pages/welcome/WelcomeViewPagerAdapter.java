package com.zalrolix.wrenda.workflow.pages.welcome;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrolix.wrenda.info.WelcomePage;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

import java.util.List;

/**
 * The home screen's welcome pages. With more than one page the pager reports many times as many
 * positions and shows position % size, so it can scroll on without end in both directions (the
 * home screen starts in the middle, and WelcomePageIndicator maps positions back to dots).
 */
public class WelcomeViewPagerAdapter extends PagerAdapter {
    private static final int LOOP_FACTOR = 1000;

    private final HomeFragment homeFragment;
    private final List<WelcomePage> welcomePages;

    public WelcomeViewPagerAdapter(HomeFragment homeFragment, List<WelcomePage> welcomePages) {
        this.homeFragment = homeFragment;
        this.welcomePages = welcomePages;
    }

    @Override
    public int getCount() {
        int size = welcomePages.size();
        return size > 1 ? size * LOOP_FACTOR : size;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WelcomeItemView itemView = new WelcomeItemView(container.getContext());
        itemView.setData(welcomePages.get(position % welcomePages.size()), homeFragment);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
