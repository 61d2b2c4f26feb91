// Stand-in for com.google.android.exoplayer2.LoadControl (ExoPlayer core, not served by Maven
// Central): how much media a player buffers.
package com.google.android.exoplayer2;

public interface LoadControl {
}
