/*
 * Binds the fplib_wd_activity_editeasier layout: a FrameLayout root holding an included action
 * bar, an EasierEditBorderView, an OverlayGridView and two FrameLayout containers. inflate builds
 * the tree and passes its root to bind. bind finds each child by id, wraps the action bar view in
 * its own FplibWelcomeActionbarBinding, and throws NullPointerException naming the first missing
 * id. rootLayout and the private rootView field hold the same FrameLayout.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.edit.EasierEditBorderView;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;

public final class FplibWdActivityEditeasierBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is a nested binding for the included action bar, so its children are reached through
     * the binding's fields rather than looked up here.
     */
    @NonNull
    public final FplibWelcomeActionbarBinding actionbar;

    /**
     * border and overlay are typed as the library's own view classes, so the layout must use
     * exactly those classes (or subclasses) under these ids.
     */
    @NonNull
    public final EasierEditBorderView border;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final OverlayGridView overlay;

    @NonNull
    public final FrameLayout pageviewContainer;

    @NonNull
    public final FrameLayout rootLayout;

    private FplibWdActivityEditeasierBinding(@NonNull FrameLayout rootView,
            @NonNull FplibWelcomeActionbarBinding actionbar,
            @NonNull EasierEditBorderView border,
            @NonNull FrameLayout contentContainer,
            @NonNull OverlayGridView overlay,
            @NonNull FrameLayout pageviewContainer,
            @NonNull FrameLayout rootLayout) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.border = border;
        this.contentContainer = contentContainer;
        this.overlay = overlay;
        this.pageviewContainer = pageviewContainer;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibWdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibWdActivityEditeasierBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; the addView below attaches, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fplib_wd_activity_editeasier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibWdActivityEditeasierBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is actionbar, border, content_container, overlay, pageview_container. The
        // first null breaks out with id still set to that lookup.
        missingId: {
            id = R.id.actionbar;
            View actionbarView = ViewBindings.findChildViewById(rootView, id);
            if (actionbarView == null) {
                break missingId;
            }
            // The action bar view is wrapped in its binding before the remaining lookups run.
            FplibWelcomeActionbarBinding binding_actionbar = FplibWelcomeActionbarBinding.bind(actionbarView);

            id = R.id.border;
            // The generic lookup casts to EasierEditBorderView. A view of another class with id
            // border throws ClassCastException here, not the missing-view exception.
            EasierEditBorderView border = ViewBindings.findChildViewById(rootView, id);
            if (border == null) {
                break missingId;
            }

            id = R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.overlay;
            OverlayGridView overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.pageview_container;
            FrameLayout pageviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (pageviewContainer == null) {
                break missingId;
            }

            // findChildViewById only searches children, so the root is cast directly. rootLayout
            // is therefore the same object getRoot() returns.
            FrameLayout rootLayout = (FrameLayout) rootView;

            return new FplibWdActivityEditeasierBinding((FrameLayout) rootView, binding_actionbar,
                    border, contentContainer, overlay, pageviewContainer, rootLayout);
        }
        // Example: if pageview_container is absent, the four earlier lookups succeed, id equals
        // R.id.pageview_container, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
