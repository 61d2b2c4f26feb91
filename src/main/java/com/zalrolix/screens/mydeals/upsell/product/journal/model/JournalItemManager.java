/*
 * Holds process-wide journal editing state in a singleton created on first use: a map of the last
 * JournalItem per template id, a separate list of added items, the item being edited, and a flag
 * for the back action. The last display timestamp and deep-link data live in PersistData, so they
 * outlive the process. clearJournalItems resets the in-memory state together with the template
 * manager's last edited journal id.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 封面管理员
 */

public class JournalItemManager {
  private final static String TAG = "JournalItemManager";

  private static JournalItemManager m_instance;

  /**
   * One item per template id; hasEditJournal and getLastJournalItem read only this map, never
   * journalItems.
   */
  protected HashMap<String, JournalItem> journalItemMap = new HashMap<>();
  protected List<JournalItem> journalItems = new ArrayList<>();
  // this one stores the last one user has seen already.
  protected long lastDisplayTimeStamp = 0;

  private boolean journalItemNeedToRemoveWhenBack = false;



  private JournalItem currentJournalItem;


  /**
   * Restores the timestamp saved under journal_lastDisplayTimeStamp, defaulting to 0.
   */
  protected JournalItemManager() {
    lastDisplayTimeStamp = PersistData.instance()
        .getLong("journal_lastDisplayTimeStamp", 0);
  }

  public static JournalItemManager getInstance() {
    if (m_instance == null) {
      m_instance = new JournalItemManager();
    }
    return m_instance;
  }

  public void updateLastDisplayTimeStamp(long displayTimeStamp) {
    lastDisplayTimeStamp = displayTimeStamp;
    // persist!
    PersistData.instance().putLong("journal_lastDisplayTimeStamp", displayTimeStamp);
  }

  /**
   * A null value leaves the stored data unchanged; getLastDeeplinkData returns an empty string
   * when nothing was stored.
   */
  public void updateDeeplinkData(String deepLinkData) {
    if (deepLinkData != null) {
      // it is not null.
      // persist it.
      PersistData.instance().putString("journal_upsellData", deepLinkData);
    }
  }

  public String getLastDeeplinkData() {
    return PersistData.instance().getString("journal_upsellData", "");
  }

  public void addJournalItem(JournalItem item) {
    // JournalItem does not override equals, so this skips only the very same instance already in
    // the list.
    if(journalItems.contains(item)){
      return;
    }
    journalItems.add(item);
    Log.i(TAG, "addJournalItem  uid: " + item.getUid());
  }

  public boolean hasEditJournal() {
    if(journalItemMap.isEmpty()){
      return false;
    }
    Iterator<Map.Entry<String,JournalItem>> iterator = journalItemMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, JournalItem> stringJournalItemEntry = iterator.next();
      if(stringJournalItemEntry.getValue().isEdit()){
        return true;
      }
    }
    return false;
  }

  public boolean isJournalItemNeedToRemoveWhenBack() {
    return journalItemNeedToRemoveWhenBack;
  }

  public void setJournalItemNeedToRemoveWhenBack(boolean journalItemNeedToRemoveWhenBack) {
    this.journalItemNeedToRemoveWhenBack = journalItemNeedToRemoveWhenBack;
  }

  public JournalItem getCurrentJournalItem() {
    return currentJournalItem;
  }

  public void setCurrentJournalItem(JournalItem currentJournalItem) {
    this.currentJournalItem = currentJournalItem;
  }

  public List<JournalItem> getJournalItems() {
    return journalItems;
  }

  /**
   * Counts journal items in the MDCart singleton, not in this manager's lists.
   */
  public int getJournalCartItemCount(){
    List<MDCart.MDCartItem> upsellTypeItems = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL);
    return upsellTypeItems.size();
  }

  /**
   * Unlike setCurrentJournalItem, this also updates the map: a non-null item replaces any entry
   * for its template id, while null removes the current item's entry before clearing it.
   */
  public void setCurrentJournalItemItem(JournalItem journalItem) {
      if (journalItem != null) {
        journalItemMap.put(journalItem.getTemplateId(), journalItem);
      } else {
        if (currentJournalItem != null) {
          journalItemMap.remove(currentJournalItem.getTemplateId());
        }
      }
      currentJournalItem = journalItem;
      Log.i(TAG, "getCurrentJournalItem  uid: " + (currentJournalItem == null ? "null" : currentJournalItem.getUid()));

  }

  public JournalItem getLastJournalItem(String templateId) {
    return journalItemMap.get(templateId);
  }

  public void clearJournalItems(){
    journalItemMap.clear();
    journalItems.clear();
    currentJournalItem = null;
    TemplateManager.getInstance().removeLastEditTemplateId(MD_UPSELL_TYPE.JOURNAL.getValue());

    // Because && binds tighter than ||, the timestamp is reset and persisted as 0 when the upsell
    // came from a deep link or from the drawer.
    if(MDUpsellManager.getInstance().getMdUpsellFrom() != null && MDUpsellManager.getInstance().getMdUpsellFrom() ==  MDUpsellFrom.PCU_FROM_DEEPLINK
      || MDUpsellManager.getInstance().getMdUpsellFrom() ==  MDUpsellFrom.PCU_FROM_DRAWER){
      updateLastDisplayTimeStamp(0);
    }
  }

  public HashMap<String, JournalItem> getJournalItemMap() {
    return journalItemMap;
  }
}
