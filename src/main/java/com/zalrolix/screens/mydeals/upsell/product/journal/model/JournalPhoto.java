/*
 * Stores one photo placed on a journal page: its slot name, the cart item ID of the picture and
 * optional crop and filter edits held in an MDImageMeta. It reads and writes the JSON form that
 * JournalItem nests under its photos key, and parcels slotName, itemID and editInfo. Neither form
 * carries the parent JournalItem link, so the owner must set it.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalPhoto implements Parcelable {

  /**
   * JSON keys; the grayed value is read as either a boolean or an array of named filters, while
   * export always writes the boolean.
   */
  public static final String kPagePhotoID = "photo_id";
  public static final String kPagePhotoEdit = "edit";
  public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
  public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
  public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
  public static final String kPagePhotoEditRotate = "rotate";
  public static final String kPagePhotoEditFlipped = "flipped";
  public static final String kPagePhotoEditEffect = "grayed";
  public static final String kPagePhotoSlotID = "slot";

  String slotName;
  String itemID;
  private MDPhotoEditHelper.MDImageMeta editInfo;
  /**
   * Back link to the owning page, set by JournalItem.load, JournalItem.addPhoto and copy.
   */
  private JournalItem parent;

  public JournalPhoto() {
    super();
  }

  public JournalPhoto(JSONObject jObject) {
    super();
    load(jObject);
  }

  /**
   * Reads in writeToParcel's order; editInfo comes back null when null was written.
   */
  protected JournalPhoto(Parcel in) {
    slotName = in.readString();
    itemID = in.readString();
    editInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
  }

  public static final Creator<JournalPhoto> CREATOR = new Creator<JournalPhoto>() {
    @Override
    public JournalPhoto createFromParcel(Parcel in) {
      return new JournalPhoto(in);
    }

    @Override
    public JournalPhoto[] newArray(int size) {
      return new JournalPhoto[size];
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
    dest.writeParcelable(editInfo, flags);
  }

  /**
   * The copy keeps its own MDImageMeta rebuilt from the parcel, so edits to one do not show in
   * the other.
   */
  public  JournalPhoto copy(){
    JournalPhoto journalPhoto = CommonUtils.copy(this, CREATOR);
    journalPhoto.setSlotIndex(getSlotName());
    journalPhoto.setItemID(getItemID());
    // The parcel omits the parent, so it is restored from this photo; JournalItem.addPhoto later
    // points it at the new owner.
    journalPhoto.setParent(getParent());
    return journalPhoto;
  }

  public JournalItem getParent() {
    return parent;
  }

  public void setParent(JournalItem parent) {
    this.parent = parent;
  }

  public String getSlotName() {
    return slotName;
  }

  public void setSlotIndex(String slotIndex) {
    this.slotName = slotIndex;
  }

  public String getItemID() {
    return itemID;
  }

  public void setItemID(String itemID) {
    this.itemID = itemID;
    save();
  }

  public void clearEditInfo() {
    editInfo = null;
  }

  public MDPhotoEditHelper.MDImageMeta getEditInfo() {
    return editInfo;
  }

  public void setEditInfo(MDPhotoEditHelper.MDImageMeta editInfo) {
    // A null argument is ignored and keeps the current edits; clearEditInfo is the way to drop
    // them.
    if (editInfo == null) {
      return;
    }
    this.editInfo = editInfo;
    save();
  }

  /**
   * String fields become empty when their keys are missing. editInfo is rebuilt only when an edit
   * object is present and is otherwise left as it was, which is null for a new photo.
   */
  public void load(JSONObject jObject) {
    slotName = jObject.optString(kPagePhotoSlotID);
    itemID = jObject.optString(kPagePhotoID);
    JSONObject editObj = jObject.optJSONObject(kPagePhotoEdit);
    if (editObj != null) {
      editInfo = new MDPhotoEditHelper.MDImageMeta();
      // Color is the default until the grayed value says otherwise.
      editInfo.filterEffect = MDImageMeta.filterEffect_Color;
      if (editObj.has(kPagePhotoEditEffect)) {
        try {
          // getBoolean throws JSONException for anything other than a boolean or the strings true
          // and false, such as an array, which hands parsing to the array form; for example grayed
          // as [{name: gray}] ends as filterEffect_Gray.
          boolean effect = editObj.getBoolean(kPagePhotoEditEffect);
          editInfo.filterEffect = effect ? MDImageMeta.filterEffect_Gray : MDImageMeta.filterEffect_Color;
        } catch (JSONException e) {
          // not a boolean, try the array form
          loadFliterEffectFromiOS(editObj);
        }
      }
      // Missing values fall back to no flip, zero offsets, zero rotation and a zoom of 1.
      editInfo.flipped = editObj.optBoolean(kPagePhotoEditFlipped);
      editInfo.offsetX = (float) editObj.optDouble(kPagePhotoEditRelativeOffsetX, 0);
      editInfo.offsetY = (float) editObj.optDouble(kPagePhotoEditRelativeOffsetY, 0);
      editInfo.rotate = (float) editObj.optDouble(kPagePhotoEditRotate, 0);
      editInfo.zoom = (float) editObj.optDouble(kPagePhotoEditRelativeZoom, 1);
    }
  }

  /**
   * The first entry that is a JSON object decides: a name of exactly gray selects gray and any
   * other name selects color. Entries that are not objects are skipped; if none is found, the
   * color default set by load remains. Exceptions are swallowed.
   */
  protected void loadFliterEffectFromiOS(JSONObject jObject) {
    // the effect comes as an array of named filters; the first one decides
    try {
      JSONArray grayed = jObject.optJSONArray(kPagePhotoEditEffect);
      if (grayed != null) {
        int len = grayed.length();
        for (int i = 0; i < len; i++) {
          JSONObject targetObj = grayed.optJSONObject(i);
          if (targetObj != null) {
            String name = targetObj.optString("name", "");
            boolean isGrey = name.equals("gray");
            editInfo.filterEffect = isGrey ? MDImageMeta.filterEffect_Gray : MDImageMeta.filterEffect_Color;
            break;
          }
        }
      }

    } catch (Exception e) {

    }
  }

  /**
   * Hook run by setItemID and setEditInfo; it does nothing here and subclasses may override it.
   */
  protected void save() {

  }

  /**
   * A null slotName or itemID leaves its key out, since JSONObject.put removes the key for a null
   * value, and load then reads it as an empty string. The edit block appears only when editInfo is
   * set.
   */
  public JSONObject exportJSONObject() {
    JSONObject jObject = new JSONObject();
    try {
      jObject.put(kPagePhotoSlotID, slotName);
      jObject.put(kPagePhotoID, itemID);
      if (editInfo != null) {
        // create the Edit Page.
        JSONObject editJson = new JSONObject();
        editJson.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
        editJson.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
        editJson.put(kPagePhotoEditRotate, editInfo.rotate);
        editJson.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
        editJson.put(kPagePhotoEditFlipped, editInfo.flipped);
        // The filter is saved as a boolean, so only the gray versus color choice survives a round
        // trip through load.
        editJson.put(kPagePhotoEditEffect, editInfo.filterEffect == MDImageMeta.filterEffect_Gray);
        jObject.put(kPagePhotoEdit, editJson);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jObject;
  }


}
