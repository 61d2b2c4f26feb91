/*
 * One photo placed in a named slot of a PopSocketItem: the cart item ID of the picture plus
 * optional edit settings for offset, rotation, zoom, flip and a gray or color filter. It converts
 * to and from a Parcel and a JSON object. The JSON reader takes the filter either as a boolean or
 * as an array of named effects, while the writer always emits the boolean. The parent link is set
 * by PopSocketItem and is neither parcelled nor written to JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopSocketPhoto implements Parcelable {

	public static final String kPagePhotoSlotID = "slot";
	public static final String kPagePhotoID = "photo_id";
	public static final String kPagePhotoEdit = "edit";
	public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
	public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
	public static final String kPagePhotoEditRotate = "rotate";
	public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
	public static final String kPagePhotoEditFlipped = "flipped";
	public static final String kPagePhotoEditEffect = "grayed";

	/**
	 * Package-private so PopSocketItem and PopSocketItemManager can match slots and check item IDs
	 * directly.
	 */
	String slotName;
	String itemID;
	private PopSocketItem parent;
	private MDImageMeta editInfo;

	/**
	 * Reads in writeToParcel's order: slot, item ID, edit info. The parent is not parcelled and
	 * stays null.
	 */
	protected PopSocketPhoto(Parcel in) {
		slotName = in.readString();
		itemID = in.readString();
		editInfo = in.readParcelable(MDImageMeta.class.getClassLoader());
	}

	public PopSocketPhoto() {
	}

	public PopSocketPhoto(JSONObject jsonObj) {
		this.load(jsonObj);
	}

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

	public static final Creator<PopSocketPhoto> CREATOR = new Creator<PopSocketPhoto>() {
		@Override
		public PopSocketPhoto createFromParcel(Parcel in) {
			return new PopSocketPhoto(in);
		}

		@Override
		public PopSocketPhoto[] newArray(int size) {
			return new PopSocketPhoto[size];
		}
	};

	/**
	 * The copy holds its own parcelled copy of the edit info. The parent is kept, so
	 * a copy moved to another item must be re-parented.
	 */
	public PopSocketPhoto copy() {
		PopSocketPhoto photo = CommonUtils.copy(this, CREATOR);
		photo.setSlotIndex(getSlotName());
		photo.setItemID(getItemID());
		photo.setParent(getParent());
		return photo;
	}

	public PopSocketItem getParent() {
		return parent;
	}

	public void setParent(PopSocketItem parent) {
		this.parent = parent;
	}

	public String getSlotName() {
		return slotName;
	}

	/**
	 * Writes slotName, the value getPhoto and the manager's slot queries match against.
	 */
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

	/**
	 * A null argument is ignored and the current edit info is kept; clearEditInfo is the way to
	 * remove it.
	 */
	public void setEditInfo(MDImageMeta editInfo) {
		if (editInfo == null) {
			return;
		}
		this.editInfo = editInfo;
		save();
	}

	public void clearEditInfo() {
		this.editInfo = null;
	}

	public MDImageMeta getEditInfo() {
		return editInfo;
	}

	/**
	 * Missing slot or photo IDs become empty strings. Edit info is rebuilt only when an "edit"
	 * object is present; otherwise the current value is kept, which is null for a new photo.
	 * Inside it, missing values default to no flip, zero offsets and rotation, zoom 1 and the
	 * color filter.
	 */
	public void load(JSONObject jsonObj) {
		slotName = jsonObj.optString(kPagePhotoSlotID);
		itemID = jsonObj.optString(kPagePhotoID);

		JSONObject imgEdit = jsonObj.optJSONObject(kPagePhotoEdit);
		if (imgEdit != null) {
			editInfo = new MDImageMeta();
			editInfo.filterEffect = MDImageMeta.filterEffect_Color; // default to color
			// getBoolean throws for a value that is neither a boolean nor a "true"/"false" string,
			// and that case is read as the array form instead. For example, true gives gray, while
			// [{"name":"gray"}] throws here and is then read as gray.
			if (imgEdit.has(kPagePhotoEditEffect)) {
				try {
					boolean effectBool = imgEdit.getBoolean(kPagePhotoEditEffect);
					editInfo.filterEffect = effectBool ? MDImageMeta.filterEffect_Gray : MDImageMeta.filterEffect_Color;
				} catch (JSONException e) {
					loadFliterEffectFromiOS(imgEdit);
				}

			}

			editInfo.flipped = imgEdit.optBoolean(kPagePhotoEditFlipped);
			editInfo.offsetX = (float) imgEdit.optDouble(kPagePhotoEditRelativeOffsetX, 0);
			editInfo.offsetY = (float) imgEdit.optDouble(kPagePhotoEditRelativeOffsetY, 0);
			editInfo.rotate = (float) imgEdit.optDouble(kPagePhotoEditRotate, 0);
			editInfo.zoom = (float) imgEdit.optDouble(kPagePhotoEditRelativeZoom, 1);
		}
	}

	/**
	 * Takes the first object entry of the array and uses its "name": "gray" selects the gray
	 * filter, anything else selects color. With no array or no object entry, the color default set
	 * by load stays, and any exception is swallowed.
	 */
	protected void loadFliterEffectFromiOS(JSONObject jsonObj) {
		try {
			JSONArray jsonArray = jsonObj.optJSONArray(kPagePhotoEditEffect);
			if (jsonArray == null) {
				return;
			}
			for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
				JSONObject jsonObject = jsonArray.optJSONObject(arrayIndex);
				if (jsonObject != null) {
					String effect = jsonObject.optString("name", "");
					boolean gray_effect = false;
					if (effect.equals("gray")) {
						gray_effect = true;
					}
					editInfo.filterEffect = gray_effect ? MDImageMeta.filterEffect_Gray : MDImageMeta.filterEffect_Color;
					return;
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * The filter is written as a boolean that is true only for gray, and the edit object is left
	 * out when there is no edit info. A JSON failure is printed and the partial object is still
	 * returned.
	 */
	public JSONObject exportJSONObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(kPagePhotoSlotID, slotName);
			jsonObj.put(kPagePhotoID, itemID);

			if (editInfo != null) {
				JSONObject imgEdit = new JSONObject();
				imgEdit.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
				imgEdit.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
				imgEdit.put(kPagePhotoEditRotate, editInfo.rotate);
				imgEdit.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
				imgEdit.put(kPagePhotoEditFlipped, editInfo.flipped);
				imgEdit.put(kPagePhotoEditEffect, editInfo.filterEffect == MDImageMeta.filterEffect_Gray ? true : false);
				jsonObj.put(kPagePhotoEdit, imgEdit);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	protected void save() {
	}
}
