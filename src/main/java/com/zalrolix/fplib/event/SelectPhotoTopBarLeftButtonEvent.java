package com.zalrolix.fplib.event;

/**
 * Carries no data; subscribers react to its type alone.
 */
public class SelectPhotoTopBarLeftButtonEvent {//top bar: left button event
}
