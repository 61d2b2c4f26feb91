/*
 * Inflates layout_bottom_sheet_add_pages and binds thirteen required children of its
 * ConstraintLayout root: four guidelines, three LinearLayouts, four text views and two Space
 * views. Both inflate overloads end in bind, which checks the ids in a fixed order and throws on
 * the first one absent. A returned binding therefore holds no null field. getRoot returns the same
 * root that bind received.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

/**
 * The fields hold only references. Nothing here sets text, listeners or visibility, so callers
 * wire up behaviour through these fields after binding.
 */
public final class LayoutBottomSheetAddPagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names join the id's words and drop the underscores while keeping their case, for example
   * Guideline_0_horizontal becomes Guideline0Horizontal and LinearLayout_seperator_line becomes
   * LinearLayoutSeperatorLine.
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

  /**
   * TextViewCancel and TextViewNext are AppCompatTextView, while TextViewDescription and
   * TextViewTitle are plain TextView, matching the types bind assigns.
   */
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
   * Called only from bind, once all thirteen lookups have found a view.
   */
  private LayoutBottomSheetAddPagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline Guideline0Horizontal, @NonNull Guideline Guideline0Vertical,
      @NonNull Guideline Guideline1Horizontal, @NonNull Guideline Guideline1Vertical,
      @NonNull LinearLayout LinearLayoutContent, @NonNull LinearLayout LinearLayoutLine,
      @NonNull LinearLayout LinearLayoutSeperatorLine,
      @NonNull AppCompatTextView TextViewCancel, @NonNull TextView TextViewDescription,
      @NonNull AppCompatTextView TextViewNext, @NonNull TextView TextViewTitle,
      @NonNull Space seperateOnText, @NonNull Space seperateUnderText) {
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
  public static LayoutBottomSheetAddPagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root is returned detached and without
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetAddPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when given, only supplies layout parameters. The
    // addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_add_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetAddPagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so at a break id holds exactly the id that
      // failed. For example, with Guideline_1_horizontal missing, the two earlier lookups succeed
      // and the message names Guideline_1_horizontal.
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

      // These lookups cover the three LinearLayouts. A view under one of these ids that is not a
      // LinearLayout throws ClassCastException instead of reaching the null check.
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

      // The Space views are required too, so removing either from the layout makes bind throw like
      // any other missing id.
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

      // The ConstraintLayout cast comes last, so a root of another type throws ClassCastException
      // only after every child has been found.
      return new LayoutBottomSheetAddPagesBinding((ConstraintLayout) rootView,
          Guideline0Horizontal, Guideline0Vertical, Guideline1Horizontal, Guideline1Vertical,
          LinearLayoutContent, LinearLayoutLine, LinearLayoutSeperatorLine, TextViewCancel,
          TextViewDescription, TextViewNext, TextViewTitle, seperateOnText, seperateUnderText);
    }
    // The exception is a NullPointerException whose message ends with the full resource name
    // returned by getResourceName, in the package:id/entry form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
