/*
 * Draws a solid-colour round swatch entirely in code. Each change of colour or selection rebuilds
 * a five-layer LayerDrawable and sets it as the view's background. updateColor and setSelected
 * both store their value first and then call setBtnStatus, so the drawing always follows the last
 * stored state. A platform click is passed on to buttonListener along with this button, and
 * getWDBackground returns null here.
 */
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
        // Draws the swatch at once; selected is still false at this point, so the ring starts out
        // transparent.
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

        // Clears any earlier background resource before the new layered drawable replaces it.
        setBackgroundResource(0);

        int nStrokeWidth = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),4);

        // Rounds the stroke up to an even width so the half-stroke is exact: for example, 5 px
        // becomes 6, which gives a half of 3.
        if (nStrokeWidth % 2 != 0)
        {
            nStrokeWidth++;
        }

        int nHalfStrokeWidth = nStrokeWidth/2;

        int nPadding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),11);

        // The 11 dip padding gets the same even rounding before it is halved. If dipToPixels
        // returns 17, it becomes 18, and the base layer and the ring layer each pad 9. Under
        // LayerDrawable's default nested padding, those two add up, so the disc is inset by the
        // full 18.
        if (nPadding%2 != 0)
        {
            nPadding++;
        }

        nPadding = nPadding/2;

        ShapeDrawable[] shapeDrawables = new ShapeDrawable[5];
        // A transparent fill whose only job is to add padding that insets the layers after it.
        ShapeDrawable baseLayer = new ShapeDrawable(new ArcShape(0,360));
        baseLayer.setPadding(nPadding,nPadding,nPadding,nPadding);
        baseLayer.getPaint().setColor(Color.TRANSPARENT);
        baseLayer.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawables[0] = baseLayer;

        ShapeDrawable ringLayer = new ShapeDrawable(new ArcShape(0,360));
        ringLayer.setPadding(nPadding,nPadding,nPadding,nPadding);
        // The ring is always drawn, only transparent when unselected, so the layer count and
        // insets stay the same in both states.
        if (this.selected)
        {
            ringLayer.getPaint().setColor(Color.WHITE);
        }else{
            ringLayer.getPaint().setColor(Color.TRANSPARENT);
        }
        ringLayer.getPaint().setStyle(Paint.Style.STROKE);
        ringLayer.getPaint().setStrokeWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2));
        shapeDrawables[1] = ringLayer;


        // The coloured disc; it has no padding of its own, so the rim after it shares the disc's
        // inset.
        ShapeDrawable discLayer = new ShapeDrawable(new ArcShape(0, 360));
        discLayer.getPaint().setColor(this.btnColor);
        discLayer.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawables[2] = discLayer;


        // A white rim using the even stroke width from above; its half-stroke padding moves the 1
        // px outline inward by that amount.
        ShapeDrawable rimLayer = new ShapeDrawable(new ArcShape(0,360));
        rimLayer.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
        rimLayer.getPaint().setColor(Color.WHITE);
        rimLayer.getPaint().setStyle(Paint.Style.STROKE);
        rimLayer.getPaint().setStrokeWidth((float)nStrokeWidth);
        shapeDrawables[3] = rimLayer;

        ShapeDrawable outlineLayer = new ShapeDrawable(new ArcShape(0,360));
        outlineLayer.setPadding(nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth,nHalfStrokeWidth);
        outlineLayer.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        outlineLayer.getPaint().setStyle(Paint.Style.STROKE);
        outlineLayer.getPaint().setStrokeWidth(1);
        shapeDrawables[4] = outlineLayer;

        // Layers draw in array order: the ring is inset less than the disc, so it shows around the
        // disc, and the rim and outline draw over the disc's edge.
        LayerDrawable layerDrawable = new LayerDrawable((Drawable[]) shapeDrawables);

        setBackground(layerDrawable);

    }

    public int getColor()
    {
        return this.btnColor;
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        // A plain colour swatch stands for no background object.
        return null;
    }
}
