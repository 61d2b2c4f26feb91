/*
 * Builds a fixed 1125 by 1125 pixel layout with fifteen photo slots for each orientation, named
 * photo_slot_0 to photo_slot_14. The constructor runs init, which sets the template size first and
 * then fills both lists through addPhotoSlot. addPhotoSlot divides each pixel position and size by
 * the template size to store fractions. Callers pick a list by ORIENTATION and find a slot by its
 * name, ignoring case. getPhotoSlotNameBySize maps a print size to a literal slot name.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;

public class PhotoBundleTemplate {

    /**
     * PhotoBundleTemplateManager registers this template under this key, and getTemplateId returns
     * it.
     */
    public static final String DEFAULT_TEMPLATE_ID = "default_template_id";
    /**
     * The slot index is appended to this prefix to make slot names. getPhotoSlotNameBySize returns
     * names of this form as literals, so the two must stay in step.
     */
    public static final String PHOTOSLOT_PREFIX = "photo_slot_";

    public enum ORIENTATION{
        Portrait,
        Landscape;
        public boolean isLandscape(){
            return this == Landscape;
        }
    }

    /**
     * Template size in pixels. addPhotoSlot divides by these, so they must be set before any slot
     * is added.
     */
    protected int width;
    protected int height;
    protected String mask_layer;

    protected ArrayList<PhotoBundlePhotoSlot> photoSlotsPortrait = new ArrayList<PhotoBundlePhotoSlot>();
    protected ArrayList<PhotoBundlePhotoSlot> photoSlotsLandscape = new ArrayList<PhotoBundlePhotoSlot>();

    public PhotoBundleTemplate() {

        init();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMask_layer() {
        return mask_layer;
    }

    public void setMask_layer(String mask_layer) {
        this.mask_layer = mask_layer;
    }

    public ArrayList<PhotoBundlePhotoSlot> getPhotoSlots(ORIENTATION orientation){

        // Never returns null, because both lists are created with the object.
        return orientation.isLandscape()?photoSlotsLandscape:photoSlotsPortrait;
    }

    /**
     * Searches the list in order and returns the first match, or null for an unknown name. A null
     * pSlotName also gives null, since equalsIgnoreCase returns false for null.
     */
    public PhotoBundlePhotoSlot getPhotoSlot(ORIENTATION orientation, String pSlotName){

        ArrayList<PhotoBundlePhotoSlot> pslots = getPhotoSlots(orientation);
        if(pslots != null && !pslots.isEmpty()){
            for(PhotoBundlePhotoSlot pslot: pslots){
                if (pslot.pslotName.equalsIgnoreCase(pSlotName))
                    return pslot;
            }
        }

        return null;
    }

    /**
     * Public and can be run again. The clear calls stop repeated runs from duplicating slots, but
     * they also discard any slots added earlier, and width and height are reset to 1125.
     */
    public void init(){

        // These must come before the addPhotoSlot calls that divide by them. If width were still
        // 0, the fractions would come out infinite or NaN.
        width = 1125; //px
        height = 1125; // px

        photoSlotsPortrait.clear();
        // The arguments are index, size pair, pixel x, y, width, height, scale and eight margin
        // offsets. In portrait, slot 0 is the only 8 by 10 slot, slots 1 and 2 are 5 by 7, slots 3
        // to 6 are 4 by 6, and slots 7 to 14 are 2 by 3.
        addPhotoSlot(photoSlotsPortrait, 0,  8, 10, 62, 122, 434, 542, 1, new int[]{0,22,-22,0,0,-41,22,-19});
        addPhotoSlot(photoSlotsPortrait, 1, 5, 7, 515, 67, 261, 365,  1,new int[]{8,0,0,4,-4,-7,0,-9});
        addPhotoSlot(photoSlotsPortrait, 2, 5, 7, 785, 72, 261, 365,  1,new int[]{8,0,0,4,-4,-7,0,-9});
        addPhotoSlot(photoSlotsPortrait, 3, 4, 6, 582, 465, 222, 333,  1,new int[]{10,0,0,8,-8,-31,0,-35});
        addPhotoSlot(photoSlotsPortrait, 4, 4, 6, 806, 465, 222, 333,  1,new int[]{10,0,0,8,-8,-31,0,-35});
        addPhotoSlot(photoSlotsPortrait, 5, 4, 6, 567, 773, 222, 333,  1,new int[]{10,0,0,8,-8,-31,0,-35});
        addPhotoSlot(photoSlotsPortrait, 6, 4, 6, 798, 772, 222, 333,  1,new int[]{10,0,0,8,-8,-31,0,-35});
        addPhotoSlot(photoSlotsPortrait, 7, 2, 3, 35, 674, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 8, 2, 3, 148, 660, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 9, 2, 3, 57, 834, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 10, 2, 3, 170, 820, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 11, 2, 3, 283, 704, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 12, 2, 3, 394, 690, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 13, 2, 3, 305, 865, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});
        addPhotoSlot(photoSlotsPortrait, 14, 2, 3, 416, 850, 130, 194,  1,new int[]{0,14, -20,0,0,-36, 20,-22});


        photoSlotsLandscape.clear();
        // Landscape keeps the same index grouping with each size pair swapped: slot 0 is 10 by 8,
        // and slots 7 to 14 are 3 by 2.
        addPhotoSlot(photoSlotsLandscape, 0, 10, 8, 498, 97, 524, 419,  1,new int[]{0,22, -43,0,-21,-22, 22,0});
        addPhotoSlot(photoSlotsLandscape, 1, 7, 5, 709, 533, 350, 250,  1,new int[]{2,0,-8,6,-9,0,0,-3});
        addPhotoSlot(photoSlotsLandscape, 2, 7, 5, 706, 794, 350, 250,  1,new int[]{2,0,-8,6,-9,0,0,-3});
        addPhotoSlot(photoSlotsLandscape, 3, 6, 4, 83, 582, 323, 215,  1,new int[]{7,0,-34,10,-39,0,0,-7});
        addPhotoSlot(photoSlotsLandscape, 4, 6, 4, 378, 595, 323, 215,  1,new int[]{7,0,-34,10,-39,0,0,-7});
        addPhotoSlot(photoSlotsLandscape, 5, 6, 4, 80, 802, 323, 215,  1,new int[]{7,0,-34,10,-39,0,0,-7});
        addPhotoSlot(photoSlotsLandscape, 6, 6, 4, 377, 811, 323, 215,  1,new int[]{7,0,-34,10,-39,0,0,-7});
        addPhotoSlot(photoSlotsLandscape, 7, 3, 2, 147, 92, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 8, 3, 2, 301, 71, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 9, 3, 2, 160, 199, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 10, 3, 2, 315, 177, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 11, 3, 2, 118, 330, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 12, 3, 2, 271, 308, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 13, 3, 2, 131, 437, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});
        addPhotoSlot(photoSlotsLandscape, 14, 3, 2, 286, 415, 187, 125,  1,new int[]{0,22,-33,0,-22,-22,11,0});

    }

    /**
     * The width and height parameters are the size pair and shadow the fields, hence this.width as
     * the divisor. Example: portrait slot 1 at x 515 with w 261 gives xslot 515/1125 ≈ 0.458 and
     * wslot 261/1125 = 0.232.
     */
    public void addPhotoSlot(ArrayList<PhotoBundlePhotoSlot> slots, int index, float width, float height, float x, float y, float w, float h, float add_image_scale, int[] corners){

        PhotoBundlePhotoSlot pslot = new PhotoBundlePhotoSlot();
        pslot.pslotName = PHOTOSLOT_PREFIX + index;
        pslot.width = width;
        pslot.height = height;
        pslot.xslot = x/this.width;
        pslot.yslot = y/this.height;
        pslot.wslot = w/this.width;
        pslot.hslot = h/this.height;
        pslot.add_image_scale = add_image_scale;
        // The caller's array is stored by reference, not copied.
        pslot.margins = corners;

        // Unlike the fractional fields, bounds stays in pixels at the origin; for slot 1 it is 0,
        // 0, 261, 365.
        pslot.bounds = new RectF(0, 0, w, h);

        slots.add(pslot);
    }

    /**
     * Null or empty input returns null, and so does any size not listed. Matching ignores case, so
     * "5X7" gives photo_slot_1. In portrait, each name returned is the first slot with that size
     * pair.
     */
    public String getPhotoSlotNameBySize(String size){

        if(TextUtils.isEmpty(size))
            return null;

        if("8x10".equalsIgnoreCase(size)){
            return "photo_slot_0";
        }else if("5x7".equalsIgnoreCase(size)){
            return "photo_slot_1";
        }else if("4x6".equalsIgnoreCase(size)){
            return "photo_slot_3";
        }else if("2x3".equalsIgnoreCase(size)){
            return "photo_slot_7";
        }

        return null;
    }

    public String getTemplateId(){
        return DEFAULT_TEMPLATE_ID;
    }

}
