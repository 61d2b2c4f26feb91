/*
 * Describes a photo area on a page layout. It adds a name, four edge-handle flags and a
 * fit-initialised flag to the position, size, rotation and overlap name from WDSlot. The copy
 * constructor and copy duplicate all of these from another slot, and distanceToAnotherSlot
 * measures the distance between two slot centers.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class WDPhotoSlot extends WDSlot{

	private static final long serialVersionUID = -6409076386544838687L;
	public String pslotName = "";
	public boolean isHandleOnLeft = false;
	public boolean isHandleOnTop = false;
	public boolean isHandleOnRight = false;
	public boolean isHandleOnBottom = false;
	private boolean isFitInit = false;
    
    public WDPhotoSlot() {
	}

    public WDPhotoSlot(WDPhotoSlot photoslot) {
        copy(photoslot);
    }

	/**
	 * Clears only the handle flags; the name, geometry and fit flag stay as they are.
	 */
	public void reset() {
		isHandleOnLeft = false;
		isHandleOnTop = false;
		isHandleOnRight = false;
		isHandleOnBottom = false;
	}

    /**
     * A null source slot is logged and leaves this slot unchanged. Otherwise every field from the
     * subclass and from WDSlot is copied.
     */
    public void copy(WDPhotoSlot photoslot){
        if (photoslot == null) {
            Log.e("WDPhotoSlot", "copy--->slot==null!");
            return;
        }

        pslotName = photoslot.pslotName;
        xslot = photoslot.xslot;
        yslot = photoslot.yslot;
        wslot = photoslot.wslot;
        hslot = photoslot.hslot;
        isHandleOnLeft = photoslot.isHandleOnLeft;
        isHandleOnTop = photoslot.isHandleOnTop;
        isHandleOnRight = photoslot.isHandleOnRight;
        isHandleOnBottom = photoslot.isHandleOnBottom;
        isFitInit = photoslot.isFitInit;

        overlapSlotName = photoslot.overlapSlotName;
        rotateAngle = photoslot.rotateAngle;
    }

	public boolean isFitInit() {
		return isFitInit;
	}

	public void setFitInit(boolean isFitInit) {
		this.isFitInit = isFitInit;
	}

    /**
     * Distance between the centers of the two rectangles. For example, a 2x2 slot at (0,0) has
     * center (1,1), and a 2x2 slot at (3,4) has center (4,5), which gives dx 3, dy 4 and a
     * distance of 5.
     */
    public float distanceToAnotherSlot(WDPhotoSlot other){
        PointF p1 = new PointF(this.xslot + this.wslot/2.0f, this.yslot + this.hslot/2.0f);
        PointF p2 = new PointF(other.xslot + other.wslot/2.0f, other.yslot + other.hslot/2.0f);
        float xdis = p2.x - p1.x;
        float ydis = p2.y - p1.y;
        float distance = (float)Math.sqrt(xdis*xdis+ydis*ydis);
        return distance;
    }
}
