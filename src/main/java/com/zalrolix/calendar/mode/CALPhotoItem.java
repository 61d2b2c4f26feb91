/*
 * Holds one photo chosen for a book: its source, local URIs, pixel size and orientation, upload
 * state, timestamps, social data and face data. saveToFile writes these fields as a JSON object to
 * an internal-storage file whose name is built from the book id and item id. loadFromFile reads
 * such a file back, swaps width and height for rotated photos of older books, and then fetches
 * face data for the item id from the face-detection controller. setPhotoId saves right away, so
 * the book id and item id should already be set when it is called. getItemIDByPhoto builds an item
 * id by hashing a key taken from a selected Photo.
 */
package com.zalrolix.calendar.mode;

import android.graphics.PointF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CALPhotoItem implements Serializable {
    private static final long serialVersionUID = 4590611596963273762L;

    // constants
    public static final String PHOTO_CREATE_TIME = "kPhotoCreateDate";
    public static final String K_FBY_PHOTO_CAPTION = "kFBYPhotoCaption";
    public static final String K_FBY_PHOTOLIKE_COUNT = "kFBYPhotolikeCount";
    public static final String K_FBY_PHOTOLOCATION = "kFBYPhotolocation";
    public static final String PHOTO_GUID = "guid";

    /**
     * Tolerance used by isSquare: a width/height ratio from 0.9 to 1.1 counts as square.
     */
    private static float cAcceptableWidthHeightRatioDiff = 0.1f;

    /**
     * File Name of photo item save in internal storage.
     * First %s is bookid, second %s is itemid.
     */
    private static final String SAVE_FILE_NAME = "photoitem_%s_%s";

    public String checkSum;
    public String size;

    public int orientation; // for all photo orientation

    // photobook id which the photo belongs to.
    String photoBookID;
    String photoBookVersion;
    // photo source
    public Source source;

    public String itemID;
    public String guid;
    // local photo uri bind to this item
    public String uri;
    public String uriFallBack;
    public String preview;
    public String thumbnail;

    String photoid;

    String cartIdx;

    // item ID mapping albumname
    protected String albumname;

    public String uploadedCompleteTime; // the time the item finished uploading

    // last modified date for image file found in device
    public long itemstampPhotoLatestModified;

    public String selectPhotoTime;
    public long timestampSelected;
    public long timestampCreated;
    public long timestampForUpload;
    public long timestampForDownload;

    /**
     * Pixel size, 0 until set; isSquare and isLandscape compare these values, and loadFromFile may
     * swap them for rotated photos.
     */
    public int imageWidth;
    public int imageHeight;

    // social photo related
    public int likesCount;
    public String comment;
    public String location;

    // eye related
    public double eyeCenterX = -1;
    public double eyeCenterY = -1;

    // orientation from client side
    public int tag_orientation = -1;

    // data from face detection, may be null
    public List<WDFace> faces;

    // totalface
    public WDFace totalFace;

    public boolean append = false;

    // for upload
    public float uploadProgress = 0;
    public boolean uploadCompleted = false;
    public int uploadStatus = 0;
    public boolean manuelRetried = false;

    // whether width and height were already swapped for rotated photos of old book versions
    public boolean fixedOrientationIssue;

    /**
     * All four timestamps share one clock reading, and selectPhotoTime holds that reading as a
     * decimal string. photoBookID is left empty, so getMyStoreFileName yields "photoitem__"
     * followed by the item id.
     */
    public CALPhotoItem() {
        // create time
        long ctime = System.currentTimeMillis();
        timestampSelected = ctime;
        timestampCreated = ctime;
        timestampForUpload = ctime;
        timestampForDownload = ctime;

        selectPhotoTime = String.valueOf(ctime);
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
     * Same defaults as the no-argument constructor, but it keeps the book version and id.
     * loadFromFile's version check and the storage file name depend on them.
     */
    public CALPhotoItem(String photoBookVersion, String photoBookID) {
        // create time
        long ctime = System.currentTimeMillis();
        timestampSelected = ctime;
        timestampCreated = ctime;
        timestampForUpload = ctime;
        timestampForDownload = ctime;

        selectPhotoTime = String.valueOf(ctime);
        this.photoBookID = photoBookID;
        this.photoBookVersion = photoBookVersion;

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
     * Changes only the in-memory fields; nothing is saved to the file here.
     */
    public void ResetStatus() {
        this.uploadProgress = 0;
        this.uploadCompleted = false;
        this.uploadStatus = 0;
        this.manuelRetried = false;
    }

    public void setSource(Source source) {
        // A null source is stored as Local, so the saved JSON and source.name() calls always have
        // a value.
        if(source==null) {
            this.source = Source.Local;
        } else {
            this.source = source;
        }
    }

    public Source getSource() {
        // Replaces a null source lazily as well, since the public field can be set to null
        // directly; isSocialPhoto relies on this.
        if(this.source==null) {
            this.source = Source.Local;
        }
        return this.source;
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

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setWidthHeight(int nWidth, int nHeight) {
        imageWidth = nWidth;
        imageHeight = nHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    /**
     * isSquare
     */
    public boolean isSquare(){
        boolean isSquare = false;

        // A zero height would divide by zero, so such items are never square. For example,
        // 1000x1080 gives a ratio of about 0.926 and counts as square, while 1000x800 gives 1.25
        // and does not.
        if( imageHeight != 0){
            float ratio = (float) imageWidth / (float)imageHeight;
            isSquare = ratio >=  1 - cAcceptableWidthHeightRatioDiff &&  ratio <= 1 + cAcceptableWidthHeightRatioDiff;
        }

        return isSquare;
    }

    /**
     * isLandscape
     */
    public boolean isLandscape(){
        // Independent of isSquare: 1050x1000 is both square and landscape, and equal sides are
        // neither landscape nor portrait.
        return imageWidth > imageHeight;
    }


    public String getUri() {
        return uri;
    }

    public String getUriFallBack() {
        return uriFallBack;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setUri(String uri, String _uri2) {
        this.uri = uri;
    }

    public void setUriFallBack(String _uriFallBack) {
        this.uriFallBack = _uriFallBack;
    }

    public String getCartIdx() {
        return cartIdx;
    }

    public void setCartIdx(String cartIdx) {
        this.cartIdx = cartIdx;
    }

    public String getPhotoId() {
        return photoid;
    }

    public void setPhotoId(String photoid) {
        this.photoid = photoid;
        // Persists the whole item under this object's monitor. A failed save is only logged, and
        // the new photoid stays in memory.
        synchronized (this) {
            boolean success = this.saveToFile();
            if (!success)
                CALMyLog.error("can't create cart item cache file with carititem:" + uri);
        }
    }

    public String getAlbumName() {
        return albumname;
    }

    public void setAlbumName(String _albumname) {
        this.albumname = _albumname;
    }

    public boolean isUploadCompleted() {
        // A true flag alone is not enough; a completion time must also be present.
        return (uploadCompleted && this.uploadedCompleteTime!=null);
    }

    /**
     * load photo item info from internal storage, must have updated photo book version and id.
     */
    public boolean loadFromFile(String fileName) {
        // With isPath false, the name refers to a file in the app's internal storage rather than a
        // full path.
        return  loadFromFile(fileName, false);
    }


    public boolean loadFromFile( String name, boolean isPath) {
        JSONObject reObj;
        if ( isPath )
            reObj = FBYJsonParser.getJSONFormFile(name);
        else
            reObj = FBYJsonParser.getJSONFormInternalStorage(AppInfo.getApplication(), name);

        // A null object, for example when the file is missing or cannot be parsed, returns false
        // and leaves every field unchanged. Each key below overwrites its field only when present
        // and non-null, so absent keys keep the current values.
        if (reObj != null)
            try {
                if (!reObj.isNull("itemID"))
                    this.itemID = reObj.getString("itemID");

                if (!reObj.isNull("AlbumName"))
                    this.albumname = reObj.getString("AlbumName");

                if (!reObj.isNull("CartIdx"))
                    this.cartIdx = reObj.getString("CartIdx");

                if (!reObj.isNull("itemUploadTime"))
                    this.uploadedCompleteTime = reObj.getString("itemUploadTime");

                if (!reObj.isNull("selectPhotoTime"))
                    this.selectPhotoTime = reObj.getString("selectPhotoTime");

                // The timestamps are stored as strings (timestampCreated as a number). getString
                // returns either as text, and Long.valueOf parses it.
                if (!reObj.isNull("timestampForUpload"))
                    this.timestampForUpload = Long.valueOf(reObj.getString("timestampForUpload"));

                if (!reObj.isNull("timestampForDownload"))
                    this.timestampForDownload = Long.valueOf(reObj.getString("timestampForDownload"));

                if (!reObj.isNull("timestampCreated"))
                    this.timestampCreated = Long.valueOf(reObj.getString("timestampCreated"));

                if (!reObj.isNull("file_size")) {
                    this.size = reObj.optString("file_size");
                }
                if (!reObj.isNull("md5")) {
                    this.checkSum = reObj.optString("md5");
                }

                if (!reObj.isNull("itemstampPhotoLatestModified"))
                    this.itemstampPhotoLatestModified = Long.valueOf(reObj.getString("itemstampPhotoLatestModified"));

                // Relies on itemUploadTime having been read above: if no completion time exists,
                // the item is marked not completed whatever the stored flag says.
                if (!reObj.isNull("uploadCompleted")) {
                    if (this.uploadedCompleteTime == null)
                        this.uploadCompleted = false;
                    else
                        this.uploadCompleted = Boolean.valueOf(reObj.getString("uploadCompleted"));
                }

                if (!reObj.isNull("guid")) {
                    guid = reObj.optString("guid");
                }
                // update photo source
                if (!reObj.isNull("kCartPhotoSource"))
                    this.source = Source.valueOf(reObj.getString("kCartPhotoSource"));

                if (!reObj.isNull("uri"))
                    this.uri = reObj.getString("uri");
                if (!reObj.isNull("uriFallBack"))
                    this.uriFallBack = reObj.getString("uriFallBack");
                if (!reObj.isNull("preview"))
                    this.preview = reObj.getString("preview");
                if (!reObj.isNull("thumbnail"))
                    this.thumbnail = reObj.getString("thumbnail");
                if (!reObj.isNull("orientation")) {
                    this.orientation = reObj.getInt("orientation");
                }
                // Files without client_ori reset tag_orientation to -1 instead of keeping the
                // current value.
                if (!reObj.isNull("client_ori")) {
                    tag_orientation = reObj.getInt("client_ori");
                } else {
                    // compatible with old photo items.
                    tag_orientation = -1;
                }
                // Missing in older files, so it defaults to false and the swap below may apply.
                fixedOrientationIssue = reObj.optBoolean("fixedOrientationIssue", false);

                if (!reObj.isNull("imageWidth") && !reObj.isNull("imageHeight")) {
                    int width = reObj.getInt("imageWidth");
                    int height = reObj.getInt("imageHeight");
                    // Compares the book version held before this load, because photobookversion is
                    // read further down. For books below version 1.4 that are not yet fixed, a
                    // stored 4000x3000 with orientation 90 becomes width 3000 and height 4000. The
                    // flag is then set, so a later save and load will not swap again.
                    if(CALUtils.compareBookVersion(photoBookVersion, "1.4") < 0 && !fixedOrientationIssue) {
                        if(orientation == 90 || orientation == 270) {
                            imageWidth = height;
                            imageHeight = width;
                        } else {
                            imageWidth = width;
                            imageHeight = height;
                        }
                        fixedOrientationIssue  = true;
                    } else {
                        this.setWidthHeight(width, height);
                    }
                }

                if (!reObj.isNull("photoid"))
                    this.photoid = reObj.getString("photoid");

                // With no stored photoid, the uri doubles as the photo id.
                if (TextUtils.isEmpty(photoid) && !TextUtils.isEmpty(uri)) {
                    photoid = uri;
                }

                if (!reObj.isNull("photobookid"))
                    this.photoBookID = reObj.getString("photobookid");
                if (!reObj.isNull("photobookversion"))
                    this.photoBookVersion = reObj.getString("photobookversion");

                if (!reObj.isNull("comment"))
                    this.comment = reObj.optString("comment");

                if (!reObj.isNull("likesCount"))
                    this.likesCount = reObj.optInt("likesCount");

                if (!reObj.isNull("location"))
                    this.location = reObj.optString("location");

                // Runs after itemID is loaded, because the face record is looked up by item id. If
                // no record exists, the current face fields are kept.
                WDFaceResult cfaceResult = CALPBFaceDetectController.getInstance().getFaceFromDB(this.itemID);
                if(cfaceResult != null) {
                    PointF pointF = cfaceResult.getEyeCenter();
                    List<WDFace> cfaces = cfaceResult.getAllFaces();
                    WDFace totalface = cfaceResult.getTotalFace();

                    if(pointF!=null) {
                        eyeCenterX = pointF.x;
                        eyeCenterY = pointF.y;
                    } else {
                        eyeCenterX = -1;
                        eyeCenterY = -1;
                    }

                    this.faces = cfaces;
                    this.totalFace = totalface;
                }

                return true;//it's valid json.
            } catch (Exception ex) {
                // Any parse or lookup failure is reported and the method returns false. Fields
                // assigned before the failure keep their new values.
                CALMyLog.sendExceptionToGA(ex);
            }

        return false;
    }

    /**
     * clears face data and removes the stored face record of this item.
     */
    public void resetFaceInfo() {
        this.eyeCenterX = -1;
        this.eyeCenterY = -1;

        // With totalFace null, hasEyePosition reports false afterwards.
        this.faces =null;

        this.totalFace = null;

        CALPhotoBookDBManager.getInstance().deleteUniquePhotoItem(this.itemID);
    }

    /**
     * save photo item info to internal storage, must have updated photo book version and id.
     */
    public boolean saveToFile() {
        try {
            JSONObject itemObj = new JSONObject();
            itemObj.put("itemID", this.itemID);
            itemObj.put("AlbumName", this.albumname);
            // Written only when the index has at least two characters. The empty default and any
            // one-character value are left out, so a later load keeps its current cartIdx.
            if (cartIdx.length() > 1)
                itemObj.put("CartIdx", this.cartIdx);
            itemObj.put("itemUploadTime", this.uploadedCompleteTime);
            itemObj.put("selectPhotoTime", this.selectPhotoTime);
            itemObj.put("timestampCreated", this.timestampCreated);
            if(size!=null) {
                itemObj.put("file_size", size);
            }

            if(checkSum!=null) {
                itemObj.put("md5", checkSum);
            }

            // Stored as a number, while the two timestamps below are stored as strings.
            // loadFromFile accepts both forms.
            itemObj.put("itemstampPhotoLatestModified", this.itemstampPhotoLatestModified);

            itemObj.put("timestampForUpload", String.valueOf(this.timestampForUpload));
            itemObj.put("timestampForDownload", String.valueOf(this.timestampForDownload));

            // Saved as "true" or "false" text; loadFromFile turns it back with Boolean.valueOf.
            itemObj.put("uploadCompleted", String.valueOf(this.uploadCompleted));

            if(this.source!=null) {
                itemObj.put("kCartPhotoSource", this.source.name());
            } else {
                itemObj.put("kCartPhotoSource", Source.Local.name());
            }
            // org.json's put with a null value drops the key, so null strings are simply absent
            // and loadFromFile's isNull checks keep its defaults.
            itemObj.put("uri", this.uri);
            itemObj.put("uriFallBack", this.uriFallBack);
            itemObj.put("preview", this.preview);
            itemObj.put("thumbnail", this.thumbnail);
            itemObj.put("imageWidth", imageWidth);
            itemObj.put("imageHeight", imageHeight);
            itemObj.put("orientation", this.orientation);
            itemObj.put("client_ori", tag_orientation);
            itemObj.put("photoid", this.photoid);

            itemObj.put("comment", this.comment);
            itemObj.put("likesCount", this.likesCount);
            itemObj.put("location", this.location);
            itemObj.put("fixedOrientationIssue", this.fixedOrientationIssue);

            // Book id and version are written only when non-empty, so a load does not overwrite
            // them with blanks.
            if (!TextUtils.isEmpty(photoBookID))
                itemObj.put("photobookid", photoBookID);
            if (!TextUtils.isEmpty(photoBookVersion))
                itemObj.put("photobookversion", photoBookVersion);

            if (!TextUtils.isEmpty(guid)) {
                itemObj.put("guid", guid);
            }

            // The target name comes from the book id and item id at the time of the call. The
            // return value is whatever the storage helper reports.
            return FBYJsonParser.saveJSONToInternalStorage(AppInfo.getApplication(), getMyStoreFileName(), itemObj);
        } catch (Exception ex) {
            CALMyLog.sendExceptionToGA(ex);
        }
        return false;
    }

    /**
     * event data sent to self service
     */
    public JSONObject toJSONObjectForSelfService() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("itemID", this.itemID);
        jsonObject.put("itemUploadTime", this.uploadedCompleteTime);
        if (!TextUtils.isEmpty(guid)) {
            jsonObject.put("guid", guid);
        }

        // Formats the creation time in UTC; for example, a timestampCreated of 0 becomes
        // "1970-01-01 00:00:00".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        jsonObject.put("photoCreateTime", formatter.format(new Date(this.timestampCreated)));
        jsonObject.put("book_id", this.photoBookID);
        // The source name is sent in lower case.
        jsonObject.put("itemSource", this.source.name().toLowerCase());

        return jsonObject;
    }

    /**
     *  This is file name for photo item used in items info save.
     */
    public String getMyStoreFileName() {
        // For example, book "b1" and item "i9" give "photoitem_b1_i9"; a null id is formatted as
        // "null".
        return getPhotoItemFileName(this.photoBookID, this.itemID);
    }

    public static String getPhotoItemFileName(String bookId, String itemId) {
        return String.format(SAVE_FILE_NAME, bookId, itemId);
    }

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

    public void setFaces(List<WDFace> faces) {
        this.faces = faces;
    }

    /**
     * Returns null for a null photo, and IDs starting with JALLATOR unchanged. Otherwise it
     * hashes a key: lowResPath for Dropbox sources, path for others. Cloud sources with a
     * non-empty id use the id instead.
     */
    public static String getItemIDByPhoto(Photo photo) {
        if(photo == null) {
            return null;
        }
        // The prefix check is case-sensitive and returns the id as is, without hashing.
        if(photo.id!=null && photo.id.startsWith("JALLATOR")) {
            return photo.id;
        }
        // Chooses the key by source before the id override below, so a Dropbox photo with an empty
        // id hashes its lowResPath.
        String fileStr = (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) ? photo.lowResPath : photo.path;

        // Runs after the path choice: for the listed cloud sources, a non-empty id replaces the
        // path as the key. A JallaTor id without the prefix is hashed like the others.
        if(!TextUtils.isEmpty(photo.id) && (
                photo.from == Source.OneDrive || photo.from == Source.Dropbox
                        || photo.from == Source.DropboxListAll || photo.from == Source.GoogleDrive
                        || photo.from == Source.JallaTor)) {
            fileStr = photo.id;
        }
        return FBYMD5Utils.getStringHash(fileStr);
    }

    public boolean hasEyePosition() {
        // Only totalFace decides this; the eyeCenterX and eyeCenterY values are not consulted.
        return totalFace != null;
    }

    public WDFace getTotalFace() {
        return totalFace;
    }

    public void setTotalFace(WDFace totalFace) {
        this.totalFace = totalFace;
    }
}
