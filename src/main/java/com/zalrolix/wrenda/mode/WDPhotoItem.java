/*
 * Holds everything the app tracks for one photo placed in a photo book: timestamps, image
 * locations, size and orientation, upload progress, captions and face data. Each item is stored as
 * one JSON file in internal storage, named from photoBookID and itemID, so both must be set before
 * saving. saveToFile writes the same keys that loadFromFile reads back. After the JSON fields are
 * read, loadFromFile fetches face data for the itemID from the face-detection controller.
 * getItemIDByPhoto turns a picked Photo into the hashed itemID that keys both the file and the
 * face lookup.
 */
package com.zalrolix.wrenda.mode;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WDPhotoItem implements Serializable {
    private static final long serialVersionUID = 4590611596963273762L;

    /**
     * Tolerance used by isSquare: width/height ratios from 0.9 to 1.1 count as square.
     */
    private static float cAcceptableWidthHeightRatioDiff = 0.1F;

    public static final String PHOTO_GUID = "guid";
    public static final String PHOTO_CREATE_TIME = "kPhotoCreateDate";

    public static final String K_FBY_PHOTOLIKE_COUNT = "kFBYPhotolikeCount";
    public static final String K_FBY_PHOTOLOCATION = "kFBYPhotolocation";
    public static final String K_FBY_PHOTO_CAPTION = "kFBYPhotoCaption";

    public String guid;
    public String checkSum;
    public String itemID;
    public long timestampSelected; // last photoselected time
    public long timestampCreated; // camera shoot time
    public String selectPhotoTime; // time stamp when the photo is selected
    public long timestampForUpload; // time stamp when the photo is going to upload
    public String uploadedCompleteTime; // time stamp when the photo uploaded. Null when it's not uploaded yet.
    public long itemstampPhotoLatestModified;
    public String size; // size of the original photo

    public long timestampForDownload; // time stamp when the photo is going to download
    public String uri;
    public String uriFallBack;
    public String preview;
    public String thumbnail;

    public Source source = Source.Local;
    protected String albumname; // album name
    String cartIdx = "";
    String photoid = ""; // photoid to track photobook photo in order.
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int orientation = 0;
    /**
     * Stays -1 when the stored JSON has no "client_ori" value; loadFromFile resets it to -1 in
     * that case.
     */
    public int tag_orientation = -1;
    /**
     * Set true once loadFromFile has swapped width and height for an older book. It is saved, so
     * later loads take the stored dimensions as they are.
     */
    boolean fixedOrientationIssue;

    /**
     * -1 means no eye center is known. loadFromFile fills these from the face database, and
     * resetFaceInfo sets them back to -1.
     */
    public double eyeCenterX = -1;
    public double eyeCenterY = -1;

    public String comment;
    public int likesCount;
    public String location;

    /**
     * Filled from the face-detection result in loadFromFile and cleared by resetFaceInfo;
     * hasEyePosition looks only at totalFace.
     */
    public List<WDFace> faces;
    public WDFace totalFace;


    /*** file upload fields ***/
    public float uploadProgress = 0;
    public boolean uploadCompleted = false; // whether the upload has completed
    public int uploadStatus = 0; // current upload status
    public boolean manuelRetried = false; //  If this photo item is uploaded by manually retry or not

    /**
     * Together with itemID this forms the storage file name (see getPhotoItemFileName).
     */
    String photoBookID;
    String photoBookVersion;

    /**
     * Stamps all four timestamps with the same current time in milliseconds, and stores
     * selectPhotoTime as the decimal string of that value.
     */
    public WDPhotoItem() {
        timestampSelected = System.currentTimeMillis();
        timestampCreated = timestampSelected;
        timestampForUpload = timestampSelected;
        timestampForDownload = timestampSelected;
        selectPhotoTime = String.valueOf(timestampSelected);
        photoBookID = "";
        photoBookVersion = photoBookVersion;
        uri = "";
        preview = "";
        thumbnail = "";
        source = Source.Local;
        cartIdx = "";
        photoid = "";
        imageWidth = 0;
        imageHeight = 0;
        orientation = 0;
        size = null;
        checkSum = null;
    }

    /**
     * Same defaults as the no-argument constructor, but it records the book version and ID. The
     * file name depends on the ID, and the width/height check in loadFromFile depends on the
     * version.
     */
    public WDPhotoItem(String ver, String bookID) {
        timestampSelected = System.currentTimeMillis();
        timestampCreated = timestampSelected;
        timestampForUpload = timestampSelected;
        timestampForDownload = timestampSelected;
        selectPhotoTime = String.valueOf(timestampSelected);
        photoBookID = bookID;
        photoBookVersion = ver;
        uri = "";
        preview = "";
        thumbnail = "";
        source = Source.Local;
        cartIdx = "";
        photoid = "";
        imageWidth = 0;
        imageHeight = 0;
        orientation = 0;
        size = null;
        checkSum = null;
    }

    /**
     * Puts the upload fields back to their initial values. uploadedCompleteTime is left alone, but
     * isUploadCompleted still reports false because the flag is cleared.
     */
    public void ResetStatus() {
        uploadProgress = 0;
        uploadCompleted = false;
        uploadStatus = 0;
        manuelRetried = false;
    }

    /**
     * A null argument is stored as Source.Local, so getSource never hands back null.
     */
    public void setSource(Source v) {
        if (v == null) {
            source = Source.Local;
        } else {
            source = v;
        }
    }

    public Source getSource() {
        if (source == null) {
            source = Source.Local;
        }
        return source;
    }

    public String getPhotoBookID() {
        return photoBookID;
    }

    public void setPhotoBookID(String photoBookID) {
        this.photoBookID = photoBookID;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String iid) {
        itemID = iid;
    }

    public void setWidthHeight(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns false when height is 0. For example, 1000x1050 gives about 0.952, which is inside
     * 0.9..1.1, so true; 1000x800 gives 1.25, so false.
     */
    public boolean isSquare() {
        boolean result = false;
        if (imageHeight != 0) {
            float ratio = (float) imageWidth / (float) imageHeight;
            if (ratio >= (1.0F - cAcceptableWidthHeightRatioDiff)
                    && ratio <= (1.0F + cAcceptableWidthHeightRatioDiff))
                result = true;
        }

        return result;
    }

    /**
     * Strict comparison, so a square image and a 0x0 image both count as not landscape.
     */
    public boolean isLandscape() {
        return imageWidth > imageHeight;
    }

    public String getUri() {
        return uri;
    }

    public String getUriFallBack() {
        return uriFallBack;
    }

    public void setUri(String big, String thumb) {
        uri = big;
    }

    public void setUriFallBack(String uri) {
        uriFallBack = uri;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCartIdx() {
        return cartIdx;
    }

    public void setCartIdx(String idx) {
        cartIdx = idx;
    }

    public String getPhotoId() {
        return photoid;
    }
    /**
     * Runs under the item's own lock, so two callers cannot write the file at once. If saveToFile
     * fails, the failure is only logged and the new id stays set in memory.
     */
    public void setPhotoId(String id) {
        // save it immediately so the id is persisted.
        photoid = id;
        synchronized (this) {
            if (saveToFile() == false) {
                MyLog.error("can't create cart item cache file with carititem:" + uri);
            }
        }
    }

    public String getAlbumName() {
        return albumname;
    }

    public void setAlbumName(String albumname) {
        this.albumname = albumname;
    }

    /**
     * Needs both the flag and a recorded completion time. A true flag with a null
     * uploadedCompleteTime gives false.
     */
    public boolean isUploadCompleted() {
        return uploadCompleted && (uploadedCompleteTime != null);
    }

    /**
     * Reads from internal storage through the app instance, with atomic file handling.
     */
    public boolean loadFromFile(String path) {
        return loadFromFile(path, false);
    }

    /**
     * If the file cannot be parsed into JSON, returns false and leaves every field untouched. Each
     * key overwrites its field only when present and non-null, so missing keys keep their earlier
     * values. Any exception, such as a non-numeric timestamp or an unknown source name, is
     * reported and gives false, and any fields already assigned stay changed.
     */
    public boolean loadFromFile(String path, boolean isExternalFile) {
        JSONObject obj;
        if (isExternalFile) {
            obj = FBYJsonParser.getJSONFormFile(path);
        } else {
            obj = FBYJsonParser.getJSONFormInternalStorageAtomic(PurpleRainApp.getLastInstance(), path);
        }

        if (obj == null) {
            return false; // skip invalid file
        }

        boolean result = false;
        try {
            if (!obj.isNull("itemID")) itemID = obj.getString("itemID");
            if (!obj.isNull("AlbumName")) albumname = obj.getString("AlbumName");
            if (!obj.isNull("CartIdx")) cartIdx = obj.getString("CartIdx");
            if (!obj.isNull("itemUploadTime")) uploadedCompleteTime = obj.getString("itemUploadTime"); // null means not uploaded yet.
            if (!obj.isNull("selectPhotoTime")) selectPhotoTime = obj.getString("selectPhotoTime");
            // saveToFile writes these timestamps as strings, and Long.valueOf parses them back. A
            // non-numeric value throws, and the catch below turns that into a false result.
            if (!obj.isNull("timestampForUpload")) timestampForUpload = Long.valueOf(obj.getString("timestampForUpload"));
            if (!obj.isNull("timestampForDownload")) timestampForDownload = Long.valueOf(obj.getString("timestampForDownload"));
            if (!obj.isNull("timestampCreated")) timestampCreated = Long.valueOf(obj.getString("timestampCreated"));
            if (!obj.isNull("file_size")) size = obj.optString("file_size");
            if (!obj.isNull("md5")) checkSum = obj.optString("md5");

            if (!obj.isNull("itemstampPhotoLatestModified")) itemstampPhotoLatestModified = Long.valueOf(obj.getString("itemstampPhotoLatestModified"));

            // The flag can only become true if itemUploadTime was also loaded just above. For
            // example, "uploadCompleted":"true" with no itemUploadTime loads as false.
            if (!obj.isNull("uploadCompleted")) {
                if (uploadedCompleteTime == null) {
                    uploadCompleted = false;
                } else {
                    uploadCompleted = Boolean.valueOf(obj.getString("uploadCompleted"));
                }
            }

            if (!obj.isNull("guid")) guid = obj.optString("guid");

            // Source.valueOf throws for a name the enum does not have, which makes the whole load
            // return false.
            if (!obj.isNull("kCartPhotoSource")) source = Source.valueOf(obj.getString("kCartPhotoSource"));
            if (!obj.isNull("uri")) uri = obj.getString("uri");
            if (!obj.isNull("uriFallBack")) uriFallBack = obj.getString("uriFallBack");
            if (!obj.isNull("preview")) preview = obj.getString("preview");
            if (!obj.isNull("thumbnail")) thumbnail = obj.getString("thumbnail");
            if (!obj.isNull("orientation")) {
                orientation = obj.getInt("orientation");
            }
            if (!obj.isNull("client_ori")) {
                tag_orientation = obj.getInt("client_ori");
            } else {
                tag_orientation = -1;
            }
            fixedOrientationIssue = obj.optBoolean("fixedOrientationIssue", false);

            // Both dimensions must be present. If either is missing, the current width and height
            // are kept.
            if (!obj.isNull("imageWidth") && !obj.isNull("imageHeight")) {
                int width = obj.getInt("imageWidth");
                int height = obj.getInt("imageHeight");
                // This compares photoBookVersion as it stood before this call, for instance as set
                // by the two-argument constructor, because the file's own "photobookversion" is
                // read further down. For example, with orientation 90 and stored 4000x3000,
                // imageWidth becomes 3000 and imageHeight 4000, and the flag stops a second swap
                // after the next save.
                if (Utils.compareBookVersion(photoBookVersion, "1.4") < 0 && !fixedOrientationIssue) {
                    if (orientation == 90 || orientation == 270) {
                            imageWidth = height;
                            imageHeight = width;
                        } else {
                            imageWidth = width;
                            imageHeight = height;
                        }
                    fixedOrientationIssue = true;
                } else {
                    setWidthHeight(width, height);
                }
            }
            if (!obj.isNull("photoid")) photoid = obj.getString("photoid");
            if (TextUtils.isEmpty(photoid) && !TextUtils.isEmpty(uri)) { // fall back to the uri as the id
                photoid = uri;
            }
            if (!obj.isNull("photobookid")) photoBookID = obj.getString("photobookid");
            if (!obj.isNull("photobookversion")) photoBookVersion = obj.getString("photobookversion");

            if(!obj.isNull("comment")){
                comment = obj.optString("comment");
            }
            if(!obj.isNull("likesCount")){
                likesCount = obj.optInt("likesCount");
            }

            if(!obj.isNull("location")){
                location = obj.optString("location");
            }

            // The lookup uses the itemID loaded above. If there is no result, the face fields keep
            // their current values. If there is a result without an eye point, the eye center is
            // set to -1,-1.
            WDFaceResult faceResult = PBFaceDetectController.getInstance().getFaceFromDB(this.itemID);
            if(faceResult != null){
                PointF eye = faceResult.getEyeCenter();
                List<WDFace> faces = faceResult.getAllFaces();
                WDFace totalFace = faceResult.getTotalFace();

                if (eye != null) {
                    this.eyeCenterX = eye.x;
                    this.eyeCenterY = eye.y;
                } else {
                    this.eyeCenterX = -1;
                    this.eyeCenterY = -1;
                }
                this.faces = faces;
                this.totalFace = totalFace;
            }
            
            
            result = true;
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
        return result;
    }


    /**
     * Clears face data in memory, so hasEyePosition becomes false, then removes the stored record
     * for this itemID.
     */
    public void resetFaceInfo(){
        this.eyeCenterX = -1;
        this.eyeCenterY = -1;
        this.faces = null;
        this.totalFace = null;
        // delete from database
        WDPhotoBookDBManager.getInstance().deleteUniquePhotoItem(this.itemID);
    }
    
	/**
	 * Builds the JSON that loadFromFile expects and writes it atomically to internal storage.
	 * Returns false if writing fails or anything throws. In org.json, put with a null value leaves
	 * the key out, so fields such as a null uploadedCompleteTime are simply absent from the file.
	 */
	public boolean saveToFile() {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject();
            obj.put("itemID", itemID);
            obj.put("AlbumName", albumname);
            // An empty or one-character cartIdx is not written, so a later load keeps whatever
            // cartIdx the item already has.
            if (cartIdx.length() > 1) obj.put("CartIdx", cartIdx);
            obj.put("itemUploadTime", uploadedCompleteTime);
            obj.put("selectPhotoTime", selectPhotoTime);
            obj.put("timestampCreated", timestampCreated);
            if(size!=null){
                obj.put("file_size", size);
            }
            if(checkSum!=null){
                obj.put("md5", checkSum);
            }

            obj.put("itemstampPhotoLatestModified", itemstampPhotoLatestModified);

            // Stored as strings so that loadFromFile can read them with getString and
            // Long.valueOf; uploadCompleted is written as "true" or "false" for Boolean.valueOf.
            obj.put("timestampForUpload", String.valueOf(timestampForUpload));
            obj.put("timestampForDownload", String.valueOf(timestampForDownload));
            obj.put("uploadCompleted", String.valueOf(uploadCompleted));
            // A null source is saved as Local, which keeps Source.valueOf on load from failing.
            if (source != null) {
                obj.put("kCartPhotoSource", source.name());
            } else {
                obj.put("kCartPhotoSource", Source.Local.name());
            }
            obj.put("uri", uri);
            obj.put("uriFallBack", uriFallBack);
            obj.put("preview", preview);
            obj.put("thumbnail", thumbnail);
            obj.put("imageWidth", imageWidth);
            obj.put("imageHeight", imageHeight);
            obj.put("orientation", orientation);
            obj.put("client_ori", tag_orientation);
            obj.put("photoid", photoid);
            obj.put("comment",comment);
            obj.put("likesCount",likesCount);
            obj.put("location",location);
            obj.put("fixedOrientationIssue", fixedOrientationIssue);
            // Empty book ID, version or guid are left out, so a later load keeps the values the
            // item already has.
            if (!TextUtils.isEmpty(photoBookID)) obj.put("photobookid", photoBookID);
            if (!TextUtils.isEmpty(photoBookVersion)) obj.put("photobookversion", photoBookVersion);
            if (!TextUtils.isEmpty(guid)) obj.put("guid", guid);

            // The file name comes from the current photoBookID and itemID, so changing either one
            // makes the next save go to a different file.
            Context context = PurpleRainApp.getLastInstance();
            String interalFile = getMyStoreFileName();
            result = FBYJsonParser.saveJSONToInternalStorageAtomic(context, interalFile, obj);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
        return result;
    }

    /**
     * Builds the smaller record sent for self-service: ids, upload time, creation time, book id
     * and source. Any JSONException from put goes to the caller.
     */
    public JSONObject toJSONObjectForSelfService() throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("itemID", itemID);
        obj.put("itemUploadTime", uploadedCompleteTime);

        if(!TextUtils.isEmpty(guid)){
            obj.put("guid", guid);
        } 
        // creation time is sent in UTC
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Locale.US keeps the digits and separators fixed whatever the device language is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        obj.put("photoCreateTime", format.format(new Date(timestampCreated)));
        obj.put("book_id", photoBookID);
        // Sent as the enum name in lower case.
        obj.put("itemSource", source.name().toLowerCase());
        
        return obj;
    }
    
    public String getMyStoreFileName() {
        return getPhotoItemFileName(photoBookID, itemID);
    }

    /**
     * Formats "photoitem_<bookID>_<itemID>". For example, book "b7" and item "a1" give
     * "photoitem_b7_a1", and a null part is written as the text "null".
     */
    public static String getPhotoItemFileName(String photoBookID, String itemID) {
        return String.format("photoitem_%s_%s", photoBookID, itemID);
    }

    /**
     * Goes through getSource, so a null source is treated as Local.
     */
    public boolean isSocialPhoto() {
        return getSource().isSocial();
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getEyeCenterX() {
        return eyeCenterX;
    }

    public void setEyeCenterX(double eyeCenterX) {
        this.eyeCenterX = eyeCenterX;
    }

    public double getEyeCenterY() {
        return eyeCenterY;
    }

    public void setEyeCenterY(double eyeCenterY) {
        this.eyeCenterY = eyeCenterY;
    }

    public void setFaces(List<WDFace> faces){
        this.faces = faces;

    }
    /**
     * Builds the item ID for a picked photo. A null photo gives null. Ids starting with
     * "JALLATOR" are returned as they are; everything else is hashed with
     * FBYMD5Utils.getStringHash.
     */
    public static String getItemIDByPhoto(Photo photo) {
        if (photo == null) {
            return null;
        }
        if (photo.id != null && photo.id.startsWith("JALLATOR")) {
            return photo.id;
        }

        // For the two source values checked here, the item is keyed on lowResPath; for every other
        // source it is keyed on path.
        String path = null;
        if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
            path = photo.lowResPath;
        } else {
            path = photo.path;
        }

        String idStr = null;
        // For the listed cloud sources, a non-empty photo id is hashed, which keeps the itemID the
        // same if the path changes. All other photos hash the chosen path, so picking the same
        // file again gives the same itemID.
        if (!TextUtils.isEmpty(photo.id) && (photo.from == Source.OneDrive
                || photo.from == Source.Dropbox || photo.from == Source.DropboxListAll || photo.from == Source.GoogleDrive
                || photo.from == Source.JallaTor)) {

            idStr = photo.id;
        } else {
            idStr = path;
        }
        return FBYMD5Utils.getStringHash(idStr);
    }

    /**
     * Depends only on totalFace, so setting the eye-center fields alone does not change the
     * answer.
     */
    public boolean hasEyePosition(){
        return this.totalFace != null;
    }


    public WDFace getTotalFace() {
        return totalFace;
    }

    public void setTotalFace(WDFace totalFace) {
        this.totalFace = totalFace;
    }
}
