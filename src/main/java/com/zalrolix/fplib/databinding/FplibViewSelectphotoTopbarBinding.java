/*
 * Binds the fplib_view_selectphoto_topbar layout, whose ConstraintLayout root holds four
 * Guidelines, two LinearLayouts and three text views, to typed fields. inflate builds the tree,
 * optionally attaches it, and calls bind. bind looks up the nine ids in a fixed order and stops at
 * the first one not found, throwing NullPointerException with that id's resource name. The private
 * constructor stores each found view in its field, and nothing reassigns them.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibViewSelectphotoTopbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The field names mirror the layout ids with underscores removed, so Guideline_0_horizontal in
     * the layout maps here.
     */
    @NonNull
    public final Guideline Guideline0Horizontal;

    @NonNull
    public final Guideline Guideline0Vertical;

    @NonNull
    public final Guideline Guideline1Horizontal;

    @NonNull
    public final Guideline Guideline1Vertical;

    @NonNull
    public final LinearLayout LinearLayoutBorderLine;

    @NonNull
    public final LinearLayout LinearLayoutSeperatorLine;

    /**
     * The left and right texts are typed AppCompatTextView, while the title below is a plain
     * TextView. The view in the layout must match each declared type.
     */
    @NonNull
    public final AppCompatTextView TextViewLeft;

    @NonNull
    public final AppCompatTextView TextViewRight;

    @NonNull
    public final TextView TextViewTitle;

    /**
     * Four Guidelines, two LinearLayouts and two AppCompatTextViews share types, so argument order
     * alone decides which view lands in which field.
     */
    private FplibViewSelectphotoTopbarBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline Guideline0Horizontal, @NonNull Guideline Guideline0Vertical,
            @NonNull Guideline Guideline1Horizontal, @NonNull Guideline Guideline1Vertical,
            @NonNull LinearLayout LinearLayoutBorderLine,
            @NonNull LinearLayout LinearLayoutSeperatorLine,
            @NonNull AppCompatTextView TextViewLeft, @NonNull AppCompatTextView TextViewRight,
            @NonNull TextView TextViewTitle) {
        this.rootView = rootView;
        this.Guideline0Horizontal = Guideline0Horizontal;
        this.Guideline0Vertical = Guideline0Vertical;
        this.Guideline1Horizontal = Guideline1Horizontal;
        this.Guideline1Vertical = Guideline1Vertical;
        this.LinearLayoutBorderLine = LinearLayoutBorderLine;
        this.LinearLayoutSeperatorLine = LinearLayoutSeperatorLine;
        this.TextViewLeft = TextViewLeft;
        this.TextViewRight = TextViewRight;
        this.TextViewTitle = TextViewTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FplibViewSelectphotoTopbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FplibViewSelectphotoTopbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching follows under attachToParent,
        // which needs a non-null parent when true.
        View root = inflater.inflate(R.layout.fplib_view_selectphoto_topbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FplibViewSelectphotoTopbarBinding bind(@NonNull View rootView) {
        int id;
        // The nine ids are checked in this order. Example: if TextView_left is missing, the four
        // Guidelines and two LinearLayouts are found first, then id is R.id.TextView_left.
        // TextView_right and TextView_title are never checked, and the message names
        // TextView_left.
        missingId: {
            id = R.id.Guideline_0_horizontal;
            // findChildViewById is generic, so the declared type here is applied as an unchecked
            // cast. A view of another class under this id throws ClassCastException instead of
            // NullPointerException.
            Guideline Guideline_0_horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline_0_horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_0_vertical;
            Guideline Guideline_0_vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline_0_vertical == null) {
                break missingId;
            }

            id = R.id.Guideline_1_horizontal;
            Guideline Guideline_1_horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline_1_horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_1_vertical;
            Guideline Guideline_1_vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline_1_vertical == null) {
                break missingId;
            }

            id = R.id.LinearLayout_border_line;
            LinearLayout LinearLayout_border_line = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout_border_line == null) {
                break missingId;
            }

            id = R.id.LinearLayout_seperator_line;
            LinearLayout LinearLayout_seperator_line = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout_seperator_line == null) {
                break missingId;
            }

            id = R.id.TextView_left;
            AppCompatTextView TextView_left = ViewBindings.findChildViewById(rootView, id);
            if (TextView_left == null) {
                break missingId;
            }

            id = R.id.TextView_right;
            AppCompatTextView TextView_right = ViewBindings.findChildViewById(rootView, id);
            if (TextView_right == null) {
                break missingId;
            }

            id = R.id.TextView_title;
            // The title is looked up as a plain TextView, so any TextView subclass in the layout
            // also satisfies it.
            TextView TextView_title = ViewBindings.findChildViewById(rootView, id);
            if (TextView_title == null) {
                break missingId;
            }

            // The arguments must follow the constructor's parameter order. Swapping two same-typed
            // values, such as two Guidelines, would compile but bind the wrong views.
            return new FplibViewSelectphotoTopbarBinding((ConstraintLayout) rootView,
                    Guideline_0_horizontal, Guideline_0_vertical, Guideline_1_horizontal,
                    Guideline_1_vertical, LinearLayout_border_line, LinearLayout_seperator_line,
                    TextView_left, TextView_right, TextView_title);
        }
        // getResourceName turns the failed id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
