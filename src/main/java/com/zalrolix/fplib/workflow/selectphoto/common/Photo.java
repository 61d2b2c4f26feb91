/*
 * Holds one gallery photo as public fields that providers set directly. There are two ways to
 * duplicate it. copyPhoto and copyFrom copy every field, giving latLong its own array.
 * toJSONObject and loadFromJSONObject round-trip only the fields that have a k* key. The social
 * meta, eye centre, flags, latLong, timestampFetched, isSlazzer, dateTitle and sortName are lost
 * through JSON. Java serialization keeps all of them except the transient border state.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One photo of a gallery source, as the providers fill it in and the picker hands it back. An
 * Album is a Photo too (isAlbum() is true for it), so folders can stand in a photo grid.
 */
public class Photo implements Serializable {
    /**
     * This is the stream id for Java serialization. An incompatible change to the serialized
     * fields needs a new value, or old streams will not read correctly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are the JSON key names. Renaming one means JSON written earlier reads back as null or
     * 0 for that field.
     */
    private static final String kId = "id";
    private static final String kName = "name";
    private static final String kFrom = "from";
    private static final String kPath = "path";
    private static final String kPathFallBack = "pathFallBack";
    private static final String kThumbPath = "thumbPath";
    private static final String kLowResPath = "lowResPath";
    private static final String kWidth = "width";
    private static final String kHeight = "height";
    private static final String kTimestamp = "timestamp";
    private static final String kLastModified = "lastmodified";
    private static final String kLatestModifiedItemStamp = "latestmodifieditemstamp";
    private static final String kOrientation = "orientation";
    private static final String kTagOrientation = "tag_orientation";
    private static final String kSize = "size";
    private static final String kCheckSum = "checkSum";

    public String id;
    public String name;
    /**
     * Starts as Unknown. toJSONObject also writes Unknown when this is null.
     */
    public Source from = Source.Unknown;
    public String path;
    public String pathFallBack;
    public String thumbPath;
    public String lowResPath;
    public int width;
    public int height;
    /** Time taken (or added), in milliseconds. */
    public long timestamp;
    public long lastmodified;
    public long latestmodifieditemstamp;
    /** When the photo was fetched from its source, in milliseconds; 0 when not known. */
    public long timestampFetched;
    /** True for a photo whose background was removed (a cut-out from the slazzer service). */
    public boolean isSlazzer;
    public int orientation;
    public int tag_orientation;
    public String size;
    public String checkSum;
    public double[] latLong;
    /**
     * -1 marks "no eye centre". Because it is not in the JSON, a photo loaded from JSON always has
     * -1 here.
     */
    public double eyeCenterX = -1;
    public double eyeCenterY = -1;
    public String dateTitle;
    public String sortName;
    public boolean isSquare = false;
    public boolean isApplyAll = false;
    public boolean isAutoBackupOfGoogle = false;
    /** Social meta of a photo from a social source: likes, caption text and place. */
    public int likesCount;
    public String comment;
    public String location;
    /**
     * Being transient, this field is skipped by Java serialization. After deserialization it is
     * null, not NO_CHANGES, because field initializers do not run then.
     */
    public transient BorderImageView.BORDER_IMAGE_STATUS currentBorderState = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;

    public Photo() {
    }

    public boolean isAlbum() {
        return false;
    }

    /**
     * Always builds a plain Photo, so a subclass instance loses its type and its own fields here.
     * copyFrom is protected so that a subclass can extend the copy.
     */
    public static Photo copyPhoto(Photo photo) {
        if (photo == null)
            return null;
        Photo copy = new Photo();
        copy.copyFrom(photo);
        return copy;
    }

    protected void copyFrom(Photo photo) {
        id = photo.id;
        name = photo.name;
        from = photo.from;
        path = photo.path;
        pathFallBack = photo.pathFallBack;
        thumbPath = photo.thumbPath;
        lowResPath = photo.lowResPath;
        width = photo.width;
        height = photo.height;
        timestamp = photo.timestamp;
        lastmodified = photo.lastmodified;
        latestmodifieditemstamp = photo.latestmodifieditemstamp;
        timestampFetched = photo.timestampFetched;
        isSlazzer = photo.isSlazzer;
        orientation = photo.orientation;
        tag_orientation = photo.tag_orientation;
        size = photo.size;
        checkSum = photo.checkSum;
        // Only the array is cloned so the two photos do not share coordinates. The strings and the
        // enum are immutable and are shared.
        latLong = photo.latLong == null ? null : photo.latLong.clone();
        eyeCenterX = photo.eyeCenterX;
        eyeCenterY = photo.eyeCenterY;
        dateTitle = photo.dateTitle;
        sortName = photo.sortName;
        isSquare = photo.isSquare;
        isApplyAll = photo.isApplyAll;
        isAutoBackupOfGoogle = photo.isAutoBackupOfGoogle;
        likesCount = photo.likesCount;
        comment = photo.comment;
        location = photo.location;
        currentBorderState = photo.currentBorderState;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json's put with a null value removes the key, so null string fields are simply
        // absent. loadFromJSONObject's optString(key, null) then reads them back as null.
        obj.put(kId, id);
        obj.put(kName, name);
        // The enum name is written, not the title: GoogleDrive writes "GoogleDrive", not "Google
        // Drive". getSource matches names as well as titles, so it reads back.
        obj.put(kFrom, from == null ? Source.Unknown.name() : from.name());
        obj.put(kPath, path);
        obj.put(kPathFallBack, pathFallBack);
        obj.put(kThumbPath, thumbPath);
        obj.put(kLowResPath, lowResPath);
        obj.put(kWidth, width);
        obj.put(kHeight, height);
        obj.put(kTimestamp, timestamp);
        obj.put(kLastModified, lastmodified);
        obj.put(kLatestModifiedItemStamp, latestmodifieditemstamp);
        obj.put(kOrientation, orientation);
        obj.put(kTagOrientation, tag_orientation);
        obj.put(kSize, size);
        obj.put(kCheckSum, checkSum);
        return obj;
    }

    /**
     * Returns null for a null object.
     */
    public static Photo loadFromJSONObject(JSONObject obj) {
        if (obj == null)
            return null;
        Photo photo = new Photo();
        // A null fallback keeps missing strings null instead of "". optInt and optLong give 0 for
        // missing or non-numeric values.
        photo.id = obj.optString(kId, null);
        photo.name = obj.optString(kName, null);
        // A missing or unmatched value becomes Source.Unknown.
        photo.from = Source.getSource(obj.optString(kFrom, null));
        photo.path = obj.optString(kPath, null);
        photo.pathFallBack = obj.optString(kPathFallBack, null);
        photo.thumbPath = obj.optString(kThumbPath, null);
        photo.lowResPath = obj.optString(kLowResPath, null);
        photo.width = obj.optInt(kWidth);
        photo.height = obj.optInt(kHeight);
        photo.timestamp = obj.optLong(kTimestamp);
        photo.lastmodified = obj.optLong(kLastModified);
        photo.latestmodifieditemstamp = obj.optLong(kLatestModifiedItemStamp);
        photo.orientation = obj.optInt(kOrientation);
        photo.tag_orientation = obj.optInt(kTagOrientation);
        photo.size = obj.optString(kSize, null);
        photo.checkSum = obj.optString(kCheckSum, null);
        return photo;
    }
}
