package com.zalrolix.fplib.event;

/**
 * Carries no data; subscribers react to its type alone.
 */
public class SelectPhotoHalfScreenEvent {//top bar: halfscreen event
}
