/*
 * Binds the wd_changelayout_main_fragment layout, which exposes only its LinearLayout root.
 * inflate builds the tree without letting the inflater attach it, and bind checks the view and
 * casts it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class WdChangelayoutMainFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private WdChangelayoutMainFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WdChangelayoutMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WdChangelayoutMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params. Attaching is left to
        // addView, so the returned root is the layout's own LinearLayout.
        View root = inflater.inflate(R.layout.wd_changelayout_main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WdChangelayoutMainFragmentBinding bind(@NonNull View rootView) {
        // The annotation does not stop a null at run time, so null is rejected here with the
        // message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout or a subclass of it throws ClassCastException.
        return new WdChangelayoutMainFragmentBinding((LinearLayout) rootView);
    }
}
