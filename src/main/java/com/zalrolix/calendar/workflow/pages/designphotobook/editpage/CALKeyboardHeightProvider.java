/*
 * Measures the soft keyboard with an invisible popup, zero pixels wide and as tall as the window,
 * that resizes for the input method. On every layout of the popup, the content view's height
 * (minus the status bar in portrait) is compared with the popup's height, and the difference goes
 * to the observer. start() shows the popup right away if the content view has a window token.
 * Otherwise an attach listener shows it later, as long as start() has been called and close() has
 * not. close() clears the observer and dismisses the popup, so later layout passes notify no one.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALUtils;

public class CALKeyboardHeightProvider extends PopupWindow {
    private static final String TAG = "sample_KeyboardHeightProvider";
    private CALKeyboardHeightObserver observer;
    private View popupView;
    private View parentView;
    private Activity activity;

    private int keyboardPortraitHeight;
    private int keyboardLandscapeHeight;

    private boolean isStarted = false;

    public CALKeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.cal_popupwindow, null, false);
        setContentView(popupView);

        // Resize mode makes the popup shrink when the keyboard opens; that shrink is what the
        // height difference measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering or catching touches while its height still
        // tracks the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });

        if(parentView != null) {
            parentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Covers a start() made before the content view had a window; showing a popup
                    // without a token would fail.
                    if(isStarted && !isShowing() && parentView.getWindowToken() != null) {
                        // Fully transparent background so the popup shows nothing on screen.
                        setBackgroundDrawable(new ColorDrawable(0));
                        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    public void start() {
        isStarted = true;

        // Without a window token this only sets the flag, and showing is left to the attach
        // listener.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Clearing isStarted stops a later attach from showing the popup again.
     */
    public void close() {
        isStarted = false;
        this.observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(CALKeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * 每次布局变化时根据内容view与popupView的高度差计算虚拟键盘高度并通知观察者
     */
    private void handleOnGlobalLayout() {
        View contentView = activity.findViewById(android.R.id.content);
        int screenH = contentView.getMeasuredHeight();
        if (!CALUtils.isScreenLandscape(activity)) {
            screenH -= CommonUtils.getStatusHeight(activity);
        }

        // 计算虚拟键盘的高度 内容view高度 - popupView的高度 = 虚拟键盘的高度
        int popupHeight = popupView.getMeasuredHeight();

        // Example: content height 2000 in portrait with a 60 status bar gives 1940; a popup of
        // 1100 yields 840. A negative difference is not clamped.
        int keyboardHeight = screenH - popupHeight;
        // A popup as tall as the full real screen counts as no keyboard, whatever the subtraction
        // gave.
        if (popupHeight == CALUtils.getRealScreenSize().height) {
            keyboardHeight = 0;
        }

        int orientation = getScreenOrientation();
        // Zero is reported without being stored; non-zero heights are also kept per orientation,
        // so the last portrait and landscape values survive a zero report.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardPortraitHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            } else {
                keyboardLandscapeHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardHeight, orientation);
            }
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }
}
