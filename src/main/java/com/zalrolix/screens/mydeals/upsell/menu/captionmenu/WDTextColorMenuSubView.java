/*
 * Builds a palette of round colour buttons for captions and reports a tapped colour to the
 * inherited caption-change listener as a hex string. The constructor only creates the container: a
 * plain layout for up to eight colours, or one inside a horizontal scroll view for more. The grid
 * itself is built by initializeButtons, which onSizeChanged posts after each size change with one
 * row in landscape and two or three in portrait. The stored selectColor keeps the chosen colour
 * highlighted across these rebuilds. onConfigurationChanged keeps the orientation read by the next
 * rebuild current.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleButton;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleColorButton;

import java.util.ArrayList;
import java.util.List;

public class WDTextColorMenuSubView extends WDBaseCaptionMenuSubView {

    /**
     * Holds only the buttons of the current grid. It is cleared and refilled on every rebuild, so
     * click handlers and setSelected see just the live buttons.
     */
    protected List<WDCircleColorButton> listButtons = null;

    private int[] colors;
    private Configuration configuration;
    private LinearLayout containerLayout;

    public WDTextColorMenuSubView(Context context, int[] colors) {
        super(context);
        this.colors = colors;
        inflater.inflate(R.layout.md_menu_text_color, this, true);

        LinearLayout rootLayoutView = (LinearLayout) this.findViewById(R.id.layout_container);
        // Up to eight colours sit in a fixed layout. More go into a scroll view with its scroll
        // bar and over-scroll effect turned off, and the root gets 10dp padding.
        if (this.colors.length <= 8) {
            containerLayout = new LinearLayout(context);
            rootLayoutView.addView(containerLayout);
            // addView gave the new child default layout params, so they are edited in place to
            // make it fill the root.
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            rootLayoutView.addView(scrollView);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            ViewGroup.LayoutParams scrollViewLayoutParams = scrollView.getLayoutParams();
            scrollViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            containerLayout = new LinearLayout(context);
            scrollView.addView(containerLayout);
            int padding = CommonUtils.dipToPixels(context, 10);
            rootLayoutView.setPadding(padding, padding, padding, padding);
        }
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // Each row is later added with weight 1, so the rows split the container's height.
        containerLayout.setWeightSum(3);

        listButtons = new ArrayList<WDCircleColorButton>();
        configuration = context.getResources().getConfiguration();
    }

    /**
     * Rebuilds the whole grid in rowCount rows; each call discards the previous buttons and views.
     */
    private void initializeButtons(int rowCount) {
        if (context == null) return;

        containerLayout.removeAllViews();
        listButtons.clear();
        containerLayout.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        containerLayout.setGravity(Gravity.CENTER);

        LinearLayout[] rowLayouts = new LinearLayout[rowCount];

        for (int ri=0; ri<rowCount; ri++) {
            rowLayouts[ri] = new LinearLayout(context);
            rowLayouts[ri].setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams layoutParam;
            // With several rows, a zero height lets the weights share the space evenly; a single
            // row just wraps its content.
            if (rowCount > 1)
                layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
            else
                layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.weight = 1;
            layoutParam.gravity = Gravity.CENTER;
            
            rowLayouts[ri].setLayoutParams(layoutParam);
            rowLayouts[ri].setGravity(Gravity.CENTER);
            containerLayout.addView(rowLayouts[ri]);
        }
        
        for (int ci=0; ci<colors.length; ci++) {
            WDCircleColorButton colorButton = new WDCircleColorButton(context, colors[ci]);
            
            // Selecting one button deselects every other button in listButtons, so at most one
            // stays selected.
            colorButton.buttonListener = new WDCircleButton.WDCircleButtonClickListener() {
              
                @Override
                public void onClick(WDCircleButton button) {
                    button.setSelected(true);
                    
                    if (onCaptionChangeListener != null && button instanceof WDCircleColorButton) {
                        onCaptionChangeListener.onTextColorChanged(CommonUtils.hexStringForColor(((WDCircleColorButton)button).getColor()));
                    }
                    for (WDCircleColorButton btn : listButtons) {
                        if (btn != button) {
                            btn.setSelected(false);
                        }
                    }
                }
            };
            // Reapplies the colour last passed to setSelected, so the choice survives a rebuild.
            if (colorButton.getColor() == selectColor)
                colorButton.setSelected(true);

            if (colors.length <= 8) {
                LinearLayout itemContainerView = new LinearLayout(context);
                LinearLayout.LayoutParams itemContainerLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                itemContainerLayoutParam.gravity = Gravity.CENTER;
                itemContainerView.setLayoutParams(itemContainerLayoutParam);
                itemContainerView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 60), CommonUtils.dipToPixels(AppInfo.getApplication(), 60));
                itemLayoutParam.gravity = Gravity.CENTER;

                itemContainerView.addView(colorButton, itemLayoutParam);

                if (rowCount > 1) {
                    // Buttons per row is colors.length divided by rowCount, rounded up. For 7
                    // colours in 2 rows that gives 4, so buttons 0–3 go in row 0 and 4–6 in row 1.
                    int columnSize = colors.length / rowCount + (colors.length % rowCount > 0 ? 1 : 0);
                    rowLayouts[columnSize == 0 ? 0 : ci / columnSize].addView(itemContainerView);
                } else {
                    rowLayouts[0].addView(itemContainerView);
                }
            } else {
                FrameLayout itemContainerView = new FrameLayout(context);
                float maxItemPerRow;
                // A cell is the screen width minus 20dp, divided by maxItemPerRow. One landscape
                // row uses 9.5. Otherwise it is colours per row rounded up, replaced by 4.5 when
                // above 6. For 12 colours in 3 rows that gives 4; for 20 colours in 3 rows, 7
                // becomes 4.5.
                if (CommonUtils.isScreenLandScape(context) && rowCount == 1) {
                    maxItemPerRow = 9.5f;
                } else {
                    maxItemPerRow = (float) Math.ceil(colors.length / (float) rowCount);
                    if (maxItemPerRow > 6) {
                        maxItemPerRow = 4.5f;
                    }
                }
                // The context must be a FragmentActivity, or this cast throws.
                int itemWidth = (int) ((CommonUtils.getScreenWidth((FragmentActivity) context) - CommonUtils.dipToPixels(context, 20)) / maxItemPerRow);
                LinearLayout.LayoutParams itemContainerLayoutParam = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemContainerLayoutParam.gravity = Gravity.CENTER;
                itemContainerView.setLayoutParams(itemContainerLayoutParam);

                FrameLayout.LayoutParams itemLayoutParam = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(context, 60), CommonUtils.dipToPixels(context, 60));
                itemLayoutParam.gravity = Gravity.CENTER;

                itemContainerView.addView(colorButton, itemLayoutParam);

                if (rowCount > 1) {
                    int columnSize = colors.length / rowCount + (colors.length % rowCount > 0 ? 1 : 0);
                    // Any button whose computed row would fall past the last row is left out of
                    // the grid.
                    int addToIndex = ci / columnSize;
                    if (addToIndex < rowCount)
                        rowLayouts[addToIndex].addView(itemContainerView);
                } else {
                    rowLayouts[0].addView(itemContainerView);
                }
            }
            listButtons.add(colorButton);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the rebuild to a later turn of the message loop instead of changing
        // children inside the size callback. An orientation that is neither landscape nor portrait
        // leaves the grid as it was.
        new Handler().post(() -> {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initializeButtons(1);
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (colors.length <= 8)
                    initializeButtons(2);
                else
                    initializeButtons(3);
            }
        });
    }

    /**
     * Colour to highlight, kept so each rebuild can preselect it.
     */
    private int selectColor;

    /**
     * Takes a colour int rather than a boolean, so it is an overload separate from
     * View.setSelected. It updates the existing buttons and stores the colour for later rebuilds.
     */
    public void setSelected(int selectColor) {
        for (WDCircleColorButton button : listButtons) {
            button.setSelected(button.getColor() == selectColor);
        }
        this.selectColor = selectColor;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The posted rebuild reads this field, so storing the new configuration makes the next
        // rebuild use the new orientation.
        configuration = newConfig;
    }
}
