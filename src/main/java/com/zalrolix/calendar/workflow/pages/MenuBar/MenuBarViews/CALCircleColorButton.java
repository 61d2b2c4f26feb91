/*
 * Draws a round color swatch as a five-layer background and rebuilds that background whenever the
 * color or the selection changes. The constructor stores the color, builds the layers, then
 * forwards view clicks to the shared button listener. Here getWDBackground returns null; a
 * subclass that carries a background object overrides it.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;

public class CALCircleColorButton extends CALCircleButton {

    public CALCircleColorButton(Context context, int Color) {
        super(context);
        updateColor(Color);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is public and may be unset; a click is ignored in that case.
                if(CALCircleColorButton.this.buttonListener != null){
                    CALCircleColorButton.this.buttonListener.onClick(CALCircleColorButton.this);
                }
            }
        });
    }

    public void updateColor(int Color) {
        btnColor = Color;
        setBtnStatus();
    }

    public void setSelected(boolean selected){
        this.selected = selected;
        setBtnStatus();
    }

    public void setBtnStatus() {
        this.setBackgroundResource(0);
        int strokeWidth = CommonUtils.dipToPixels(AppInfo.getApplication(),4);
        // Rounded up to an even pixel count so that padding below is exactly half the stroke; for
        // example, a conversion of 7 becomes 8 with padding 4.
        if(strokeWidth % 2 != 0)
            strokeWidth += 1;
        int padding = strokeWidth/2;
        int size = CommonUtils.dipToPixels(AppInfo.getApplication(),11);
        // Also made even so that margin is exact; for example, a conversion of 17 becomes 18 with
        // margin 9.
        if (size % 2 != 0) {
            size += 1;
        }
        int margin = size / 2;
        Drawable[] drawables = new Drawable[5];
        // A transparent layer whose padding only insets the later layers. With LayerDrawable's
        // default nested padding, each layer's padding adds to the inset of every layer drawn
        // after it.
        ShapeDrawable spacer = new ShapeDrawable(new ArcShape(0f, 360f));
        spacer.setPadding(margin, margin, margin, margin);
        spacer.getPaint().setColor(Color.TRANSPARENT);
        spacer.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable selectionRing = new ShapeDrawable(new ArcShape(0f, 360f));
        selectionRing.setPadding(margin, margin, margin, margin);
        // The selection ring is built in both states and is only transparent when unselected, so
        // the layer count and the insets stay the same.
        if(selected){
            selectionRing.getPaint().setColor(Color.WHITE);
        }else{
            selectionRing.getPaint().setColor(Color.TRANSPARENT);
        }
        selectionRing.getPaint().setStyle(Paint.Style.STROKE);
        selectionRing.getPaint().setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(),2));
        // The fill has no padding, so with margin 9 both the fill and the white ring sit 18 px
        // inside the bounds, just inside the selection ring at 9 px.
        ShapeDrawable colorFill = new ShapeDrawable(new ArcShape(0f, 360f));
        colorFill.getPaint().setColor(btnColor);
        colorFill.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable whiteRing = new ShapeDrawable(new ArcShape(0f, 360f));
        whiteRing.setPadding(padding, padding, padding, padding);
        whiteRing.getPaint().setColor(Color.WHITE);
        whiteRing.getPaint().setStyle(Paint.Style.STROKE);
        whiteRing.getPaint().setStrokeWidth(strokeWidth);
        // Its padding places this 1 px line at the inner edge of the white ring, whose stroke is
        // centered on the fill's edge.
        ShapeDrawable greyOutline = new ShapeDrawable(new ArcShape(0f, 360f));
        greyOutline.setPadding(padding, padding, padding, padding);
        greyOutline.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        greyOutline.getPaint().setStyle(Paint.Style.STROKE);
        greyOutline.getPaint().setStrokeWidth(1);
        drawables[0] = spacer;
        drawables[1] = selectionRing;
        drawables[2] = colorFill;
        drawables[3] = whiteRing;
        drawables[4] = greyOutline;
        LayerDrawable backgroudDrawable = new LayerDrawable(drawables);
        this.setBackground(backgroudDrawable);
    }

    public int getColor() {
        return btnColor;
    }

    public CALBackgroundBase getWDBackground()
    {
        return null;
    }
}
