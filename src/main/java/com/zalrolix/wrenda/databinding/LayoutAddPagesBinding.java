/*
 * Inflates layout_add_pages and binds thirteen required child views of its ConstraintLayout root:
 * five guidelines, three radio buttons and their group, two QuantityPicker views and two text
 * views. Both inflate overloads end in bind, which looks the views up one by one in a fixed order
 * and stops at the first absent id. Either every field is filled or bind throws, so no field of a
 * returned binding is null. The binding stores only references and keeps no other state.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.views.dialog.QuantityPicker;

/**
 * Field names join the words of the layout ids and drop the underscores, for example
 * Guideline_0_vertical becomes Guideline0Vertical and bt_a becomes btA.
 */
public final class LayoutAddPagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline Guideline0Vertical;

  @NonNull
  public final Guideline Guideline1Vertical;

  @NonNull
  public final Guideline Guideline2Vertical;

  @NonNull
  public final Guideline Guideline3Vertical;

  @NonNull
  public final Guideline GuidelineBottomVertical;

  @NonNull
  public final RadioButton btA;

  @NonNull
  public final RadioButton btB;

  @NonNull
  public final RadioButton btC;

  @NonNull
  public final RadioGroup groupBtn;

  @NonNull
  public final QuantityPicker pickerIndex;

  @NonNull
  public final QuantityPicker pickerQuantity;

  @NonNull
  public final AppCompatTextView txtTip0;

  @NonNull
  public final AppCompatTextView txtTip1;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so each argument is
   * non-null.
   */
  private LayoutAddPagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline Guideline0Vertical, @NonNull Guideline Guideline1Vertical,
      @NonNull Guideline Guideline2Vertical, @NonNull Guideline Guideline3Vertical,
      @NonNull Guideline GuidelineBottomVertical, @NonNull RadioButton btA,
      @NonNull RadioButton btB, @NonNull RadioButton btC, @NonNull RadioGroup groupBtn,
      @NonNull QuantityPicker pickerIndex, @NonNull QuantityPicker pickerQuantity,
      @NonNull AppCompatTextView txtTip0, @NonNull AppCompatTextView txtTip1) {
    this.rootView = rootView;
    this.Guideline0Vertical = Guideline0Vertical;
    this.Guideline1Vertical = Guideline1Vertical;
    this.Guideline2Vertical = Guideline2Vertical;
    this.Guideline3Vertical = Guideline3Vertical;
    this.GuidelineBottomVertical = GuidelineBottomVertical;
    this.btA = btA;
    this.btB = btB;
    this.btC = btC;
    this.groupBtn = groupBtn;
    this.pickerIndex = pickerIndex;
    this.pickerQuantity = pickerQuantity;
    this.txtTip0 = txtTip0;
    this.txtTip1 = txtTip1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddPagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root gets no layout parameters from a
    // parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with attachToParent false, so parent only supplies layout parameters
    // and the explicit addView below does the attaching. A parent must be given when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_add_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddPagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The order of these lookups decides which id the error names. If bt_b and txt_tip_1 are
      // both missing, id is still R.id.bt_b at the break, so only bt_b is reported and the later
      // lookups never run.
      id = R.id.Guideline_0_vertical;
      Guideline Guideline0Vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline0Vertical == null) {
        break missingId;
      }

      id = R.id.Guideline_1_vertical;
      Guideline Guideline1Vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline1Vertical == null) {
        break missingId;
      }

      id = R.id.Guideline_2_vertical;
      Guideline Guideline2Vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline2Vertical == null) {
        break missingId;
      }

      id = R.id.Guideline_3_vertical;
      Guideline Guideline3Vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline3Vertical == null) {
        break missingId;
      }

      id = R.id.Guideline_bottom_vertical;
      Guideline GuidelineBottomVertical = ViewBindings.findChildViewById(rootView, id);
      if (GuidelineBottomVertical == null) {
        break missingId;
      }

      id = R.id.bt_a;
      RadioButton btA = ViewBindings.findChildViewById(rootView, id);
      if (btA == null) {
        break missingId;
      }

      id = R.id.bt_b;
      RadioButton btB = ViewBindings.findChildViewById(rootView, id);
      if (btB == null) {
        break missingId;
      }

      id = R.id.bt_c;
      RadioButton btC = ViewBindings.findChildViewById(rootView, id);
      if (btC == null) {
        break missingId;
      }

      id = R.id.group_btn;
      RadioGroup groupBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupBtn == null) {
        break missingId;
      }

      // If the view under picker_index is not a QuantityPicker, the generic return of
      // findChildViewById throws ClassCastException at this assignment rather than returning null.
      id = R.id.picker_index;
      QuantityPicker pickerIndex = ViewBindings.findChildViewById(rootView, id);
      if (pickerIndex == null) {
        break missingId;
      }

      id = R.id.picker_quantity;
      QuantityPicker pickerQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pickerQuantity == null) {
        break missingId;
      }

      id = R.id.txt_tip_0;
      AppCompatTextView txtTip0 = ViewBindings.findChildViewById(rootView, id);
      if (txtTip0 == null) {
        break missingId;
      }

      id = R.id.txt_tip_1;
      AppCompatTextView txtTip1 = ViewBindings.findChildViewById(rootView, id);
      if (txtTip1 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so binding a view of another type throws
      // ClassCastException even when every child is found.
      return new LayoutAddPagesBinding((ConstraintLayout) rootView, Guideline0Vertical,
          Guideline1Vertical, Guideline2Vertical, Guideline3Vertical, GuidelineBottomVertical, btA,
          btB, btC, groupBtn, pickerIndex, pickerQuantity, txtTip0, txtTip1);
    }
    // getResourceName gives the full package:type/entry name of the id left in id by the break,
    // and that name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
