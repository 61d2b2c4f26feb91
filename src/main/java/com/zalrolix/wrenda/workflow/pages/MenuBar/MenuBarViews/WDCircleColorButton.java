package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;

public class WDCircleColorButton extends WDCircleButton
{

    public WDCircleColorButton(Context context, int btnColor) {
        super(context);
        // Draws right away, so the button has its layered background before the first layout.
        updateColor(btnColor);

        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (null != buttonListener) {
                    buttonListener.onClick(WDCircleColorButton.this);
                }
            }
        });
    }

    /**
     * Any color change rebuilds the whole layer stack.
     */
    public void updateColor(int btnColor){
        this.btnColor = btnColor;
        setBtnStatus();
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;
        setBtnStatus();
    }
    @Override
    public void setBtnStatus(){

        // Clears any earlier background resource before the new layer stack is applied.
        setBackgroundResource(0);

        int nStrokeWidth = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),4);

        // Rounded up to even so the half stroke is a whole pixel. For example, 7 px becomes 8,
        // giving a half of 4.
        if (nStrokeWidth % 2 != 0)
        {
            nStrokeWidth++;
        }

        int nHalfStrokeWidth = nStrokeWidth/2;

        int nPadding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),11);

        // Made even and then halved. For example, 11 px becomes 12, giving 6 px of inset on each
        // side.
        if (nPadding%2 != 0)
        {
            nPadding++;
        }

        nPadding = nPadding/2;

        // Layers from bottom to top are: transparent base, selection ring, color disc, white rim,
        // and a 1 px grey outline.
        ShapeDrawable[] shapeDrawables = new ShapeDrawable[5];
        ShapeDrawable sd = new ShapeDrawable(new ArcShape(0,360));
        sd.setPadding(nPadding,nPadding,nPadding,nPadding);
        sd.getPaint().setColor(Color.TRANSPARENT);
        sd.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawables[0] = sd;

        ShapeDrawable sd2 = new ShapeDrawable(new ArcShape(0,360));
        sd2.setPadding(nPadding,nPadding,nPadding,nPadding);
        // The ring layer always exists. When unselected it is transparent, so the stack always has
        // 5 layers.
        if (this.selected)
        {
            sd2.getPaint().setColor(Color.WHITE);
        }else{
            sd2.getPaint().setColor(Color.TRANSPARENT);
        }
        sd2.getPaint().setStyle(Paint.Style.STROKE);
        sd2.getPaint().setStrokeWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2));
        shapeDrawables[1] = sd2;


        ShapeDrawable sd3 = new ShapeDrawable(new ArcShape(0, 360));
        sd3.getPaint().setColor(this.btnColor);
        sd3.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawables[2] = sd3;


        // A stroke is centered on its path, so the half-stroke inset keeps the full rim inside the
        // bounds.
        ShapeDrawable sd1 = new ShapeDrawable(new ArcShape(0,360));
        sd1.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
        sd1.getPaint().setColor(Color.WHITE);
        sd1.getPaint().setStyle(Paint.Style.STROKE);
        sd1.getPaint().setStrokeWidth((float)nStrokeWidth);
        shapeDrawables[3] = sd1;

        ShapeDrawable sd4 = new ShapeDrawable(new ArcShape(0,360));
        sd4.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
        sd4.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        sd4.getPaint().setStyle(Paint.Style.STROKE);
        sd4.getPaint().setStrokeWidth(1);
        shapeDrawables[4] = sd4;

        LayerDrawable layerDrawable = new LayerDrawable((Drawable[]) shapeDrawables);

        setBackground(layerDrawable);

    }

    public int getColor()
    {
        return this.btnColor;
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        // Always null, so show() never matches a plain color button to the book background.
        return null;
    }
}
