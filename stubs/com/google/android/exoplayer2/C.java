// Stand-in for com.google.android.exoplayer2.C (ExoPlayer core, not served by Maven Central):
// the constants the app passes to the player.
package com.google.android.exoplayer2;

public final class C {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
