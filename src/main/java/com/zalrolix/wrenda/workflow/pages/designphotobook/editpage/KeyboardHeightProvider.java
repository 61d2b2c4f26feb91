/*
 * Measures the soft keyboard height with an invisible popup window and reports it to a single
 * observer. The popup is zero pixels wide and full height, with adjust-resize input mode, so the
 * keyboard shrinks it. On each layout pass of the popup, its height is compared with the
 * activity's content height to derive the keyboard height. Callers must call start() to show the
 * popup, which also works before the activity's content is attached, and close() to dismiss it and
 * drop the observer.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.Utils;

public class KeyboardHeightProvider extends PopupWindow {
    private static final String TAG = "sample_KeyboardHeightProvider";

    /**
     * Set by start() and cleared by close(); the attach listener shows the popup only while it is
     * set.
     */
    private boolean isStarted = false;

    // The view that is used to calculate the keyboard height
    private View popupView;

    // The parent view
    private View parentView;

    // The root activity that uses this KeyboardHeightProvider
    private Activity activity;

    /**
     * Last nonzero height per orientation; written and read only inside handleOnGlobalLayout.
     */
    private int keyboardPortraitHeight;
    private int keyboardLandscapeHeight;

    private KeyboardHeightObserver observer;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflator.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // Adjust-resize makes the keyboard shrink this popup's window, which the height
        // measurement relies on; INPUT_METHOD_NEEDED lets the popup interact with the input
        // method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup invisible over the content while its height still tracks the
        // space left by the keyboard.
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

        // If started while the parent view had no window token, show the popup once the parent view is attached.
        if (parentView != null) {
            parentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (isStarted) {
                        // Showing a popup needs a window token, so this waits until the parent is
                        // attached.
                        if (!isShowing() && parentView.getWindowToken() != null) {
                            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                        }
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
        // Without a window token nothing is shown here, and the attach listener shows the popup
        // later.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        isStarted = false;
        observer = null;
        // The observer is cleared before dismissing, so layout passes after closing report
        // nothing.
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        View currentView = activity.findViewById(android.R.id.content);
        // Example in portrait: content height 2000 and status bar 80 give a window of 1920, and a
        // popup measured at 1100 gives a keyboard of 820. In landscape the status bar is not
        // subtracted.
        int screenHeight = currentView.getMeasuredHeight();
        int windowHeight = screenHeight;
        if (!Utils.isScreenLandscape(activity)) {
            windowHeight = screenHeight - CommonUtils.getStatusHeight(activity);
        }
        int keyboardHeight = windowHeight - popupView.getMeasuredHeight();
        // A popup as tall as the real screen counts as no keyboard, whatever the subtraction gave.
        if (popupView.getMeasuredHeight() == Utils.getRealScreenSize().height) {
            keyboardHeight = 0;
        }

        int screenOrientation = getScreenOrientation();

        // The observer is notified on every layout pass, even when the height is unchanged, so it
        // must tolerate repeats.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, screenOrientation);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardPortraitHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardPortraitHeight, screenOrientation);
        } else {
            keyboardLandscapeHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardLandscapeHeight, screenOrientation);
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
