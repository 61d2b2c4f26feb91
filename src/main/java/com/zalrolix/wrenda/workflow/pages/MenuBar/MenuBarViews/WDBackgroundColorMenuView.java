/*
 * Builds a menu of round colour swatches, one for each colour in the developer-preferences list,
 * and reports the tapped colour to a listener. createInstance wires an adapter that reads this
 * view's item list and count, which the constructor has already filled. A tap first makes that
 * swatch the only selected one, then passes its colour to onBackgroundColorSelected. Each time the
 * menu opens, show works out the selection again from the current photo book's background.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewItem;

import java.util.ArrayList;
import java.util.List;

public class WDBackgroundColorMenuView extends WDMenuView {

    /**
     * Line height in dip that the adapter reports; it is public and static, so changing it affects
     * every instance.
     */
    public static int ViewHeight_DIP = 60;
    /**
     * Starts at 6, then createMenuViewItems sets it to the colour list's length during
     * construction, before the adapter can read it.
     */
    protected int numberMenuViewItems = 6;
    protected List<WDMenuViewItem> menuViewItems = null;

    /**
     * Null until setOnColorSelectedListener is called; taps still update the selection without a
     * listener.
     */
    private BackgroundColorMenuListener mBackgroundColorMenuListener;

    public interface BackgroundColorMenuListener {
        void onBackgroundColorMenuDismissed();

        void onBackgroundColorSelected(int color);
    }

    /**
     * Use this rather than the bare constructor, because only this attaches the adapter that
     * supplies the line height, item count and items.
     */
    public static WDBackgroundColorMenuView createInstance(Context context)
    {
        final WDBackgroundColorMenuView menuView = new WDBackgroundColorMenuView(context);
        menuView.setMenuViewAdapter(new WDMenuViewAdapter() {
            @Override
            public int getMenuLineHeight() {
                return ViewHeight_DIP;
            }

            @Override
            public int getNumberOfMenuItems() {
                // Reads the field at call time, so it returns the length set in
                // createMenuViewItems.
                return menuView.numberMenuViewItems;
            }

            @Override
            public WDMenuViewItem getMenuViewItemWithItemIndex(int index) {
                return menuView.getMenuViewItem(index);
            }
        });

        return menuView;
    }

    public WDBackgroundColorMenuView(Context context) {
        super(context);
        createMenuViewItems(context);
    }

    @Override
    protected void initLayout() {
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates the shared menu layout straight into this view (attachToRoot is true).
        inflater.inflate(R.layout.wd_menu_view, this, true);
    }

    public void setOnColorSelectedListener(BackgroundColorMenuListener l){
        mBackgroundColorMenuListener = l;
    }

    private void createMenuViewItems(Context context) {

        menuViewItems = new ArrayList<WDMenuViewItem>();

        // Each entry is used directly as a colour int for one swatch; an empty array gives a menu
        // with no items.
        int[] PhotoBookBgColors = DeveloperPreferences.getPhotoBookBgColors();

        numberMenuViewItems = PhotoBookBgColors.length;

        for(int colorId: PhotoBookBgColors) {

            WDCircleColorButton btn = new WDCircleColorButton(context, colorId);
            // Selection and the colour callback hang off the button's own listener; the item-level
            // listener below does nothing.
            btn.buttonListener = new WDCircleButton.WDCircleButtonClickListener() {
                @Override
                public void onClick(WDCircleButton btn) {
                    setSelected(btn);
                    if (null != mBackgroundColorMenuListener && btn instanceof WDCircleColorButton) {
                        mBackgroundColorMenuListener
                                .onBackgroundColorSelected(((WDCircleColorButton) btn).getColor());
                    }
                }
            };
            // Each swatch is a fixed 60 dip square, pinned to the left and centred vertically in
            // its cell.
            int size = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.leftMargin = 0;
            btn.setLayoutParams(params);

            WDMenuViewItem menuViewItem = new WDMenuViewItem();
            menuViewItem.view = btn;
            menuViewItem.icon = null;
            menuViewItem.text = "";
            menuViewItem.menuItemListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onClick(WDMenuViewItem btn) {
                    //The clicking listener is set on the button itself instead.
                }
            };

            menuViewItems.add(menuViewItem);
        }

    }
    public WDMenuViewItem getMenuViewItem(int index) {
        // An out-of-range index returns null instead of throwing; for example, index 6 on a
        // six-item list gives null.
        return (index >= 0 && index < menuViewItems.size())? menuViewItems.get(index) : null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
    }

    @Override
    public void show(Activity activity, boolean showBlackBackground, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        super.show(activity, showBlackBackground, listener);
        // The selection is worked out again on every show rather than kept from the last tap. A
        // button is selected only when its getWDBackground() is non-null and equals the book's
        // background; every other button is cleared.
        WDBackgroundBase selBgBase = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getBookBg();
        // update the selected state
        for (WDMenuViewItem item : menuViewItems) {
            if (item.view instanceof WDCircleButton) {
                WDCircleButton btn = (WDCircleButton) item.view;
                if (btn.getWDBackground() != null && btn.getWDBackground().equals(selBgBase)) {
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
            }
        }

    }
    /**
     * Makes btn the single selected swatch by selecting it and clearing every other item. The cast
     * assumes every item view is a WDCircleColorButton, which is true for items built by
     * createMenuViewItems.
     */
    private void setSelected(WDCircleButton btn){
        btn.setSelected(true);
        for( WDMenuViewItem item : menuViewItems){
            WDCircleColorButton tmpBtn = (WDCircleColorButton)item.view;
            // Reference comparison that skips the button just selected, so it is not cleared
            // straight away.
            if (tmpBtn == btn) {
                continue;
            }
            tmpBtn.setSelected(false);
        }


    }
}
