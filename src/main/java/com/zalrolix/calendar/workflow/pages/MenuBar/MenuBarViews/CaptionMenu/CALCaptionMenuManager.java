/*
 * Caption editing menu built from two CALCaptionMenuTabView instances that share the same colors
 * and menu info: a bar with no content pane (height 0), and a tabbed view whose content height
 * depends on the screen orientation. Picking index 0 keeps or brings back the bare bar and asks
 * the page for text entry; picking 1 to 4 hides the keyboard and switches to the tabbed view on
 * that tab. Each color, size, font or align change goes to the page delegate and is then copied
 * into both views, so they show the same values. The manager stays GONE itself and hands show and
 * dismiss on to the two views.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.ICALCaptionUpdated;

public class CALCaptionMenuManager extends CALMenuViewBase implements CALCaptionMenuTabView.OnMenuListener, CALCaptionMenuTabView.OnCaptionChangeListener {

    /**
     * Gets the selected index after each selection, once the views have been switched.
     */
    public interface OnLayoutChangedListener {
        void onLayoutChanged(int index);
    }

    /**
     * Tabbed view with a content pane, used for indexes 1 to 4.
     */
    CALCaptionMenuTabView m_captionTabMenuView = null;
    /**
     * Bar with no content pane (height 0); show() opens it, and index 0 returns to it.
     */
    CALCaptionMenuTabView m_captionMenuView = null;

    /**
     * The page the caption belongs to: it supplies the current caption settings and receives every
     * change.
     */
    ICALCaptionUpdated m_pageFragment = null;
    Activity m_activity = null;
    private OnLayoutChangedListener layoutChangedListener = null;

    public CALCaptionMenuManager(Context context) {
        super(context);
    }

    public CALCaptionMenuManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALCaptionMenuManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The delegate must not be null, because every callback and show() use it without a check; the
     * manager is both views' menu and caption listener.
     */
    public CALCaptionMenuManager(final Activity activity,
                                int[] addColorArray,
                                ICALCaptionUpdated delegate, CALCaptionMenuInfo menuInfo) {
        super(activity);

        m_activity = activity;
        m_pageFragment = delegate;

        // Landscape and portrait use different content height constants for the tabbed view.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_captionTabMenuView = CALCaptionMenuTabView.createInstance(
                    activity, addColorArray, CALCaptionMenuTabView.ViewContentHeight_Land_DIP, this, menuInfo);
        } else {
            m_captionTabMenuView = CALCaptionMenuTabView.createInstance(
                    activity, addColorArray, CALCaptionMenuTabView.ViewContentHeight_DIP, this, menuInfo);
        }
        m_captionTabMenuView.setOnMenuListener(this);

        m_captionMenuView = CALCaptionMenuTabView.createInstance(
                activity, addColorArray, 0, this, menuInfo);
        m_captionMenuView.setOnMenuListener(this);
        // Only the two views are ever presented; this container stays hidden.
        setVisibility(View.GONE);
    }

    public void setLayoutChangedListener(OnLayoutChangedListener listener) {
        layoutChangedListener = listener;
    }

    @Override
    public void onItemMenuSelected(CALMenuViewBase menuViewBase, final int selectedIdx) {
        // If the bar is already up, only the text request is sent; if the tabbed view is up, it is
        // dismissed and the bar is shown on a later pass of the message loop, so the show runs
        // after the dismissal.
        if (selectedIdx == 0) {
            if (m_captionMenuView.isMenuViewPresented()) {
                m_pageFragment.onClickText();

                if (m_captionMenuView.getSelectedIndex() != 0) {
                    m_captionMenuView.setSelectedIndex(0);
                }

            } else if (m_captionTabMenuView.isMenuViewPresented()) {
                m_captionTabMenuView.dissMiss(true);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        m_captionMenuView.show(m_activity, true);
                    }
                });

                if (m_captionMenuView.getSelectedIndex() != 0) {
                    m_captionMenuView.setSelectedIndex(0);
                }
                m_pageFragment.onClickText();
            }

            // Runs for every index-0 pick, even when neither view was presented.
            m_captionTabMenuView.setVisibility(View.GONE);
        } else if (selectedIdx == 1 || selectedIdx == 2 || selectedIdx == 3 || selectedIdx == 4) {
            // Indexes 1 to 4 need the tabbed view, so the keyboard is hidden first.
            m_pageFragment.hideViewSoftKeyboard();

            if (m_captionMenuView.isMenuViewPresented()) {
                // The swap from bar to tabbed view happens 240 ms later, but the tab is selected
                // at once, so the view opens on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_captionMenuView.dissMiss(true);
                        m_captionTabMenuView.show(m_activity, true);
                    }
                }, 240);

                if (m_captionTabMenuView.getSelectedIndex() != selectedIdx) {
                    m_captionTabMenuView.setSelectedIndex(selectedIdx);
                }
            } else if (m_captionTabMenuView.isMenuViewPresented()) {
                if (m_captionTabMenuView.getSelectedIndex() != selectedIdx) {
                    m_captionTabMenuView.setSelectedIndex(selectedIdx);
                }
            }
        }

        if (layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged(selectedIdx);
        }

        // Index 1 is the font tab; both font menus are reloaded from the page's current font.
        if (selectedIdx == 1) {
            m_captionTabMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());
            m_captionMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());
        }
    }

    @Override
    public void show(Activity parent, boolean animated, CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // Always opens on the bare bar at index 0, after closing the tabbed view, and first loads
        // the page's current color, alignment, font and size into both views.
        if (m_captionTabMenuView.isMenuViewPresented()) {
            m_captionTabMenuView.dissMiss(true);
        }

        m_captionMenuView.setSelectedIndex(0);
        m_captionTabMenuView.setColorMenuColor(CommonUtils.colorWithHexString(m_pageFragment.getCaptionColor()));
        m_captionMenuView.setColorMenuColor(CommonUtils.colorWithHexString(m_pageFragment.getCaptionColor()));

        m_captionTabMenuView.setAlignMenuText(m_pageFragment.getCaptionAlgin());
        m_captionMenuView.setAlignMenuText(m_pageFragment.getCaptionAlgin());

        m_captionTabMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());
        m_captionMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());

        m_captionTabMenuView.setSizeMenuSize(m_pageFragment.getCaptionSize());
        m_captionMenuView.setSizeMenuSize(m_pageFragment.getCaptionSize());

        m_captionMenuView.show(parent, animated, listener);
    }

    @Override
    public void dissMiss(boolean animated, CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // Both views are dismissed with the same animation flag and listener, whichever one is
        // presented.
        m_captionTabMenuView.dissMiss(animated, listener);
        m_captionMenuView.dissMiss(animated, listener);
    }

    /**
     * Each change goes to the page first, then into both views, so whichever view is shown next
     * has the same value.
     */
    @Override
    public void onTextColorChanged(String color) {
        m_pageFragment.onClickTextColor(color);

        // update texColor
        m_captionTabMenuView.setColorMenuColor(CommonUtils.colorWithHexString(color));
        m_captionMenuView.setColorMenuColor(CommonUtils.colorWithHexString(color));
    }

    @Override
    public void onTextSizeChanged(CALCaption.Size size) {
        m_pageFragment.onClickTextSize(size);

        // update TextSize
        m_captionTabMenuView.setSizeMenuSize(size);
        m_captionMenuView.setSizeMenuSize(size);
    }

    @Override
    public void onTextFontChanged(WDFont font, WDFont boldFont) {
        m_pageFragment.onClickTextName(font, boldFont);

        // update text Font
        m_captionTabMenuView.setFontMenuFont(font);
        m_captionMenuView.setFontMenuFont(font);
    }

    @Override
    public void onTextAlignChanged(CALCaption.Algin algin) {
        m_pageFragment.onClickTextAlign(algin);

        // update text Align
        m_captionTabMenuView.setAlignMenuText(algin);
        m_captionMenuView.setAlignMenuText(algin);
    }

    /**
     * Rebuilds both views with new colors and menu info; m_activity is set only by the
     * four-argument constructor.
     */
    public void update(int[] addColorArray, CALCaptionMenuInfo menuInfo) {
        m_captionTabMenuView.update(m_activity, addColorArray, menuInfo);
        m_captionMenuView.update(m_activity, addColorArray, menuInfo);
    }
}
