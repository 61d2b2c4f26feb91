/*
 * Binds the activity_shipping_address_editing_on_web layout to typed fields. inflate builds the
 * tree and hands its root to bind, which looks up an included action bar and a WebView and throws
 * if either is absent. The action bar is wrapped in its own WelcomeActionbarBinding, so callers
 * reach its children through the actionbar field. The root is expected to be a LinearLayout.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivityShippingAddressEditingOnWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WelcomeActionbarBinding actionbar;

    @NonNull
    public final WebView wvContent;

    private ActivityShippingAddressEditingOnWebBinding(@NonNull LinearLayout rootView,
                                                       @NonNull WelcomeActionbarBinding actionbar,
                                                       @NonNull WebView wvContent) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.wvContent = wvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShippingAddressEditingOnWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShippingAddressEditingOnWebBinding inflate(@NonNull LayoutInflater inflater,
                                                                     @Nullable ViewGroup parent,
                                                                     boolean attachToParent) {
        // Inflating without attaching means the parent only supplies layout params; attaching
        // happens next when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.activity_shipping_address_editing_on_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShippingAddressEditingOnWebBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so when the block is left it holds the first id not
        // found, and the exception below names that view.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar != null) {
                WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

                id = R.id.wv_content;
                WebView wvContent = ViewBindings.findChildViewById(rootView, id);
                if (wvContent != null) {
                    return new ActivityShippingAddressEditingOnWebBinding((LinearLayout) rootView,
                            binding_actionbar, wvContent);
                }
                // This is reached only when wv_content is missing, and id still equals
                // R.id.wv_content at this point.
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout lacking actionbar leaves id at R.id.actionbar, and the message
        // ends with that id's full resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
