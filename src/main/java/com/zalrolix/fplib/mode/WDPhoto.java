/*
 * Models one photo placed in a named page slot, with its crop and filter settings, face-detection
 * data and source Photo. load and exportJSONObject map the slot, item ID, flags, preview, album
 * name, Photo and edit settings to and from JSON. writeToParcel and the Parcel constructor carry
 * the same data plus eye center and faces between Android components. getPreview derives the
 * preview path from the Photo source and caches it, and generateUploadCacheKey hashes that cached
 * value with the slot and edits.
 */
package com.zalrolix.fplib.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase.ImageMeta;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDPhoto implements Parcelable {
    public static final String kPagePhotoSlotID = "slot";
    public static final String kPagePhotoID = "photo_id";
    public static final String kPagePhotoEdit = "edit";
    public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
    public static final String kPagePhotoEditRotate = "rotate";
    public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
    public static final String kPagePhotoEditFlippedH = "flipped";
    public static final String kPagePhotoEditFlippedV = "flippedV";
    public static final String kPagePhotoEditEffect = "grayed";
    public static final String kPagePhotoIsUseFaceInfo = "isUseFaceInfo";
    public static final String kPagePhotoIsEdited = "isImageEdited";
    public static final String kPagePhotoPreview = "photo_preview";
    public static final String kPagePhotoAlbumName = "album_name";
    public static final String kPagePhotoObject = "photo_object";

    public String slotName;
    public String itemID;
    protected String slazzerUrl;
    public ImageMeta editInfo;
    /**
     * Starts at (-1, -1) until a setter or the parcel supplies a value; it travels through the
     * parcel but not through JSON.
     */
    private PointF mEyeCenter = new PointF(-1.0f, -1.0f);
    /**
     * faces and totalFace come only from setters or the parcel; load never fills them, so a photo
     * rebuilt from JSON has none.
     */
    private List<WDFace> faces;
    private WDFace totalFace;
    private boolean useFaceInfo = false;
    private boolean isImageEdited = false;
    private String preview;
    private String albumName;
    private Photo photo;
    /**
     * mFaceRects and mTotalFaceRect, like slazzerUrl, are neither parceled nor exported to JSON.
     */
    private List<RectF> mFaceRects = null;
    private RectF mTotalFaceRect = null;

    public WDPhoto() {
    }

    public WDPhoto(JSONObject data) {
        load(data);
    }

    /**
     * Reads in the order writeToParcel writes. The fields after editInfo are inside a try block,
     * so if reading fails partway the fields not yet read keep their defaults instead of the
     * constructor throwing.
     */
    protected WDPhoto(Parcel in) {
        slotName = in.readString();
        itemID = in.readString();
        editInfo = in.readParcelable(ImageMeta.class.getClassLoader());

        try {
            mEyeCenter = in.readParcelable(ImageMeta.class.getClassLoader());
            totalFace = in.readParcelable(WDFace.class.getClassLoader());
            faces = in.createTypedArrayList(WDFace.CREATOR);
            useFaceInfo = (in.readInt() == 1);
            isImageEdited = (in.readInt() == 1);
            preview = in.readString();
            albumName = in.readString();
            photo = (Photo) in.readSerializable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        // Clears the edited flag only when both old and new IDs are non-empty and differ ignoring
        // case: "a1" to "B2" resets it, while "a1" to "A1" or null to "a1" does not.
        if (TextUtils.isEmpty(itemID) == false && TextUtils.isEmpty(this.itemID) == false && this.itemID.equalsIgnoreCase(itemID) == false ) {
            setImageEdited(false);
        }

        this.itemID = itemID;
        save();
    }

    /**
     * A null meta is ignored and the current settings stay; clearEditInfo removes them without
     * calling save.
     */
    public void setEditInfo(ImageMeta meta) {
        if (meta == null) {
            return;
        }
        editInfo = meta;
        save();
    }

    public void clearEditInfo() {
        editInfo = null;
    }

    public ImageMeta getEditInfo() {
        return editInfo;
    }

    public void load(JSONObject root) {
        // Absent strings become empty and absent flags false through optString and optBoolean;
        // editInfo is only replaced when an edit object exists, so an earlier editInfo otherwise
        // survives.
        slotName = root.optString(kPagePhotoSlotID);
        itemID = root.optString(kPagePhotoID);
        isImageEdited = root.optBoolean(kPagePhotoIsEdited);
        useFaceInfo = root.optBoolean(kPagePhotoIsUseFaceInfo);
        preview = root.optString(kPagePhotoPreview);
        albumName = root.optString(kPagePhotoAlbumName);
        photo = Photo.loadFromJSONObject(root.optJSONObject(kPagePhotoObject));
        JSONObject editJsonInfo = root.optJSONObject(kPagePhotoEdit);
        if (editJsonInfo != null) {
            editInfo = new ImageMeta();
            // Color is the default; a boolean or "true"/"false" string under grayed picks gray or
            // color, and any other value, such as an array, throws and falls through to the array
            // reader.
            editInfo.filterEffect = ImageMeta.filterEffect_Color;
            if (editJsonInfo.has(kPagePhotoEditEffect)) {
                try {
                    editInfo.filterEffect = editJsonInfo.getBoolean(kPagePhotoEditEffect) ? ImageMeta.filterEffect_Gray : ImageMeta.filterEffect_Color;
                } catch (JSONException e) {
                    loadFliterEffectFromiOS(editJsonInfo);
                }
            }
            editInfo.flippedHorizontal = editJsonInfo.optBoolean(kPagePhotoEditFlippedH);
            editInfo.flippedVertical = editJsonInfo.optBoolean(kPagePhotoEditFlippedV);
            editInfo.offsetX = (float) editJsonInfo.optDouble(kPagePhotoEditRelativeOffsetX, .0f);
            editInfo.offsetY = (float) editJsonInfo.optDouble(kPagePhotoEditRelativeOffsetY, .0f);
            editInfo.rotate = (float) editJsonInfo.optDouble(kPagePhotoEditRotate, .0f);
            // Zoom falls back to 1 and offsets and rotation to 0, so an empty edit object means no
            // transform.
            editInfo.zoom = (float) editJsonInfo.optDouble(kPagePhotoEditRelativeZoom, 1.0f);
        }
    }

    public String getSlazzerUrl() {
        return slazzerUrl;
    }

    public String getSlazzerUrlOrPreview() {
        // Falls back to getPreview when slazzerUrl is null or empty, which can also refresh the
        // cached preview.
        if (TextUtils.isEmpty(slazzerUrl)) {
            return getPreview();
        }
        return slazzerUrl;
    }

    // The filter effect may also come as an array of filter objects instead of a boolean
    protected void loadFliterEffectFromiOS(JSONObject editJsonInfo) {
        try {
            // Only the first element that is a JSON object decides: name "gray" picks gray and
            // anything else color, so [{"name":"sepia"},{"name":"gray"}] gives color. A missing or
            // empty array leaves the color set before the call.
            JSONArray filterArray = editJsonInfo.optJSONArray(kPagePhotoEditEffect);
            if (filterArray == null) {
                return;
            }

            for (int index = 0; index < filterArray.length(); index++) {
                JSONObject filterDataObject = filterArray.optJSONObject(index);
                if (filterDataObject == null) {
                    continue;
                }

                boolean isGray = filterDataObject.optString("name", "").equals("gray");
                editInfo.filterEffect = isGray ? ImageMeta.filterEffect_Gray : ImageMeta.filterEffect_Color;
                break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hook run by setItemID and setEditInfo after they change state; the body here has no
     * statements.
     */
    protected void save() {

    }

    /**
     * The filter is written only as the grayed boolean, so an array-form effect read by load comes
     * back out as a boolean; eye center and faces are left out.
     */
    public JSONObject exportJSONObject() {
        JSONObject data = new JSONObject();
        try {
            data.put(kPagePhotoSlotID, slotName);
            data.put(kPagePhotoID, itemID);
            data.put(kPagePhotoIsEdited, isImageEdited);
            data.put(kPagePhotoIsUseFaceInfo, useFaceInfo);
            data.put(kPagePhotoPreview, preview);
            data.put(kPagePhotoAlbumName, albumName);
            data.put(kPagePhotoObject, photo.toJSONObject());

            if (editInfo != null) {
                JSONObject editObject = new JSONObject();
                editObject.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editObject.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editObject.put(kPagePhotoEditRotate, editInfo.rotate);
                editObject.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editObject.put(kPagePhotoEditFlippedH, editInfo.flippedHorizontal);
                editObject.put(kPagePhotoEditFlippedV, editInfo.flippedVertical);
                editObject.put(kPagePhotoEditEffect, editInfo.filterEffect == ImageMeta.filterEffect_Gray);

                data.put(kPagePhotoEdit, editObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; a new field must go at the
        // same place in both.
        dest.writeString(slotName);
        dest.writeString(itemID);
        dest.writeParcelable(editInfo, flags);
        dest.writeParcelable(mEyeCenter, flags);
        dest.writeParcelable(totalFace, flags);
        dest.writeTypedList(faces);
        dest.writeInt(useFaceInfo ? 1 : 0);
        dest.writeInt(isImageEdited ? 1 : 0);
        dest.writeString(preview);
        dest.writeString(albumName);
        dest.writeSerializable(photo);
    }

    public static final Creator<WDPhoto> CREATOR = new Creator<WDPhoto>() {
        @Override
        public WDPhoto createFromParcel(Parcel in) {
            return new WDPhoto(in);
        }

        @Override
        public WDPhoto[] newArray(int size) {
            return new WDPhoto[size];
        }
    };

    public WDPhoto copy() {
        return CommonUtils.copy(this, CREATOR);
    }

    /**
     * Hashes JSON of the slot, the stored preview field and the edit settings, so the same slot,
     * preview and edits give the same key and any change to offset, zoom, rotation, flips or
     * filter gives a new one. preview is read directly, not through getPreview; item ID, flags and
     * album are left out. Returns null if hashing throws.
     */
    public String generateUploadCacheKey() {
        JSONObject data = new JSONObject();
        try {
            data.put(kPagePhotoSlotID, slotName);
            data.put(kPagePhotoPreview, preview);

            if (editInfo != null) {
                JSONObject editObject = new JSONObject();
                editObject.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editObject.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editObject.put(kPagePhotoEditRotate, editInfo.rotate);
                editObject.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editObject.put(kPagePhotoEditFlippedH, editInfo.flippedHorizontal);
                editObject.put(kPagePhotoEditFlippedV, editInfo.flippedVertical);
                editObject.put(kPagePhotoEditEffect, editInfo.filterEffect == ImageMeta.filterEffect_Gray);

                data.put(kPagePhotoEdit, editObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String md5String = null;
        try {
            md5String = FBYMD5Utils.getStringHash(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5String;
    }

    public PointF getmEyeCenter() {
        return mEyeCenter;
    }

    public void setmEyeCenter(PointF mEyeCenter) {
        this.mEyeCenter = mEyeCenter;
    }

    public List<WDFace> getFaces() {
        return faces;
    }

    public void setFaces(List<WDFace> faces) {
        this.faces = faces;
    }

    /**
     * True when a total face is set; mEyeCenter is not consulted.
     */
    public boolean hasEyePosition() {
        return totalFace != null;
    }

    public WDFace getTotalFace() {
        return totalFace;
    }

    public void setTotalFace(WDFace totalFace) {
        this.totalFace = totalFace;
    }

    public boolean isUseFaceInfo() {
        return useFaceInfo;
    }

    public void setUseFaceInfo(boolean useFaceInfo) {
        this.useFaceInfo = useFaceInfo;
    }

    public boolean isImageEdited() {
        return isImageEdited;
    }

    public void setImageEdited(boolean imageEdited) {
        isImageEdited = imageEdited;
    }

    public List<RectF> getFaceRects() {
        return mFaceRects;
    }

    public void setFaceRects(List<RectF> faceRects) {
        mFaceRects = faceRects;
    }

    public RectF getTotalFaceRect() {
        return mTotalFaceRect;
    }

    /**
     * Stores the rectangle later returned by the no-argument getTotalFaceRect.
     */
    public void getTotalFaceRect(RectF totalFaceRect) {
        mTotalFaceRect = totalFaceRect;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Recomputes and stores preview on every call: a local photo uses its path, and other sources
     * use path when the library config reports isSAApp and lowResPath otherwise. With no Photo,
     * the last stored or loaded preview is returned.
     */
    public String getPreview() {
        if (photo != null) {
            if (photo.from == Source.Local) {
                preview = photo.path;
            } else {
                preview = FPLib.getInstance().getLibConfig().isSAApp() ? photo.path : photo.lowResPath;
            }
        }
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
