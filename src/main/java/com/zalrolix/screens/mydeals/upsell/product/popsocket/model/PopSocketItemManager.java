/*
 * Holds the session's PopSocket designs in a lazily created singleton: one PopSocketItem per
 * template id in a map, plus a separate list of items. The chosen template id is stored through
 * PersistData, and getCurrentItem turns it into an item by checking the template with
 * PopSocketTemplateManager, then fetching or creating the item. The slot queries walk the current
 * template's photo slots and ask the item for each slot's photo. A slot counts as filled only when
 * its photo has a non-empty item ID. clearPopSocketItems resets this state.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PopSocketItemManager {

	private static final String TAG = PopSocketItemManager.class.getSimpleName();
	private static PopSocketItemManager m_instance = null;

	// Instance data
	private ArrayList<PopSocketItem> popSocketItemList = new ArrayList<PopSocketItem>();
	/**
	 * Keyed by template id and filled lazily by getPopSocketItem; it is separate from
	 * popSocketItemList, and clearPopSocketItems empties both.
	 */
	protected HashMap<String, PopSocketItem> m_popSocketItems = new HashMap<String, PopSocketItem>();

	private boolean isAddAnother = false;
	private boolean isShopCartAddAnother = false;

	protected final Lock _lock = new ReentrantLock();

	public static PopSocketItemManager getInstance() {
		if (null == m_instance) {
			m_instance = new PopSocketItemManager();
		}
		return m_instance;
	}

	protected PopSocketItemManager() {

	}

	public String getCurrentTemplateID() {
		// Null when nothing was stored or after clearPopSocketItems stored null.
		return PersistData.instance().getString("popsocket_current_template_id", null);
	}

	public void setCurrentTemplateID(String templateID) {
		PersistData.instance().putString("popsocket_current_template_id", templateID);
	}

	/**
	 * Null when no template id is stored or PopSocketTemplateManager does not know the template;
	 * otherwise the item for that template, created on first request.
	 */
	public PopSocketItem getCurrentItem() {
		String templateID = getCurrentTemplateID();
		if (TextUtils.isEmpty(templateID)) {
			return null;
		}
		PopSocketTemplate tmpl = PopSocketTemplateManager.getInstance().getTemplate(templateID);
		if (tmpl == null) {
			return null;
		}
		return getInstance().getPopSocketItem(tmpl.getTemplateId());
	}

	public ArrayList<PopSocketItem> getPopSocketItemList() {
		return popSocketItemList;
	}

	/**
	 * contains relies on equals, which PopSocketItem does not override, so this only blocks adding
	 * the very same instance twice.
	 */
	public void addPopSocketItemList(PopSocketItem popSocketItem) {
		if (popSocketItemList.contains(popSocketItem))
			return;
		popSocketItemList.add(popSocketItem);
	}

	public void addPopSocketItem(String key, PopSocketItem popSocketItem) {
		m_popSocketItems.put(key, popSocketItem);
	}

	public boolean isShopCartAddAnother() {
		return isShopCartAddAnother;
	}

	public void setShopCartAddAnother(boolean isShopCartAddAnother) {
		this.isShopCartAddAnother = isShopCartAddAnother;
	}

	/**
	 * The flag counts only when the first SKU of the upsell product has an add-another product id;
	 * otherwise the answer is false whatever was set. The product info must hold at least one SKU.
	 */
	public boolean isAddAnother() {

		if (TextUtils.isEmpty(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getAddAnotherProductId())) {

			return false;
		}

		return isAddAnother;
	}

	public void setAddAnother(boolean isAddAnother) {
		this.isAddAnother = isAddAnother;
	}

	/**
	 * A missing entry is created with the helper's current or default SKU and registered under the
	 * template id, so repeated calls with one id return the same instance. An empty id returns
	 * null.
	 */
	public PopSocketItem getPopSocketItem(String templateid) {

		if (m_popSocketItems == null || TextUtils.isEmpty(templateid)) {
			Log.e(TAG, "m_popSocketItems == null || group_id==null!");
			return null;
		}
		PopSocketItem popSocketItem = m_popSocketItems.get(templateid);
		if (null == popSocketItem) {
			popSocketItem = new PopSocketItem(templateid);
			PopSocketItemManager.getInstance().addPopSocketItem(templateid, popSocketItem);
		}
		return popSocketItem;
	}

	/**
	 * Sets the same SKU key on every item in the map; items held only in popSocketItemList are not
	 * visited. A null SKU leaves everything as is.
	 */
	public void updateAllItemSKU(MDProductFactory.MDSKUInfo skuInfo) {
		if (skuInfo == null) {
			return;
		}
		if (this.m_popSocketItems == null) {
			return;
		}
		for (Map.Entry<String, PopSocketItem> entry : this.m_popSocketItems.entrySet()) {

			PopSocketItem item = entry.getValue();
			if (item != null) {
				item.setSkuKey(skuInfo.getKey());
			}
		}
	}

	/**
	 * Resets the stored template id, both collections and both add-another flags. When the upsell
	 * was opened from a deeplink or the drawer, the POPSOCKET deeplink is archived as well.
	 */
	public void clearPopSocketItems() {
		setCurrentTemplateID(null);
		popSocketItemList.clear();
		m_popSocketItems.clear();
		this.clearPopSocketItemFile();

		setShopCartAddAnother(false);
		setAddAnother(false);

		// By Java precedence this reads as (non-null and DEEPLINK) or DRAWER, which comes down to
		// the source being either of those two values.
		if (null != MDUpsellManager.getInstance().getMdUpsellFrom() && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
				|| MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
			MDUpsellManager.getInstance().archiveDeeplink(MD_UPSELL_TYPE.POPSOCKET);
		}
	}

	/**
	 * True as soon as any slot of the current template holds a photo with a non-empty item ID. The
	 * template lookup finds a template here because getCurrentItem already returned null for an
	 * unknown one.
	 */
	public boolean isAddedPhoto() {
		PopSocketItem item = getCurrentItem();
		if (item == null) {
			return false;
		}

		String templateId = getCurrentTemplateID();
		if (TextUtils.isEmpty(templateId)) {
			return false;
		}

		PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
		ArrayList<PopSocketPhotoSlot> slots = template.getPhotoSlots();
		for (PopSocketPhotoSlot slot : slots) {
			PopSocketPhoto popPhoto = item.getPhoto(slot.pslotName);
			if (popPhoto != null && !TextUtils.isEmpty(popPhoto.itemID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only if every slot has a photo with a non-empty item ID; a template with no slots gives
	 * true, while no current item gives false.
	 */
	public boolean isAddedAllPhotos() {

		PopSocketItem item = getCurrentItem();
		if (item == null) {
			return false;
		}

		String templateId = getCurrentTemplateID();
		if (TextUtils.isEmpty(templateId)) {
			return false;
		}

		PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
		ArrayList<PopSocketPhotoSlot> slots = template.getPhotoSlots();
		for (PopSocketPhotoSlot slot : slots) {
			PopSocketPhoto popPhoto = item.getPhoto(slot.pslotName);
			if (popPhoto == null) {
				return false;
			}
			if (TextUtils.isEmpty(popPhoto.itemID)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns -1 when there is no current item, which callers can tell apart from 0 filled slots.
	 * For example, three slots with item IDs in two of them and an empty ID in the third give 2.
	 */
	public int getAddedPhotosNum() {
		PopSocketItem item = getCurrentItem();
		if (item == null) {
			return -1;
		}

		String templateId = getCurrentTemplateID();
		if (TextUtils.isEmpty(templateId)) {
			return -1;
		}

		PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
		ArrayList<PopSocketPhotoSlot> slots = template.getPhotoSlots();
		int addedCount = 0;
		for (PopSocketPhotoSlot slot : slots) {
			PopSocketPhoto popPhoto = item.getPhoto(slot.pslotName);
			if (popPhoto != null && !TextUtils.isEmpty(popPhoto.itemID)) {
				addedCount++;
			}
		}
		return addedCount;
	}

	public void restoreItems(ArrayList<PopSocketTemplate> templates) {
	}

	public boolean savePopSocketItemToFile(String destFilePath) {
		boolean isSuccessed = false;

		return isSuccessed;
	}

	private PopSocketItem loadPopSocketItemFromFile(String srcFilePath) {
		PopSocketItem cubeItem = null;

		return cubeItem;
	}

	private boolean clearPopSocketItemFile() {
		boolean isSuccessed = false;

		return isSuccessed;
	}

}
