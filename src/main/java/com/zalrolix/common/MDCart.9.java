package com.zalrolix.common;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MDCart implements Parcelable {
    public static String kMATTE = "MATTE";
    public static String kGLOSSY = "GLOSSY";
    /**
     * Global switch read by every item's getFinish.
     */
    public static boolean addmattefinishToAllPrints = false;

    public enum MDCartType{
        NormalPrint,PCUFromDeekLink,MyDealFromDrawer
    }
    public static class MDCartItem implements Parcelable{
        private SelectedPhoto selectedPhoto = new SelectedPhoto();
        private String cartIdx = "";

        private int tag_orientation = -1;
        private HashMap<String,Integer> quantities = new HashMap<String,Integer>();
        private HashMap<String,String> sizefinish = new HashMap<String,String>();
        private HashMap<String,String> backgroundId = new HashMap<String,String>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> editInfoMap = new HashMap<String, MDPhotoEditHelper.MDImageMeta>();
        private HashMap<String,Integer> frameUpsellQuantities = new HashMap<String,Integer>();
        private boolean isJustForUpsell;//是否只为了upsell而产生的cartItem
        private String upsellSource;//upsell source
        private String upsellWorkflow;
        private String upsellTypeValue;
        private String upsellEntrance;
        private int productTypeId;//用于统计的ID
        private boolean isJustForPreview;
        private double eyeCenterX;
        private double eyeCenterY;
        private long itemstampPhotoLatestModified;
        private int orientation;
        private boolean isFilted;//是否加过滤镜
        private boolean isSlazzer;
        
        public void setFinish(String size, String finish){
            // Any value other than matte (case-insensitive) is stored as glossy. A null finish
            // throws here.
            if(finish.equalsIgnoreCase(kMATTE))
                sizefinish.put(size, kMATTE);
            else
                sizefinish.put(size, kGLOSSY);
        }
        public void setBackgroundId(String size, String backgroundId){
            this.backgroundId.put(size, backgroundId);
        }

        public String getBackgroundId(String key){
            return this.backgroundId.get(key);
        }

        /**
         * A size with no stored finish is always matte. The global matte flag overrides only sizes
         * that already have a finish.
         */
        public String getFinish(String size){
            if(sizefinish.containsKey(size)) {
                if(addmattefinishToAllPrints)
                    return kMATTE;
                else
                    return sizefinish.get(size);
            } else
                return kMATTE;
        }

        private String itemID;
        /**
         * Returns a new list, so changing it does not touch quantities. Order follows HashMap
         * iteration and is not stable.
         */
        public List<String> getSizeList(){
            String[] temp = quantities.keySet().toArray(new String[0]);
            List<String> returnPrints = new ArrayList<String>();
            Collections.addAll(returnPrints, temp);
            return returnPrints;
        }

        public int getAllSizePrintCount(){
            int allPrintsCount = 0;
            for(String size : getSizeList()){
                // Null or empty size keys are skipped and never counted.
                if(size!=null&&!size.isEmpty()){
                    int quantity = this.getQuantity(size);
                    allPrintsCount += quantity;
                }
            }
            return allPrintsCount;
        }

        private String finish;
        private String lastSelectSize;
        public boolean hasSize(String size){
            // The stored count must be above 0. A key mapped to 0 counts as absent.
            return quantities!=null && quantities.containsKey(size) && quantities.get(size) > 0;
        }
        public String getItemID(){
            return itemID;
        }
        public void setItemID(String itemID){
            this.itemID = itemID;
        }

        public String getName(){
            return this.itemID;
        }

        public SelectedPhoto getSelectedPhoto(){
            return selectedPhoto;
        }
        public void setSelectedPhoto(SelectedPhoto selectedPhoto){
            this.selectedPhoto = selectedPhoto;
        }

        /**
         * Same as setEditInfoNoSave, plus a CartItem2File call on the current cart.
         */
        public void setEditInfo(String slotName,MDPhotoEditHelper.MDImageMeta le){
            this.editInfoMap.put(slotName,le);
            getInstance().CartItem2File(this);
        }

        public void setEditInfoNoSave(String slotName,MDPhotoEditHelper.MDImageMeta le){
            this.editInfoMap.put(slotName,le);
        }

        public void clearEditInfo(String slotName){
            // Nothing is written when the slot has no edit info.
            if(this.editInfoMap.containsKey(slotName)){
                this.editInfoMap.remove(slotName);
                getInstance().CartItem2File(this);
            }
        }

        public MDPhotoEditHelper.MDImageMeta getEditInfo(String slotName){
            if(this.editInfoMap.containsKey(slotName))
                return this.editInfoMap.get(slotName);
            return null;
        }


        private String uri;
        private String uriFallBack;
        private String preview;
        private Source source;
        private String photoid;
        private String albumname;

        private int imageWidth;
        private int imageHeight;
        private String itemName;
        private String imageSize;
        private String imageCheckSum;
        private int force4x6Paid;
        private long createdTime;
        private int useQuantityRecord;
        public String getUri(){return this.uri;}
        public String getUriFallBack(){return this.uriFallBack;}
        public void setUriFallBack(String value){
            this.uriFallBack = value;
            // Nothing is saved while this item's itemID is not yet in the current cart.
            MDCartItem item =  getInstance().getItemByItemID(itemID);
            if(item!=null)
                getInstance().CartItem2File(this);
        }
        /**
         * The item is saved only if the current cart already holds an item with the given itemID.
         */
        public void setUri(String value, String itemID){
            this.uri = value;
            MDCartItem item =  getInstance().getItemByItemID(itemID);
            if(item!=null)
                getInstance().CartItem2File(this);
        }
        public String getPreview(){return this.preview;}
        public void setPreview(String value){this.preview = value;}
        public Source getSource(){return this.source;}
        public String getCartIdx(){
            return cartIdx;
        }
        public void setCartIdx(String value){
            cartIdx = value;
        }
        public String getPhotoId(){
            return this.photoid;
        }
        public void setPhotoId(String value,boolean shouldSaveItem){
            this.photoid = value;
            if(shouldSaveItem) {
                getInstance().CartItem2File(this);
            }
        }
        public String getAlbumName(){return this.albumname;}
        public void setAlbumName(String value){this.albumname = value;}
        public String getItemName() {return itemName;}
        public void setItemName(String value){this.itemName = value;}

        public boolean isJustForUpsell() {return isJustForUpsell;}
        /**
         * CartItem2File runs before the tracking fields below are set. setUpsellSource and
         * setUpsellWorkflow each call it again, but setUpsellEntrance, setProductTypeId and
         * setUpsellTypeValue do not, so those three values are not followed by another
         * CartItem2File call here.
         */
        public void setJustForUpsell(boolean justForUpsell) {
            this.isJustForUpsell = justForUpsell;
            getInstance().CartItem2File(this);
            HashMap<String,String> map = MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams();
            setUpsellSource(map.get("upsell_source"));
            setUpsellWorkflow(map.get("upsell_workflow"));
            setUpsellEntrance(map.get("upsell_entrance"));
            // A missing product_type_id gives 0; a present but non-numeric one throws
            // NumberFormatException from parseInt.
            setProductTypeId(map.get("product_type_id")!=null?Integer.parseInt(Objects.requireNonNull(map.get("product_type_id"))):0);
            setUpsellTypeValue(MDUpsellManager.getInstance().getUpSellType().name());
        }
        public String getUpsellSource() {return upsellSource;}
        public void setUpsellSource(String upsellSource) {
            this.upsellSource = upsellSource;
            getInstance().CartItem2File(this);
        }
        public String getUpsellWorkflow() {return upsellWorkflow;}
        public void setUpsellWorkflow(String upsellWorkflow) {
            this.upsellWorkflow = upsellWorkflow;
            getInstance().CartItem2File(this);
        }

        public String getUpsellTypeValue() {return upsellTypeValue;}
        public void setUpsellTypeValue(String typeValue) {
            this.upsellTypeValue = typeValue;
        }
        public String getUpsellEntrance() {return upsellEntrance;}
        public void setUpsellEntrance(String upsellEntrance) {
            this.upsellEntrance = upsellEntrance;
        }

        public int getProductTypeId() {return productTypeId;}
        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }
        public boolean isJustForPreview() {return isJustForPreview;}
        public void setJustForPreview(boolean justForPreview) {
            isJustForPreview = justForPreview;
            getInstance().CartItem2File(this);
        }
        public boolean isFilted() {return isFilted;}
        public void setIsFilted(boolean filted) {isFilted = filted;}

        public long getCreatedTime() {return createdTime;}
        public void setCreatedTime(long createTime) {this.createdTime = createTime;}
        public String getImageSize() {return imageSize;}
        public String getImageCheckSum() {return imageCheckSum;}
        public int getUseQuantityRecord(){return this.useQuantityRecord;}
        public void setUseQuantityRecord(int v){this.useQuantityRecord = v;}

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

        public long getItemstampPhotoLatestModified() {
            return itemstampPhotoLatestModified;
        }

        public void setItemstampPhotoLatestModified(long itemstampPhotoLatestModified) {
            this.itemstampPhotoLatestModified = itemstampPhotoLatestModified;
        }

        /**
         * A null result is ignored. When the result has no eye center, the previous eye
         * coordinates are kept.
         */
        public void setFaceInfo(WDFaceResult result) {
            if(result != null){
                if(result.getEyeCenter() != null){
                    eyeCenterX = result.getEyeCenter().x;
                    eyeCenterY = result.getEyeCenter().y;
                }
                totalFace = result.getTotalFace();
                faces = result.getAllFaces();
            }
        }
        public int getOrientation() {return orientation;}
        public void setOrientation(int orientation) {this.orientation = orientation;}

        private WDFace totalFace;
        private List<WDFace> faces;

        public WDFace getTotalFace() {return totalFace;}
        public void setTotalFace(WDFace totalFace) {this.totalFace = totalFace;}
        public List<WDFace> getFaces() {return faces;}
        public void setFaces(List<WDFace> faces) {this.faces = faces;}

        //copy face info from another item
        public void copyFaceInfoFromItem(MDCartItem from) {
            // The faces list and totalFace are shared with the source item, not copied.
            eyeCenterX = from.eyeCenterX;
            eyeCenterY = from.eyeCenterY;
            totalFace = from.totalFace;
            faces = from.faces;
        }
        /**
         * Only totalFace is checked. The eye center is not considered.
         */
        public boolean hasEyePosition() {
            return totalFace!=null;
        }

        public boolean isSlazzer() {return isSlazzer;}
        public void setSlazzer(boolean slazzer) {isSlazzer = slazzer;}

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the parcel format, so any reader must consume fields in exactly this
         * order. Maps go out as a count followed by key/value pairs, booleans as one byte, and
         * source as its ordinal or -1 when null, so reordering Source constants changes what
         * stored values mean.
         */
        @Override
        public void writeToParcel(Parcel parcel , int flags ) {
            try{
                parcel.writeString(this.itemID);

                parcel.writeString(this.uri);
                parcel.writeString(this.uriFallBack);
                parcel.writeString(this.preview);
                parcel.writeSerializable(this.selectedPhoto);
                parcel.writeString(this.finish);
                parcel.writeString(this.lastSelectSize);
                parcel.writeInt(this.source==null?-1:this.source.ordinal());
                parcel.writeString(this.cartIdx);
                parcel.writeString(this.photoid);
                parcel.writeString(this.albumname);
                parcel.writeString(this.itemName);
                parcel.writeInt(this.imageWidth);
                parcel.writeInt(this.imageHeight);
                parcel.writeInt(this.tag_orientation);
                parcel.writeString(this.imageSize);
                parcel.writeString(this.imageCheckSum);
                parcel.writeInt(this.force4x6Paid);
                parcel.writeLong(this.createdTime);


                // Only quantities, edit info and frame upsell quantities are written out;
                // sizefinish and backgroundId are not part of the parcel.
                parcel.writeInt(quantities.size());
                for (Map.Entry<String, Integer> entry: quantities.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeInt(entry.getValue());
                }

                parcel.writeInt(editInfoMap.size());
                for(Map.Entry<String,MDPhotoEditHelper.MDImageMeta> entry:editInfoMap.entrySet()){
                    parcel.writeString(entry.getKey());
                    parcel.writeParcelable(entry.getValue(),flags);
                }

                //save upsell info
                parcel.writeInt(frameUpsellQuantities.size());
                for (Map.Entry<String, Integer> entry: frameUpsellQuantities.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeInt(entry.getValue());
                }
                parcel.writeByte((byte)(isJustForUpsell?1:0));
                parcel.writeString(upsellSource);
                parcel.writeString(upsellWorkflow);
                parcel.writeString(upsellTypeValue);
                parcel.writeString(upsellEntrance);
                parcel.writeInt(productTypeId);
                parcel.writeByte((byte)(isJustForPreview?1:0));
                parcel.writeInt(useQuantityRecord);
                parcel.writeDouble(eyeCenterX);
                parcel.writeDouble(eyeCenterY);
                parcel.writeLong(itemstampPhotoLatestModified);

                parcel.writeInt(orientation);
                parcel.writeParcelable(totalFace,flags);
                parcel.writeTypedList(faces);
                parcel.writeByte((byte)(isFilted?1:0));
                 parcel.writeByte((byte)(isSlazzer?1:0));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public MDPhotoEditHelper initEditInfo_PCU(String slotName, SizeF areaSize , SizeF templateSize, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            // Passes a zero rect to the helper.
            RectF rect = new RectF(0,0,0,0);
            return initEditInfo_PCU(new UpsellPhotoEditHelper(slotName,areaSize,templateSize,rect,psBitmapObject),psBitmapObject,hasCachedThumbnail);
        }
        public MDPhotoEditHelper initEditInfo_PCU(String slotName,float resScale,float fixedScale, SizeF finalSize, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            RectF rect = new RectF(0,0,0,0);
            return initEditInfo_PCU(new UpsellPhotoEditHelper(slotName,resScale,fixedScale,finalSize,rect,psBitmapObject),psBitmapObject,hasCachedThumbnail);
        }
        /**
         * Zero-size or missing bitmaps skip face detection but still get the no-blank limit.
         * Stored face info is applied before doFaceDetect runs.
         */
        public MDPhotoEditHelper initEditInfo_PCU(MDPhotoEditHelper photoEditHelper, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            if(psBitmapObject == null||psBitmapObject.getWidth()==0||psBitmapObject.getHeight()==0){
                Log.e("MDCart","initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
                photoEditHelper.applyNoBlankLimit();
                return photoEditHelper;
            }
            if(this.hasEyePosition())
                photoEditHelper.initFaceInfo(this);
            photoEditHelper.doFaceDetect();
            photoEditHelper.applyNoBlankLimit();
            return photoEditHelper;
        }
    }
    public static class SelectedPhoto implements Serializable{
        /**
         * Changing this value makes previously serialized SelectedPhoto data unreadable.
         */
        private static final long serialVersionUID = 4590611596963273762L;
        public Source kCartPhotoSource;
        public float uploadProgress;
        public boolean uploadCompleted;
        public int uploadStatus;
        public boolean manuelRetried;
        public long timestampSelected;
        public long timestampForUpload;
        public long timestampForDownload;
        public long timestampFetched;
        public String selectPhotoTime;
        public String uploadedCompleteTime;
        public String cartID;//如果存在就就说明这个照片的上传状态只对这个cartID有效。
        public String guid;

        public void ResetStatus(){
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            uploadedCompleteTime = null;
            cartID = "";
            guid = "";
        }

        public boolean isUploadCompleted(MDCartItem item){
            // This check has a side effect. When the stored cartID belongs to another cart and
            // this item's cartIdx is empty or unknown to the current cart, the upload state is
            // cleared.
            if(!TextUtils.isEmpty(cartID) && !cartID.equalsIgnoreCase(MDCart.getInstance().getGuid())){
                if(TextUtils.isEmpty(item.getCartIdx()) || !MDCart.getInstance().containCartIdx(item.getCartIdx())){
                    ResetStatus();
                }
            }
            // Any non-empty cartIdx that the current cart does not contain also clears the upload
            // state, whatever cartID holds.
            if(!TextUtils.isEmpty(item.getCartIdx())&& !MDCart.getInstance().containCartIdx(item.getCartIdx())){
                ResetStatus();
            }
            // Completion needs both the flag and a non-empty completion time.
            return uploadCompleted && !TextUtils.isEmpty(uploadedCompleteTime);
        }
        /**
         * All three timestamps start from the same selection time, and selectPhotoTime holds that
         * millisecond value as text. Example: 1700000000000 becomes "1700000000000".
         */
        public SelectedPhoto (){
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            timestampSelected = System.currentTimeMillis();
            timestampForUpload = timestampSelected;
            timestampForDownload = timestampSelected;
            timestampFetched = 0;
            selectPhotoTime = String.valueOf(timestampSelected);
            cartID = "";
            guid = "";
        }

        /**
         * A null source is replaced by Local and stored on first read.
         */
        public Source getSource(){
            if(kCartPhotoSource==null)
                kCartPhotoSource = Source.Local;
            return kCartPhotoSource;
        }

        public void setSource(Source src){
            if(src == null){
                kCartPhotoSource = Source.Local;
            }
            kCartPhotoSource = src;
        }

        private SoftReference<Bitmap> thumbnail = null;
        /**
         * Returns null both when none was set and when the soft reference has been cleared under
         * memory pressure.
         */
        public Bitmap getThumbnail() {
            if (thumbnail == null)
                return null;
            return thumbnail.get();
        }
        public void setThumbnail(Bitmap image) {
            thumbnail = new SoftReference<Bitmap>(image);
        }
    }

    public static class MDCartManager{
        private static MDCart _cart;
        private static MDCart _pcuFromdeeplinkCart;
        private static MDCart _myDealFromDrawerCart;
        /**
         * NormalPrint until setCurrentCartType changes it, and the default case maps any other
         * value to the normal cart.
         */
        private static MDCartType currentCartType = MDCartType.NormalPrint;
        public static void setCurrentCartType(MDCartType cartType){
            currentCartType = cartType;
        }
        /**
         * Lookups go through getCartByCartType, so this call creates any cart that does not exist
         * yet. NormalPrint is matched first, then MyDealFromDrawer, then PCUFromDeekLink.
         */
        public static MDCart findCartByCardId(String cartId){
            if(getCartByCartType(MDCartType.NormalPrint).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.NormalPrint);
            }
            else if(getCartByCartType(MDCartType.MyDealFromDrawer).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.MyDealFromDrawer);
            }
            else if(getCartByCartType(MDCartType.PCUFromDeekLink).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.PCUFromDeekLink);
            }
            else{
                return null;
            }
        }
        /**
         * Every MDCartItem setter that calls getInstance() acts on the cart for currentCartType at
         * call time, not on the cart the item came from.
         */
        static MDCart getInstance(){
            return getCartByCartType(currentCartType);
        }
        /**
         * Each cart type is created lazily, once, under the MDCart.class lock and gets a fresh
         * GUID right after construction.
         */
        private static MDCart getCartByCartType(MDCartType cartType){
            synchronized(MDCart.class){
                switch (cartType){
                    case PCUFromDeekLink:
                        if(_pcuFromdeeplinkCart==null){
                            _pcuFromdeeplinkCart = new MDCart(AppInfo.getApplication(), MDCartType.PCUFromDeekLink);
                            _pcuFromdeeplinkCart.refreshCartGUID();
                        }
                        return _pcuFromdeeplinkCart;
                    case MyDealFromDrawer:
                        if(_myDealFromDrawerCart==null){
                            _myDealFromDrawerCart = new MDCart(AppInfo.getApplication(), MDCartType.MyDealFromDrawer);
                            _myDealFromDrawerCart.refreshCartGUID();
                        }
                        return _myDealFromDrawerCart;
                    default:
                        if(_cart==null) {
                            _cart = new MDCart(AppInfo.getApplication(), MDCartType.NormalPrint);
                            _cart.refreshCartGUID();
                        }
                        return _cart;
                }
            }
        }

        /**
         * Only the cart for the current type is dropped, and without the lock. The next
         * getInstance() builds a new cart with a new GUID.
         */
        static void clear(){
            switch (currentCartType){
                case PCUFromDeekLink:
                    _pcuFromdeeplinkCart=null;
                    break;
                case MyDealFromDrawer:
                    _myDealFromDrawerCart=null;
                    break;
                default:
                    _cart=null;
                    break;
            }
        }
    }
}
