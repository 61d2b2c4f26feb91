package com.zalrolix.common;
import android.os.Parcelable;
import android.text.TextUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class MDCart implements Parcelable {
    public static String kMATTE = "MATTE";

    /***************************************************************************
     *
     * MDCartItem
     *
     ***************************************************************************/
    public static class MDCartItem implements Parcelable {
        private SelectedPhoto selectedPhoto = new SelectedPhoto();
        private HashMap<String, Integer> quantities = new HashMap<>();   // <size, count>
        private HashMap<String, String> sizefinish = new HashMap<>();
        private int imageWidth;
        private int imageHeight;
        /**
         * -1 is the default until an orientation is set; it is exported as client_ori.
         */
        private int tag_orientation = -1;
        /**
         * Keyed like frameEditInfoMap; the delete and clear methods below remove from both maps
         * together.
         */
        private HashMap<String, Integer> frameUpsellQuantities = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> frameEditInfoMap = new HashMap<>();

        private long createdTime; // The time when this MDCartItem is created

        private boolean isJustForUpsell;
        private String lastSelectSize;
        private int force4x6Paid;
        private boolean isFilted;

        /**
         * Item export without per-size entries or uploadProgress, but with the upsell_* fields and
         * product_type_id. If a put throws, the object filled up to that point is still returned.
         */
        public JSONObject exportPCUItemJSONObject()
        {
            JSONObject PCUItemJO = new JSONObject();
            try {
                PCUItemJO.put("itemID", getItemID());
                if(!TextUtils.isEmpty(getCartIdx())){
                    PCUItemJO.put("CartIdx",getCartIdx());
                }
                PCUItemJO.put("itemUploadCartID", selectedPhoto.cartID);
                PCUItemJO.put("itemUploadTime", selectedPhoto.uploadedCompleteTime);
                PCUItemJO.put("selectPhotoTime", selectedPhoto.selectPhotoTime);

                // Timestamps and upload state are written as strings, not as numbers or booleans.
                PCUItemJO.put("timestampForUpload", String.valueOf(selectedPhoto.timestampForUpload));
                PCUItemJO.put("timestampForDownload", String.valueOf(selectedPhoto.timestampForDownload));
                PCUItemJO.put("timestampSelected", String.valueOf(selectedPhoto.timestampSelected));
                PCUItemJO.put("timestampFetched", String.valueOf(selectedPhoto.timestampFetched));
                PCUItemJO.put("uploadCompleted", String.valueOf(selectedPhoto.uploadCompleted));

                if (!TextUtils.isEmpty(selectedPhoto.guid)) {
                    PCUItemJO.put("guid", selectedPhoto.guid);
                }

                // Format createdTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Formatted in the device's default time zone and locale. A createdTime left at 0
                // exports the epoch instant in local time.
                Date date = new Date(createdTime);
                PCUItemJO.put("photoCreateTime", formatter.format(date));

                if (selectedPhoto.kCartPhotoSource != null) {
                    PCUItemJO.put("kCartPhotoSource", selectedPhoto.kCartPhotoSource.name());
                } else {
                    // An item with no recorded source is exported as Local.
                    PCUItemJO.put("kCartPhotoSource", (Source.Local.name()));
                }

                PCUItemJO.put("uri", getUri());
                PCUItemJO.put("uriFallBack", getUriFallBack());
                PCUItemJO.put("preview", getPreview());
                PCUItemJO.put("imageWidth", getImageWidth());
                PCUItemJO.put("imageHeight", getImageHeight());
                PCUItemJO.put("force4x6Paid", getForcePaid());
                PCUItemJO.put("lastSelectSize", getLastSelectSize());
                PCUItemJO.put("photoid", getPhotoId());
                PCUItemJO.put("isJustForUpsell", isJustForUpsell());
                PCUItemJO.put("upsell_source", getUpsellSource());
                PCUItemJO.put("upsell_workflow", getUpsellWorkflow());
                PCUItemJO.put("upsell_entrance", getUpsellEntrance());
                PCUItemJO.put("upsell_type_value", getUpsellTypeValue());
                PCUItemJO.put("product_type_id", getProductTypeId());
                PCUItemJO.put("useQuantityRecord", getUseQuantityRecord());
                PCUItemJO.put("client_ori", tag_orientation);

                PCUItemJO.put("isFilted", isFilted());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return PCUItemJO;
        }

        /**
         * Full item export: one sub-object per size with count, finish and edit values, plus the
         * same item fields as the upsell export and uploadProgress, but none of the upsell_*
         * fields. If a put throws, the partly filled object is still returned.
         */
        public JSONObject exportJSONObject()
        {
            JSONObject kJO = new JSONObject();
            try {
                for (String keyingSize : getSizeList()) {
                    JSONObject keyingJO = new JSONObject();
                    keyingJO.put("count", getQuantity(keyingSize));
                    keyingJO.put("finish", getFinish(keyingSize));
                    MDPhotoEditHelper.MDImageMeta meta = getEditInfo(keyingSize);
                    if (meta != null) {
                        keyingJO.put("relativeZoom", meta.zoom);
                        keyingJO.put("rotate", meta.rotate);
                        keyingJO.put("relativeOffsetX", meta.offsetX);
                        keyingJO.put("relativeOffsetY", meta.offsetY);
                        keyingJO.put("flipped", meta.flipped);
                        keyingJO.put("flippedV", meta.flippedVertical);
                        keyingJO.put("filterEffect", meta.filterEffect);
                        keyingJO.put("bdr", meta.frameW);
                    }
                    kJO.put(keyingSize, keyingJO);
                }
                
                // Per-size entries are written before these fixed keys, so a size string equal to
                // one of these key names would be overwritten.
                kJO.put("itemID", getItemID());
                if(!TextUtils.isEmpty(getCartIdx())){
                    kJO.put("CartIdx",getCartIdx());
                }
                kJO.put("itemUploadCartID", selectedPhoto.cartID);
                kJO.put("itemUploadTime", selectedPhoto.uploadedCompleteTime);
                kJO.put("selectPhotoTime", selectedPhoto.selectPhotoTime);

                kJO.put("timestampForUpload", String.valueOf(selectedPhoto.timestampForUpload));
                kJO.put("timestampForDownload", String.valueOf(selectedPhoto.timestampForDownload));
                kJO.put("timestampSelected", String.valueOf(selectedPhoto.timestampSelected));
                kJO.put("timestampFetched", String.valueOf(selectedPhoto.timestampFetched));
                kJO.put("uploadCompleted", String.valueOf(selectedPhoto.uploadCompleted));
                kJO.put("uploadProgress", String.valueOf(selectedPhoto.uploadProgress));

                if (!TextUtils.isEmpty(selectedPhoto.guid)) {
                    kJO.put("guid", selectedPhoto.guid);
                }

                // Format createdTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(createdTime);
                kJO.put("photoCreateTime", formatter.format(date));

                if (selectedPhoto.kCartPhotoSource != null) {
                    kJO.put("kCartPhotoSource", selectedPhoto.kCartPhotoSource.name());
                } else {
                    kJO.put("kCartPhotoSource", (Source.Local.name()));
                }

                kJO.put("uri", getUri());
                kJO.put("uriFallBack", getUriFallBack());
                kJO.put("preview", getPreview());
                kJO.put("imageWidth", getImageWidth());
                kJO.put("imageHeight", getImageHeight());
                kJO.put("force4x6Paid", getForcePaid());
                kJO.put("lastSelectSize", getLastSelectSize());
                kJO.put("photoid", getPhotoId());
                kJO.put("isJustForUpsell", isJustForUpsell());
                kJO.put("useQuantityRecord", getUseQuantityRecord());
                kJO.put("client_ori", tag_orientation);
                kJO.put("isFilted", isFilted());
            }catch(Exception e) {
                e.printStackTrace();
            }

            return kJO;
        }

        /**
         * Counts go into the map at once; the cart file is rewritten only when writeToFile is
         * true.
         */
        public void setQuantity(String size, int count, boolean writeToFile) {
            putQuantityValue(size, count);
            size.replace('x', '\u00D7');
            // Every size set through here gets the MATTE finish, replacing any earlier finish
            // stored for that size.
            sizefinish.put(size, kMATTE);
            if(writeToFile)
                MDCart.getInstance().CartItem2File(this);
        }
        public void putQuantityValue(String size, int count) {          //Just change the value of quantity ,do not write the file
            quantities.put(size, count);
        }

        public void setFrameUpsellQuantity(String key, int count) {
            frameUpsellQuantities.put(key, count);
        }

        public void deleteFrameUpsellQuantity(String key) {
            frameUpsellQuantities.remove(key);
        }

        /**
         * A null or unknown key counts as 0, so callers can sum without checks.
         */
        public int getFrameUpsellQuantity(String key) {
            if (key == null) {
                return 0;
            }
            Integer c = frameUpsellQuantities.get(key);
            return c == null ? 0 : c;
        }

        /**
         * Returns a new list. Changing it does not touch the stored upsell quantities.
         */
        public List<String> getFrameUpsellList() {
            String[] upsellKey = frameUpsellQuantities.keySet().toArray(new String[0]);
            ArrayList<String> list = new ArrayList();
            Collections.addAll(list, upsellKey);
            return list;
        }

        // Upsell keys that belong to the given upsell type; all keys for other types
        public List<String> getFrameUpsellList(MD_UPSELL_TYPE upsell_type) {
            String[] upsellKey = frameUpsellQuantities.keySet().toArray(new String[0]);
            ArrayList<String> list = new ArrayList();
            switch (upsell_type) {
                case FRAME:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isFrameUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case EASEL:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isEaselUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case CANVAS_SHIP:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isCanvasUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TSHIRT:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isTShirtUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PILLOW:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPillowUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PLATE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPlateUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case WALLFRAME:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isWallFrameUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case POSTER:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPosterUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TOTE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isToteUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case GIFTBOX:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isGiftBoxUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MUG:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMugUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case ACRYLIC:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isAcrylicUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case ORNAMENT:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isOrnamentUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case JOURNAL:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isJournalUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case GROCERY:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isGroceryUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PUZZLE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPuzzleUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MAGNET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMagnetUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case BLANKET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isBlanketUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MASK:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMaskUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case POPSOCKET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPopSocketUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case DYNAMIC:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isDynamicUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TILE:
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isFreeTileUpsellType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                case WOODENHEART:
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isWoodenHeartType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                case PHOTOBUNDLE: {
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isPhotoBundleType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                }
                default:
                    // This cast holds because the no-argument overload always builds an ArrayList.
                    list = (ArrayList) getFrameUpsellList();
            }
            return list;
        }

        /**
         * Both maps are cleared together so no edit info outlives its upsell quantity.
         */
        public void clearFrameUpsellList() {
            frameUpsellQuantities.clear();
            frameEditInfoMap.clear();
        }

        //Update edit info
        public void refreshFrameEditInfo(String key, MDPhotoEditHelper helper) {
            if (key == null) {
                return;
            }
            if (helper != null) {
                // The no-blank limit is applied before the relative meta is read, so the stored
                // meta already reflects it.
                helper.applyNoBlankLimit();
                MDPhotoEditHelper.MDImageMeta meta = helper.getRelativeMeta();
                if (meta != null) {
                    meta.frameSize = helper.getFrameSize();
                    frameEditInfoMap.put(key, meta);

                }
            }
        }

        public MDPhotoEditHelper.MDImageMeta getFrameEditInfo(String key) {
            if (key == null) {
                return null;
            }
            return frameEditInfoMap.get(key);
        }

        public void deleteFrameEditInfo(String key) {
            frameEditInfoMap.remove(key);
        }

        public void setPCUCountAndEditInfo(String key, int count, MDPhotoEditHelper helper) {
            setFrameUpsellQuantity(key, count);
            refreshFrameEditInfo(key, helper);
        }

        /**
         * A null meta is ignored and the existing edit info for the key is kept.
         */
        public void setPCUEditInfo(String key, MDPhotoEditHelper.MDImageMeta imageMeta) {
            if (imageMeta == null) {
                return;
            }
            frameEditInfoMap.put(key, imageMeta);
        }

        /**
         * The count is always set. A null meta keeps whatever edit info the key already had.
         */
        public void setPCUCountAndEditInfo(String key, int count, MDPhotoEditHelper.MDImageMeta meta) {
            setFrameUpsellQuantity(key, count);
            if (meta != null) {
                frameEditInfoMap.put(key, meta);
            }
        }

        public void deletePCUCountAndEditInfo(String key) {
            deleteFrameUpsellQuantity(key);
            deleteFrameEditInfo(key);
        }

        public MDPhotoEditHelper.MDImageMeta getPreferedEditInfo(String priorSize) {
            // When priorSize is present its own edit info is returned as stored, and that may be
            // null.
            if (hasSize(priorSize)) {
                return getEditInfo(priorSize);
            }
            MDPhotoEditHelper.MDImageMeta newMeta = null;
            // Fall back to a copy of the first edit info found for another size
            for (String anotherSize : getSizeList()) {
                if (hasSize(anotherSize)) {
                    MDPhotoEditHelper.MDImageMeta meta = getEditInfo(anotherSize);
                    if (meta == null) {
                        return null;
                    }
                    if (newMeta == null) {
                        newMeta = new MDPhotoEditHelper.MDImageMeta(meta);
                    }
                }
            }
            return newMeta;
        }

        /**
         * Clamps a copy of the given meta's offsets for a 5:7 print area, turned to 7:5 when the
         * item is landscape. A size whose part before "x" is not an integer, or any other
         * exception, makes this return null.
         */
        private MDPhotoEditHelper.MDImageMeta convertTo5x7EditInfo(String size, MDPhotoEditHelper.MDImageMeta orientationOldImageMeta) {
            MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta(orientationOldImageMeta);
            int itemW = 0;
            try {
                itemW = Integer.parseInt(size.split("x")[0]);

                float w = this.getImageWidth();
                float h = this.getImageHeight();

                float expectW = 1;
                float expectH = 1;

                //printAreaRatio
                float pRW = isLandscape() ? 7 : 5;
                float pRH = isLandscape() ? 5 : 7;

                float newScale = 1.0f;
                float wR = w / h;
                float pR = pRW / pRH;

                float off = 0.05f;
                // Worked example: a 6000x3000 landscape image gives wR = 2 and pR = 1.4, so
                // newScale = 6000*5/3000/7 ≈ 1.4286 and expectW ≈ 1.3786. A 4000x3000 landscape
                // image takes the other branch: newScale = 3000*7/4000/5 = 1.05, so expectH = 1.0.
                if (wR > pR) {
                    newScale = w * pRH / h / pRW;
                    expectH = 1;
                    expectW = newScale - off;
                } else {
                    newScale = h * pRW / w / pRH;
                    expectW = 1;
                    expectH = (newScale - off);
                }

                float newScaleX = ((expectW - 1) / 2.0f + 1) * meta.zoom;

                float newScaleY = ((expectH - 1) + 1) * meta.zoom;

                // offsetX ends up in [1 - newScaleX, (expectW - 1)/2 * zoom] and offsetY in [1 -
                // newScaleY, 0]. The lower bounds are applied last, so they win if a range is
                // empty.
                if (meta.offsetX > (expectW - 1) / 2.0f * meta.zoom) {
                    meta.offsetX = (expectW - 1) / 2.0f * meta.zoom;
                }

                if (meta.offsetY > 0) {
                    meta.offsetY = 0;
                }

                if (meta.offsetX < 1 - newScaleX) {
                    meta.offsetX = 1 - newScaleX;
                }

                if (meta.offsetY < 1 - newScaleY) {
                    meta.offsetY = 1 - newScaleY;
                }

            } catch (Exception e) {
                return null;
            }
            return meta;

        }

        public String getLastSelectSize() {
            return lastSelectSize;
        }

        public void setLastSelectSize(String size) {
            lastSelectSize = size;
        }

        public int getForcePaid() {
            return force4x6Paid;
        }

        public void setForcePaid(int paidStep) {
            force4x6Paid = paidStep;
        }

        /**
         * This overload always persists the item to the cart file.
         */
        public void setWidthHeight(int imageWidth, int imageHeight) {
            setWidthHeight(imageWidth, imageHeight, true);
        }

        public void setWidthHeight(int imageWidth, int imageHeight, boolean writeToFile) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            if(writeToFile)
                MDCart.getInstance().CartItem2File(this);
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public boolean isSquare() {
            ImageUtil.Shape shape = ImageUtil.getImageShape(imageWidth, imageHeight);
            return shape == ImageUtil.Shape.SQUARE;
        }

        public boolean isSquareStrict() {
            ImageUtil.Shape shape = ImageUtil.getImageAbsoluteShape(imageWidth, imageHeight);
            return shape == ImageUtil.Shape.SQUARE;
        }

        /**
         * Whatever ImageUtil.getImageShape reports as SQUARE counts as neither landscape nor
         * portrait. The Strict variant uses getImageAbsoluteShape instead.
         */
        public boolean isLandscape() {
            if (isSquare()) {
                return false;
            }
            return imageWidth > imageHeight;
        }
        public boolean isLandscapeStrict() {
            if (isSquareStrict()) {
                return false;
            }
            return imageWidth > imageHeight;
        }

        public boolean isPortrait() {
            if (isSquare()) {
                return false;
            }
            return imageWidth < imageHeight;
        }

        public int getQuantity(String size) {
            Integer c = quantities.get(size);
            return c == null ? 0 : c;
        }

        /**
         * Sums the per-size counts. Upsell counts are added only when withFrameUpsell is true.
         */
        public int getTotalQuantity(boolean withFrameUpsell) {
            int total = 0;
            for (String s : getSizeList()) {
                total += getQuantity(s);
            }
            if (withFrameUpsell) {
                for (String s : getFrameUpsellList()) {
                    total += getFrameUpsellQuantity(s);
                }
            }
            return total;
        }

        /**
         * Returns the live map, so changes made by callers alter this item's finishes directly.
         */
        public HashMap<String, String> getSizeFinishMap() {
            return sizefinish;
        }

    }
}
