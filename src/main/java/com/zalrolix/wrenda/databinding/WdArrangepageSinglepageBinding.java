/*
 * Binds the wd_arrangepage_singlepage layout, whose root is a DeskRootView and which exposes no
 * child views. inflate builds the tree, and bind only checks for null and casts the root.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class WdArrangepageSinglepageBinding implements ViewBinding {
    @NonNull
    private final DeskRootView rootView;

    private WdArrangepageSinglepageBinding(@NonNull DeskRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public DeskRootView getRoot() {
        return rootView;
    }

    @NonNull
    public static WdArrangepageSinglepageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WdArrangepageSinglepageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wd_arrangepage_singlepage, parent, false);
        // A true attachToParent needs a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WdArrangepageSinglepageBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at run time, so this explicit check turns a null
        // argument into a NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a DeskRootView.
        return new WdArrangepageSinglepageBinding((DeskRootView) rootView);
    }
}
