/*
 * Extends the library chat view so that, once the library's onUiReady handling has run, an
 * optional package-level listener is told the chat UI is ready. Without a listener, the callback
 * only does the library's work.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.util.AttributeSet;

import com.livechatinc.inappchat.ChatWindowViewImpl;

public class CustomLiveChatWindow extends ChatWindowViewImpl {

    private UIListener mUiListener;

    public CustomLiveChatWindow(Context context) {
        super(context);
    }

    public CustomLiveChatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUiReady() {
        // The library's own handling runs first, so the listener is notified only after it
        // completes.
        super.onUiReady();
        if (mUiListener != null) {
            mUiListener.onUIReady();
        }
    }

    public void setUIListener (UIListener listener) {
        mUiListener = listener;
    }

    interface UIListener {
        void onUIReady();
    }
}
