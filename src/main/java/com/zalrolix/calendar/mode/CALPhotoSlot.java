/*
 * Describes a photo slot on a page: the shared slot geometry plus a slot name, four flags for the
 * sides that carry a handle, and a fit-initialised flag. copy takes every one of these from
 * another slot, while reset clears only the handle flags.
 */
package com.zalrolix.calendar.mode;

import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.tools.Log;

/**
 * 照片 slot 属性
 *
 */
public class CALPhotoSlot extends CALSlot{
    private static final long serialVersionUID = -6409076386544838687L;

    public String pslotName = "";
    public boolean isHandleOnLeft = false;
    public boolean isHandleOnTop = false;
    public boolean isHandleOnRight = false;
    public boolean isHandleOnBottom = false;

    private boolean isFitInit = false;

    public CALPhotoSlot(){

    }

    /**
     * copy Constructor
     * @param scpy
     */
    public CALPhotoSlot(CALPhotoSlot scpy){
        // A null source is logged and ignored, leaving the field defaults.
        copy(scpy);
    }

    public void reset() {
        isHandleOnLeft = false;
        isHandleOnTop = false;
        isHandleOnRight = false;
        isHandleOnBottom = false;
    }

    public void copy(CALPhotoSlot scpy){
        if(scpy==null){
            Log.e("WDPhotoSlot","copy--->slot==null!");
            return;
        }
        this.pslotName		= scpy.pslotName;
        this.xslot			= scpy.xslot;
        this.yslot			= scpy.yslot;
        this.wslot			= scpy.wslot;
        this.hslot			= scpy.hslot;
        this.isHandleOnLeft 	= scpy.isHandleOnLeft;
        this.isHandleOnTop 	= scpy.isHandleOnTop;
        this.isHandleOnRight	= scpy.isHandleOnRight;
        this.isHandleOnBottom 	= scpy.isHandleOnBottom;
        // The private flag can be read directly because the source object is the same class.
        this.isFitInit 		= scpy.isFitInit;

        this.overlapSlotName = scpy.overlapSlotName;
        this.rotateAngle = scpy.rotateAngle;
    }

    public boolean isFitInit() {
        return isFitInit;
    }

    public void setFitInit(boolean fitInit) {
        isFitInit = fitInit;
    }

    /**
     * Straight-line distance between the two slot centres, ignoring rotateAngle. For example,
     * (0,0,10,10) and (30,40,10,10) have centres (5,5) and (35,45), giving 50.
     */
    public float distanceToAnotherSlot(CALPhotoSlot otherSlot){
        PointF cP = new PointF(this.xslot+this.wslot/2, this.yslot+this.hslot/2);
        PointF oCP = new PointF(otherSlot.xslot+otherSlot.wslot/2, otherSlot.yslot+otherSlot.hslot/2);
        return (float) Math.sqrt((oCP.x - cP.x)*(oCP.x - cP.x)+(oCP.y - cP.y)*(oCP.y - cP.y));
    }
}
