/*
 * Binds the activity_signature_pager layout: a RelativeLayout root holding an upgrade button, a
 * page indicator, a controls layout, a TextView, a ViewPager and a spacer view. bind checks these
 * six children in a fixed order and builds the binding only if all are present; otherwise it
 * throws a NullPointerException that names the first missing id. The inflate overloads create the
 * tree and always finish through bind, so the fields are non-null whenever a binding exists.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class ActivitySignaturePagerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextCapWordsButton btnUpgrade;

    @NonNull
    public final CirclePageIndicator indicator;

    @NonNull
    public final LinearLayout layoutCtrls;

    @NonNull
    public final TextView tvNoThanks;

    @NonNull
    public final ViewPager viewPager;

    /**
     * This is held as a plain View, so the viewSpace id needs no particular widget type.
     */
    @NonNull
    public final View viewSpace;

    private ActivitySignaturePagerBinding(@NonNull RelativeLayout rootView,
                                          @NonNull TextCapWordsButton btnUpgrade,
                                          @NonNull CirclePageIndicator indicator,
                                          @NonNull LinearLayout layoutCtrls, @NonNull TextView tvNoThanks,
                                          @NonNull ViewPager viewPager, @NonNull View viewSpace) {
        this.rootView = rootView;
        this.btnUpgrade = btnUpgrade;
        this.indicator = indicator;
        this.layoutCtrls = layoutCtrls;
        this.tvNoThanks = tvNoThanks;
        this.viewPager = viewPager;
        this.viewSpace = viewSpace;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySignaturePagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignaturePagerBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent, if any, only provides layout params here; attaching is done by addView below
        // and needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_signature_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignaturePagerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, and every failed null check drops out of the nested ifs to
        // the shared throw, so id tells which view was missing.
        missingId: {
            id = R.id.btnUpgrade;
            TextCapWordsButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (btnUpgrade != null) {
                // The order matters for the message only: if both btnUpgrade and indicator were
                // absent, id would still be R.id.btnUpgrade and indicator would never be searched.
                id = R.id.indicator;
                CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
                if (indicator != null) {
                    id = R.id.layout_ctrls;
                    LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
                    if (layoutCtrls != null) {
                        id = R.id.tvNoThanks;
                        TextView tvNoThanks = ViewBindings.findChildViewById(rootView, id);
                        if (tvNoThanks != null) {
                            id = R.id.viewPager;
                            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
                            if (viewPager != null) {
                                // For example, with every view present except viewSpace, the first
                                // five checks pass, id becomes R.id.viewSpace, and the thrown
                                // message names viewSpace.
                                id = R.id.viewSpace;
                                View viewSpace = ViewBindings.findChildViewById(rootView, id);
                                if (viewSpace != null) {
                                    // The RelativeLayout cast is applied only after all six
                                    // lookups succeed, so a wrong root type throws
                                    // ClassCastException rather than the missing-view error.
                                    return new ActivitySignaturePagerBinding((RelativeLayout) rootView,
                                            btnUpgrade, indicator, layoutCtrls, tvNoThanks, viewPager, viewSpace);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
