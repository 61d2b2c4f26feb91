/*
 * Draws a circular colour swatch button whose look is rebuilt as a four-layer background on every
 * colour or selection change. updateColor and setSelected store their value, then call
 * setBtnStatus. setBtnStatus stacks a transparent padded base, a selection ring, the colour fill
 * and an optional thin border. The border settings only take part in the next rebuild.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import androidx.appcompat.widget.AppCompatImageButton;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.mydeaslib.R;

public class WDCircleColorButton extends AppCompatImageButton {
    protected boolean selected = false;
    protected boolean showUnselectedBorder = false;
    /**
     * Integer.MIN_VALUE marks "no custom colour", so the border falls back to the gray resource.
     */
    protected int unselectedBorderColor = Integer.MIN_VALUE;
    /**
     * Zero or less means "use the default width of 1 dp".
     */
    protected int unselectedBorderWidth = -1;
    protected int btnColor = -1;

    public WDCircleColorButton(Context context, int color) {
        super(context);
        updateColor(color);
    }

    public boolean isShowUnselectedBorder() {
        return showUnselectedBorder;
    }

    /**
     * The border setters only store values. They show up only after the next updateColor or
     * setSelected call rebuilds the background.
     */
    public void setShowUnselectedBorder(boolean showUnselectedBorder) {
        this.showUnselectedBorder = showUnselectedBorder;
    }

    public int getUnselectedBorderColor() {
        return unselectedBorderColor;
    }

    public void setUnselectedBorderColor(int unselectedBorderColor) {
        this.unselectedBorderColor = unselectedBorderColor;
    }

    public int getUnselectedBorderWidth() {
        return unselectedBorderWidth;
    }

    public void setUnselectedBorderWidth(int unselectedBorderWidth) {
        this.unselectedBorderWidth = unselectedBorderWidth;
    }

    public void updateColor(int color) {
        btnColor = color;
        setBtnStatus();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        setBtnStatus();
    }

    public void setBtnStatus() {
        setBackgroundResource(0);
        // Half of 6 dp, so 3 dp. In LayerDrawable's default nesting mode, each padded layer insets
        // the layers after it. The ring is therefore 3 dp in, and the fill and border 6 dp in.
        int padding = CommonUtils.dipToPixels(AppInfo.getApplication(), 6.0F) / 2;
        Drawable[] drawable = new Drawable[4];
        ShapeDrawable myDrawable = new ShapeDrawable(new ArcShape(0, 360));
        myDrawable.setPadding(padding, padding, padding, padding);
        myDrawable.getPaint().setColor(Color.TRANSPARENT);
        myDrawable.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable selectDrawable = new ShapeDrawable(new ArcShape(0, 360));
        selectDrawable.setPadding(padding, padding, padding, padding);
        selectDrawable.getPaint().setAntiAlias(true);
        // When not selected, the ring layer is still drawn but transparent, so the inset stays the
        // same and the swatch never shifts size.
        if (selected) {
            selectDrawable.getPaint().setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            selectDrawable.getPaint().setColor(Color.TRANSPARENT);
        }
        selectDrawable.getPaint().setStyle(Paint.Style.STROKE);
        selectDrawable.getPaint().setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(), 2.0F));

        ShapeDrawable colorDrawable = new ShapeDrawable(new ArcShape(0, 360));
        colorDrawable.getPaint().setColor(btnColor);
        colorDrawable.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable whiteDrawable = new ShapeDrawable(new ArcShape(0, 360));
        whiteDrawable.getPaint().setStyle(Paint.Style.STROKE);
        whiteDrawable.getPaint().setAntiAlias(true);
        // A custom width applies only when it is positive.
        if (this.unselectedBorderWidth > 0) {
            whiteDrawable.getPaint().setStrokeWidth(this.unselectedBorderWidth);
        } else {
            whiteDrawable.getPaint().setStrokeWidth(DeviceUtil.dp2px(1.0F));
        }
        // The border shows only when unselected, and only for white swatches or when it is forced
        // on. White is included because a white swatch would otherwise vanish on a light
        // background.
        if (btnColor == Color.WHITE || showUnselectedBorder) {
            if (selected) {
                whiteDrawable.getPaint().setColor(Color.TRANSPARENT);
            } else if (this.unselectedBorderColor != Integer.MIN_VALUE) {
                whiteDrawable.getPaint().setColor(this.unselectedBorderColor);
            } else {
                whiteDrawable.getPaint().setColor(getResources().getColor(R.color.gray_colors_dark_border));
            }
        } else {
            whiteDrawable.getPaint().setColor(Color.TRANSPARENT);
        }

        drawable[0] = myDrawable;
        drawable[1] = selectDrawable;
        drawable[2] = colorDrawable;
        drawable[3] = whiteDrawable;

        // Array order is drawing order, so the border is painted last, on top of the colour fill.
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        setBackground(layerDrawable);
    }

    public int getColor() {
        return btnColor;
    }
}
