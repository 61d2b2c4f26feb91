/*
 * Wraps one blanket template's layout JSON. The constructor reads the size, group identifier, mask
 * layer, thumbnail, size label, sort index, photo slots and z-order names into fields. It keeps
 * the original object, so the template can be returned or saved exactly as it was received. The
 * ratio type comes from the manager's width/height lookup, and slots can be found by name.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketTemplate {
	protected static final String TAG = "BlanketTemplate";

	public static String ZORDER = "z_order";
	public static String SIZE = "size";
	public static String LTW = "w";
	public static String LTH = "h";
	public static String LTX = "x";
	public static String LTY = "y";
	public static String THUMBNAIL = "thumbnail";
	public static String SORT_INDEX = "sort_index";
	public static String SLOT_NAME = "name";

	protected static String GROUP_IDENTIFER = "group_identifier";
	protected static String WIDTH = "width";
	protected static String HEIGHT = "height";
	protected static String PHOTO_SLOT = "photo_slot";
	protected static String MASK_LAYER = "mask_layer";
	

	protected String templateId;
	protected String groupIdentifer;
	protected String mask_layer;
	protected String sampleUrl;    // The url of template sample.
	protected int width;           // The width of template.
	protected int height;          // The height of template.
	protected String size;
	
	
	protected ArrayList<BlanketPhotoSlot> photoSlots = new ArrayList<BlanketPhotoSlot>();
	protected ArrayList<String> zOrders = new ArrayList<String>();
	/**
	 * The parse step overwrites this default with optInt, which gives 0 when the key is missing.
	 * The 999 therefore survives only if parsing throws before it reaches the sort index.
	 */
	protected int sort_index = 999;	
	protected JSONObject original_layout = null;

	/**
	 * The parse step replaces this default with the manager's lookup, which yields null for sizes
	 * outside the three known pairs (for example 45x45).
	 */
	protected BlanketTemplateManager.ETYPE_RATIO ratioType = BlanketTemplateManager.ETYPE_RATIO.ratio_30x40;

	public BlanketTemplate(JSONObject layoutJSON){
		this.parseLayoutTemplateJson(layoutJSON);
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}


	public String getMaskLayer(){
		return mask_layer;
	}

	public String getSampleUrl() {
		return sampleUrl;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;		
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getGroupIdentifer() {
		return groupIdentifer;
	}

	public String getSize() {
		return size;
	}

	public int getSortIndex() {
		return sort_index;
	}

	public BlanketTemplateManager.ETYPE_RATIO getRatioType(){
		return ratioType;
	}

	public ArrayList<BlanketPhotoSlot> getPhotoSlots(){
		return photoSlots;
	}

	/**
	 * Scans the slots in parse order and compares names without regard to case, so "Slot1" matches
	 * "slot1". With duplicate names the first slot wins, and a null or unmatched name gives null.
	 */
	public BlanketPhotoSlot getPhotoSlot(String slotName){
		if(photoSlots==null||photoSlots.isEmpty()){
			return null;
		}

		for (BlanketPhotoSlot slot:photoSlots
			 ) {
			if(slot.pslotName.equalsIgnoreCase(slotName))
				return slot;
		}

		return null;
	}

	/**
	 * Writes the stored original JSON rather than rebuilding it from fields, so later setter
	 * changes to id, width or height are not written out.
	 */
	public void toJSONFile(String path){
		FBYJsonParser.saveJSONToFile(path,original_layout);
	}

	/**
	 * original_layout is assigned before anything can throw, so this is null only when a null
	 * object was passed to the constructor.
	 */
	public String toJSONString(){
		return original_layout==null?null:original_layout.toString();
	}

	public JSONObject toJSON(){
		return original_layout;
	}

	/**
	 * getInt throws when width or height is missing or not a number. The catch then leaves every
	 * later field at its default, although original_layout is already set.
	 */
	protected void parseLayoutTemplateJson(JSONObject jsonObject) {
		try {
			this.original_layout = jsonObject;
			this.width = jsonObject.getInt(WIDTH);
			this.height = jsonObject.getInt(HEIGHT);
			this.groupIdentifer = jsonObject.optString(GROUP_IDENTIFER);
			this.mask_layer = jsonObject.optString(MASK_LAYER);
			this.sampleUrl = jsonObject.optString(THUMBNAIL);

			this.ratioType = BlanketTemplateManager.getRatioType(this.width,this.height);
			this.size = jsonObject.optString(SIZE);
			this.sort_index = jsonObject.optInt(SORT_INDEX);

			// Clearing first means parsing the same instance again replaces its slots instead of
			// appending to them.
			this.photoSlots.clear();
			JSONArray photoSlotArray = jsonObject.optJSONArray(PHOTO_SLOT);
			if (photoSlotArray != null) {

				for (int i = 0; i < photoSlotArray.length(); i++) {
					// Entries that are not JSON objects are skipped, so slot indexes need not
					// match array positions.
					JSONObject jsonItem = photoSlotArray.optJSONObject(i);
					if (jsonItem != null) {
						BlanketPhotoSlot pSlot = new BlanketPhotoSlot();
						pSlot.pslotName = jsonItem.optString(SLOT_NAME);
						// optDouble gives NaN for a missing coordinate, so an absent x, y, w or h
						// becomes Float.NaN rather than 0.
						pSlot.xslot = (float)jsonItem.optDouble(LTX);
						pSlot.yslot = (float)jsonItem.optDouble(LTY);
						pSlot.wslot = (float)jsonItem.optDouble(LTW);
						pSlot.hslot = (float)jsonItem.optDouble(LTH);

						photoSlots.add(pSlot);
					}
				}
			}


			this.zOrders.clear();
			JSONArray zOrderArray = jsonObject.optJSONArray(ZORDER);
			if (zOrderArray != null) {
				for (int i = 0; i < zOrderArray.length(); i++) {
					String item = zOrderArray.optString(i);
					zOrders.add(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This class always reports false; the method is not final, so a subclass can return
	 * otherwise.
	 */
	public boolean isFullBleedTemplate(){
		return false;
	}
}
