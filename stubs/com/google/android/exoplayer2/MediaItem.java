// Stand-in for com.google.android.exoplayer2.MediaItem (ExoPlayer core, not served by Maven
// Central): the media a player plays, here just its uri.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
