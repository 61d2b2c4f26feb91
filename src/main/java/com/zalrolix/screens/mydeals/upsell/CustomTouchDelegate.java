package com.zalrolix.screens.mydeals.upsell;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Hands every touch on a parent view to a small view inside it, so the small view can be tapped
 * anywhere on its parent. The bounds come from the parent's getHitRect, which is in the
 * grandparent's coordinates; the parent gets its touches in its own coordinates, so the bounds
 * are moved to start at (0, 0).
 */
public class CustomTouchDelegate extends TouchDelegate {

    public CustomTouchDelegate(Rect bounds, View delegateView) {
        super(toParentCoordinates(bounds), delegateView);
    }

    private static Rect toParentCoordinates(Rect bounds) {
        Rect local = new Rect(bounds);
        local.offsetTo(0, 0);
        return local;
    }
}
