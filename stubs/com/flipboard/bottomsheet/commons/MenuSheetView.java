// Stand-in for com.flipboard.bottomsheet.commons.MenuSheetView (Flipboard's bottomsheet-commons,
// not served by the registry): a sheet with a title and the items of a menu resource, as a list or
// a grid; tapping an item hands it to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Lays out a white sheet: a title TextView, hidden when the title is null or empty, over a
 * GridLayout of three columns for GRID, one for LIST. Items show only after updateMenu runs,
 * directly or via inflateMenu or setMenuItemBackgroundColor; it clears the grid and adds one
 * TextView per visible item, whose tap goes to the listener if any.
 */
public class MenuSheetView extends FrameLayout {

    public enum MenuType {
        LIST, GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final MenuType menuType;
    private final OnMenuItemClickListener listener;
    private final Menu menu;
    private final LinearLayout root;
    private final TextView titleView;
    private final GridLayout itemsView;
    private int itemBackgroundColor = Color.TRANSPARENT;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.menuType = menuType;
        this.listener = listener;
        this.menu = new MenuBuilder(context);
        setBackgroundColor(Color.WHITE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        root.addView(titleView);
        itemsView = new GridLayout(context);
        itemsView.setColumnCount(menuType == MenuType.GRID ? 3 : 1);
        root.addView(itemsView);
        addView(root);
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public Menu getMenu() {
        return menu;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void inflateMenu(int menuRes) {
        if (menuRes != -1) {
            new MenuInflater(getContext()).inflate(menuRes, menu);
        }
        updateMenu();
    }

    public void setMenuItemBackgroundColor(int color) {
        itemBackgroundColor = color;
        updateMenu();
    }

    /**
     * Rebuilds the item views from the menu's visible items.
     */
    public void updateMenu() {
        itemsView.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView itemView = new TextView(getContext());
            itemView.setText(item.getTitle());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundColor(itemBackgroundColor);
            if (menuType == MenuType.GRID) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            } else {
                itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            }
            itemView.setEnabled(item.isEnabled());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            itemsView.addView(itemView);
        }
    }
}
