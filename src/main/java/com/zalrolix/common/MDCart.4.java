package com.zalrolix.common;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import kotlin.collections.CollectionsKt;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * The cart's items, shipping, promo codes and guid, exported as JSON for each product and passed
 * between components as a Parcelable.
 */
public class MDCart implements Parcelable {

    /**
     * Key for an item's cart index in the exported item JSON.
     */
    public static String kCartIdx = "cartIdx";

    private MDCartType cartType = MDCartType.NormalPrint;

    //--------------------------------------------------------------
    // Private member
    //--------------------------------------------------------------

    private Vector<MDCartItem> items;
    private HashMap<String, String> shippingAddress;
    private String promoCode;
    private String promoOverlayCode;
    private String deepLinkPromoCode;
    private String notificationPromoCode;
    private String guid;
    private double tax = 0;
    private double shipping = 0;
    private boolean uploading = false;
    private boolean isFaceDetectionEnabled = false;
    private boolean isReOrder = false;
    private String reorderId;

    // McDreamy item
    private MugItem mugItem;
    private PillowItem pillowItem;

    private org.json.simple.JSONObject generateDynamicItem(DynamicTemplate template, DynamicItem dynamicItem){
        org.json.simple.JSONObject json = null;
        if(dynamicItem ==null){
            return null;
        }
        DynamicLayout layout = template.getLayoutById(dynamicItem.getLayoutId());
        //remove the empty dynamic from cart
        ArrayList<DynamicPhoto> dynamicPhotos = dynamicItem.getPhotos();
        // A layout that has photo slots but no photos is left out of the cart: null is returned,
        // just as for a null item.
        if((dynamicPhotos ==null|| dynamicPhotos.isEmpty())&& !layout.isPhotoSlotEmpty()){
            return null;
        }

        // Base fields come from one cart item. A layout with no photo slots uses the item's first
        // cart item; otherwise the item of the first photo is used.
        MDCartItem firstCartItem = layout.isPhotoSlotEmpty()? dynamicItem.getCartItem(0):getItemByItemID(dynamicPhotos.get(0).getItemID());
        json = generateCartItemBaseJson(firstCartItem);

        org.json.simple.JSONObject sizesJson = new org.json.simple.JSONObject();
        org.json.simple.JSONObject dynamicJson = new org.json.simple.JSONObject();
        dynamicJson.put("count", dynamicItem.getQuantity(dynamicItem.getSkuKey()));
        dynamicJson.put("template_name", template.getTemplateId());
        dynamicJson.put("universal_template_name", template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate?template.getTemplateIdWithVersion():template.getTemplateId());
        dynamicJson.put("layout_id", dynamicItem.getLayoutId());
        dynamicJson.put("background_id", dynamicItem.getBackgroundId());
        if(dynamicItem.getCandidates()!=null && !dynamicItem.getCandidates().isEmpty()){
            // Only the first value of the candidates is sent.
            dynamicJson.put("candidate_selection", new ArrayList<>(dynamicItem.getCandidates().values()).get(0));
        }
        JSONArray imageJsonArray = new JSONArray();
        org.json.simple.JSONObject photosDataJson = new org.json.simple.JSONObject();

        if(layout.isPhotoSlotEmpty()){
            MDCartItem cartItem = dynamicItem.getCartItem(0);
            org.json.simple.JSONObject imageJson = generateCartItemBaseJson(cartItem);
            cartItem.setIsFilted(true);
            imageJsonArray.add(imageJson);

        }else{

            //get the layout info
            List<DynamicPhotoSlot> lstPhotoSlot = dynamicItem.getPhotoSlots();
            for (DynamicPhoto item : dynamicPhotos) {
                MDCartItem cartItem = getInstance().getItemByItemID(item.getItemID());
                org.json.simple.JSONObject imageJson = generateCartItemBaseJson(cartItem);

                imageJson.put("slot_id", item.getSlotName());
                imageJson.put("isSlazzerPhoto", cartItem.isSlazzer());

                writeEditInfo(imageJson, item.getEditInfo());

                //write layout info
                DynamicPhotoSlot target = CollectionsKt.firstOrNull(lstPhotoSlot, photoSlot -> item.slotName.equals(photoSlot.pslotName));
                if(target!=null){
                    writeLayoutInfo(photosDataJson, target);
                }
                imageJsonArray.add(imageJson);
            }
        }

        dynamicJson.put("photos", imageJsonArray);
        dynamicJson.put("layout_data", photosDataJson);

        //export all captions
        DynamicCaption cartItem = dynamicItem.getDefaultCaption();
        if(cartItem!=null){
            exportDynamicCaption(cartItem, dynamicItem, dynamicJson, 0);
        }

        List<DynamicCaption> captions = dynamicItem.getCaptions();
        JSONArray textJsonArray = new JSONArray();
        if(captions!=null && captions.size()>0){

            // The index is passed to isDefaultCaption, so the order of captions decides which
            // default each is compared against.
            for(int i=0; i<captions.size(); i++){
                org.json.simple.JSONObject textJson = new org.json.simple.JSONObject();
                exportDynamicCaption(captions.get(i), dynamicItem, textJson, i);
                textJson.put("slot_id", captions.get(i).getSlotName());
                textJsonArray.add(textJson);
            }
        }
        dynamicJson.put("texts", textJsonArray);

        if(!TextUtils.isEmpty(dynamicItem.getColor())){
            dynamicJson.put("bg_color", dynamicItem.getColor());
        }

        // Exactly one size entry is written, keyed by the item's sku key.
        sizesJson.put(dynamicItem.getSkuKey(), dynamicJson);
        json.put("sizes", sizesJson);

        //add a preview guid
        MDCartItem previewCartItem = getInstance().getItemByItemID(dynamicItem.getPreviewItemId());
        // preview_guid is added only once the preview item's photo has an upload guid.
        if(previewCartItem !=null && previewCartItem.selectedPhoto!=null && !TextUtils.isEmpty(previewCartItem.selectedPhoto.guid)){
            json.put("preview_guid", previewCartItem.selectedPhoto.guid);
        }

        return json;
    }

    private org.json.simple.JSONObject exportDynamicCaption(DynamicCaption caption, DynamicItem dynamicItem, org.json.simple.JSONObject textJson, int i){

        if(caption!=null){
            textJson.put("caption", caption.addPopcornWithLineBreaks());
            textJson.put("is_text_edited", !dynamicItem.isDefaultCaption(i));
            textJson.put("color", caption.getColor());
            textJson.put("font", caption.getFaceUrl());
            textJson.put("align", caption.getAlignValue());

            //set slot data
            org.json.simple.JSONObject textSlot = new org.json.simple.JSONObject();
            textSlot.put("line_height", caption.getSlotLineHeight());
            textSlot.put("scale", caption.getSlotScale());
            textSlot.put("rotate", caption.getSlot_rotate());
            textSlot.put("x", caption.getX());
            textSlot.put("y", caption.getY());
            textSlot.put("w", caption.getW());
            textSlot.put("h", caption.getH());
            textSlot.put("default_h", caption.getDefaultH());
            textSlot.put("top_spacing", caption.getTopSpace());
            textJson.put("text_slot", textSlot);
        }

        return textJson;

    }

    private void writeLayoutInfo(org.json.simple.JSONObject photosDataJson, DynamicPhotoSlot slotInfo){

        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        json.put("x", slotInfo.xslot);
        json.put("y", slotInfo.yslot);
        json.put("w", slotInfo.wslot);
        json.put("h", slotInfo.hslot);
        photosDataJson.put(slotInfo.pslotName, json);
    }


    // Create json data for an item
    private org.json.simple.JSONObject generateCartItemBaseJson(MDCartItem cartItem) {
        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        json.put("itemID", cartItem.getItemID());

        // The item is looked up again by ID in the shared cart, and its fields are read from that
        // copy. The passed item's ID must be in the cart, and its selected photo and that photo's
        // source must be set, or this throws.
        MDCartItem dbCartItem = MDCart.getInstance().getItemByItemID(cartItem.getItemID());
        json.put("itemUploadTime", dbCartItem.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(dbCartItem.selectedPhoto.guid)) {
            json.put("guid", dbCartItem.selectedPhoto.guid);
        }

        // Formatted in the device's default time zone and locale, so the same createdTime can give
        // different strings on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new java.util.Date(dbCartItem.createdTime);
        String createTimeStamp = sdf.format(date);
        json.put("photoCreateTime", createTimeStamp);

        // A negative orientation leaves out client_ori. A value of 0 is sent as 1 and is also
        // written back into the cart item, so the change outlasts this export.
        if (dbCartItem.tag_orientation >= 0) {
            if (dbCartItem.tag_orientation == 0 ) {
                dbCartItem.tag_orientation = 1;
            }
            json.put("client_ori", dbCartItem.tag_orientation);
        }
        if(dbCartItem.imageSize != null) {
            json.put("file_size", dbCartItem.imageSize);
        }
        if(dbCartItem.imageCheckSum != null) {
            json.put("md5",dbCartItem.imageCheckSum);
        }

        if (!TextUtils.isEmpty(dbCartItem.getCartIdx())) {
            json.put(MDCart.kCartIdx, dbCartItem.getCartIdx());
        }
        Source kCartPhotoSource = dbCartItem.getSelectedPhoto().kCartPhotoSource;

        // The source is sent as its enum name in lower case.
        json.put("itemSource", kCartPhotoSource.name().toLowerCase());

        json.put("upsell_source", dbCartItem.getUpsellSource());

        json.put("upsell_workflow", dbCartItem.getUpsellWorkflow());
        json.put("upsell_entrance", dbCartItem.getUpsellEntrance());

        return json;
    }

    /**
     * With a null pcuType, frames from every checkout PCU are collected. The mug and pillow
     * branches below need MUG, PILLOW or ALL, so a null type writes no template or caption data.
     */
    private void writePCUEditInfo(org.json.simple.JSONObject sizesJson, MD_UPSELL_TYPE pcuType, MDCartItem cartItem){

        //if pcuType is null, collect the frames of all checkout PCUs
        List<String> frameList = new ArrayList<String>();
        if( pcuType==null){

            List<MDProductFactory.MDProductInfo> lstPcuTypes = MDUpsellManager.getInstance().getAllCheckoutPCUs();
            for(MDProductFactory.MDProductInfo type: lstPcuTypes){
                frameList.addAll(cartItem.getFrameUpsellList(type.getType()));
            }
        }else{
            frameList = cartItem.getFrameUpsellList(pcuType);
        }


        for (String frame : frameList) {
            int qty = cartItem.getFrameUpsellQuantity(frame);

            // For a McDreamy frame, the current dreamy item's quantity for its sku key replaces
            // the frame's own quantity.
            if(isMcDreamyItem(pcuType, frame)){
                DreamyItem currentItem = DreamyItemManager.getInstance().getCurrentItem();
                if(currentItem !=null){
                    qty = currentItem.getQuantity(currentItem.getSkuKey());
                }
            }
            // Frames with a quantity of zero or less are left out of sizesJson entirely.
            if (qty > 0) {
                org.json.simple.JSONObject frameJson = new org.json.simple.JSONObject();
                frameJson.put("count", qty);

                // set template name for mug
                if( MDProductFactory.getInstance().isMugUpsellType(frame) && (pcuType ==MD_UPSELL_TYPE.MUG|| pcuType ==MD_UPSELL_TYPE.ALL)){

                    // This reads the field directly, so a mug saved only by its template ID is not
                    // reloaded here. getMugItem or restoreAllPCUItems must run first for it to be
                    // exported.
                    MugItem mügItem = this.mugItem;
                    if (mügItem != null) {
                        // A failure partway through is only logged, and the partly filled
                        // frameJson is still added below.
                        try {
                            frameJson.put("template_name", mügItem.getLayoutTemplate().getTemplateId());

                            if(mügItem.getLayoutTemplate().isTextOnly()) {
                                // The array goes into frameJson before it is filled. The stored
                                // reference is the same object, so the captions added below still
                                // appear.
                                org.json.JSONArray textsJsonArray = new org.json.JSONArray();
                                frameJson.put("captions",  textsJsonArray);
                                for (MugCaption mugCaption : mügItem.getTexts()) {
                                    JSONObject textJson = new JSONObject();

                                    textJson.put("caption", mugCaption.getContent());
                                    textJson.put("name", mugCaption.getSlotName());
                                    textJson.put("is_text_edited", !mugCaption.isLocalEdited());
                                    textJson.put("caption_color", mugCaption.getColor());
                                    textJson.put("caption_font", mugCaption.getFont().getValue());
                                    textJson.put("caption_align", mugCaption.getAlgin().getValue());

                                    textsJsonArray.put(textJson);
                                }
                            } else {
                                MugCaption mugCaption = mügItem.getDefaultCaption();
                                if (mugCaption != null) {
                                    frameJson.put("caption", mugCaption.getContent());
                                    frameJson.put("is_text_edited", !mügItem.isDefaultCaption());
                                    frameJson.put("caption_color", mugCaption.getColor());
                                    frameJson.put("caption_font", mugCaption.getFont().getValue());
                                    frameJson.put("caption_align", mugCaption.getAlgin().getValue());
                                }
                            }

                            if(!TextUtils.isEmpty(mügItem.getColor())){
                                frameJson.put("color", mügItem.getColor());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // set template name for pillows
                }else if(MDProductFactory.getInstance().isPillowUpsellType(frame) && (pcuType ==MD_UPSELL_TYPE.PILLOW|| pcuType ==MD_UPSELL_TYPE.ALL)){

                    PillowItem pillowItem = this.pillowItem;
                    // In McDreamy mode the current dreamy item replaces the cart's pillow. The
                    // assignment only compiles because DreamyItem is a PillowItem.
                    if(McDreamyDataHelper.getInstance().isMcDreamy()){
                        pillowItem =  DreamyItemManager.getInstance().getCurrentItem();
                    }
                    if (pillowItem != null) {
                        try {
                            frameJson.put("template_name", pillowItem.getLayoutTemplate().getTemplateId());
                            PillowCaption pillowCaption = pillowItem.getDefaultCaption();
                            if (pillowCaption != null) {
                                // The caption text is sent empty while the caption at index 0 is
                                // still the default.
                                frameJson.put("caption", pillowItem.isDefualtCaption(0)?"":pillowCaption.getContent());
                                frameJson.put("is_text_edited", !pillowItem.isDefualtCaption(0));
                                frameJson.put("caption_color", pillowCaption.getColor());
                                frameJson.put("caption_font", pillowCaption.getFont().getValue());
                                frameJson.put("caption_align", pillowCaption.getAlgin().getValue());
                            }

                            if(!TextUtils.isEmpty(pillowItem.getColor())){
                                frameJson.put("color", pillowItem.getColor());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Dreamy entries are keyed by the current item's sku key, not by the frame name.
                // With no current item, the frame is skipped and nothing is added.
                if (isMcDreamyItem(pcuType, frame)) {
                    DreamyItem currentItem = DreamyItemManager.getInstance().getCurrentItem();
                    if(currentItem ==null){
                        continue;
                    }
                    MDPhotoEditHelper.MDImageMeta editInfo = currentItem.getDefaultPhoto().getEditInfo();
                    writeEditInfo(frameJson, editInfo);
                    sizesJson.put(currentItem.getSkuKey(), frameJson);
                } else if(isPhotoBundleItem(pcuType, frame)) {
                    // The frameJson built above is not used in this branch. The bundle entry is
                    // built from the cart item's data for each size, with edits keyed by size.
                    try{
                        JSONObject frameSizesJson =  new JSONObject();
                        JSONObject editsJson =  new JSONObject();
                        for(String size: cartItem.getSizeList()){
                            frameSizesJson.put("finish", cartItem.getFinish(size));
                            frameSizesJson.put("background_id", cartItem.getBackgroundId(size));
                            frameSizesJson.put("count", cartItem.getQuantity(size));

                            MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getEditInfo(size);
                            JSONObject editJson = new JSONObject();
                            editJson.put("relativeZoom", editInfo.zoom);
                            editJson.put("relativeOffsetX", editInfo.offsetX);
                            editJson.put("relativeOffsetY", editInfo.offsetY);
                            editJson.put("bdr", editInfo.frameW);
                            editJson.put("rotate", editInfo.rotate);
                            editJson.put("flipped", editInfo.flipped);
                            editJson.put("flippedV", editInfo.flippedVertical);

                            if(editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray){
                                editJson.put("grayed", true);
                            }else{
                                editJson.put("grayed", false);
                            }

                            if (editInfo.frameSize != null) {
                                String frameStyle;
                                // Only width greater than height counts as horizontal, so a square
                                // frame, such as 8 by 8, is sent as vertical.
                                if (editInfo.frameSize.width > editInfo.frameSize.height) {
                                    frameStyle = "horizontal";
                                } else {
                                    frameStyle = "vertical";
                                }
                                editJson.put("frame_style", frameStyle);
                            }
                            editsJson.put(size, editJson);
                        }
                        frameSizesJson.put("edits", editsJson);
                        sizesJson.put(frame, frameSizesJson);

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else {
                    MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getFrameEditInfo(frame);
                    writeEditInfo(frameJson, editInfo);
                    if(editInfo!=null && editInfo.frameSize !=null) {
                        String frameStyle;
                        // Same rule as above: a square frame is vertical.
                        if (editInfo.frameSize.width > editInfo.frameSize.height) {
                            frameStyle = "horizontal";
                        } else {
                            frameStyle = "vertical";
                        }
                        frameJson.put("frame_style", frameStyle);
                    }
                    sizesJson.put(frame, frameJson);
                }

            }
        }
    }

    /**
     * Both branches write the same eight keys. Null edit info gives neutral values: zoom 1, no
     * offset, rotation, flip or gray, and border 0. An exception in the first branch can leave
     * only some keys written.
     */
    private void writeEditInfo(org.json.simple.JSONObject infoJson, MDPhotoEditHelper.MDImageMeta editInfo) {

        if (editInfo != null) {
            try {
                infoJson.put("relativeZoom", editInfo.zoom);
                infoJson.put("rotate", editInfo.rotate);
                infoJson.put("relativeOffsetX", editInfo.offsetX);
                infoJson.put("relativeOffsetY", editInfo.offsetY);
                infoJson.put("flipped", editInfo.flipped);
                infoJson.put("flippedV", editInfo.flippedVertical);
                if (editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
                    infoJson.put("grayed", true);
                } else {
                    infoJson.put("grayed", false);
                }
                infoJson.put("bdr", editInfo.frameW);

                Log.i("Editor info", infoJson.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // no edit info: write the default values
        else {
            infoJson.put("relativeZoom", 1);
            infoJson.put("rotate", 0);
            infoJson.put("relativeOffsetX", 0);
            infoJson.put("relativeOffsetY", 0);
            infoJson.put("flipped", false);
            infoJson.put("flippedV", false);
            infoJson.put("grayed", false);
            infoJson.put("bdr", 0);

        }
    }

    //-------------------------------------------------
    // For Mug
    //-------------------------------------------------
    public void clearMugItem() {
        // The persisted template ID is removed too; otherwise getMugItem would load the mug again.
        this.mugItem = null;
        PersistData.instance().remove("cart_mugitem_templateid");
    }

    /**
     * Loads lazily from the persisted template ID. Returns null when none was stored or it is
     * empty.
     */
    public MugItem getMugItem(){
        if (mugItem == null){
            String templateId = PersistData.instance().getString("cart_mugitem_templateid", null);
            if (!TextUtils.isEmpty(templateId)){
                mugItem = MugItemManager.getInstance().loadMugItemFromFile(templateId);
            }
        }
        return mugItem;
    }

    /**
     * The field is set before saving. If reading the template ID throws, the error is only logged,
     * the field keeps the new item and the saved ID is left as it was.
     */
    public void setMugItem(MugItem mugItem){
        this.mugItem = mugItem;
        try {
            String templateId = this.mugItem.getLayoutTemplate().getTemplateId();
            PersistData.instance().putString("cart_mugitem_templateid", templateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------
    // For Pillow
    //-------------------------------------------------
    public void clearPillowItem() {
        // The persisted template ID is removed too; otherwise getPillowItem would load the pillow
        // again.
        this.pillowItem = null;
        PersistData.instance().remove("cart_pillowitem_templateid");
    }

    /**
     * Loads lazily from the persisted template ID. Returns null when none was stored or it is
     * empty.
     */
    public PillowItem getPillowItem() {
        if (pillowItem == null) {
            String templateId = PersistData.instance().getString("cart_pillowitem_templateid", null);
            if (!TextUtils.isEmpty(templateId)) {
                pillowItem = PillowItemManager.getInstance().loadPillowItemFromFile(templateId);
            }
        }
        return pillowItem;
    }

    /**
     * The field is set before saving. If reading the template ID throws, the error is only logged
     * and the saved ID is left as it was.
     */
    public void setPillowItem(PillowItem pillowItem) {
        this.pillowItem = pillowItem;
        try {
            String templateId = this.pillowItem.getLayoutTemplate().getTemplateId();
            PersistData.instance().putString("cart_pillowitem_templateid", templateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls both getters only for their side effect of reloading the saved items.
     */
    private void restoreAllPCUItems() {
        getMugItem();
        getPillowItem();
    }

    /**
     * The key is prefixed with the cart type, so each cart type keeps its own saved guid. A new
     * cart also turns face detection off and drops the shipping address and method.
     */
    public void refreshCartGUID()
    {
        // Generate a new cart id and persist it;
        guid = java.util.UUID.randomUUID().toString().toUpperCase();

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);

        setFaceDetectionEnabled(false);

        removeShippingAddress();
        removeShippingMethod();
    }

    /**
     * Unlike refreshCartGUID, the new guid is not saved and shipping is kept.
     */
    public void generateNewCartGUID()
    {
        // Generate a new cart id
        guid = java.util.UUID.randomUUID().toString().toUpperCase();
    }

    public void refreshCartGUID(String cartGuid)
    {
        // Use the given cart GUID and persist it
        guid = cartGuid;

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);

        setFaceDetectionEnabled(false);

        removeShippingAddress();
        removeShippingMethod();
    }

    /**
     * Saves the guid like refreshCartGUID(String) but leaves face detection and shipping
     * unchanged.
     */
    public void setCartGUIDByJSON(String cartGuid) {
        // Use the given cart GUID and persist it
        guid = cartGuid;

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);
    }


    @Deprecated
    public boolean isFaceDetectionEnabled() {
        return isFaceDetectionEnabled;
    }

    public void setFaceDetectionEnabled(boolean faceDetectionEnabled) {
        this.isFaceDetectionEnabled = faceDetectionEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes below is the parcel format, starting with this leading int. A
        // reader must consume the fields in the same order. cartType, mugItem, pillowItem and the
        // key is not written.
        dest.writeInt(1);
        dest.writeString(this.guid);
        dest.writeList(this.items);
        dest.writeString(this.promoCode);
        dest.writeDouble(this.tax);
        dest.writeDouble(this.shipping);
        // The three flags are packed in this fixed order: uploading, face detection, reorder.
        dest.writeBooleanArray(new boolean[] {this.uploading, this.isFaceDetectionEnabled, this.isReOrder});

        dest.writeMap(shippingAddress);

        dest.writeString(this.promoOverlayCode);
        dest.writeString(this.deepLinkPromoCode);
        dest.writeString(this.notificationPromoCode);
        dest.writeString(this.reorderId);
    }

}
