// Stand-in for com.google.android.exoplayer2.ui.PlayerView (ExoPlayer's UI module, not served by Maven Central):
// the view that shows a player's video; here a plain FrameLayout that the layouts can inflate.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private com.google.android.exoplayer2.Player player;

    public void setPlayer(com.google.android.exoplayer2.Player player) {
        this.player = player;
    }

    public com.google.android.exoplayer2.Player getPlayer() {
        return player;
    }
}
