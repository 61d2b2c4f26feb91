/*
 * Models one photo placed in a named slot of a mask item, with optional edit settings: offsets,
 * zoom, rotation, flip and gray or color effect. It reads and writes itself as JSON using the key
 * constants below, and as an Android Parcel through CREATOR and writeToParcel. The parcel holds
 * the slot name, item id and edit info, but not the parent, so copy sets the parent again
 * afterwards. setItemID and setEditInfo call save, an empty protected method.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaskPhoto implements Parcelable {

    /**
     * JSON keys shared by load, exportJSONObject and loadFliterEffectFromiOS.
     */
    public final static String kPagePhotoSlotID = "slot";
    public final static String kPagePhotoID = "photo_id";

    public final static String kPagePhotoEdit = "edit";
    public final static String kPagePhotoEditEffect = "grayed";
    public final static String kPagePhotoEditFlipped = "flipped";
    public final static String kPagePhotoEditRotate = "rotate";
    public final static String kPagePhotoEditRelativeZoom = "relativeZoom";
    public final static String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public final static String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";

    /**
     * Not written to the parcel; copy restores it from the source photo.
     */
    private MaskItem parent;

    public String slotName;
    public String itemID;
    private MDPhotoEditHelper.MDImageMeta editInfo;


    public MaskPhoto() {

    }

    public MaskPhoto(JSONObject object) {
        this();
        load(object);
    }


    /**
     * The read order must match writeToParcel (slot, item id, then edit info), or the fields get
     * the wrong values.
     */
    protected MaskPhoto(Parcel in) {
        slotName = in.readString();
        itemID = in.readString();
        editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    public static final Creator<MaskPhoto> CREATOR = new Creator<MaskPhoto>() {
        @Override
        public MaskPhoto createFromParcel(Parcel in) {
            return new MaskPhoto(in);
        }

        @Override
        public MaskPhoto[] newArray(int size) {
            return new MaskPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(slotName);
        dest.writeString(itemID);
        dest.writeParcelable(editInfo, flags);
    }

    public MaskPhoto copy() {
        // The result gets its slot, item id and parent set from this photo, because writeToParcel
        // never carries the parent.
        MaskPhoto photo = CommonUtils.copy(this, CREATOR);
        photo.setSlotIndex(this.getSlotName());
        photo.setEditInfo(photo.getEditInfo());
        photo.setItemID(this.getItemID());
        photo.setParent(this.getParent());

        return photo;
    }


    public MaskItem getParent() {
        return parent;
    }

    public void setParent(MaskItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * Sets the slot name; unlike setItemID it doesn't call save.
     */
    public void setSlotIndex(String slot) {
        this.slotName = slot;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
        save();
    }

    public void setEditInfo(MDPhotoEditHelper.MDImageMeta editInfo) {
        // Null is ignored, so existing edit info survives; clearEditInfo removes it, without
        // calling save.
        if (editInfo == null) {
            return;
        }
        this.editInfo = editInfo;
        save();
    }

    public void clearEditInfo() {
        editInfo = null;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return editInfo;
    }

    public void load(JSONObject object) {
        // optString gives an empty string for missing keys. If the edit object is absent, editInfo
        // is left as it was, not cleared.
        slotName = object.optString(MaskPhoto.kPagePhotoSlotID);
        itemID = object.optString(MaskPhoto.kPagePhotoID);

        JSONObject editObject = object.optJSONObject(MaskPhoto.kPagePhotoEdit);

        if (editObject != null) {
            editInfo = new MDPhotoEditHelper.MDImageMeta();
            // Defaults when keys are missing: color effect, not flipped, zero offsets and
            // rotation, zoom 1.0.
            editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
            if (editObject.has(MaskPhoto.kPagePhotoEditEffect)) {
                try {
                    // getBoolean throws JSONException when the value isn't a boolean or a
                    // "true"/"false" string, which sends an array-valued effect to
                    // loadFliterEffectFromiOS.
                    boolean grayed = editObject.getBoolean(MaskPhoto.kPagePhotoEditEffect);
                    editInfo.filterEffect = grayed ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                } catch (JSONException e) {
                    loadFliterEffectFromiOS(editObject);
                }
            }

            editInfo.flipped = editObject.optBoolean(MaskPhoto.kPagePhotoEditFlipped);
            editInfo.offsetX = (float) editObject.optDouble(MaskPhoto.kPagePhotoEditRelativeOffsetX, 0);
            editInfo.offsetY = (float) editObject.optDouble(MaskPhoto.kPagePhotoEditRelativeOffsetY, 0);
            editInfo.rotate = (float) editObject.optDouble(MaskPhoto.kPagePhotoEditRotate, 0);
            editInfo.zoom = (float) editObject.optDouble(MaskPhoto.kPagePhotoEditRelativeZoom, 1.0f);
        }
    }

    protected void loadFliterEffectFromiOS(JSONObject editObject) {
        // Reads the effect as an array of objects, and only the first non-null object decides: a
        // name of "gray" sets gray, and any other name sets color. A missing array or any
        // exception leaves the color default from load.
        JSONArray array;
        try {
            array = editObject.optJSONArray(MaskPhoto.kPagePhotoEditEffect);
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String effectName = object.optString("name", "");
                    boolean grayed = effectName.equals("gray");
                    editInfo.filterEffect = grayed ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The slot and item id are always written, and the edit object only when editInfo is set. The
     * effect is written as a boolean, so a gray photo exports "grayed": true, never the array
     * form.
     */
    public JSONObject exportJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(MaskPhoto.kPagePhotoSlotID, slotName);
            object.put(MaskPhoto.kPagePhotoID, itemID);

            if (editInfo != null) {
                JSONObject editObject = new JSONObject();

                editObject.put(MaskPhoto.kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editObject.put(MaskPhoto.kPagePhotoEditRelativeOffsetY, editInfo.offsetY);

                editObject.put(MaskPhoto.kPagePhotoEditRotate, editInfo.rotate);
                editObject.put(MaskPhoto.kPagePhotoEditRelativeZoom, editInfo.zoom);
                editObject.put(MaskPhoto.kPagePhotoEditFlipped, editInfo.flipped);
                editObject.put(MaskPhoto.kPagePhotoEditEffect, (editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray));
                object.put(MaskPhoto.kPagePhotoEdit, editObject);
            }
        } catch (JSONException e) {
            // After a failure the object is still returned with whatever keys were put before it.
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Called after setItemID and setEditInfo change a value; it does nothing here, and subclasses
     * can override it.
     */
    protected void save() {
    }
}
