package com.zalrolix.common;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;

public class MDCart implements Parcelable {

    public static final Parcelable.Creator<MDCart> CREATOR = new Parcelable.Creator<MDCart>() {
        public MDCart createFromParcel(Parcel source) {
            return new MDCart(source);
        }

        public MDCart[] newArray(int size) {
            return new MDCart[size];
        }
    };

    /**
     * Held by cleanCartDataAndFile for the whole clean-up. The item-removal methods lock on the
     * items vector instead.
     */
    private final Lock _lock = new ReentrantLock();
    private Vector<MDCartItem> items;
    private String guid;

    /**
     * IDs are collected first and deleted afterwards, so nothing is removed from a list while it
     * is being iterated. Only upsell-only items with no frame upsells are removed.
     */
    public void clearUselessUpsellItems(List<MDCartItem> list) {
        List<String> idToBeRemoved = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MDCartItem item = (MDCartItem) list.get(i);
            if (item.isJustForUpsell && item.getFrameUpsellList().isEmpty()) {
                idToBeRemoved.add(item.itemID);
            }
        }
        // Each item is looked up again by ID inside the lock, and then deleted.
        synchronized (items) {
            for (String itemID : idToBeRemoved) {
                deleteItem(getItemByItemID(itemID));
            }
        }
    }

    public void clearUpsellItems() {
        List<String> idToBeRemoved = new ArrayList<>();
        List<MDCartItem> list = getUpsellItems();
        for (int i = 0; i < list.size(); i++) {
            MDCartItem item = (MDCartItem) list.get(i);
            idToBeRemoved.add(item.itemID);
        }
        synchronized (items) {
            for (String itemID : idToBeRemoved) {
                deleteItem(getItemByItemID(itemID));
            }
        }
    }

    // clear preview items, which are not in present uploaded photos
    public void removeUselessPreviewItems(ArrayList<String> latestPhotos) {
        // A null list removes nothing. An empty list removes every preview-only item, because none
        // of their IDs can match.
        if (latestPhotos == null) return;
        List<MDCartItem> previewItems = new ArrayList<>();
        for (MDCartItem ci : items) {
            if (ci.isJustForPreview && !latestPhotos.contains(ci.getItemID())) {
                previewItems.add(ci);
            }
        }
        synchronized (items) {
            for (MDCartItem item : previewItems) {
                deleteItem(item);
            }
        }
    }

    public void removeUpsellItems(MD_UPSELL_TYPE type) {
        List<MDCartItem> upsellItems = getUpsellItems(type);
        Iterator<MDCartItem> iterator = upsellItems.iterator();
        while (iterator.hasNext()) {
            MDCartItem next = iterator.next();
            deleteItem(next);
        }
    }

    /**
     * Unlike removeUpsellItems, this keeps the items themselves. It strips only their frame
     * quantities and frame edit info for frames of the given type.
     */
    public void removeUpsellItemsPCU(MD_UPSELL_TYPE type) {
        List<MDCartItem> upsellItems = getUpsellItems(type);
        Iterator<MDCartItem> iterator = upsellItems.iterator();
        while (iterator.hasNext()) {
            MDCartItem next = iterator.next();
            List<String> frameUpsellList = next.getFrameUpsellList(type);
            Iterator<String> frameIterator = frameUpsellList.iterator();
            while (frameIterator.hasNext()) {
                String frameKey = frameIterator.next();
                next.deleteFrameUpsellQuantity(frameKey);
                next.deleteFrameEditInfo(frameKey);
            }
        }
    }

    private boolean isMcDreamyItem(MD_UPSELL_TYPE type, String upsellType) {
        // True only when three things hold: the upsell type is a pillow type, the filter is PILLOW
        // or ALL, and McDreamy mode is on.
        return MDProductFactory.getInstance().isPillowUpsellType(upsellType) && (type == MD_UPSELL_TYPE.PILLOW || type == MD_UPSELL_TYPE.ALL) && McDreamyDataHelper.getInstance().isMcDreamy();
    }

    private boolean isPhotoBundleItem(MD_UPSELL_TYPE type, String upsellType) {
        // ALL matches photo bundle items as well as PHOTOBUNDLE.
        return MyDealsSDKManager.isPhotoBundleType(upsellType) && (type == MD_UPSELL_TYPE.PHOTOBUNDLE || type == MD_UPSELL_TYPE.ALL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the .psl files in this cart's GUID folder are deleted. A single file that fails to
     * delete is logged, and the loop moves on to the next. If anything else throws, the whole item
     * directory is removed recursively instead. In every case the finally block clears the cart
     * and issues a new GUID while _lock is still held.
     */
    public void cleanCartDataAndFile() {
        _lock.lock();
        try {
            String cartPath = getInstance().getItemFilePath() + "/" + getInstance().getGuid();
            File cartFolder = new File(cartPath);
            if (cartFolder.exists() && cartFolder.isDirectory()) {
                String[] files = cartFolder.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".psl");
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    try {
                        File temp = new File(cartPath + "/" + files[i]);
                        boolean success = temp.delete();
                        if (!success) {
                            Log.e("MyDealsLibApp", "Item delete failed by : " + files[i]);
                        }
                    } catch (Exception e) {
                        Log.e("MyDealsLibApp", "Item delete failed by : " + files[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String itemPath = getInstance().getItemFilePath();
            recursionDeleteFile(new File(itemPath));
        } finally {
            // Runs whether or not file deletion succeeded, so the in-memory cart is always
            // emptied.
            getInstance().clear();
            getInstance().refreshCartGUID();
            _lock.unlock();
        }
    }

    /**
     * Orders items by selectPhotoTime read as a number, with the earliest selected first.
     */
    private static class CartItemsAscendingComparator implements Comparator<MDCartItem> {
        @Override
        public int compare(MDCartItem object1, MDCartItem object2) {
            long value1 = StringUtil.stringToLong(object1.getSelectedPhoto().selectPhotoTime);
            long value2 = StringUtil.stringToLong(object2.getSelectedPhoto().selectPhotoTime);
            return Long.compare(value1, value2);
        }
    }

    public boolean loadPhotoFramesInfo(JSONObject pfs) {
        boolean retValue = false;
        if (pfs != null) {
            retValue = true;
        }
        return retValue;
    }

    private void reset3DSecureInfo() {
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles returns null on an I/O error, and then only the directory itself is
     * tried. A path that neither is a file nor a directory is left alone.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * The internal "CartItems" path is preferred. A cache directory is used only when that path is
     * null or empty. The internal cache is chosen when external storage is removable and not
     * mounted; otherwise the FileUtil cache is used.
     */
    public String getItemFilePath() {
        File directory = AppInfo.getApplication().getApplicationContext().getFileStreamPath("CartItems");
        String directoryPath = null;
        if (directory != null) {
            directoryPath = directory.getPath();
        }
        if (directoryPath == null || directoryPath.isEmpty()) {
            if ((!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) &&
                    CommonUtils.isExternalStorageRemovable()) {
                directoryPath = AppInfo.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                directoryPath = FileUtil.getCacheDir(AppInfo.getApplication().getApplicationContext()).getPath();
            }
        }
        return directoryPath;
    }

    /**
     * This follows the same fallback rule as getItemFilePath, but starts from the internal cache
     * directory.
     */
    public static String getItemCachePath() {
        File cacheDir = AppInfo.getApplication().getApplicationContext().getCacheDir();
        String cacheDirPath = null;
        if (cacheDir != null) {
            cacheDirPath = cacheDir.getPath();
        }
        if (cacheDirPath == null || cacheDirPath.isEmpty()) {
            if ((!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) &&
                    CommonUtils.isExternalStorageRemovable()) {
                cacheDirPath = AppInfo.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                cacheDirPath = FileUtil.getCacheDir(AppInfo.getApplication().getApplicationContext()).getPath();
            }
        }
        return cacheDirPath;
    }

    public static class MDCartItem implements Parcelable {

        public static final Parcelable.Creator<MDCartItem> CREATOR = new Parcelable.Creator<MDCartItem>() {
            public MDCartItem createFromParcel(Parcel source) {
                return new MDCartItem(source);
            }

            public MDCartItem[] newArray(int size) {
                return new MDCartItem[size];
            }
        };
        private String preview;
        private String albumname;
        private String itemName = "";
        private boolean isJustForUpsell;
        private String upsellSource;
        private String upsellWorkflow;
        private String upsellTypeValue;
        private String upsellEntrance;
        private int productTypeId;
        private boolean isJustForPreview;
        private boolean isFilted;
        private String imageSize;
        private String imageCheckSum;
        private long createdTime;
        private List<WDFace> faces;
        private boolean isSlazzer;
        private String itemID = "";
        private SelectedPhoto selectedPhoto = new SelectedPhoto();
        private String cartIdx = "";
        private String uri;
        private String uriFallBack;
        private Source source;
        private String photoid;
        private int imageWidth;
        private int imageHeight;
        /**
         * -1 means no client orientation was supplied. The JSON constructor also resets it to -1
         * when client_ori is absent.
         */
        private int tag_orientation = -1;
        private String finish;
        private int force4x6Paid;
        private HashMap<String, Integer> quantities = new HashMap<>();
        private HashMap<String, String> sizefinish = new HashMap<>();
        private HashMap<String, String> backgroundId = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> editInfoMap = new HashMap<>();
        private HashMap<String, Integer> frameUpsellQuantities = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> frameEditInfoMap = new HashMap<>();
        // original orientation
        private int orientation;
        private double eyeCenterX;
        private double eyeCenterY;
        private long itemstampPhotoLatestModified;
        private WDFace totalFace;
        private int useQuantityRecord;
        private String lastSelectSize;

        public MDCartItem() {

            isJustForUpsell = false;
            upsellSource = "";
            upsellWorkflow = "";
            upsellTypeValue = "";
            upsellEntrance = "";
            productTypeId = 0;
            isJustForPreview = false;
            createdTime = System.currentTimeMillis();
            // -1 on both axes means no eye center has been found yet.
            eyeCenterX = -1;
            eyeCenterY = -1;
            itemstampPhotoLatestModified = System.currentTimeMillis();
            orientation = 0;
            faces = null;
            totalFace = null;
            isFilted = false;
            isSlazzer = false;
            itemID = "";
            uri = "";
            uriFallBack = "";
            preview = "";
            source = Source.Local;
            cartIdx = "";

            photoid = "";
            albumname = "";
            itemName = "";
            imageWidth = 0;
            imageHeight = 0;
            imageSize = null;
            imageCheckSum = null;
            force4x6Paid = 0;
            createdTime = System.currentTimeMillis();
            // This later assignment wins, so a newly created item starts with
            // itemstampPhotoLatestModified at 0.
            itemstampPhotoLatestModified = 0;
            isSlazzer = false;

        }

        public MDCartItem(JSONObject json) {
            this();
            // Each key is read only when it is present and non-null; otherwise the default set by
            // this() stays. Everything sits in one try, so the first key with a wrong type (for
            // example, a non-numeric value for a getInt key) stops parsing there. Fields read
            // before it are kept and the rest stay at their defaults.
            try {
                if (!json.isNull("useQuantityRecord")) {
                    useQuantityRecord = json.getInt("useQuantityRecord");
                }

                if (!json.isNull("itemID")) {
                    itemID = json.getString("itemID");
                }
                if (!json.isNull("CartIdx")) {
                    cartIdx = json.getString("CartIdx");
                }

                if (!json.isNull("itemUploadCartID")) {
                    selectedPhoto.cartID = json.optString("itemUploadCartID");
                }
                if (!json.isNull("itemUploadTime")) {
                    selectedPhoto.uploadedCompleteTime = json.getString("itemUploadTime");
                }
                if (!json.isNull("selectPhotoTime")) {
                    selectedPhoto.selectPhotoTime = json.getString("selectPhotoTime");
                }
                if (!json.isNull("timestampForDownload")) {
                    selectedPhoto.timestampForDownload = StringUtil.stringToLong(json.getString("timestampForDownload"));
                }
                if (!json.isNull("timestampForUpload")) {
                    selectedPhoto.timestampForUpload = StringUtil.stringToLong(json.getString("timestampForUpload"));
                }
                if (!json.isNull("timestampSelected")) {
                    selectedPhoto.timestampSelected = StringUtil.stringToLong(json.getString("timestampSelected"));
                }
                if (!json.isNull("timestampFetched")) {
                    selectedPhoto.timestampFetched = StringUtil.stringToLong(json.getString("timestampFetched"));
                }
                if (!json.isNull("uploadProgress")) {
                    selectedPhoto.uploadProgress = StringUtil.stringToFloat(json.getString("uploadProgress"));
                }
                if (!json.isNull("uploadCompleted")) {
                    String inputFormat = "yyyyMMddHHmmss";
                    SimpleDateFormat sdfinput = new SimpleDateFormat(inputFormat, Locale.getDefault());
                    Date uploadedCompleteDate = null;
                    // This depends on itemUploadTime having been read above, so that key must stay
                    // ahead of uploadCompleted. A timestamp that does not match yyyyMMddHHmmss
                    // throws here, and the outer catch then skips every key after this one.
                    if (selectedPhoto.uploadedCompleteTime == null) {
                        selectedPhoto.uploadCompleted = false;
                    } else {
                        uploadedCompleteDate = sdfinput.parse(selectedPhoto.uploadedCompleteTime);
                        long oldTime = uploadedCompleteDate.getTime();
                        long currentTime = (new Date()).getTime();
                        // The divisor is milliseconds per day (24 * 60 * 60 * 1000 = 86,400,000),
                        // so this value counts days, not hours. An upload that finished 15 days
                        // ago gives 15.0, which is over 14, so it is reset to not completed. At
                        // 13.5 days the stored flag is kept.
                        float hours = (float) (currentTime - oldTime) / (24 * 60 * 60 * 1000.f);
                        if (hours > 14) {
                            selectedPhoto.uploadCompleted = false;
                        } else {
                            selectedPhoto.uploadCompleted = JSONUtil.optBoolean(json, "uploadCompleted", false);
                        }
                    }
                }

                if (!json.isNull("guid")) {
                    selectedPhoto.guid = json.optString("guid");
                }
                if (!json.isNull("kCartPhotoSource")) {

                    String sourceInt = json.getString("kCartPhotoSource");
                    // The source is tried first as an ordinal index, then as an enum name compared
                    // without case. If neither matches, kCartPhotoSource keeps the value it had
                    // before. Local is assigned only if the name loop itself throws.
                    try {
                        int sourceIdx = Integer.parseInt(sourceInt);
                        Source[] sourceItems = Source.values();
                        selectedPhoto.kCartPhotoSource = sourceItems[sourceIdx];
                    } catch (Exception e) {
                        try {
                            for (Source source : Source.values()) {
                                if (source.name().compareToIgnoreCase(sourceInt) == 0) {
                                    selectedPhoto.kCartPhotoSource = source;
                                    break;
                                }
                            }
                        } catch (Exception e2) {
                            selectedPhoto.kCartPhotoSource = Source.Local;
                        }
                    }
                    this.source = selectedPhoto.kCartPhotoSource;
                }
                if (!json.isNull("uri")) {
                    uri = json.getString("uri");
                }
                if (!json.isNull("uriFallBack")) {
                    uriFallBack = json.getString("uriFallBack");
                }

                if (!json.isNull("preview")) {
                    preview = json.getString("preview");
                }

                if (!json.isNull("photoid")) {
                    photoid = json.getString("photoid");
                }

                if (!json.isNull("imageWidth") && !json.isNull("imageHeight")) {
                    setWidthHeight(json.getInt("imageWidth"), json.getInt("imageHeight"), false);
                }

                if (!json.isNull("force4x6Paid")) {
                    setForcePaid(json.getInt("force4x6Paid"));
                }

                if (!json.isNull("lastSelectSize")) {
                    setLastSelectSize(json.getString("lastSelectSize"));
                }

                if (!json.isNull("isJustForUpsell")) {
                    isJustForUpsell = json.optBoolean("isJustForUpsell", false);
                }
                if (!json.isNull("upsell_source")) {
                    upsellSource = json.optString("upsell_source");
                }
                if (!json.isNull("upsell_workflow")) {
                    upsellWorkflow = json.optString("upsell_workflow");
                }
                if (!json.isNull("upsell_type_value")) {
                    upsellTypeValue = json.optString("upsell_type_value");
                }
                if (!json.isNull("upsell_entrance")) {
                    upsellEntrance = json.optString("upsell_entrance");
                }
                if (!json.isNull("product_type_id")) {
                    productTypeId = json.optInt("product_type_id");
                }
                if (!json.isNull("isJustForPreview")) {
                    isJustForPreview = json.optBoolean("isJustForPreview", false);
                }
                if (!json.isNull("isFilted")) {
                    isFilted = json.optBoolean("isFilted", false);
                }
                if (!json.isNull("photoCreateTime")) {
                    try {
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date d = fm.parse(json.optString("photoCreateTime"));
                        if (d != null) {
                            createdTime = d.getTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!json.isNull("file_size")) {
                    imageSize = json.optString("file_size");
                }
                if (!json.isNull("md5")) {
                    imageCheckSum = json.optString("md5");
                }
                if (!json.isNull("client_ori")) {
                    tag_orientation = json.getInt("client_ori");
                } else {
                    tag_orientation = -1;
                }
                //get facedetection result from database, eye center, allFaces, totalFace
                WDFaceResult faceResult = FaceDetectController.getInstance().getFaceFromDB(itemID);
                if (faceResult != null) {
                    PointF eyeCenter = faceResult.getEyeCenter();
                    List<WDFace> allFaces = faceResult.getAllFaces();
                    WDFace totalFace = faceResult.getTotalFace();
                    if (eyeCenter != null) {
                        setEyeCenterX(eyeCenter.x);
                        setEyeCenterY(eyeCenter.y);
                    } else {
                        // -1 on both axes marks "no eye center", the same value the constructors
                        // use as the default.
                        setEyeCenterX(-1);
                        setEyeCenterY(-1);
                    }
                    setFaces(allFaces);

                    setTotalFace(totalFace);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fields must be read in exactly the order they were written to the parcel, because Parcel
         * has no keys. The defaults above remain for any field not reached if a read throws
         * partway through.
         */
        private MDCartItem(Parcel source) {
            isJustForUpsell = false;
            upsellSource = "";
            upsellWorkflow = "";
            upsellTypeValue = "";
            upsellEntrance = "";
            productTypeId = 0;
            isJustForPreview = false;
            eyeCenterX = -1;
            eyeCenterY = -1;
            itemstampPhotoLatestModified = System.currentTimeMillis();
            orientation = 0;
            faces = null;
            totalFace = null;
            isFilted = false;
            isSlazzer = false;
            try {
                itemID = source.readString();
                uri = source.readString();
                uriFallBack = source.readString();
                preview = source.readString();
                selectedPhoto = (SelectedPhoto) source.readSerializable();
                finish = source.readString();
                lastSelectSize = source.readString();
                int sourceInt = source.readInt();
                // -1 encodes a null source. Any other value is an ordinal into Source.values().
                this.source = (sourceInt == -1) ? null : Source.values()[sourceInt];
                cartIdx = source.readString();
                photoid = source.readString();
                albumname = source.readString();
                itemName = source.readString();
                imageWidth = source.readInt();
                imageHeight = source.readInt();
                tag_orientation = source.readInt();
                imageSize = source.readString();
                imageCheckSum = source.readString();
                force4x6Paid = source.readInt();
                createdTime = source.readLong();

                // Each map is preceded by its entry count. The loop reads that many key/value
                // pairs, so a count of 0 reads nothing.
                int qSize = source.readInt();
                for (int i = 0; i < qSize; i++) {
                    this.putQuantityValue(source.readString(), source.readInt());
                }
                int ceSize = source.readInt();
                for (int i = 0; i < ceSize; i++) {
                    String key = source.readString();
                    MDPhotoEditHelper.MDImageMeta value = new MDPhotoEditHelper.MDImageMeta();
                    value = source.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
                    this.editInfoMap.put(key, value);
                }
                int fSize = source.readInt();
                for (int i = 0; i < fSize; i++) {
                    this.setFrameUpsellQuantity(source.readString(), source.readInt());
                }
                isJustForUpsell = source.readByte() != 0;
                upsellSource = source.readString();
                upsellWorkflow = source.readString();
                upsellTypeValue = source.readString();
                upsellEntrance = source.readString();
                productTypeId = source.readInt();
                isJustForPreview = source.readByte() != 0;
                useQuantityRecord = source.readInt();

                eyeCenterX = source.readDouble();
                eyeCenterY = source.readDouble();
                itemstampPhotoLatestModified = source.readLong();
                orientation = source.readInt();

                totalFace = source.readParcelable(WDFace.class.getClassLoader());
                // The list is assigned before it is filled, so faces is non-null and possibly
                // empty even if readTypedList throws.
                List<WDFace> tempFaces = new ArrayList<>();
                this.faces = tempFaces;
                source.readTypedList(tempFaces, WDFace.CREATOR);

                isFilted = source.readByte() != 0;
                isSlazzer = source.readByte() != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static String getItemIDByPhoto(Photo pickedPhoto) {
            if (pickedPhoto == null) {
                return null;
            }
            String id = null;
            // Photos whose id starts with "JALLATOR" keep that id as the item ID. Other photos
            // get a hash of a path, so the same path always maps to the same item ID.
            if (pickedPhoto.id == null || !pickedPhoto.id.startsWith("JALLATOR")) {
                // Dropbox photos are keyed by lowResPath instead of path.
                if (pickedPhoto.from == Source.Dropbox || pickedPhoto.from == Source.DropboxListAll) {
                    id = FBYMD5Utils.getStringHash(pickedPhoto.lowResPath);
                } else {
                    id = FBYMD5Utils.getStringHash(pickedPhoto.path);
                }
            } else {
                id = pickedPhoto.id;
            }
            return id;
        }

        /**
         * The current millisecond is appended before hashing, so the same photo gets a different
         * ID on each call made in a different millisecond. For example, id "abc" at 1234 ms hashes
         * "abc1234". A null photo hashes the text "null" followed by the time.
         */
        public static String getItemIDByPhotoAndTime(Photo pickedPhoto) {
            String id = getItemIDByPhoto(pickedPhoto);
            Long value = System.currentTimeMillis();
            return FBYMD5Utils.getStringHash(id + value);
        }

    }

}
