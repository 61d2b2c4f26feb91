/*
 * Models one photo placed in a slot of a dynamic item, along with optional edit settings such as
 * offset, zoom, rotation, flips and a grey or colour filter. The photo is moved through parcels,
 * copied by a parcel round trip, and read from or written to a JSON object using the key
 * constants. save() is an empty hook called when the item id or edit info changes, and subclasses
 * can override it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPhoto implements Parcelable {

    /**
     * JSON keys used by load and exportJSONObject; the edit settings sit in a nested object under
     * "edit".
     */
    public static final String kPagePhotoSlotID = "slot";
    public static final String kPagePhotoID = "photo_id";
    public static final String kPagePhotoShowFake = "show_fake_image";
    public static final String kPagePhotoEdit = "edit";
    public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
    public static final String kPagePhotoEditRotate = "rotate";
    public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
    public static final String kPagePhotoEditEffect = "grayed";
    public static final String kPagePhotoEditFlipped = "flipped";
    public static final String kPagePhotoEditFlippedV = "flippedV";

    public String slotName;
    public String itemID;
    private boolean showFakeImage = false;
    private MDPhotoEditHelper.MDImageMeta editInfo;

    /**
     * Not parcelled; copy() sets it again.
     */
    private DynamicItem parent;

    public DynamicPhoto() {

    }

    protected DynamicPhoto(Parcel in) {
        // Read order must match writeToParcel: slot, item id, fake-image flag as an int, then edit
        // info.
        slotName = in.readString();
        itemID = in.readString();
        showFakeImage = in.readInt() > 0;
        editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    public DynamicPhoto(JSONObject jsonObject) {
        load(jsonObject);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeString(itemID);
        dest.writeInt(showFakeImage ? 1 : 0);
        dest.writeParcelable(editInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DynamicPhoto copy() {
        // Parcel round trip, then fields are reassigned. The edit info stays the parcelled copy;
        // the parent ends up as the same object as this photo's.
        DynamicPhoto dp = CommonUtils.copy(this, CREATOR);
        dp.setSlotIndex(getSlotName());
        dp.setItemID(getItemID());
        dp.setParent(getParent());
        return dp;
    }

    public static final Creator<DynamicPhoto> CREATOR = new Creator<DynamicPhoto>() {
        @Override
        public DynamicPhoto createFromParcel(Parcel in) {
            return new DynamicPhoto(in);
        }

        @Override
        public DynamicPhoto[] newArray(int size) {
            return new DynamicPhoto[size];
        }
    };

    public DynamicItem getParent() {
        return parent;
    }

    public void setParent(DynamicItem parent) {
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
        // Calls the save hook after each change of item id.
        save();
    }

    public boolean isShowFakeImage() {
        return showFakeImage;
    }

    public void setShowFakeImage(boolean showFakeImage) {
        this.showFakeImage = showFakeImage;
    }

    public void setEditInfo(MDPhotoEditHelper.MDImageMeta imageEditInfo) {
        // A null argument is ignored; use clearEditInfo to remove the edit settings, which does
        // not call save().
        if (imageEditInfo == null) {
            return;
        }
        editInfo = imageEditInfo;
        save();
    }

    public void clearEditInfo() {
        editInfo = null;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return editInfo;
    }

    protected void save() {

    }

    public void load(JSONObject jsonObject) {
        // Missing slot or photo keys become empty strings, and a missing flag becomes false.
        slotName = jsonObject.optString(kPagePhotoSlotID);
        itemID = jsonObject.optString(kPagePhotoID);
        showFakeImage = jsonObject.optBoolean(kPagePhotoShowFake);
        JSONObject photoEditJSON = jsonObject.optJSONObject(kPagePhotoEdit);
        // Without an edit object, editInfo is left as it was, so reloading an existing photo keeps
        // its old edits.
        if (photoEditJSON != null) {
            editInfo = new MDPhotoEditHelper.MDImageMeta();
            // The filter defaults to colour when the effect key is absent.
            editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;

            if (photoEditJSON.has(kPagePhotoEditEffect)) {
                try {
                    editInfo.filterEffect = photoEditJSON.getBoolean(kPagePhotoEditEffect) ?
                            MDPhotoEditHelper.MDImageMeta.filterEffect_Gray :
                            MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                } catch (JSONException jex) {
                    // When "grayed" is not a boolean, it is read as an array form instead.
                    loadFliterEffectFromiOS(photoEditJSON);
                }
            }

            editInfo.flipped = photoEditJSON.optBoolean(kPagePhotoEditFlipped);
            editInfo.flippedVertical = photoEditJSON.optBoolean(kPagePhotoEditFlippedV);
            editInfo.offsetX = (float) photoEditJSON.optDouble(kPagePhotoEditRelativeOffsetX, 0);
            editInfo.offsetY = (float) photoEditJSON.optDouble(kPagePhotoEditRelativeOffsetY, 0);
            editInfo.rotate = (float) photoEditJSON.optDouble(kPagePhotoEditRotate, 0);
            // Missing offsets and rotation default to 0, and zoom defaults to 1.
            editInfo.zoom = (float) photoEditJSON.optDouble(kPagePhotoEditRelativeZoom, 1);
        }
    }

    protected void loadFliterEffectFromiOS(JSONObject photoEditJSON) {
        try {
            // The first non-null object in the array decides: name "gray" means grey, and any
            // other name means colour. Errors are ignored, which leaves the colour default.
            JSONArray array = photoEditJSON.optJSONArray("grayed");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {

                        boolean flag = json.optString("name", "").equals("gray");
                        editInfo.filterEffect = flag ?
                                MDPhotoEditHelper.MDImageMeta.filterEffect_Gray :
                                MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public JSONObject exportJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kPagePhotoSlotID, slotName);
            jsonObject.put(kPagePhotoID, itemID);
            jsonObject.put(kPagePhotoShowFake, showFakeImage);
            if (editInfo != null) {
                JSONObject editJSON = new JSONObject();
                editJSON.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editJSON.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editJSON.put(kPagePhotoEditRotate, editInfo.rotate);
                editJSON.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editJSON.put(kPagePhotoEditFlipped, editInfo.flipped);
                editJSON.put(kPagePhotoEditFlippedV, editInfo.flippedVertical);
                // The filter is always written as a boolean, so an array-form effect that is
                // loaded and then exported comes back as true or false.
                editJSON.put(kPagePhotoEditEffect, editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray);

                jsonObject.put(kPagePhotoEdit, editJSON);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sets the same field as setSlotIndex.
     */
    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }
}
