// Stand-in for LiveChat's chat window view com.livechatinc.inappchat.ChatWindowViewImpl (LiveChat's
// Android chat-window library is not served by the registry): an empty frame whose onUiReady is the
// hook subclasses extend; it never loads a chat.
package com.livechatinc.inappchat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChatWindowViewImpl extends FrameLayout {

    public ChatWindowViewImpl(Context context) {
        super(context);
    }

    public ChatWindowViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the chat window's page is ready.
     */
    public void onUiReady() {
    }
}
