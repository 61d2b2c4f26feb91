/*
 * Binds the calendar size selection layout. Its LinearLayout root holds an action bar sub-binding,
 * two buttons, an image, a month selection container, a start-date arrow item, two
 * MonthSizeItemView entries and five text views. inflate builds the tree, using the parent only
 * for layout params, then calls bind. bind looks up the thirteen children in a fixed order and
 * stops at the first one missing. Every field is final and set once by the private constructor, so
 * an instance can only come from inflate or bind and never has a null field.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.calendarsize.ItemArrowViewWithPadding;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeItemView;

public final class CalCalendarSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built in bind from the view found under R.id.actionbar, so the action bar's own children are
   * reached through this binding.
   */
  @NonNull
  public final CalWelcomeActionbarBinding actionbar;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnNoThanks;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final LinearLayout llMonthSelect;

  @NonNull
  public final ItemArrowViewWithPadding monthSizeStartDate;

  /**
   * size12 and size18 share the same custom type and are told apart only by their ids,
   * R.id.size_12 and R.id.size_18.
   */
  @NonNull
  public final MonthSizeItemView size12;

  @NonNull
  public final MonthSizeItemView size18;

  @NonNull
  public final TextView tvCustomPhotoCalendar;

  @NonNull
  public final TextView tvCustomPhotoCalendarDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSizeDesc;

  @NonNull
  public final TextView tvStartDesc;

  private CalCalendarSizeBinding(@NonNull LinearLayout rootView,
      @NonNull CalWelcomeActionbarBinding actionbar, @NonNull Button btnDone,
      @NonNull Button btnNoThanks, @NonNull ImageView ivCalendar,
      @NonNull LinearLayout llMonthSelect, @NonNull ItemArrowViewWithPadding monthSizeStartDate,
      @NonNull MonthSizeItemView size12, @NonNull MonthSizeItemView size18,
      @NonNull TextView tvCustomPhotoCalendar, @NonNull TextView tvCustomPhotoCalendarDesc,
      @NonNull TextView tvPrice, @NonNull TextView tvSizeDesc, @NonNull TextView tvStartDesc) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.btnDone = btnDone;
    this.btnNoThanks = btnNoThanks;
    this.ivCalendar = ivCalendar;
    this.llMonthSelect = llMonthSelect;
    this.monthSizeStartDate = monthSizeStartDate;
    this.size12 = size12;
    this.size18 = size18;
    this.tvCustomPhotoCalendar = tvCustomPhotoCalendar;
    this.tvCustomPhotoCalendarDesc = tvCustomPhotoCalendarDesc;
    this.tvPrice = tvPrice;
    this.tvSizeDesc = tvSizeDesc;
    this.tvStartDesc = tvStartDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalCalendarSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCalendarSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, so the view is added only by the
    // addView call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.cal_calendar_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCalendarSizeBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the shared error path, and id is assigned before each search.
    // For example, if R.id.btn_done is found but R.id.btn_no_thanks is not, the block exits with
    // id set to R.id.btn_no_thanks and the exception names that resource.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The action bar binding is built as soon as its view is found, before any of the remaining
      // ids are looked up.
      CalWelcomeActionbarBinding binding_actionbar = CalWelcomeActionbarBinding.bind(actionbar);

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_no_thanks;
      Button btnNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btnNoThanks == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ll_month_select;
      LinearLayout llMonthSelect = ViewBindings.findChildViewById(rootView, id);
      if (llMonthSelect == null) {
        break missingId;
      }

      id = R.id.month_size_start_date;
      // findChildViewById is generic, so the found view is cast to the declared type on
      // assignment; a view of a different class under this id throws ClassCastException.
      ItemArrowViewWithPadding monthSizeStartDate = ViewBindings.findChildViewById(rootView, id);
      if (monthSizeStartDate == null) {
        break missingId;
      }

      id = R.id.size_12;
      MonthSizeItemView size12 = ViewBindings.findChildViewById(rootView, id);
      if (size12 == null) {
        break missingId;
      }

      id = R.id.size_18;
      MonthSizeItemView size18 = ViewBindings.findChildViewById(rootView, id);
      if (size18 == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar;
      TextView tvCustomPhotoCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendar == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar_desc;
      TextView tvCustomPhotoCalendarDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendarDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_size_desc;
      TextView tvSizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeDesc == null) {
        break missingId;
      }

      id = R.id.tv_start_desc;
      TextView tvStartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDesc == null) {
        break missingId;
      }

      // Several arguments share a type (five TextViews, two Buttons, two MonthSizeItemViews), so
      // the argument order must match the constructor's parameter order. Swapping two of the same
      // type would still compile.
      return new CalCalendarSizeBinding((LinearLayout) rootView, binding_actionbar, btnDone,
          btnNoThanks, ivCalendar, llMonthSelect, monthSizeStartDate, size12, size18,
          tvCustomPhotoCalendar, tvCustomPhotoCalendarDesc, tvPrice, tvSizeDesc, tvStartDesc);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
