// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (the library is not
// served by any registry): a pager adapter that gives each page an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
