package com.zalrolix.common;
import android.os.Parcelable;
import android.text.TextUtils;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPrint;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.json.JSONObject;
import org.json.simple.JSONArray;

public class MDCart implements Parcelable {
    public static String UPSELLING_FINAL_RESULT = "upselling_final_result";
    public static String kCartIdx = "cartIdx";
    public static String kFaceDetectionEnable = "force_fp_photo_fill";
    private String shippingMethod = vStandardShipping;
    private String versionName = "1.0";
    private HashMap<String, String> shippingAddress;
    private String promoCode;
    private String promoOverlayCode;
    private String deepLinkPromoCode;
    private String notificationPromoCode;
    private String reorderId;
    private JSONObject refCartIDs = new JSONObject();
    private boolean isFaceDetectionEnabled = false;
    private boolean isReOrder = false;
    private HashSet<String> upsellingData = new HashSet<>();
    private HashMap<String, Boolean> upsellingResult = new HashMap<>();
    private HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<>();
    private String guid;

    /**
     * Builds the cart JSON for the given upsell type and keeps an org.json copy via setCartJson.
     * It then writes the same content gzip-compressed as UTF-8 to a new temp file and returns that
     * file's absolute path.
     */
    public String toJSONFilePath(MD_UPSELL_TYPE type) {
        org.json.simple.JSONObject cartObj = new org.json.simple.JSONObject();

        try {
            cartObj.put("clientVersion", this.versionName);
            cartObj.put("cartVersion", "1.3");
            cartObj.put("os", CommonUtils.getOSInfo());
            if (this.isReOrder && !TextUtils.isEmpty(this.reorderId)) {
                cartObj.put("is_reorder", this.isReOrder);
                cartObj.put("reorder_id", this.reorderId);
            }

            int[] photoCntForSource = new int[Source.values().length];
            cartObj.put("locale", LocationManager.localIdentifier());
            MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
            // Promo codes are attached only to print carts or to upsells started from the drawer
            // or a deeplink.
            if (type == MD_UPSELL_TYPE.NORMAL_PRINT || MDUpsellFrom.isFromDrawer(mdUpsellFrom) || MDUpsellFrom.isFromDeeplink(mdUpsellFrom)) {
                // 先判断是否有用户输入过促销码，如果没有再进行其他活动主动输入的优惠码
                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.deepLinkPromoCode)) {
                    cartObj.put("promoCode", this.deepLinkPromoCode);
                    cartObj.put("promoType", "deeplink");
                }
                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.notificationPromoCode)) {
                    cartObj.put("promoCode", this.notificationPromoCode);
                    cartObj.put("promoType", "notification_promocode");
                }

                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.promoOverlayCode)) {
                    cartObj.put("promoCode", this.promoOverlayCode);
                    cartObj.put("promoType", "overlay");
                }

                // Each fallback block runs only while promoCode is empty, and later puts replace
                // earlier ones. Among the fallbacks, overlay wins over notification, which wins
                // over deeplink. A user-entered code excludes all three.
                if (!TextUtils.isEmpty(this.promoCode)) {
                    cartObj.put("promoCode", this.promoCode);
                    cartObj.put("promoType", "user");
                }
            }

            cartObj.put("shippingMethod", this.shippingMethod);
            cartObj.put("ShippingAddress", new JSONObject(this.shippingAddress));
            cartObj.put(kFaceDetectionEnable, isFaceDetectionEnabled);
            cartObj.put("cartID", getGuid());
            if (refCartIDs != null && refCartIDs.length() > 0) {
                cartObj.put("refCartIDs", refCartIDs);
            }
            // item array
            JSONArray itemsArray = new JSONArray();
            // The array is stored by reference, so items added after this put still appear in the
            // output.
            cartObj.put("items", itemsArray);
            if (type == MD_UPSELL_TYPE.BLANKET || type == MD_UPSELL_TYPE.ALL) {
                org.json.simple.JSONObject item = generateBlanketItem();
                if (item != null) {
                    itemsArray.add(item);
                }
            }

            // new Product Cross Upselling
            addNewPCU(type, itemsArray);

            // Filtered items are always skipped. For print carts, items with a total quantity of
            // zero are skipped as well.
            for (MDCartItem cartItem : getItems()) {
                if (cartItem.isFilted()) {
                    continue;
                }
                if (type == MD_UPSELL_TYPE.NORMAL_PRINT && cartItem.getTotalQuantity(false) == 0) {
                    continue;
                }

                org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
                if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
                    writePCUEditInfo(sizes, type, cartItem);
                } else {
                    for (String size : cartItem.getSizeList()) {
                        org.json.simple.JSONObject sizeJSON = new org.json.simple.JSONObject();
                        int count = cartItem.getQuantity(size);
                        if (count <= 0) {
                            continue;
                        }

                        sizeJSON.put("count", count);
                        sizeJSON.put("finish", cartItem.getFinish(size));
                        writeEditInfo(sizeJSON, cartItem.getEditInfo(size));
                        // The multiplication sign in size names is replaced by an ASCII x, e.g.
                        // "4×6" becomes "4x6".
                        sizes.put(size.replace('\u00D7', 'x'), sizeJSON);
                    }

                    for (String sizeName : cartItem.getFrameUpsellList()) {
                        // 添加相框所需字段
                        writePCUEditInfo(sizes, MDUpsellManager.getInstance().getProduct(), cartItem);
                    }

                }
                // A cart item that produced no size entries is left out entirely.
                if (sizes.size() <= 0) {
                    continue;
                }

                org.json.simple.JSONObject item = new org.json.simple.JSONObject();
                itemsArray.add(item);
                item.put("sizes", sizes);
                item.put("itemID", (String)cartItem.getItemID());
                item.put("itemUploadTime", cartItem.selectedPhoto.uploadedCompleteTime);
                if (!TextUtils.isEmpty(cartItem.selectedPhoto.guid))
                    item.put("guid", cartItem.selectedPhoto.guid);

                // photo create time
                SimpleDateFormat creatTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String creatTimeString = creatTimeFormatter.format(new Date(cartItem.createdTime));
                item.put("photoCreateTime", creatTimeString);
                // client photo orientation
                if (cartItem.tag_orientation >= 0) {
                    // A zero orientation is rewritten to 1 on the cart item itself, so the change
                    // persists into later serializations. Negative values are left out of the
                    // JSON.
                    if (cartItem.tag_orientation == 0) {
                        cartItem.tag_orientation = 1;
                    }
                    item.put("client_ori", cartItem.tag_orientation);
                }
                if (cartItem.imageSize != null) {
                    item.put("file_size", cartItem.imageSize);
                }
                if (cartItem.imageCheckSum != null) {
                    item.put("md5", cartItem.imageCheckSum);
                }

                if (!TextUtils.isEmpty(cartItem.getCartIdx())) {
                    item.put(kCartIdx, cartItem.getCartIdx());
                }

                Source source = cartItem.getSelectedPhoto().kCartPhotoSource;
                photoCntForSource[source.ordinal() - Source.Local.ordinal()]++;
                item.put("itemSource", source.name().toLowerCase());
                if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource()))
                    item.put("source", MDUpsellManager.getInstance().getTrackingSource());
            }

            // The small negative tolerance still sends a total of zero that came out as a tiny
            // negative float. Locale.US keeps a dot decimal so parseFloat can read it back, e.g.
            // 9.999f becomes "10.00" and then 10.0. If parsing fails, the string is sent instead.
            if (this.getTotal() > -0.001f) {
                String sTotal = String.format(Locale.US, "%.2f", this.getTotal());
                try {
                    cartObj.put("priceTotal", Float.parseFloat(sTotal));
                } catch (Exception e) {
                    cartObj.put("priceTotal", sTotal);
                }
            }

            // Source counts and upselling results are sent only for print carts. Other types send
            // pcu_order, the checkout PCU types in manager order.
            if (type == MD_UPSELL_TYPE.NORMAL_PRINT) {
                // 设置 countForEachSources
                HashMap<String, Integer> photoCntMap = new HashMap<>();
                // Unknown photos are counted above but left out of this map.
                for (Source source : Source.values()) {
                    if (source == Source.Unknown) {
                        continue;
                    }
                    photoCntMap.put(source.name().toLowerCase(), photoCntForSource[source.ordinal() - Source.Local.ordinal()]);
                }
                cartObj.put("countForEachSources", new JSONObject(photoCntMap));

                if (upsellingData != null && upsellingData.size() > 0) {
                    cartObj.put("upsellings", new ArrayList<>(upsellingData));
                }

                if (upsellingResult != null && upsellingResult.size() > 0) {
                    cartObj.put("upselling_results", upsellingResult);
                }
                if (upsellingFinalResult != null && upsellingFinalResult.size() > 0) {
                    cartObj.put(UPSELLING_FINAL_RESULT, upsellingFinalResult);
                }
            } else {
                ArrayList<MDProductFactory.MDProductInfo> productList = MDUpsellManager.getInstance().getAllCheckoutPCUs();
                JSONArray array = new JSONArray();
                for (MDProductFactory.MDProductInfo info : productList) {
                    array.add(info.getType().getValue());
                }
                cartObj.put("pcu_order", array);
            }

            org.json.simple.JSONObject abTestType = new org.json.simple.JSONObject();
            cartObj.put("abTestType", abTestType);

            //记录选图页是否打开过引导层
            cartObj.put("is_view_select_photo_overlay", isSelectPhotoOverlayShown());

            // initial select photo count
            cartObj.put("aos_before", getInitialSelectPhotoCount());

            // The stored copy is parsed from the serialized text, so it is a separate object from
            // cartObj.
            JSONObject jsonObj = new JSONObject(cartObj.toJSONString());
            setCartJson(jsonObj);

            String tmpPath = MDCart.getItemCachePath();
            File file = null;
            if (tmpPath != null) {
                // The file goes to the item cache directory when one is available and to the
                // default temp directory otherwise. Nothing here deletes it.
                file = File.createTempFile("purplerainSubmit", ".gz", new File(tmpPath));
            } else {
                file = File.createTempFile("purplerainSubmit", ".gz");
            }
            Writer w = null;
            try {
                w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file)), StandardCharsets.UTF_8);
                // GZIP compress
                cartObj.writeJSONString(w);
                w.flush();
            } catch (Exception e) {
                // a failed write still returns the file path
            } finally {
                // Closing the writer is what writes the gzip trailer, so a file left unclosed
                // would be truncated. An exception thrown by close goes to the outer catch, and
                // the method then returns "" rather than the path.
                if (w != null) {
                    w.close();
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // any failure yields an empty path
        }
        return "";
    }

    /**
     * Appends PCU items for the requested type, or for every type when it is ALL. Each generated
     * item gets the tracking source when that is non-empty.
     */
    private void addNewPCU(MD_UPSELL_TYPE type, JSONArray itemsArray) {
        String source = MDUpsellManager.getInstance().getTrackingSource();
        if (type == MD_UPSELL_TYPE.BLANKET || type == MD_UPSELL_TYPE.ALL) {
            org.json.simple.JSONObject item = generateBlanketItem();
            if (item != null) {
                if (!TextUtils.isEmpty(source))
                    item.put("source", source);
                itemsArray.add(item);
            }
        }

        if (type == MD_UPSELL_TYPE.MASK || type == MD_UPSELL_TYPE.ALL) {
            // Null items, and items whose template can't be found, are skipped.
            for (int i = 0; i < MaskItemManager.getInstance().getMaskItemList().size(); i ++) {
                MaskItem maskItem = (MaskItem) MaskItemManager.getInstance().getMaskItemList().get(i);
                if (maskItem == null) {
                    continue;
                }
                MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(maskItem.getTemplateId());
                if (maskTemplate == null) {
                    continue;
                }

                org.json.simple.JSONObject item = generateMaskItem(maskTemplate, maskItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                }
            }

        }

        if (type == MD_UPSELL_TYPE.JOURNAL || type == MD_UPSELL_TYPE.ALL) {

            List<JournalItem> journalItems = JournalItemManager.getInstance().getJournalItems();

            for (int i = 0; i < journalItems.size(); i ++) {
                JournalItem journalItem = journalItems.get(i);
                if (journalItem == null) {
                    continue;
                }
                // The template is cast without a type check, so a non-journal template under this
                // id throws and ends the whole serialization with an empty path.
                JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(journalItem.getLayoutTemplate().getTemplateId());
                if (journalTemplate == null) {
                    continue;
                }
                org.json.simple.JSONObject item = generateJournalItem(journalTemplate, journalItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                }
            }

        }

        if (type == MD_UPSELL_TYPE.POPSOCKET || type == MD_UPSELL_TYPE.ALL) {
            for (int i = 0; i < PopSocketItemManager.getInstance().getPopSocketItemList().size(); i ++) {
                PopSocketItem popSocketItem = (PopSocketItem) PopSocketItemManager.getInstance().getPopSocketItemList().get(i);
                if (popSocketItem == null) {
                    continue;
                }

                // Errors here only skip this pop socket item. Exceptions from the other product
                // types reach toJSONFilePath's outer catch and make it return "".
                try {
                    org.json.simple.JSONObject item = generatePopSocketItem(PopSocketTemplateManager.getInstance().getTemplate(popSocketItem.getTemplateId()), popSocketItem);
                    if (item != null) {
                        if (!TextUtils.isEmpty(source))
                            item.put("source", source);
                        itemsArray.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (type == MD_UPSELL_TYPE.DYNAMIC || type == MD_UPSELL_TYPE.ALL) {
            for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getAddedOrderItems().entrySet()) {
                String templateId = entry.getKey();
                DynamicItem dynamicItem = entry.getValue();
                if (dynamicItem == null || TextUtils.isEmpty(dynamicItem.getTemplateId())) {
                    // an invalid entry stops processing of the remaining dynamic items
                    return;
                }
                DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(dynamicItem.getTemplateId());
                // Falls back to the template carried by the item when the manager has none for
                // this id. Items with neither template are skipped.
                if (dynamicTemplate == null) {
                    dynamicTemplate = dynamicItem.getDynamicTemplate();
                }
                if (dynamicTemplate == null) {
                    continue;
                }

                org.json.simple.JSONObject item = generateDynamicItem(dynamicTemplate, dynamicItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                    // 如果有追加页，直接在JSON增加一个数据
                    if (dynamicItem.getUpsells() != null && !dynamicItem.getUpsells().isEmpty()) {
                        // Each upsell page becomes its own item keyed by the upsell sku. It
                        // carries the main item's quantity and, when present, its guid.
                        for (DynamicUpsell dynamicUpsell : dynamicItem.getUpsells()) {
                            org.json.simple.JSONObject jsonObj = new org.json.simple.JSONObject();
                            org.json.simple.JSONObject jsonSizeObj = new org.json.simple.JSONObject();
                            org.json.simple.JSONObject upsellJson = new org.json.simple.JSONObject();
                            upsellJson.put("count", dynamicItem.getQuantity(dynamicItem.getSkuKey()));
                            jsonSizeObj.put(dynamicUpsell.skuKey, upsellJson);
                            jsonObj.put("sizes", jsonSizeObj);
                            if (item.containsKey("guid")) {
                                jsonObj.put("guid", item.get("guid"));
                            }

                            itemsArray.add(jsonObj);
                        }

                    }
                }

                // Prints are emitted whether or not generateDynamicItem returned an item for this
                // entry.
                if (dynamicTemplate.getPrints() == null || dynamicTemplate.getPrints().isEmpty()) {
                    continue;
                }

                for (DynamicPrint dynamicPrint : dynamicTemplate.getPrints()) {
                    // The print's photoSlots must have an entry for the item's layout id. A
                    // missing entry yields null, and iterating it throws.
                    ArrayList<String> photoSlotsIds = (ArrayList<String>) (ArrayList) dynamicPrint.getPhotoSlots().get(dynamicItem.getLayoutId());
                    for (String slotId : photoSlotsIds) {
                        DynamicPhoto dynamicPhoto = dynamicItem.getPhoto(slotId);
                        DynamicOverlay dynamicOverlay = dynamicTemplate.getOverlay(dynamicTemplate.getLayoutById(dynamicItem.getLayoutId()).getOverlay());
                        DynamicPhotoSlot photoSlot = dynamicTemplate.getLayoutById(dynamicItem.getLayoutId()).getPhotoSlot(slotId);
                        // Compares overlay width times slot width against overlay height times
                        // slot height. For example, width 1000 with wslot 0.6 gives 600, and
                        // height 800 with hslot 0.5 gives 400. Since 600 > 400, is_horizontal is
                        // sent as 1.
                        boolean isHorizontal = (dynamicOverlay.width * photoSlot.wslot) > (dynamicOverlay.height * photoSlot.hslot);
                        org.json.simple.JSONObject printJson2 = getPrintEditInfo(dynamicPhoto, dynamicPrint, isHorizontal, dynamicItem.getQuantity(dynamicItem.getSkuKey()));
                        itemsArray.add(printJson2);
                    }
                }
            }
        }
    }

    /**
     * Builds a standalone cart item for one photo of a dynamic print, keyed by the print's cart
     * sku. The per-photo fields mirror those written in toJSONFilePath.
     */
    private org.json.simple.JSONObject getPrintEditInfo(DynamicPhoto photo, DynamicPrint print, boolean is_horizontal, int quantity) {
        org.json.simple.JSONObject jsonPrint = new org.json.simple.JSONObject();
        org.json.simple.JSONObject photoJson = new org.json.simple.JSONObject();
        photoJson.put("count", quantity);
        writeEditInfo(photoJson, photo.getEditInfo());
        photoJson.put("is_horizontal", (is_horizontal ? 1 : 0));

        jsonPrint.put(print.getCartSku(), photoJson);

        org.json.simple.JSONObject item = new org.json.simple.JSONObject();
        // The photo's item id must match an item in the shared cart instance; otherwise the field
        // reads below throw.
        MDCartItem cartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
        item.put("sizes", jsonPrint);
        item.put("itemID", (String)cartItem.getItemID());
        item.put("itemUploadTime", cartItem.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(cartItem.selectedPhoto.guid))
            item.put("guid", cartItem.selectedPhoto.guid);

        // photo create time
        SimpleDateFormat creatTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String creatTimeString = creatTimeFormatter.format(new Date(cartItem.createdTime));
        item.put("photoCreateTime", creatTimeString);
        // client photo orientation
        if (cartItem.tag_orientation >= 0) {
            if (cartItem.tag_orientation == 0) {
                // As in toJSONFilePath, a zero orientation is permanently changed to 1 on the
                // shared cart item.
                cartItem.tag_orientation = 1;
            }
            item.put("client_ori", cartItem.tag_orientation);
        }
        if (cartItem.imageSize != null) {
            item.put("file_size", cartItem.imageSize);
        }
        if (cartItem.imageCheckSum != null) {
            item.put("md5", cartItem.imageCheckSum);
        }

        if (!TextUtils.isEmpty(cartItem.getCartIdx())) {
            item.put(kCartIdx, cartItem.getCartIdx());
        }

        int[] photoCntForSource = new int[Source.values().length];
        Source source = cartItem.getSelectedPhoto().kCartPhotoSource;
        photoCntForSource[source.ordinal() - Source.Local.ordinal()]++;
        item.put("itemSource", source.name().toLowerCase());
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource()))
            item.put("source", MDUpsellManager.getInstance().getTrackingSource());
        return item;
    }

}
