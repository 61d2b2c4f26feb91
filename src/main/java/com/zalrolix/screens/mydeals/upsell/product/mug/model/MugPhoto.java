/*
 * Stores one photo placed on a mug: slot name, item id, optional edit settings (offset, zoom,
 * rotation, flip, gray or color filter) and a link to the owning MugItem. It converts to and from
 * JSON and parcels; the parent link is carried by neither, so MugItem and copy() set it again.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MugPhoto implements Parcelable {
    public static final String kPagePhotoID = "photo_id";
    public static final String kPagePhotoSlotID = "slot";
    public static final String kPagePhotoEdit = "edit";
    public static final String kPagePhotoEditRotate = "rotate";
    public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
    public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
    public static final String kPagePhotoEditFlipped = "flipped";
    /**
     * Holds a boolean, or in the other stored form an array of filter objects; load accepts both.
     */
    public static final String kPagePhotoEditEffect = "grayed";

    public static final Parcelable.Creator<MugPhoto> CREATOR = new Parcelable.Creator<MugPhoto>() {
        public MugPhoto createFromParcel(Parcel source) {
            return new MugPhoto(source);
        }

        public MugPhoto[] newArray(int size) {
            return new MugPhoto[size];
        }
    };
    String slotName;
    String itemID;
    /**
     * Not parcelled or exported.
     */
    private MugItem parent;
    private MDPhotoEditHelper.MDImageMeta editInfo;

    public MugPhoto() {
    }

    public MugPhoto(JSONObject json) {
        load(json);
    }

    /**
     * Read order must match writeToParcel: slot, item id, edit info.
     */
    protected MugPhoto(Parcel in) {
        this.slotName = in.readString();
        this.itemID = in.readString();
        this.editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slotName);
        dest.writeString(this.itemID);
        dest.writeParcelable(this.editInfo, flags);
    }

    /**
     * The clone gets its own copy of the source's edit info, so edits to one do not change the
     * other. When the source has none, the parcelled null stays. The parent is
     * restored here because the parcel drops it.
     */
    public MugPhoto copy() {
        MugPhoto clone = CommonUtils.copy(this, CREATOR);
        clone.setSlotIndex(this.getSlotName());
        if (this.getEditInfo() != null) {
            clone.setEditInfo(CommonUtils.copy(this.getEditInfo(), MDImageMeta.CREATOR));
        }
        clone.setItemID(this.getItemID());
        clone.setParent(this.getParent());
        return clone;
    }

    public MugItem getParent() {
        return parent;
    }

    public void setParent(MugItem parent) {
        this.parent = parent;
    }

    protected void save() {
    }

    public String getSlotName() {
        return this.slotName;
    }

    /**
     * Sets the slot name despite the method name.
     */
    public void setSlotIndex(String slot) {
        this.slotName = slot;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
        this.save();
    }

    /**
     * Null is ignored; clearEditInfo is the way to remove edit settings.
     */
    public void setEditInfo(MDImageMeta meta) {
        if (meta == null) {
            return;
        }
        this.editInfo = meta;
        this.save();
    }

    public void clearEditInfo() {
        this.editInfo = null;
    }

    public MDImageMeta getEditInfo() {
        return this.editInfo;
    }

    /**
     * Slot and item id become empty strings when missing. Edit settings are rebuilt only when an
     * "edit" object exists, else the current ones stay. Defaults: color filter, offsets 0,
     * rotation 0, zoom 1, not flipped.
     */
    public void load(JSONObject json) {
        this.slotName = json.optString(MugPhoto.kPagePhotoSlotID);
        this.itemID = json.optString(MugPhoto.kPagePhotoID);
        JSONObject editObj = json.optJSONObject(MugPhoto.kPagePhotoEdit);
        if (editObj != null) {
            this.editInfo = new MDImageMeta();
            // 设置初始值
            this.editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
            // 加载filter
            if (editObj.has(MugPhoto.kPagePhotoEditEffect)) {
                // getBoolean throws when the value cannot be read as a boolean, such as an array,
                // and that case goes to the array reader.
                try {
                    this.editInfo.filterEffect = editObj.getBoolean(MugPhoto.kPagePhotoEditEffect) ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                } catch (JSONException e) {
                    // 这里可能是ios下存储的灰色值
                    this.loadFliterEffectFromiOS(editObj);
                }
            }
            this.editInfo.flipped = editObj.optBoolean(MugPhoto.kPagePhotoEditFlipped);
            this.editInfo.offsetX = (float) editObj.optDouble(MugPhoto.kPagePhotoEditRelativeOffsetX, 0.0D);
            this.editInfo.offsetY = (float) editObj.optDouble(MugPhoto.kPagePhotoEditRelativeOffsetY, 0.0D);
            this.editInfo.rotate = (float) editObj.optDouble(MugPhoto.kPagePhotoEditRotate, 0.0D);
            this.editInfo.zoom = (float) editObj.optDouble(MugPhoto.kPagePhotoEditRelativeZoom, 1.0D);
        }
    }

    /**
     * Uses the first object in the array: gray when its name is "gray", else color. A missing
     * array or bad data leaves the color filter already set.
     */
    protected void loadFliterEffectFromiOS(JSONObject jsonEdit) {
        try {
            JSONArray grayedObj = jsonEdit.optJSONArray(MugPhoto.kPagePhotoEditEffect);
            if (grayedObj != null) {
                for (int i = 0; i < grayedObj.length(); ++i) {
                    JSONObject filterObj = grayedObj.optJSONObject(i);
                    if (filterObj != null) {
                        boolean gray = filterObj.optString("name", "").equals("gray");
                        this.editInfo.filterEffect = gray ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The filter is always written as a boolean, so the array form is read but never written.
     * Without edit info no "edit" key is written, and load then leaves existing edit info
     * unchanged.
     */
    public JSONObject exportJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(MugPhoto.kPagePhotoSlotID, this.slotName);
            json.put(MugPhoto.kPagePhotoID, this.itemID);
            if (this.editInfo != null) {
                JSONObject editObj = new JSONObject();
                editObj.put(MugPhoto.kPagePhotoEditRelativeOffsetX, this.editInfo.offsetX);
                editObj.put(MugPhoto.kPagePhotoEditRelativeOffsetY, this.editInfo.offsetY);
                editObj.put(MugPhoto.kPagePhotoEditRotate, this.editInfo.rotate);
                editObj.put(MugPhoto.kPagePhotoEditRelativeZoom, this.editInfo.zoom);
                editObj.put(MugPhoto.kPagePhotoEditFlipped, this.editInfo.flipped);
                editObj.put(MugPhoto.kPagePhotoEditEffect, this.editInfo.filterEffect == MDImageMeta.filterEffect_Gray);
                json.put(MugPhoto.kPagePhotoEdit, editObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
