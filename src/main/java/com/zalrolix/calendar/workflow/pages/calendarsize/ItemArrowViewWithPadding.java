/*
 * A clickable FrameLayout row inflated from the padded layout, with the same updateContent and
 * getTitleTag pair as ItemArrowView. Its tvDate shows styled text and keeps a caller's object as
 * the tag, ready to be read back later.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.calendar.databinding.MonthSizeStartDateViewWithPaddingBinding;

public class ItemArrowViewWithPadding extends FrameLayout {
  private MonthSizeStartDateViewWithPaddingBinding binding;

  public ItemArrowViewWithPadding(@NonNull Context context) {
    super(context);
    init(context, null, 0);
  }

  public ItemArrowViewWithPadding(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public ItemArrowViewWithPadding(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    binding = MonthSizeStartDateViewWithPaddingBinding.inflate(LayoutInflater.from(context), this, true);
    setClickable(true);
  }

  /**
   * The tag is set together with the text, so getTitleTag returns the object from the latest call,
   * or null before the first one.
   */
  public void updateContent(Object obj, SpannableString content) {
    binding.tvDate.setTag(obj);
    binding.tvDate.setText(content);
  }

  public Object getTitleTag() {
    return binding.tvDate.getTag();
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
