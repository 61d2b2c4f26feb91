/*
 * Binds the activity_signin_createaccount layout under a LinearLayout root: an included action
 * bar, kept as a nested WelcomeActionbarBinding, and a NonScrollViewPager. inflate builds the tree
 * and passes it to bind, which looks up the two children in that order and throws a
 * NullPointerException naming whichever is missing first.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.wrenda.R;

public final class ActivitySigninCreateaccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WelcomeActionbarBinding actionbar;

    @NonNull
    public final NonScrollViewPager signincreateViewpager;

    private ActivitySigninCreateaccountBinding(@NonNull LinearLayout rootView,
                                               @NonNull WelcomeActionbarBinding actionbar,
                                               @NonNull NonScrollViewPager signincreateViewpager) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.signincreateViewpager = signincreateViewpager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySigninCreateaccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySigninCreateaccountBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // Inflating with attach set to false lets a given parent supply layout params without
        // adding the view; addView below attaches on request, and then requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.activity_signin_createaccount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySigninCreateaccountBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the most recent lookup, so both exit paths from this block
        // report the right view.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar != null) {
                WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

                id = R.id.signincreate_viewpager;
                // The helper's generic return type is assigned straight to NonScrollViewPager, so
                // a view of another type under this id fails with ClassCastException.
                NonScrollViewPager signincreateViewpager = ViewBindings.findChildViewById(rootView, id);
                if (signincreateViewpager != null) {
                    return new ActivitySigninCreateaccountBinding((LinearLayout) rootView,
                            binding_actionbar, signincreateViewpager);
                }
                // This is taken only when signincreate_viewpager is missing; if actionbar itself
                // is missing, the if is skipped and control reaches the throw directly.
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
