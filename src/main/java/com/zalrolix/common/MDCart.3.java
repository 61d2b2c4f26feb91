package com.zalrolix.common;
import android.os.Parcelable;
import android.text.TextUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.simple.JSONArray;

/**
 * Cart that is passed between Android components as a Parcelable. The methods below build the
 * order JSON for each upsell product type.
 */
public class MDCart implements Parcelable{
	private String guid;

	/**
	 * Appends one root cart item per dynamic item to items. Fills orderobj's design_sets (keyed by
	 * item uid) and photo_urls (photo guid to preview). Only DYNAMIC or ALL adds anything here.
	 */
	private void addNewPCUDesigns(MD_UPSELL_TYPE type, org.json.simple.JSONObject orderobj, JSONArray items) {
		String source = MDUpsellManager.getInstance().getTrackingSource();
		
		//dynamic upsell
		if (type == MD_UPSELL_TYPE.DYNAMIC || type == MD_UPSELL_TYPE.ALL) {
			//design sets
			HashMap<String, DynamicItem> dynamicItmes = DynamicItemManager.getInstance().getAddedOrderItems();
			org.json.simple.JSONObject designSets = new org.json.simple.JSONObject();
			org.json.simple.JSONObject preview_urls = new org.json.simple.JSONObject();
			for (Map.Entry<String, DynamicItem> mapItem : dynamicItmes.entrySet()) {
				DynamicItem dynamicItem = mapItem.getValue();
				if (dynamicItem != null && !TextUtils.isEmpty(dynamicItem.getTemplateId())) {
					DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.getTemplateId());
					if (template != null) {
						// The root item is built from the cart item of the design's first photo.
						// It is only added when that photo exists, and it is tagged with the
						// tracking source when one is set.
						org.json.simple.JSONObject rootObj = this.generateDynamicRootItem(dynamicItem);
						if (rootObj != null) {
							if (!TextUtils.isEmpty(source)) {
								rootObj.put("source", source);
							}
							items.add(rootObj);
						}
						
						// preview_urls is filled in place by this call, so it must be created
						// before the loop and written to orderobj after it.
						org.json.simple.JSONObject dynamicItemjson = generateDynamicItemDesign(template, dynamicItem, preview_urls);
						if (dynamicItemjson != null) {
							designSets.put(dynamicItem.getUid(), dynamicItemjson);
						}
					}
				}else {
					return;
				}
			}
			
			orderobj.put("design_sets", designSets);
			orderobj.put("photo_urls", preview_urls);
		}
	}
	
	/**
	 * Returns null when the item is null or has no photos, and the caller then adds no root item.
	 */
	private org.json.simple.JSONObject generateDynamicRootItem(DynamicItem dynamicItem) {
		if (dynamicItem == null) {
			return null;
		}
		
		org.json.simple.JSONObject object = null;
		ArrayList<DynamicPhoto> photos = dynamicItem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			DynamicPhoto photo = photos.get(0);//Get dynamic photo
			object = generateCartItemBaseJson(this.getItemByItemID(photo.getItemID()));
		}
		
		return object;
	}
	
	/**
	 * Builds one design set: product and variant from the first SKU, then a single page p1 with
	 * photos, captions and background. PAGES and print are only added when the item has at least
	 * one photo.
	 */
	private org.json.simple.JSONObject generateDynamicItemDesign(DynamicTemplate template, DynamicItem item, org.json.simple.JSONObject preview_urls) {
		if (item == null) {
			return null;
		}
		
		org.json.simple.JSONObject theItem = new org.json.simple.JSONObject();//Root object
		theItem.put("subproduct_id", template.getTemplateId());

		MDUpsellManager manager = MDUpsellManager.getInstance();
		MDProductFactory.MDProductInfo productInfo = manager.getProductInfo();
		if (productInfo != null) {
			// Only the first SKU of the current product info is used for product_id and
			// variant_id.
			MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) productInfo.getSkus().get(0);
			if (skuInfo != null) {
				theItem.put("product_id", skuInfo.getProduct_id());
				theItem.put("variant_id", skuInfo.getVariant_id());
			}
		}
		ArrayList<DynamicPhoto> photos = item.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			org.json.simple.JSONObject pages = new org.json.simple.JSONObject();//Pages object, holds a single page
			org.json.simple.JSONObject p1 = new org.json.simple.JSONObject();//Page object
			pages.put("p1", p1);
			// This is the same quantity later written under print for the item's sku key.
			p1.put("count", item.getQuantity(item.getSkuKey()));//Quantity
			p1.put("template", template.getTemplateId());//Template
			p1.put("layout", item.getLayoutId());//Layout Id
			p1.put("background_id", item.getBackgroundId());//Background image Id
			
			JSONArray theitems = new JSONArray();//Photos array
			for (DynamicPhoto df : photos) {//Check each photo
				MDCartItem oi = MDCart.getInstance().getItemByItemID(df.getItemID());//Get origin photo
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				// slot ties this photo to a named slot of the template, and photo_id points back
				// to the source cart item.
				p1item.put("slot", df.getSlotName());//Slot Id
				p1item.put("photo_id", df.getItemID());
				
				org.json.simple.JSONObject edit = new org.json.simple.JSONObject();//Edit information
				p1item.put("edit", edit);
				writeEditInfo(edit, df.getEditInfo());//Write edit information
				theitems.add(p1item);
				
				if (!TextUtils.isEmpty(oi.selectedPhoto.guid)) {
					// The preview is keyed by the photo guid, so two design photos with the same
					// guid share one photo_urls entry.
					preview_urls.put(oi.selectedPhoto.guid, oi.getPreview());
				}
			}
			p1.put("photos", theitems);//Put photos array
			
			JSONArray texts = new JSONArray();
			List<DynamicCaption> captions = item.getCaptions();//Get captions for this dynamic item
			if (captions != null && captions.size() > 0) {
				for (int index = 0; index < captions.size(); index ++) {
					DynamicCaption caption = captions.get(index);
					if(caption == null) continue;
					p1.put("is_text_edited", !item.isDefaultCaption(index));
					org.json.simple.JSONObject captionobj = new org.json.simple.JSONObject();
					captionobj.put("slot", caption.getSlotName());//Caption slot
					captionobj.put("color", caption.getColor());//color value
					captionobj.put("font", caption.getFaceUrl());//Font face url
					captionobj.put("align", caption.getAlignValue());//Align value
					String str = caption.addPopcornWithLineBreaks();
					captionobj.put("str", str);
					
					captionobj.put("line_height", caption.getSlotLineHeight());//Line height
					captionobj.put("scale", caption.getSlotScale());//Text scale rate for parameter
					captionobj.put("rotate", caption.getSlot_rotate());//Text slot rotation for parameter
					//Text slot bounds information
					captionobj.put("x", caption.getX());
					captionobj.put("y", caption.getY());
					captionobj.put("w", caption.getW());
					captionobj.put("h", caption.getH());
					
					captionobj.put("default_h", caption.getDefaultH());
					captionobj.put("top_spacing", caption.getTopSpace());
					texts.add(captionobj);
				}
				p1.put("texts", texts);
			}
			
			if (!TextUtils.isEmpty(item.getColor())) {
				p1.put("bg_color", item.getColor());
			}
			
			theItem.put("PAGES", pages);
			
			org.json.simple.JSONObject print = new org.json.simple.JSONObject();//Print root
			// print maps the sku key to its quantity, for example {"<skuKey>": 2}.
			print.put(item.getSkuKey(), item.getQuantity(item.getSkuKey()));
			theItem.put("print", print);
		}
		
		return theItem;
	}
	
	/**
	 * Uses the named calendar when temple_id is set, otherwise the current one. The returned
	 * object stays empty when there is no book or it exports no items.
	 */
	private org.json.simple.JSONObject generateCalendarItem(String temple_id, JSONArray toArray) {
		org.json.simple.JSONObject outpitem = new org.json.simple.JSONObject();
		CALPhotoBook book = null;
		if (!TextUtils.isEmpty(temple_id)) {
			book = CALPhotoBookManager.getInstance().getPhotoBook(temple_id);
		}else {
			book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		}
		if (book != null) {
			JSONArray array = book.exportItemsJSONArray();
			if (array != null && array.size() > 0) {
				org.json.simple.JSONObject obj = (org.json.simple.JSONObject) array.get(0);
				// The enriched object starts as a copy of the first exported item and then gains
				// itemID and sizes.
				outpitem.putAll(obj);
				// itemID is derived from the book UUID rather than generated, so it follows the
				// book.
				outpitem.put("itemID", FBYMD5Utils.getStringHash(book.getUUID()));
				
				org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
				org.json.simple.JSONObject sitem = new org.json.simple.JSONObject();
				sitem.put("calendar_id", book.getUUID());
				sitem.put("count", book.getPrintQuantity());
				sitem.put("template_name", book.getCalendarTemplateId());
				sizes.put(book.getSkuKey(), sitem);
				outpitem.put("sizes", sizes);
				
				// toArray gets every exported item first, then the enriched copy of the first
				// item.
				toArray.addAll(array);
				toArray.add(outpitem);
			}
		}
		return outpitem;
	}
	
	/**
	 * Builds the blanket entry from the manager's current template. Returns null if the template
	 * id, template or blanket item is missing, or if there are no photos.
	 */
	private org.json.simple.JSONObject generateBlanketItem() {
		BlanketItemManager manager = BlanketItemManager.getInstance();
		String currentTemplateID = manager.getCurrentTemplateID();
		if (TextUtils.isEmpty(currentTemplateID)) {
			return null;
		}
		BlanketTemplate template = BlanketTemplateManager.getInstance().get(currentTemplateID);
		if (template == null) {
			return null;
		}
		// The blanket item is looked up by the template's group identifier, not by the template
		// id.
		BlanketItem blankitem = manager.getBlanketItem(template.getGroupIdentifer());
		if (blankitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<BlanketPhoto> photos = blankitem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			BlanketPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//size objects
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//SIze quantities and photos
			sizeitem.put("count", blankitem.getQuantity());//Quantity
			sizeitem.put("template_name", template.getTemplateId());
			sizeitem.put("size", template.getSize());
			JSONArray sizearrayitems = new JSONArray();
			for (BlanketPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				// Edit info is written straight onto the photo object here, unlike dynamic
				// designs, which nest it under "edit".
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				sizearrayitems.add(p1item);
			}
			
			sizeitem.put("photos", sizearrayitems);//Put photos array
			
			sizes.put(blankitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
		}
		
		return outputobj;
	}
	
	/**
	 * Mask entry: root item from the first photo, one size entry keyed by sku key with photos,
	 * optional caption and background color. Returns null when there is no item or no photos.
	 */
	private org.json.simple.JSONObject generateMaskItem(MaskTemplate template, MaskItem maskitem) {
		if (maskitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<MaskPhoto> photos = maskitem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			MaskPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//size objects
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//Size quantities and photos
			sizeitem.put("count", maskitem.getQuantity(maskitem.getSkuKey()));//Quantity
			sizeitem.put("template_name", template.getTemplateId());
			
			//Photo slots
			JSONArray sizearrayitems = new JSONArray();
			for (MaskPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				//Not add previews
				sizearrayitems.add(p1item);
			}
			sizeitem.put("photos", sizearrayitems);
			
			MaskCaption dcaption = maskitem.getDefaultCaption();
			if (dcaption != null) {
				sizeitem.put("caption", dcaption.addPopcornWithLineBreaks());
				sizeitem.put("is_text_edited", !maskitem.isDefaultCaption(0));
				sizeitem.put("color", dcaption.getColor());
				sizeitem.put("font", dcaption.getFaceUrl());
				sizeitem.put("align", dcaption.getAlignValue());
				
				// Caption geometry is nested under text_slot here. Dynamic designs put the same
				// fields directly on each caption object.
				org.json.simple.JSONObject textslot = new org.json.simple.JSONObject();
				textslot.put("line_height", dcaption.getSlotLineHeight());
				textslot.put("scale", dcaption.getSlotScale());
				textslot.put("rotate", dcaption.getSlot_rotate());
				textslot.put("x", dcaption.getX());
				textslot.put("y", dcaption.getY());
				textslot.put("w", dcaption.getW());
				textslot.put("h", dcaption.getH());
				textslot.put("default_h", dcaption.getDefaultH());
				textslot.put("top_spacing", dcaption.getTopSpace());
				
				sizeitem.put("text_slot", textslot);
			}
			
			if (!TextUtils.isEmpty(maskitem.getColor())) {
				sizeitem.put("bg_color", maskitem.getColor());
			}
			
			sizes.put(maskitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			// preview_guid is only set when the preview item resolves and has a non-empty guid.
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(maskitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		
		return outputobj;
	}
	
	/**
	 * Journal entry: there is no per-photo array. Only the first photo's edit info is written,
	 * flat onto the size item.
	 */
	private org.json.simple.JSONObject generateJournalItem(JournalTemplate template, JournalItem journalitem) {
		if(journalitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<JournalPhoto> photos = journalitem.getPhotos();
		
		if(photos != null && !photos.isEmpty()) {
			JournalPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//sizes object
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//size quantities and photos
			sizeitem.put("count", journalitem.getQuantity());
			sizeitem.put("template_name", template.getTemplateId());
			
			//Edit information of the first photo
			JournalPhoto defaulPhoto = photos.get(0);
			writeEditInfo(sizeitem, defaulPhoto.getEditInfo());
			
			// If anything in this block throws, fields already written stay in place and sizes is
			// still attached.
			try {
				// This replaces the template_name written above with the layout template's id. The
				// earlier value only remains if this line throws.
				sizeitem.put("template_name", journalitem.getLayoutTemplate().getTemplateId());
				JournalCaption dCaption = journalitem.getDefaultCaption();
				if(dCaption != null) {
					// An unchanged default caption is sent as an empty string, with is_text_edited
					// false.
					String caption = journalitem.isDefualtCaption(0) ? "" : dCaption.getContent();
					sizeitem.put("caption", caption);
					sizeitem.put("is_text_edited", !journalitem.isDefualtCaption(0));
					sizeitem.put("caption_color", dCaption.getColor());
					sizeitem.put("caption_font", dCaption.getFont().getValue());
					sizeitem.put("caption_align", dCaption.getAlgin().getValue());
				}
				
				if (!TextUtils.isEmpty(journalitem.getColor())) {
					sizeitem.put("color", journalitem.getColor());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			sizes.put(journalitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(journalitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		return outputobj;
	}
	
	/**
	 * PopSocket entry: root item from the first photo, plus one size entry with a photo per slot
	 * and an optional preview guid. Returns null when there is no item or no photos.
	 */
	private org.json.simple.JSONObject generatePopSocketItem(PopSocketTemplate template, PopSocketItem popsocketitem) {
		if(popsocketitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<PopSocketPhoto> photos = popsocketitem.getPhotos();
		
		if(photos != null && !photos.isEmpty()) {
			PopSocketPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//sizes object
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//size quantities and photos
			sizeitem.put("count", popsocketitem.getQuantity());
			sizeitem.put("template_name", template.getTemplateId());
			
			//Photo slots
			JSONArray sizearrayitems = new JSONArray();
			for (PopSocketPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				//Not add previews
				sizearrayitems.add(p1item);
			}
			sizeitem.put("photos", sizearrayitems);
			
			//Put sizeitem to global size object
			sizes.put(popsocketitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			//Set preview guid
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(popsocketitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		return outputobj;
	}

}
