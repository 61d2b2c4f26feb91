/*
 * Wraps the fplib_popupwindow layout, whose root is a single LinearLayout, in a binding. inflate
 * builds the view and calls bind, which only checks and casts the root and looks up no children.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fplib.R;

public final class FplibPopupwindowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout popuplayout;

    private FplibPopupwindowBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout popuplayout) {
        this.rootView = rootView;
        this.popuplayout = popuplayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibPopupwindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibPopupwindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent supplies layout params only. Adding happens below,
        // and attachToParent true with a null parent fails in addView.
        View root = inflater.inflate(R.layout.fplib_popupwindow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibPopupwindowBinding bind(@NonNull View rootView) {
        // Without this check, a null root would pass both casts and be stored. Here it fails at
        // once with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // If the root is not a LinearLayout, this cast throws ClassCastException.
        LinearLayout popuplayout = (LinearLayout) rootView;

        return new FplibPopupwindowBinding((LinearLayout) rootView, popuplayout);
    }
}
