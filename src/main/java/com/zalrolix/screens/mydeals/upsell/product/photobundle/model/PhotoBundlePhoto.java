/*
 * One photo placed in a bundle slot: its slot name, cart item id, pixel size and edit metadata. It
 * moves through three forms. A Parcel carries every field but parent. load and exportJSONObject
 * convert to and from JSON using the key constants. copy() round-trips through the Parcel and then
 * reattaches parent. save() is an empty protected hook, called from setItemID and setEditInfo.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBundlePhoto implements Parcelable {

    public static final Creator<PhotoBundlePhoto> CREATOR = new Creator<PhotoBundlePhoto>() {
        @Override
        public PhotoBundlePhoto createFromParcel(Parcel in) {
            return new PhotoBundlePhoto(in);
        }

        @Override
        public PhotoBundlePhoto[] newArray(int size) {
            return new PhotoBundlePhoto[size];
        }
    };
    String slotName;
    String itemID;
    private PhotoBundleItem parent;
    private MDPhotoEditHelper.MDImageMeta editInfo;
    private int width;
    private int height;

    /**
     * The read order must match writeToParcel: slot, item id, edit info, width, height.
     */
    protected PhotoBundlePhoto(Parcel in) {

        slotName = in.readString();
        itemID = in.readString();

        editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
    }

    public PhotoBundlePhoto() {

    }

    public PhotoBundlePhoto(JSONObject jsonObject) {
        load(jsonObject);
    }

    /**
     * Keep this order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeString(itemID);

        dest.writeParcelable(editInfo, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * After the parcel copy, fields are set again so that parent, which parcelling drops, is kept.
     * The copy shares the original's parent; its editInfo is its own parcelled copy.
     */
    public PhotoBundlePhoto copy() {
        PhotoBundlePhoto retVal = CommonUtils.copy(this, PhotoBundlePhoto.CREATOR);
        // setItemID also calls save().
        retVal.setSlotIndex(this.getSlotName());
        retVal.setItemID(this.getItemID());
        retVal.setWidth(this.getWidth());
        retVal.setHeight(this.getHeight());
        retVal.setParent(this.getParent());
        return retVal;
    }

    public PhotoBundleItem getParent() {
        return parent;
    }

    public void setParent(PhotoBundleItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * This sets the slot name that getPhoto and the view manager match on.
     */
    public void setSlotIndex(String slotName) {
        this.slotName = slotName;
    }

    public String getItemID() {
        return this.itemID;
    }

    public void setItemID(String imageID) {
        this.itemID = imageID;

        save();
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

    /**
     * Null is ignored, so clearEditInfo is the way to remove edit info. That path does not call
     * save().
     */
    public void setEditInfo(MDPhotoEditHelper.MDImageMeta info) {
        if (info == null) {
            return;
        }
        editInfo = info;
        save();
    }

    public void clearEditInfo() {
        editInfo = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return this.editInfo;
    }


    /**
     * The "grayed" key may hold either a boolean or an array of preset objects; load accepts both
     * forms.
     */
    public static final String kPagePhotoSlotID = "slot";
    public static final String kPagePhotoID = "photo_id";
    public static final String kPagePhotoWidth = "photo_width";
    public static final String kPagePhotoHeight = "photo_height";
    public static final String kPagePhotoEdit = "edit";

    public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
    public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
    public static final String kPagePhotoEditRotate = "rotate";
    public static final String kPagePhotoEditFlipped = "flipped";

    public static final String kPagePhotoEditEffect = "grayed";


    /**
     * Missing keys give an empty string for the slot and id, and 0 for the sizes. editInfo is
     * replaced only when "edit" is present, so calling load on an existing photo keeps its old
     * edit info otherwise.
     */
    public void load(JSONObject jsonObject) {
        // slot
        slotName = jsonObject.optString(kPagePhotoSlotID);
        // photo itemID
        itemID = jsonObject.optString(kPagePhotoID);
        // width
        width = jsonObject.optInt(kPagePhotoWidth);
        // height
        height = jsonObject.optInt(kPagePhotoHeight);
        {
            JSONObject jsonEdit = jsonObject.optJSONObject(kPagePhotoEdit);
            if (null != jsonEdit) {
                editInfo = new MDPhotoEditHelper.MDImageMeta();
                // Convert from iOS grayed: Bool value to Effect Preset
                editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                boolean grayed = false;
                if (jsonEdit.has(kPagePhotoEditEffect)) {
                    try {
                        grayed = jsonEdit.getBoolean(kPagePhotoEditEffect);
                        editInfo.filterEffect = grayed ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray :
                                MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                    } catch (JSONException e) {
                        // grayed : [{'name' : "gray"}, {...},....], a new list of effect preset send by iOS
                        loadFliterEffectFromiOS(jsonEdit);
                    }
                }

                editInfo.flipped = jsonEdit.optBoolean(kPagePhotoEditFlipped);

                // Missing offsets and rotation default to 0, and a missing zoom defaults to 1.
                editInfo.offsetX = (float) jsonEdit.optDouble(kPagePhotoEditRelativeOffsetX, 0);
                editInfo.offsetY = (float) jsonEdit.optDouble(kPagePhotoEditRelativeOffsetY, 0);
                editInfo.rotate = (float) jsonEdit.optDouble(kPagePhotoEditRotate, 0);
                editInfo.zoom = (float) jsonEdit.optDouble(kPagePhotoEditRelativeZoom, 1);

            }
        }
    }

    /**
     * Only the first non-null object in the array counts: name "gray" gives gray, any other name
     * gives color. For example, [{"name":"gray"},{"name":"sepia"}] gives gray. If "grayed" is not
     * an array, the color default set by load stays. Any exception is swallowed.
     */
    protected void loadFliterEffectFromiOS(JSONObject jsonEdit) {

        try {
            JSONArray array = jsonEdit.optJSONArray(kPagePhotoEditEffect);
            if (array == null) {
                return;
            }

            for (int i = 0; i < array.length(); ++i) {
                JSONObject filterObj = array.optJSONObject(i);
                if (filterObj == null) {
                    continue;
                }
                String val = filterObj.optString("name", "");
                boolean grayed = val.equals("gray");
                editInfo.filterEffect = grayed ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray :
                        MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                return;
            }

        } catch (Exception ex) {

        }
    }

    /**
     * org.json's put removes a key when the value is null, so a null slot name or item id leaves
     * its key out. "edit" is written only when editInfo exists.
     */
    public JSONObject exportJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {

            // slot
            jsonObject.put(kPagePhotoSlotID, slotName);

            // photo itemID
            jsonObject.put(kPagePhotoID, itemID);

            // width
            jsonObject.put(kPagePhotoWidth, width);

            // height
            jsonObject.put(kPagePhotoHeight, height);

            if (null != editInfo) {
                JSONObject jsonEdit = new JSONObject();

                jsonEdit.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                jsonEdit.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                jsonEdit.put(kPagePhotoEditRotate, editInfo.rotate);
                jsonEdit.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                jsonEdit.put(kPagePhotoEditFlipped, editInfo.flipped);
                // Only the gray effect is exported as true. Any other effect becomes false, which
                // load reads back as color.
                jsonEdit.put(kPagePhotoEditEffect,
                        editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray ? true : false);

                jsonObject.put(kPagePhotoEdit, jsonEdit);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected void save() {

    }


}
