package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;

/**
 * A theme button with the theme's name below it. Clicks and the selection go to the inner
 * button (mButton), which is what the click listener reports.
 */
public class CALRectThemeWithTextButton extends LinearLayout {

    public final CALRectThemeButton mButton;
    private final TextView mTitle;
    private final CALBackgroundTheme mTheme;

    public CALRectThemeWithTextButton(Context context, CALBackgroundTheme theme) {
        super(context);
        mTheme = theme;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mButton = new CALRectThemeButton(context, theme);
        addView(mButton);

        mTitle = new TextView(context);
        mTitle.setText(theme.getName());
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(11);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setWDCircleButtonClickListener(CALCircleButton.WDCircleButtonClickListener listener) {
        mButton.buttonListener = listener;
    }

    /**
     * The size given is the button's; the title takes its own height below it.
     */
    public void setChildLayoutParams(LinearLayout.LayoutParams params) {
        mButton.setLayoutParams(params);
        LayoutParams titleParams = (LayoutParams) mTitle.getLayoutParams();
        titleParams.width = params.width;
        mTitle.setLayoutParams(titleParams);
    }

    @Override
    public void setSelected(boolean selected) {
        mButton.setSelected(selected);
    }

    /**
     * The theme id, which is what a book stores as its calendar template id.
     */
    public String getCalendarTemplateId() {
        return mTheme.getId();
    }
}
