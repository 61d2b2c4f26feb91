// Stand-in for com.google.android.exoplayer2.PlaybackException (ExoPlayer core, not served by Maven
// Central): the error a player hands to its listeners when playback fails.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
}
