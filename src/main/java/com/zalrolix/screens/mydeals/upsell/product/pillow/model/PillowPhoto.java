/*
 * Describes one photo placed in a pillow slot: the slot name, the photo item id and optional edit
 * settings for offset, zoom, rotation, flip and grey filter. It converts to and from JSON for
 * storage and to and from parcels, and copy builds on the parcel Creator. The link to the owning
 * PillowItem is set by the owner and is kept out of both the JSON and the parcel.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillowPhoto implements Parcelable {

    private PillowItem parent;
    public String slotName;
    public String itemID;

    private MDPhotoEditHelper.MDImageMeta editInfo;   // Saved the image editing information.

    protected void save() {
    }

    public PillowPhoto() {
    }

    /**
     * Must read in the order writeToParcel writes: slot name, item id, then edit info.
     */
    protected PillowPhoto(Parcel in) {
        slotName = in.readString();
        itemID = in.readString();
        editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    public static final Creator<PillowPhoto> CREATOR = new Creator<PillowPhoto>() {
        @Override
        public PillowPhoto createFromParcel(Parcel in) {
            return new PillowPhoto(in);
        }

        @Override
        public PillowPhoto[] newArray(int size) {
            return new PillowPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeString(itemID);
        // A null editInfo is written as null and read back as null.
        dest.writeParcelable(editInfo, flags);
    }

    /**
     * The copy holds its own parcelled copy of editInfo, not the source's instance.
     */
    public PillowPhoto copy() {
        PillowPhoto ret = CommonUtils.copy(this, PillowPhoto.CREATOR);
        ret.setSlotIndex(this.getSlotName());
        ret.setItemID(this.getItemID());
        // The parent is not in the parcel, so it is set by hand. The copy points at the source's
        // owner until an owner, such as PillowItem.addPhoto, re-parents it.
        ret.setParent(this.getParent());
        return ret;
    }

    /**
     * The parent stays null until the owner sets it.
     */
    public PillowPhoto(JSONObject jsonObject) {
        this.load(jsonObject);
    }

    public PillowItem getParent() {
        return parent;
    }

    public void setParent(PillowItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotIndex(String slotName) {
        this.slotName = slotName;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
        save();
    }

    /**
     * A null argument is ignored, so clearEditInfo is the only way to drop existing edit settings.
     */
    public void setEditInfo(MDPhotoEditHelper.MDImageMeta editInfo) {
        if (editInfo == null) {
            return ;
        }

        this.editInfo = editInfo;
        save();
    }

    public void clearEditInfo() {
        this.editInfo = null;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return editInfo;
    }

    /**
     * The "grayed" key may hold a boolean or, in the iOS format, an array of filter objects. load
     * accepts both forms.
     */
    public final static String kPagePhotoSlotID = "slot";
    public final static String kPagePhotoID = "photo_id";
    public final static String kPagePhotoEdit = "edit";
    public final static String kPagePhotoEditEffect = "grayed";
    public final static String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public final static String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
    public final static String kPagePhotoEditRelativeZoom = "relativeZoom";
    public final static String kPagePhotoEditRotate = "rotate";
    public final static String kPagePhotoEditFlipped = "flipped";

    /**
     * The slot and item id are always overwritten, and become "" when absent. editInfo is rebuilt
     * only when an "edit" object is present; otherwise the current editInfo is kept. Missing
     * offsets and rotation default to 0 and zoom defaults to 1, so {"edit":{}} yields an unmoved
     * colour image.
     */
    public void load(JSONObject jsonObject) {
        slotName = jsonObject.optString(kPagePhotoSlotID);
        itemID = jsonObject.optString(kPagePhotoID);
        JSONObject editObject = jsonObject.optJSONObject(kPagePhotoEdit);
        if (editObject != null) {
            editInfo = new MDPhotoEditHelper.MDImageMeta();

            // Colour is set first, so it stays when "grayed" is absent or the array form has no
            // object entry.
            editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
            if (editObject.has(kPagePhotoEditEffect)) {
                try {
                    editInfo.filterEffect = editObject.getBoolean(kPagePhotoEditEffect) ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                } catch (JSONException e) {
                    // Not a boolean: fall back to the iOS array format.
                    loadFliterEffectFromiOS(editObject);
                }
            }

            editInfo.flipped = editObject.optBoolean(kPagePhotoEditFlipped);
            editInfo.offsetX = (float)editObject.optDouble(kPagePhotoEditRelativeOffsetX, 0);
            editInfo.offsetY = (float)editObject.optDouble(kPagePhotoEditRelativeOffsetY, 0);
            editInfo.rotate = (float)editObject.optDouble(kPagePhotoEditRotate, 0);
            editInfo.zoom = (float)editObject.optDouble(kPagePhotoEditRelativeZoom, 1);
        }
    }

    /**
     * Only the first object in the "grayed" array decides the filter: a "name" of "gray" picks
     * grey, anything else picks colour, and later entries are ignored. For example,
     * [{"name":"gray"},{"name":"sepia"}] gives grey. Errors are swallowed, which leaves the colour
     * default in place.
     */
    protected void loadFliterEffectFromiOS(JSONObject editObject) {
        try {
            JSONArray grayedArray = editObject.optJSONArray(kPagePhotoEditEffect);
            if (grayedArray != null) {
                for (int j = 0; j < grayedArray.length(); j++) {
                    JSONObject grayedObj = grayedArray.optJSONObject(j);
                    if (grayedObj != null) {
                        boolean flag = grayedObj.optString("name","").equals("gray") ? true : false;
                        editInfo.filterEffect = flag ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                        break;
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * "grayed" is always written as a boolean, so data loaded from the iOS array form is saved
     * back in the boolean form. The "edit" object is omitted when editInfo is null.
     */
    public JSONObject exportJSONObject() {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put(kPagePhotoSlotID, slotName);
            rootObject.put(kPagePhotoID, itemID);

            // ONLY save the local edit information.
            if (editInfo != null) {
                JSONObject editObject = new JSONObject();
                editObject.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editObject.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editObject.put(kPagePhotoEditRotate, editInfo.rotate);
                editObject.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editObject.put(kPagePhotoEditFlipped, editInfo.flipped);
                editObject.put(kPagePhotoEditEffect, editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray);
                rootObject.put(kPagePhotoEdit, editObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObject;
    }
}
