/*
 * Holds typed references to the views of the cal_layout_bottom_sheet_add_pages layout, so callers
 * reach them without repeated id lookups. Either inflate method builds that layout and passes its
 * root to bind. bind resolves thirteen child views by id in a fixed order and hands them, with the
 * root cast to ConstraintLayout, to the private constructor. Lookups stop at the first id that is
 * not found, and bind then throws a NullPointerException naming that id's resource. As a result, a
 * built instance has every field set, and each field is assigned once, in the constructor.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

public final class CalLayoutBottomSheetAddPagesBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts it, so a root that is not a
     * ConstraintLayout fails with ClassCastException before the constructor runs.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four guidelines are bound like any other child, and bind requires each one to be
     * present.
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
    public final LinearLayout LinearLayoutContent;

    @NonNull
    public final LinearLayout LinearLayoutLine;

    @NonNull
    public final LinearLayout LinearLayoutSeperatorLine;

    @NonNull
    public final AppCompatTextView TextViewCancel;

    @NonNull
    public final TextView TextViewDescription;

    @NonNull
    public final AppCompatTextView TextViewNext;

    @NonNull
    public final TextView TextViewTitle;

    @NonNull
    public final Space seperateOnText;

    @NonNull
    public final Space seperateUnderText;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private CalLayoutBottomSheetAddPagesBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline Guideline0Horizontal, @NonNull Guideline Guideline0Vertical,
            @NonNull Guideline Guideline1Horizontal, @NonNull Guideline Guideline1Vertical,
            @NonNull LinearLayout LinearLayoutContent, @NonNull LinearLayout LinearLayoutLine,
            @NonNull LinearLayout LinearLayoutSeperatorLine, @NonNull AppCompatTextView TextViewCancel,
            @NonNull TextView TextViewDescription, @NonNull AppCompatTextView TextViewNext,
            @NonNull TextView TextViewTitle, @NonNull Space seperateOnText,
            @NonNull Space seperateUnderText) {
        this.rootView = rootView;
        this.Guideline0Horizontal = Guideline0Horizontal;
        this.Guideline0Vertical = Guideline0Vertical;
        this.Guideline1Horizontal = Guideline1Horizontal;
        this.Guideline1Vertical = Guideline1Vertical;
        this.LinearLayoutContent = LinearLayoutContent;
        this.LinearLayoutLine = LinearLayoutLine;
        this.LinearLayoutSeperatorLine = LinearLayoutSeperatorLine;
        this.TextViewCancel = TextViewCancel;
        this.TextViewDescription = TextViewDescription;
        this.TextViewNext = TextViewNext;
        this.TextViewTitle = TextViewTitle;
        this.seperateOnText = seperateOnText;
        this.seperateUnderText = seperateUnderText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalLayoutBottomSheetAddPagesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalLayoutBottomSheetAddPagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view. The add, if wanted, happens below, so the returned view is the
        // layout root rather than parent.
        View root = inflater.inflate(R.layout.cal_layout_bottom_sheet_add_pages, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalLayoutBottomSheetAddPagesBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        // Each lookup breaks out of this block on null. Only when all thirteen succeed does the
        // return inside it run; otherwise control falls through to the throw after it.
        missingId: {
            // The order of lookups decides which id is reported. For example, if both
            // TextView_cancel and TextView_title are absent, only TextView_cancel is named,
            // because it is looked up first.
            id = R.id.Guideline_0_horizontal;
            Guideline Guideline0Horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline0Horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_0_vertical;
            Guideline Guideline0Vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline0Vertical == null) {
                break missingId;
            }

            id = R.id.Guideline_1_horizontal;
            Guideline Guideline1Horizontal = ViewBindings.findChildViewById(rootView, id);
            if (Guideline1Horizontal == null) {
                break missingId;
            }

            id = R.id.Guideline_1_vertical;
            Guideline Guideline1Vertical = ViewBindings.findChildViewById(rootView, id);
            if (Guideline1Vertical == null) {
                break missingId;
            }

            id = R.id.LinearLayout_content;
            LinearLayout LinearLayoutContent = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutContent == null) {
                break missingId;
            }

            id = R.id.LinearLayout_line;
            LinearLayout LinearLayoutLine = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutLine == null) {
                break missingId;
            }

            id = R.id.LinearLayout_seperator_line;
            LinearLayout LinearLayoutSeperatorLine = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutSeperatorLine == null) {
                break missingId;
            }

            id = R.id.TextView_cancel;
            AppCompatTextView TextViewCancel = ViewBindings.findChildViewById(rootView, id);
            if (TextViewCancel == null) {
                break missingId;
            }

            id = R.id.TextView_description;
            TextView TextViewDescription = ViewBindings.findChildViewById(rootView, id);
            if (TextViewDescription == null) {
                break missingId;
            }

            id = R.id.TextView_next;
            AppCompatTextView TextViewNext = ViewBindings.findChildViewById(rootView, id);
            if (TextViewNext == null) {
                break missingId;
            }

            id = R.id.TextView_title;
            TextView TextViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (TextViewTitle == null) {
                break missingId;
            }

            id = R.id.seperate_on_text;
            Space seperateOnText = ViewBindings.findChildViewById(rootView, id);
            if (seperateOnText == null) {
                break missingId;
            }

            id = R.id.seperate_under_text;
            Space seperateUnderText = ViewBindings.findChildViewById(rootView, id);
            if (seperateUnderText == null) {
                break missingId;
            }

            // The root cast can throw ClassCastException, which is separate from the missing-view
            // error below.
            return new CalLayoutBottomSheetAddPagesBinding((ConstraintLayout) rootView,
                    Guideline0Horizontal, Guideline0Vertical, Guideline1Horizontal,
                    Guideline1Vertical, LinearLayoutContent, LinearLayoutLine,
                    LinearLayoutSeperatorLine, TextViewCancel, TextViewDescription, TextViewNext,
                    TextViewTitle, seperateOnText, seperateUnderText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is unchecked, so callers of inflate or bind need no throws clause
        // or catch block.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
