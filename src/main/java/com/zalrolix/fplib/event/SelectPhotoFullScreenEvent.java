package com.zalrolix.fplib.event;

/**
 * Carries no data; subscribers react to its type alone.
 */
public class SelectPhotoFullScreenEvent {//top bar: fullscreen event
}
