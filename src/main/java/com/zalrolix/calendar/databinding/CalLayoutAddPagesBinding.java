/*
 * Binds the cal_layout_add_pages layout: a ConstraintLayout root with five Guidelines, three
 * RadioButtons, a RadioGroup, two children typed only as View and two AppCompat text views.
 * Callers get an instance through inflate, which inflates detached, optionally adds the root to a
 * parent and then calls bind. They can also pass an existing root straight to bind. bind resolves
 * all thirteen children in field order and throws on the first absent id, while the constructor
 * only stores them.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalLayoutAddPagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are View subclasses, so they need ids in the layout and are looked up like any
   * other child; removing one from the XML makes bind throw.
   */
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

  /**
   * The three radio buttons are fetched from the root, not from groupBtn. The lookup searches the
   * whole subtree under the root's children, so it finds them whether or not they are nested
   * inside the group.
   */
  @NonNull
  public final RadioButton btA;

  @NonNull
  public final RadioButton btB;

  @NonNull
  public final RadioButton btC;

  @NonNull
  public final RadioGroup groupBtn;

  /**
   * Declared as plain View, so any widget type under picker_index or picker_quantity passes the
   * lookup without a cast failing.
   */
  @NonNull
  public final View pickerIndex;

  @NonNull
  public final View pickerQuantity;

  @NonNull
  public final AppCompatTextView txtTip0;

  @NonNull
  public final AppCompatTextView txtTip1;

  private CalLayoutAddPagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline Guideline0Vertical, @NonNull Guideline Guideline1Vertical,
      @NonNull Guideline Guideline2Vertical, @NonNull Guideline Guideline3Vertical,
      @NonNull Guideline GuidelineBottomVertical, @NonNull RadioButton btA, @NonNull RadioButton btB,
      @NonNull RadioButton btC, @NonNull RadioGroup groupBtn, @NonNull View pickerIndex,
      @NonNull View pickerQuantity, @NonNull AppCompatTextView txtTip0,
      @NonNull AppCompatTextView txtTip1) {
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
  public static CalLayoutAddPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalLayoutAddPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the ConstraintLayout root. When
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.cal_layout_add_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalLayoutAddPagesBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Errors are reported in this order: the five guidelines, then bt_a to bt_c, group_btn, the
      // two pickers and the two tips. A layout missing both Guideline_0_vertical and txt_tip_1
      // reports only Guideline_0_vertical.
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

      id = R.id.picker_index;
      View pickerIndex = ViewBindings.findChildViewById(rootView, id);
      if (pickerIndex == null) {
        break missingId;
      }

      id = R.id.picker_quantity;
      View pickerQuantity = ViewBindings.findChildViewById(rootView, id);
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

      // The ConstraintLayout cast runs only after all thirteen lookups succeed, so a wrong root
      // type shows up as a ClassCastException, not as the missing-view message.
      return new CalLayoutAddPagesBinding((ConstraintLayout) rootView, Guideline0Vertical,
          Guideline1Vertical, Guideline2Vertical, Guideline3Vertical, GuidelineBottomVertical, btA,
          btB, btC, groupBtn, pickerIndex, pickerQuantity, txtTip0, txtTip1);
    }
    // The message carries the full name from getResourceName in package:type/entry form, such as a
    // name ending in id/picker_index when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
