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
   * Plain color buttons carry no background object, so callers get null.
   */
  public WDBackgroundBase getWDBackground() {
    return null;
  }

  public WDCircleColorButton(Context context, int i) {
    super(context);
    updateColor(i);
    setOnClickListener(view -> {
      WDCircleButtonClickListener wDCircleButtonClickListener = this.buttonListener;
      if (wDCircleButtonClickListener != null) {
        wDCircleButtonClickListener.onClick(this);
      }
    });
  }

  public String getName() {
    return this.name;
  }

  public void setName(String str) {
    this.name = str;
  }

  public void updateColor(int i) {
    this.btnColor = i;
    setBtnStatus();
  }

  public void setSelected(boolean z) {
    this.selected = z;
    setBtnStatus();
  }

  public void setBtnStatus() {
    // Every call rebuilds all layers from btnColor and selected, so both updateColor and
    // setSelected redraw.
    setBackgroundResource(0);
    // Paddings are rounded up to even pixel counts so they split evenly on both sides
    int dipToPixels = CommonUtils.dipToPixels(AppInfo.getApplication(), 4.0f);
    if (dipToPixels % 2 != 0) {
      dipToPixels++;
    }
    int i2 = dipToPixels / 2;
    // Example: if 11dp comes out as 33px it becomes 34, and each side gets 17.
    int dipToPixels2 = CommonUtils.dipToPixels(AppInfo.getApplication(), 11.0f);
    int i3 = dipToPixels2 % 2 != 0 ? dipToPixels2 + 1 : dipToPixels2;
    int i4 = i3 / 2;
    float f = 0.0f;
    float f2 = 360.0f;
    ShapeDrawable shapeDrawable = new ShapeDrawable(new ArcShape(f, f2));
    shapeDrawable.setPadding(i4, i4, i4, i4);
    shapeDrawable.getPaint().setColor(0);
    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
    ShapeDrawable shapeDrawable2 = new ShapeDrawable(new ArcShape(f, f2));
    shapeDrawable2.setPadding(i4, i4, i4, i4);
    if (this.selected) {
      // The unselected ring is transparent rather than removed, so its padding still insets the
      // fill and the swatch keeps one size.
      shapeDrawable2.getPaint().setColor(-1);
    } else {
      shapeDrawable2.getPaint().setColor(0);
    }
    shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
    shapeDrawable2.getPaint().setStrokeWidth((float) CommonUtils.dipToPixels(AppInfo.getApplication(), 2.0f));
    ShapeDrawable shapeDrawable3 = new ShapeDrawable(new ArcShape(f, f2));
    shapeDrawable3.getPaint().setColor(this.btnColor);
    shapeDrawable3.getPaint().setStyle(Paint.Style.FILL);
    ShapeDrawable shapeDrawable4 = new ShapeDrawable(new ArcShape(f, f2));
    shapeDrawable4.setPadding(i2, i2, i2, i2);
    shapeDrawable4.getPaint().setColor(-1);
    shapeDrawable4.getPaint().setStyle(Paint.Style.STROKE);
    shapeDrawable4.getPaint().setStrokeWidth((float) dipToPixels);
    ShapeDrawable shapeDrawable5 = new ShapeDrawable(new ArcShape(f, f2));
    shapeDrawable5.setPadding(i2, i2, i2, i2);
    // Fixed 1px gray outline, inset by the white ring's padding.
    shapeDrawable5.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
    shapeDrawable5.getPaint().setStyle(Paint.Style.STROKE);
    shapeDrawable5.getPaint().setStrokeWidth(1.0f);
    // LayerDrawable nests padding by default, so each layer is inset by the padding of the layers
    // below it.
    setBackground(new LayerDrawable(new Drawable[]{shapeDrawable, shapeDrawable2, shapeDrawable3, shapeDrawable4, shapeDrawable5}));
  }

  public int getColor() {
    return this.btnColor;
  }
}
