/*
 * Walks a view tree from its root and returns readable faults for each shown control or text that
 * cannot be used. Every such view is tested in order: a zero size is reported first; otherwise,
 * outside scrolling containers, a view that misses the window is reported; otherwise, for
 * controls, the middle of the part on screen is hit-tested against the whole tree. Inside a
 * scrolling container only the zero-size test runs, because such views may lie off screen by
 * design.
 */
package com.zalrolix.wrenda;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user can't use on a screen: each shown control (a view that reacts to a tap, a field) or
 * text (a TextView with words) that is 0 px, lies off the window (outside any scrolling list), or
 * that a tap at its middle does not reach (another view takes the tap).
 */
public final class ScreenAudit {

    private ScreenAudit() {
    }

    /**
     * Returns an empty list when the tree has no fault; the caller passes the window's root as
     * both the start of the walk and the bounds.
     */
    public static List<String> faults(View window) {
        List<String> faults = new ArrayList<>();
        walk(window, window, false, faults);
        return faults;
    }

    /**
     * scrolls is true for every view below a scrolling container and is passed down unchanged.
     */
    private static void walk(View view, View window, boolean scrolls, List<String> faults) {
        // isShown is false if this view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // An EditText is a TextView, so an empty one is still included through the EditText test
        // below.
        boolean text = view instanceof TextView && ((TextView) view).length() > 0;
        if (isControl(view) || text || view instanceof EditText) {
            String name = describe(view);
            Rect r = rect(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolls && !Rect.intersects(r, new Rect(0, 0, window.getWidth(), window.getHeight()))) {
                faults.add(name + " is off the screen at " + r.toShortString());
            } else if (isControl(view) && !scrolls && Rect.intersects(r, new Rect(0, 0, window.getWidth(), window.getHeight()))) {
                // Clipping to the window keeps the tap point on screen, so a 100 px button at x
                // -20 to 80 is tapped at x 40 rather than 30.
                Rect seen = new Rect(r);
                seen.intersect(0, 0, window.getWidth(), window.getHeight());
                View hit = hit((ViewGroup) window, seen.centerX(), seen.centerY());
                // The tap counts as reaching the view when the hit view is the view itself, lies
                // inside it, or contains it.
                if (hit != null && !within(hit, view) && !within(view, hit)) {
                    faults.add(name + " is under " + describe(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Once true, the flag stays true for the rest of this subtree.
            boolean inner = scrolls || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), window, inner, faults);
            }
        }
    }

    private static boolean isControl(View view) {
        return view.hasOnClickListeners() || view instanceof EditText;
    }

    /** The view a tap at (x, y) of the window goes to first: the topmost shown one that takes taps. */
    private static View hit(ViewGroup group, int x, int y) {
        // Children are searched from the last to the first because later children draw on top and
        // receive touches first.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !rect(child).contains(x, y)) {
                continue;
            }
            // A clickable view nested deepest is preferred; if none is found, the group itself is
            // taken when it is clickable, and otherwise the search goes on to the siblings below
            // it.
            if (child instanceof ViewGroup) {
                View inner = hit((ViewGroup) child, x, y);
                if (inner != null) {
                    return inner;
                }
            }
            if (child.isClickable() || child.isLongClickable()) {
                return child;
            }
        }
        return null;
    }

    private static boolean within(View inner, View outer) {
        // Climbs parent links until the parent is no longer a View, which ends the walk at the
        // root of the window.
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static Rect rect(View view) {
        int[] at = new int[2];
        // Window coordinates put every rectangle in the same frame as the window bounds and the
        // hit points.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String describe(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + safeName(view) + text;
    }

    /**
     * getResourceEntryName throws for an id that has no resource entry, such as NO_ID, and such a
     * view is then named by its number.
     */
    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }
}
