/*
 * Draws a round color swatch button from a stack of circle shapes: a transparent spacer, a white
 * ring shown only when selected, the color fill, a thick white border and a thin gray outline.
 * updateColor and setSelected each store their value and redraw, and a click goes to the inherited
 * buttonListener with this button.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

public class WDCircleColorButton extends WDCircleButton {
  protected String name;

  /**
   * A plain color has no background object, so this returns null.
   */
  public WDBackgroundBase getWDBackground() {
    return null;
  }

  public WDCircleColorButton(Context context, int color) {
    super(context);
    updateColor(color);
    // Reads the listener at click time, so it can be set after construction.
    setOnClickListener(view -> {
      WDCircleButtonClickListener listener = this.buttonListener;
      if (listener != null) {
        listener.onClick(this);
      }
    });
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void updateColor(int color) {
    this.btnColor = color;
    setBtnStatus();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    setBtnStatus();
  }

  /**
   * Builds a new layered background on each call.
   */
  public void setBtnStatus() {
    setBackgroundResource(0);
    // Paddings are rounded up to even pixel counts so they split evenly on both sides
    int ringWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 4.0f);
    if (ringWidth % 2 != 0) {
      ringWidth++;
    }
    int ringPadding = ringWidth / 2;
    // Example: if 4dp comes to 12 pixels and 11dp to 33, the ring padding is 6, and 33 rounds up
    // to 34 for an outer padding of 17.
    int outerInset = CommonUtils.dipToPixels(AppInfo.getApplication(), 11.0f);
    int evenOuterInset = outerInset % 2 != 0 ? outerInset + 1 : outerInset;
    int outerPadding = evenOuterInset / 2;
    float startAngle = 0.0f;
    float sweepAngle = 360.0f;
    // An arc from 0 sweeping 360 degrees draws a full oval that fills each layer's bounds.
    ShapeDrawable spacer = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
    spacer.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
    spacer.getPaint().setColor(Color.TRANSPARENT);
    spacer.getPaint().setStyle(Paint.Style.FILL);
    ShapeDrawable selectionRing = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
    selectionRing.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
    // The 2dp white ring is drawn only while selected; otherwise it is transparent but still
    // applies its padding.
    if (this.selected) {
      selectionRing.getPaint().setColor(Color.WHITE);
    } else {
      selectionRing.getPaint().setColor(Color.TRANSPARENT);
    }
    selectionRing.getPaint().setStyle(Paint.Style.STROKE);
    selectionRing.getPaint().setStrokeWidth((float) CommonUtils.dipToPixels(AppInfo.getApplication(), 2.0f));
    ShapeDrawable colorFill = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
    colorFill.getPaint().setColor(this.btnColor);
    colorFill.getPaint().setStyle(Paint.Style.FILL);
    ShapeDrawable whiteRing = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
    whiteRing.setPadding(ringPadding, ringPadding, ringPadding, ringPadding);
    whiteRing.getPaint().setColor(Color.WHITE);
    whiteRing.getPaint().setStyle(Paint.Style.STROKE);
    whiteRing.getPaint().setStrokeWidth((float) ringWidth);
    ShapeDrawable grayOutline = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
    grayOutline.setPadding(ringPadding, ringPadding, ringPadding, ringPadding);
    grayOutline.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
    grayOutline.getPaint().setStyle(Paint.Style.STROKE);
    grayOutline.getPaint().setStrokeWidth(1.0f);
    // In LayerDrawable's default nested padding, each layer sits inside the paddings of the layers
    // before it, so the fill is inset by twice the outer padding and the gray outline sits a
    // further ring padding inside the white ring.
    setBackground(new LayerDrawable(new Drawable[]{spacer, selectionRing, colorFill, whiteRing, grayOutline}));
  }

  public int getColor() {
    return this.btnColor;
  }
}
