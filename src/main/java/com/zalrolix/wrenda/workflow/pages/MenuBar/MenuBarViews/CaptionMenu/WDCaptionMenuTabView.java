/*
 * Builds a tabbed caption-styling menu and hands it to the base tab view through an adapter that
 * createInstance installs. Flags in a CaptionMenuInfo choose which tabs appear: add text, font,
 * size, color and align. The constructor picks header and content heights from the orientation. A
 * content height of zero gives header-only tabs with no sub-views. Sub-views report user edits
 * through the shared OnCaptionChangeListener, and tab selections go to OnMenuListener. Callers
 * push the current caption state back in through the setColorMenuColor, setAlignMenuText,
 * setFontMenuFont and setSizeMenuSize setters, and update rebuilds every tab and reloads.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleColorButton;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuTabViewItem;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;

import java.util.ArrayList;
import java.util.List;

public class WDCaptionMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener {
    // item菜单选中的监听
    public interface OnMenuListener {
        /**
         * Receives this menu view and the tab index that the base view reported as selected.
         */
        void onItemMenuSelected(WDMenuViewBase menuView, int index);
    }

    /**
     * Callbacks the sub-views invoke when the user picks a font, size, color or alignment; one
     * listener instance is shared by every sub-view created here.
     */
    public interface OnCaptionChangeListener {
        void onTextFontChanged(WDFont oldFonts, WDFont newFonts);
        void onTextSizeChanged(WDCaption.Size size);
        void onTextColorChanged(String textColor);
        void onTextAlignChanged(WDCaption.Algin align);
    }

    /**
     * Sub-views from the latest build. Each is assigned only when its tab is shown and the content
     * height is nonzero, so a rebuild that skips a tab leaves the earlier instance in its field.
     */
    private WDTextFontMenuSubView tabViewFont;
    private WDTextSizeMenuSubView tabViewSize;
    private WDTextColorMenuSubView tabViewColor;
    private WDTextAlignMenuSubView tabViewAlign;
    private WDCircleColorButton buttonMenuColor;
    /**
     * Icon for the align tab. No image resource is set on it when it is created; setAlignMenuText
     * supplies its picture as a background.
     */
    private ImageView alignTitleView;

    private OnMenuListener onMenuListener;
    private OnCaptionChangeListener onCaptionChangeListener;

    /**
     * Fixed dp sizes for each orientation. A nonzero requested content height is replaced by the
     * content constant for the current orientation.
     */
    public static int ViewHeaderHeight_DIP = 38;
    public static int ViewContentHeight_DIP = 220;

    public static int ViewHeaderHeight_Land_DIP = 28;
    public static int ViewContentHeight_Land_DIP = 145;

    // items标题栏高度
    private int headerHeightInDIP;
    // items内容高度
    private int contentHeightInDIP;

    /**
     * One list per view. Each createMenuViewItems call replaces it, and the adapter reads the
     * current list at call time.
     */
    private List<WDMenuTabViewItem> menuTabViewItems;

    void setOnMenuListener(OnMenuListener listener) {
        this.onMenuListener = listener;
    }

    /**
     * Decides which height constants apply. It is replaced on every configuration change, so later
     * size changes see the new orientation.
     */
    private Configuration configuration;

    /**
     * The only way to build this view, since the constructor is private. The adapter reads the
     * header height from the field but reports the menuHeightInDIP passed in as the content
     * height, not the orientation-adjusted field. Item count and items come from whichever list is
     * current, so update needs no new adapter. The view registers itself as its own tab listener.
     */
    public static WDCaptionMenuTabView createInstance(Context context,
                                                      int[] buttonsGroup1Colors,
                                                      int menuHeightInDIP,
                                                      OnCaptionChangeListener listener,
                                                      CaptionMenuInfo captionMenuInfo) {
        final int contentHeight = menuHeightInDIP;
        WDCaptionMenuTabView menuView = new WDCaptionMenuTabView(context, buttonsGroup1Colors, menuHeightInDIP,
                                                                  listener, captionMenuInfo);

        menuView.setMenuTabViewAdapter(new WDMenuTabViewAdapter() {
            @Override
            public int getMenuTabHeaderHeight() {
                return menuView.headerHeightInDIP;
            }

            @Override
            public int getMenuTabContentHeight() {
                return contentHeight;
            }

            @Override
            public int getNumberOfMenuItems() {
                return menuView.menuTabViewItems.size();
            }

            @Override
            public WDMenuTabViewItem getMenuTabViewItemWithTabIndex(int tabIndex) {
                return menuView.getMenuTabViewItem(tabIndex);
            }
        });

        menuView.setOnTabChangeListener(menuView);

        return menuView;
    }

    /**
     * Worked example: portrait with menuHeightInDIP 100 gives header 38 and content 220, and
     * landscape gives 28 and 145. A menuHeightInDIP of 0 keeps content at 0 in both orientations,
     * so no tab gets a sub-view. The heights must be set before createMenuViewItems runs, because
     * it reads contentHeightInDIP.
     */
    private WDCaptionMenuTabView(Context context, int[] paramButtonsGroup1Colors,
                                  int menuHeightInDIP, OnCaptionChangeListener listener,
                                 CaptionMenuInfo captionMenuInfo) {
        super(context);
        onCaptionChangeListener = listener;

        contentHeightInDIP = menuHeightInDIP;

        configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerHeightInDIP = ViewHeaderHeight_DIP;
            if (contentHeightInDIP != 0) {
                contentHeightInDIP = ViewContentHeight_DIP;
            }
        } else {
            headerHeightInDIP = ViewHeaderHeight_Land_DIP;
            if (contentHeightInDIP != 0) {
                contentHeightInDIP = ViewContentHeight_Land_DIP;
            }
        }

        createMenuViewItems(context, paramButtonsGroup1Colors, captionMenuInfo);
    }

    /**
     * Returns null for an index outside the current list instead of throwing, for example index 3
     * when only three tabs are shown.
     */
    public WDMenuTabViewItem getMenuTabViewItem(int index) {
        if (index >= 0 && index < menuTabViewItems.size()) {
            return menuTabViewItems.get(index);
        }
        return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Each part is converted to pixels separately and then added. For example, landscape with
        // content gives dipToPixels(28) plus dipToPixels(145).
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels() {
        // Uses the header height of the current orientation (38 dp portrait, 28 dp landscape).
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? ViewHeaderHeight_DIP : ViewHeaderHeight_Land_DIP);
    }

    public int getMenuContentHeightInPixels() {
        // Converts the stored content height, so the result is zero when the menu was built
        // header-only.
        return CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), contentHeightInDIP);
    }

    // 参数更新方法
    public void update(Context context, int[] paramButtonsGroup1Colors, CaptionMenuInfo captionMenuInfo) {
        // Rebuilds the item list and sub-views from the new info, then reloads the base view. The
        // new sub-views start without any state pushed earlier through the setters.
        createMenuViewItems(context, paramButtonsGroup1Colors, captionMenuInfo);
        reloadData();
    }

    private void createMenuViewItems(Context context, int[] paramButtonsGroup1Colors, CaptionMenuInfo captionMenuInfo) {
        // Tab order is fixed: add text, font, size, color, align. A hidden tab is skipped, which
        // shifts the indexes after it; with font hidden, the size tab becomes index 1.
        menuTabViewItems = new ArrayList<>();

        // Add text menu
        if (captionMenuInfo.addTextMenuStatus.show) {
            // The add-text tab never has a content sub-view and acts only through tab selection.
            WDMenuTabViewItem itemAddText = new WDMenuTabViewItem();
            itemAddText.enable = captionMenuInfo.addTextMenuStatus.enable;
            ImageView addTextTitleView = new ImageView(context);
            addTextTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addTextTitleView.setImageResource(R.drawable.menu_icon_text);
            itemAddText.titleView = addTextTitleView;
            itemAddText.tabView = null;
            menuTabViewItems.add(itemAddText);
        }

        // 字体
        if (captionMenuInfo.fontMenuStatus.show) {
            WDMenuTabViewItem itemFont = new WDMenuTabViewItem();
            itemFont.enable = captionMenuInfo.fontMenuStatus.enable;
            // With zero content height there is no area for content, so the tab keeps only its
            // icon.
            if (contentHeightInDIP != 0) {
                // Create tab view
                tabViewFont = new WDTextFontMenuSubView(context, captionMenuInfo.fonts);
                tabViewFont.setOnCaptionChangeListener(onCaptionChangeListener);
                itemFont.tabView = tabViewFont;
            } else {
                itemFont.tabView = null;
            }

            // Create title view
            ImageView fontTitleView = new ImageView(context);
            fontTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            fontTitleView.setImageResource(R.drawable.menu_icon_fontname);

            itemFont.titleView = fontTitleView;
            menuTabViewItems.add(itemFont);
        }

        // 字号
        if (captionMenuInfo.sizeMenuStatus.show) {
            WDMenuTabViewItem itemSize = new WDMenuTabViewItem();
            itemSize.enable = captionMenuInfo.sizeMenuStatus.enable;
            if (contentHeightInDIP != 0) {
                // Create tab view
                tabViewSize = new WDTextSizeMenuSubView(context);
                tabViewSize.setOnCaptionChangeListener(onCaptionChangeListener);
                itemSize.tabView = tabViewSize;
            } else {
                itemSize.tabView = null;
            }

            // Create title view
            ImageView sizeTitleView = new ImageView(context);
            sizeTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sizeTitleView.setImageResource(R.drawable.menu_icon_fontsize);

            itemSize.titleView = sizeTitleView;
            menuTabViewItems.add(itemSize);
        }

        // 字体颜色
        if (captionMenuInfo.colorMenuStatus.show) {
            WDMenuTabViewItem itemColor = new WDMenuTabViewItem();
            itemColor.enable = captionMenuInfo.colorMenuStatus.enable;
            if (contentHeightInDIP != 0) {
                // Create tab view
                tabViewColor = new WDTextColorMenuSubView(context, paramButtonsGroup1Colors);
                tabViewColor.setOnCaptionChangeListener(onCaptionChangeListener);
                itemColor.tabView = tabViewColor;
            } else {
                itemColor.tabView = null;
            }

            // Create title
            ImageView colorTitleView = new ImageView(context);
            colorTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colorTitleView.setImageResource(R.drawable.menu_icon_paint_bucket);

            itemColor.titleView = colorTitleView;
            menuTabViewItems.add(itemColor);
        }

        // 字体对齐
        if (captionMenuInfo.alignMenuStatus.show) {
            WDMenuTabViewItem itemAlign = new WDMenuTabViewItem();
            itemAlign.enable = captionMenuInfo.alignMenuStatus.enable;
            if (contentHeightInDIP != 0) {
                // Create tab view
                tabViewAlign = new WDTextAlignMenuSubView(context);
                tabViewAlign.setOnCaptionChangeListener(onCaptionChangeListener);
                itemAlign.tabView = tabViewAlign;
            } else {
                itemAlign.tabView = null;
            }

            // Create title
            alignTitleView = new ImageView(context);
            alignTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            itemAlign.titleView = alignTitleView;
            menuTabViewItems.add(itemAlign);
        }

        // Recreated on every build and not added to any tab in this method; setColorMenuColor
        // updates its color.
        buttonMenuColor = new WDCircleColorButton(context, Color.BLACK);
        // 不可点击
        buttonMenuColor.setFocusable(false);
        buttonMenuColor.setClickable(false);
    }

    /**
     * Updates the indicator button first, then the selection in the color sub-view if that tab was
     * built.
     */
    public void setColorMenuColor(int color) {
        if (buttonMenuColor != null) {
            buttonMenuColor.updateColor(color);
            if (tabViewColor != null) {
                tabViewColor.setSelected(color);
            }
        }
    }

    /**
     * Maps the alignment to an icon; null or any value other than LEFT, CERTER or RIGHT falls back
     * to the center icon. The sub-view receives the value unchanged, including null.
     */
    public void setAlignMenuText(WDCaption.Algin currentAlign) {
        if (alignTitleView == null) {
            return; // no align tab, so tabViewAlign is unset as well
        }
        if (currentAlign != null && currentAlign == WDCaption.Algin.LEFT) {
            alignTitleView.setBackgroundResource(R.drawable.menu_icon_alignleft);
        } else if (currentAlign != null && currentAlign == WDCaption.Algin.CERTER) {
            alignTitleView.setBackgroundResource(R.drawable.menu_icon_aligncenter);
        } else if (currentAlign != null && currentAlign == WDCaption.Algin.RIGHT) {
            alignTitleView.setBackgroundResource(R.drawable.menu_icon_alignright);
        } else {
            alignTitleView.setBackgroundResource(R.drawable.menu_icon_aligncenter);
        }

        if (tabViewAlign != null) {
            tabViewAlign.setCurrentAlign(currentAlign);
        }
    }

    public void setFontMenuFont(WDFont currentFont) {
        if (tabViewFont != null) {
            tabViewFont.setCurrentFont(currentFont);
        }
    }

    public void setSizeMenuSize(WDCaption.Size currentSize) {
        if (tabViewSize != null) {
            tabViewSize.setCurrentSize(currentSize);
        }
    }

    @Override
    public void onTabSelected(int tabIndex) {
        if (onMenuListener != null) {
            onMenuListener.onItemMenuSelected(this, tabIndex);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightTabHeader = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeaderHeight_DIP);
            if (heightTabContent != 0) {
                heightTabContent = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewContentHeight_DIP);
            }
        } else {
            heightTabHeader = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewHeaderHeight_Land_DIP);
            if (heightTabContent != 0) {
                heightTabContent = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), ViewContentHeight_Land_DIP);
            }
        }

        refreshItems();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
    }
}
