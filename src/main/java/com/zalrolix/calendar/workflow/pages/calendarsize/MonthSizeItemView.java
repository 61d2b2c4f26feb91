/*
 * A clickable, focusable RelativeLayout row for one calendar size. It shows a month-count line, a
 * price line and a check icon that follows the view's selected state. The texts are also kept in
 * fields, so the getters return the values last set.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.databinding.CalMonthItemSizeViewBinding;

public class MonthSizeItemView extends RelativeLayout {

  // 12个月
  private String numberText = "12";
  // 子标题文案
  private String priceText = "";
  private CalMonthItemSizeViewBinding binding;

  public MonthSizeItemView(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public MonthSizeItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public MonthSizeItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle, 0);
  }

  public MonthSizeItemView(Context context, AttributeSet attrs, int defStyle, int res) {
    super(context, attrs, defStyle, res);
    init(context, attrs, defStyle, res);
  }

  private void init(Context context, AttributeSet attributes, int defStyle, int res) {

    // RelativeLayout skips drawing by default; clearing the flag lets onDraw run.
    setWillNotDraw(false);
    this.setClickable(true);
    this.setFocusable(true);

    binding = CalMonthItemSizeViewBinding.inflate(LayoutInflater.from(context), this, true);
    setGravity(Gravity.CENTER_VERTICAL);
  }


  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Mirrors the selection onto the check icon, so one setSelected call updates both.
    binding.ivCheck.setSelected(selected);
  }

  public String getNumberText() {
    return this.numberText;
  }

  /**
   * 设置月数
   *
   * @param string numberText
   */
  public void setNumberText(String string) {
    this.numberText = string;

    // The raw value is formatted into the localized month-size string, so "12" fills its
    // placeholder; the getter still returns "12".
    binding.tvMonthSie.setText(String.format(CALFPLocalize.getString(R.string.TXT_CAL_MONTH_SIZE), numberText));
  }


  public String getPriceText() {
    return this.priceText;
  }

  /**
   * 设置副标题
   *
   * @param string subText
   * @param isBold 是否需要加粗
   */
  public void setPriceText(String string, boolean isBold) {
    this.priceText = string;
    binding.tvPrice.setText(priceText);
    // Passing false keeps the typeface the price text already has, so bold set by an earlier call
    // stays.
    if (isBold) {
      binding.tvPrice.setTypeface(null, Typeface.BOLD);
    }
  }

  public void setPriceVisibility(int visibility) {
    // Takes a View visibility constant such as View.GONE.
    binding.tvPrice.setVisibility(visibility);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

  }
}
