/*
 * Holds one photo placed in a blanket slot: the slot name, the item ID of the picture, optional
 * edit metadata and a link to the owning BlanketItem. The Parcel form carries slot, item ID and
 * edit info but not the parent. The JSON form adds an "edit" block. When loading, the filter
 * effect is accepted either as a boolean or as an array of named effects.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlanketPhoto implements Parcelable {

    /**
     * Under "grayed", export always writes a boolean; load also accepts an array of effect objects
     * there.
     */
    public static final String kPagePhotoID = "photo_id";
    public static final String kPagePhotoSlotID = "slot";
    public static final String kPagePhotoEdit = "edit";
    public static final String kPagePhotoEditEffect = "grayed";
    public static final String kPagePhotoEditFlipped = "flipped";
    public static final String kPagePhotoEditRotate = "rotate";
    public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
    public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";

    /**
     * Package-private so BlanketItem and BlanketItemManager read slotName and itemID directly.
     */
    String slotName;
    String itemID;
    /**
     * Neither parcelled nor exported; set by BlanketItem.load, addPhoto or copy.
     */
    private BlanketItem parent;
    private MDPhotoEditHelper.MDImageMeta editInfo;

    /**
     * Order matches writeToParcel: slot, item ID, edit info. parent is left null.
     */
    protected BlanketPhoto(Parcel in) {
        slotName = in.readString();
        itemID = in.readString();
        editInfo = (MDPhotoEditHelper.MDImageMeta)in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    public static final Creator<BlanketPhoto> CREATOR = new Creator<BlanketPhoto>() {
        @Override
        public BlanketPhoto createFromParcel(Parcel in) {
            return new BlanketPhoto(in);
        }

        @Override
        public BlanketPhoto[] newArray(int size) {
            return new BlanketPhoto[size];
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
        dest.writeParcelable(this.editInfo, flags);
    }
    
    public BlanketPhoto() {
        super();

    }

    public BlanketPhoto(JSONObject json) {
        super();

        this.load(json);
    }
    
    /**
     * The copy keeps its own parcelled copy of editInfo, so edits to one do not change the other.
     * The copy keeps the source's parent until something such as addPhoto re-parents it.
     */
    public BlanketPhoto copy() {
        BlanketPhoto newPhoto = CommonUtils.copy(this, CREATOR);
        newPhoto.setSlotIndex(this.getSlotName());
        newPhoto.setItemID(this.getItemID());
        newPhoto.setParent(this.getParent());
        return newPhoto;
    }


    public BlanketItem getParent() {
        return parent;
    }

    public void setParent(BlanketItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * Sets slotName; unlike setItemID it does not call save.
     */
    public void setSlotIndex(String slotName) {
        this.slotName = slotName;
    }

    public String getItemID() {
        return itemID;
    }

    /**
     * Each item ID change calls the save hook.
     */
    public void setItemID(String itemID) {
        this.itemID = itemID;
        save();
    }

    public void clearEditInfo() {
        this.editInfo = null;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return editInfo;
    }

    /**
     * A null argument is ignored, so removing edit info goes through clearEditInfo.
     */
    public void setEditInfo(MDPhotoEditHelper.MDImageMeta editInfo) {
        if(editInfo==null)
            return;
        this.editInfo = editInfo;
        save();
    }

    /**
     * Missing slot or photo ID keys become empty strings. editInfo is replaced only when an "edit"
     * object is present; otherwise the earlier value stays. The defaults are color, not flipped,
     * offsets 0, rotation 0 and zoom 1.
     */
    public void load(JSONObject json) {
        slotName = json.optString(kPagePhotoSlotID);
        itemID = json.optString(kPagePhotoID);

        // Photo edit meta
        JSONObject editJson = json.optJSONObject(kPagePhotoEdit);
        if (editJson != null) {
            editInfo = new MDPhotoEditHelper.MDImageMeta();
            editInfo.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
            if (editJson.has(kPagePhotoEditEffect)) {

                try {
                    // getBoolean throws when the value is neither a boolean nor a "true" or
                    // "false" string, for example an array. That falls through to the array form.
                    editInfo.filterEffect = editJson.getBoolean(kPagePhotoEditEffect) ? MDPhotoEditHelper.MDImageMeta.filterEffect_Gray : MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                }catch (JSONException e){
                    loadFliterEffectFromiOS(editJson);
                }
            }
            editInfo.flipped = editJson.optBoolean(kPagePhotoEditFlipped);

            editInfo.offsetX = (float)editJson.optDouble(kPagePhotoEditRelativeOffsetX, 0.0);
            editInfo.offsetY = (float)editJson.optDouble(kPagePhotoEditRelativeOffsetY, 0.0);
            editInfo.rotate = (float)editJson.optDouble(kPagePhotoEditRotate, 0.0);
            editInfo.zoom = (float)editJson.optDouble(kPagePhotoEditRelativeZoom, 1.0);
        }
    }

    /**
     * In the array form, the first object entry decides: the name "gray" gives gray and any other
     * name gives color. Errors are swallowed, leaving the color default set by load.
     */
    protected void loadFliterEffectFromiOS(JSONObject json){
        try{
            JSONArray jsonArray = json.optJSONArray(kPagePhotoEditEffect);
            if(jsonArray!=null){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonI = jsonArray.optJSONObject(i);
                    if(jsonI!=null){
                        String name = jsonI.optString("name", "");
                        boolean isGray = name.equals("gray");
                        editInfo.filterEffect = isGray?MDPhotoEditHelper.MDImageMeta.filterEffect_Gray: MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                        break;
                    }
                }
            }
        }catch (Exception ex){

        }

    }


    /**
     * The edit block is written only when editInfo exists. Because the filter is written as a
     * boolean, an effect loaded from the array form is exported in boolean form. A JSONException
     * is printed and the partial object is returned.
     */
    public JSONObject exportJSONObject() {
        JSONObject json = new JSONObject();
        
        try {
            json.put(kPagePhotoSlotID, slotName);
            json.put(kPagePhotoID, itemID);
            if(this.editInfo != null) {
                // Photo edit meta
                JSONObject editJson = new JSONObject();
                editJson.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editJson.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editJson.put(kPagePhotoEditRotate, editInfo.rotate);
                editJson.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editJson.put(kPagePhotoEditFlipped, editInfo.flipped);
                editJson.put(kPagePhotoEditEffect, editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray);

                json.put(kPagePhotoEdit, editJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }

    protected void save() {
    }
}
