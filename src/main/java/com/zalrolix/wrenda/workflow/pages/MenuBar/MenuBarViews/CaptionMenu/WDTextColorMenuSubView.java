/*
 * Shows the caption colors as circular buttons and reports a tapped color as a hex string through
 * the shared caption listener. The constructor only prepares a container: a fixed one for up to
 * eight colors, or a horizontally scrolling one for more. The buttons are built later, after each
 * size change, in one row for landscape or two for portrait. setSelected marks the matching button
 * and remembers the color, so a rebuild selects it again.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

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

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleButton;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleColorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Text color menu view
 */
public class WDTextColorMenuSubView extends WDBaseCaptionMenuSubView {
    private int[] colors;
    /**
     * Buttons from the latest build. initializeButtons clears and refills the list, so it is empty
     * until the first size change.
     */
    protected List<WDCircleColorButton> listButtons = null;
    private LinearLayout containerLayout;
    /**
     * Color reapplied at each rebuild; only setSelected changes it.
     */
    private int selectColor;
    private Configuration configuration;

    public WDTextColorMenuSubView(Context context, int[] colorsArray) {
        super(context);

        this.colors = colorsArray;
        inflater.inflate(R.layout.menu_text_color, this, true);

        LinearLayout layoutContainer = findViewById(R.id.layout_container);
        // Up to eight colors fit without scrolling. More colors go into a HorizontalScrollView so
        // the rows can be wider than the screen.
        if (this.colors.length <= 8) {
            containerLayout = new LinearLayout(context);
            layoutContainer.addView(containerLayout);

            // addView gave the child default layout params; widening them in place makes the child
            // fill the container.
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            layoutContainer.addView(scrollView);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            containerLayout = new LinearLayout(context);
            scrollView.addView(containerLayout);
        }
        // Rows stack vertically, and a weight sum of 2 lets two weighted rows split the height.
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setWeightSum(2);

        listButtons = new ArrayList<>();

        configuration = context.getResources().getConfiguration();
    }

    private void initializeButtons(int rowCount) {
        // context comes from the base class; without it, nothing is built.
        if (context == null) {
            return;
        }

        // Clear previous buttons
        containerLayout.removeAllViews();
        listButtons.clear();

        containerLayout.setBackgroundResource(R.color.clrBottomTabMenuBackground);

        LinearLayout[] layouts;
        layouts = new LinearLayout[rowCount];
        for (int i = 0; i < rowCount; i++) {
            layouts[i] = new LinearLayout(context);
            layouts[i].setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp;
            // With two rows, a zero height plus weight 1 gives each row half the container. A
            // single row wraps its content instead.
            if (rowCount == 2) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            layouts[i].setLayoutParams(lp);
            containerLayout.addView(layouts[i]);
        }

        for(int ii = 0; ii < this.colors.length; ii++) {
            WDCircleColorButton button = new WDCircleColorButton(this.context, colors[ii]);
            // On a tap, selects this button, sends its color as a hex string, then deselects every
            // other button in the current build.
            button.buttonListener = new WDCircleButton.WDCircleButtonClickListener() {
                @Override
                public void onClick(WDCircleButton button) {
                    button.setSelected(true);
                    if (onCaptionChangeListener != null && button instanceof WDCircleColorButton) {
                        onCaptionChangeListener.onTextColorChanged(CommonUtils.hexStringForColor(((WDCircleColorButton)button).getColor()));
                    }
                    for (WDCircleColorButton buttonItem : listButtons) {
                        if (buttonItem != button) {
                            buttonItem.setSelected(false);
                        }
                    }
                }
            };

            // Restores the remembered selection, for example after a rotation rebuild.
            if (button.getColor() == selectColor) {
                button.setSelected(true);
            }

            if (this.colors.length <= 8) {
                LinearLayout container = new LinearLayout(context);
                // Cells with weight 1 share the row width equally, each centering a 60 dp button.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                lp.gravity = Gravity.CENTER;
                container.setLayoutParams(lp);
                container.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),60),CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),60));
                buttonLp.gravity = Gravity.CENTER;
                container.addView(button, buttonLp);

                if (rowCount > 1) {
                    // The fixed layout puts the first length/2 colors on the top row; with 7
                    // colors that is 3 above and 4 below.
                    if (ii < (this.colors.length / 2)) {
                        layouts[0].addView(container);
                    } else {
                        layouts[1].addView(container);
                    }
                } else {
                    layouts[0].addView(container);
                }
            } else {
                FrameLayout container = new FrameLayout(context);

                // Cell width is the screen width minus 40 dp, divided by 4.5, or by 9.5 for a
                // single landscape row. For example, a 1080 px screen where 40 dp is 120 px gives
                // 960 / 4.5 = 213 px per cell. The casts require the context to be a
                // FragmentActivity.
                float dividerNum = 4.5f;
                if (CommonUtils.isScreenLandScape((FragmentActivity) context) && rowCount == 1) {
                    dividerNum = 9.5f;
                }
                int colorWidth = (int)((CommonUtils.getScreenWidth((FragmentActivity) context) - CommonUtils.dipToPixels(context,40))/dividerNum);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                container.setLayoutParams(lp);
                FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(context,60), CommonUtils.dipToPixels(context,60));
                buttonLp.gravity = Gravity.CENTER;
                container.addView(button, buttonLp);

                if (rowCount > 1) {
                    // The scrolling layout puts the odd color on the top row; with 9 colors that
                    // is 5 above and 4 below.
                    if (ii < ((this.colors.length + 1) / 2)) {
                        layouts[0].addView(container);
                    } else {
                        layouts[1].addView(container);
                    }
                } else {
                    layouts[0].addView(container);
                }
            }
            listButtons.add(button);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    initializeButtons(1);
                }
                else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    initializeButtons(2);
                }
            }
        });
    }

    /**
     * Updates the buttons that already exist and stores the color, so buttons built later pick it
     * up. A color that is not in the array leaves every button deselected.
     */
    public void setSelected(int color) {
        for (WDCircleColorButton buttonItem : listButtons) {
            if (buttonItem.getColor() != color) {
                buttonItem.setSelected(false);
            } else {
                buttonItem.setSelected(true);
            }
        }
        selectColor = color;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
    }
}
