/*
 * Models one journal upsell page: a template id, photo and caption lists that addPhoto and
 * addCaption keep at one entry each, the linked cart items, a quantity and a color key. State
 * moves three ways: to and from JSON through load and exportJSONObject, which recurse into
 * JournalPhoto and JournalCaption; through a Parcel that carries only some of the fields; and
 * through copy and copyValue, which rebuild the child lists. Answers that depend on the template,
 * such as caption slots and color options, are looked up in the TemplateManager singleton by
 * templateId on every call, so they change whenever templateId does.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JournalItem implements Parcelable {

  /**
   * JSON keys shared by load and exportJSONObject; renaming one stops data saved under the old key
   * from being read.
   */
  public static final String kPageLayoutID = "template";
  public static final String kPageQuantity = "quantity";
  public static final String kPageColor = "color";
  public static final String kPagePhotos = "photos";
  public static final String kPageTexts = "texts";
  public static final String kPageCartItems = "cartitems";
  /**
   * Key into TemplateManager; getLayoutTemplate, isDefualtCaption and the color option lookups
   * resolve it on each call rather than caching the template.
   */
  protected String templateId;
  // list of photos
  protected ArrayList<JournalPhoto> photos = new ArrayList<JournalPhoto>();
  protected ArrayList<JournalCaption> texts = new ArrayList<JournalCaption>();

  /**
   * Cart entries linked to this page; addCartItem keeps exactly one and removes the replaced ones
   * from the MDCart singleton.
   */
  protected ArrayList<MDCartItem> cartItems = new ArrayList<>();

  protected int quantity = 0;
  protected String color;
  private boolean isEdit = false;
  private String uid;
  private String skuKey;
  private String previewItemId;

  /**
   * Seeds one blank caption when the template has caption slots, so such a page starts with a
   * caption to edit; texts is still empty here because only the field initializer has run.
   */
  public JournalItem(String templateId) {
    this.templateId = templateId;
    JournalTemplate jTemplate = getLayoutTemplate();
    if (texts.size() <= 0) { // no editing captions..
      if (jTemplate != null) {
        ArrayList<CaptionSlot> captionSlots = jTemplate.getCaptionSlots();
        if (captionSlots != null && captionSlots.size() > 0) {
          JournalCaption caption = new JournalCaption(this);
          addCaption(caption);
        }
      }
    }
    // Color starts as an empty string rather than null, the same value resetJournalItem restores.
    setColor("");

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. cartItems, isEdit and
   * previewItemId are not carried and come back at their initial values, and photos arrive without
   * a parent because JournalPhoto's parcel omits it.
   */
  protected JournalItem(Parcel in) {
    templateId = in.readString();
    photos = new ArrayList<JournalPhoto>();
    in.readTypedList(photos, JournalPhoto.CREATOR);
    texts = new ArrayList<JournalCaption>();
    in.readTypedList(texts, JournalCaption.CREATOR);
    uid = in.readString();
    skuKey = in.readString();
    quantity = in.readInt();
    color = in.readString();
  }

  public static final Creator<JournalItem> CREATOR = new Creator<JournalItem>() {
    @Override
    public JournalItem createFromParcel(Parcel in) {
      return new JournalItem(in);
    }

    @Override
    public JournalItem[] newArray(int size) {
      return new JournalItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.templateId);
    dest.writeTypedList(photos);
    dest.writeTypedList(texts);
    // same order as the Parcel constructor reads them
    dest.writeString(uid);
    dest.writeString(skuKey);
    dest.writeInt(quantity);
    dest.writeString(color);
  }

  /**
   * Missing template or color keys yield empty strings, and a missing quantity yields 0. Each list
   * is cleared only when its array is present, so an absent array keeps the current entries; null
   * array entries are skipped.
   */
  public void load(JSONObject jObject) {
    templateId = jObject.optString(kPageLayoutID);
    quantity = jObject.optInt(kPageQuantity, 0);
    color = jObject.optString(kPageColor);
    // get photos.
    JSONArray photosArray = jObject.optJSONArray(kPagePhotos);
    if (photosArray != null) {
      photos.clear();
      for (int i = 0; i < photosArray.length(); i++) {
        JSONObject photoObj = photosArray.optJSONObject(i);
        if (photoObj != null) {
          JournalPhoto photo = new JournalPhoto(photoObj);
          // Parent links are set here because the JSON form carries none.
          photo.setParent(this);
          photos.add(photo);
        }
      }
    }

    JSONArray captionsArray = jObject.optJSONArray(kPageTexts);
    if (captionsArray != null) {
      texts.clear();
      for (int i = 0; i < captionsArray.length(); i++) {
        JSONObject captionObj = captionsArray.optJSONObject(i);
        if (captionObj != null) {
          JournalCaption caption = new JournalCaption(captionObj);
          caption.setParent(this);
          texts.add(caption);
        }
      }
    }
    JSONArray cartItemsArray = jObject.optJSONArray(kPageCartItems);
    if (cartItemsArray != null) {
      cartItems.clear();
      for (int i = 0; i < cartItemsArray.length(); i++) {
        JSONObject cartObj = cartItemsArray.optJSONObject(i);
        if (cartObj != null) {
          MDCart.MDCartItem item = new MDCart.MDCartItem(cartObj);
          cartItems.add(item);
        }
      }
    }
  }

  /**
   * Writes the same keys load reads; on any exception the partly filled object is returned rather
   * than null.
   */
  public JSONObject exportJSONObject() {
    JSONObject jObject = new JSONObject();
    try {
      jObject.put(kPageLayoutID, this.templateId);
      jObject.put(kPageQuantity, this.quantity);
      jObject.put(kPageColor, color);
      JSONArray phArray = new JSONArray();
      for (JournalPhoto photo : photos) {
        phArray.put(photo.exportJSONObject());
      }
      jObject.put(kPagePhotos, phArray);

      JSONArray cArray = new JSONArray();
      for (JournalCaption caption : texts) {
        cArray.put(caption.exportJSONObject());
      }
      jObject.put(kPageTexts, cArray);

      JSONArray cartItemsArray = new JSONArray();
      for (MDCart.MDCartItem item : cartItems) {
        cartItemsArray.put(item.exportPCUItemJSONObject());
      }
      jObject.put(kPageCartItems, cartItemsArray);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jObject;
  }

  /**
   * Builds a detached copy through CommonUtils.copy with CREATOR, then refills the lists through
   * the add methods. Because addPhoto, addCaption and addCartItem each keep one entry, a source
   * with two photos yields a copy holding only the second; addPhoto also flags the photo's cart
   * item in MDCart.
   */
  public JournalItem copy() {
    JournalItem journalItem = CommonUtils.copy(this, CREATOR);
    journalItem.setTemplateId(templateId);
    journalItem.getPhotos().clear();
    ArrayList<JournalPhoto> photos = getPhotos();
    if (photos != null) {
      for (int i = 0; i < photos.size(); i++) {
        JournalPhoto photo = photos.get(i);
        JournalPhoto copyPhoto = photo.copy();
        // addPhoto repoints the copied photo's parent from this item to the copy.
        journalItem.addPhoto(copyPhoto);
      }
    }

    journalItem.getTexts().clear();
    ArrayList<JournalCaption> captions = getTexts();
    if (captions != null) {
      for (int i = 0; i < captions.size(); i++) {
        JournalCaption caption = captions.get(i);
        JournalCaption copyCaption = caption.copy();
        journalItem.addCaption(copyCaption);
      }
    }

    // The parcel does not carry cart items, so they are re-added from this item; the copy shares
    // the same MDCartItem objects.
    journalItem.getCartItems().clear();
    ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
    if (cartItems != null) {
      for (int i = 0; i < cartItems.size(); i++) {
        MDCart.MDCartItem item = cartItems.get(i);
        journalItem.addCartItem(item);
      }
    }

    journalItem.setQuantity(getQuantity());
    journalItem.setColor(getColor());
    return journalItem;
  }

  /**
   * Overwrites this item in place from another. Unlike copy it appends with add, so every photo
   * and caption is kept, and no save, setParent or MDCart call runs; cart items are shared by
   * reference.
   */
  public void copyValue(JournalItem item) {
    setTemplateId(item.getTemplateId());
    setQuantity(item.getQuantity());
    setColor(item.getColor());
    this.photos.clear();
    ArrayList<JournalPhoto> photos = item.getPhotos();
    if (photos != null) {
      for (int i = 0; i < photos.size(); i++) {
        JournalPhoto photo = photos.get(i);
        JournalPhoto copyPhoto = photo.copy();
        this.photos.add(copyPhoto);
      }
    }

    this.texts.clear();
    ArrayList<JournalCaption> captions = item.getTexts();
    if (captions != null) {
      for (int i = 0; i < captions.size(); i++) {
        JournalCaption caption = captions.get(i);
        JournalCaption copyCaption = caption.copy();
        this.texts.add(copyCaption);
      }
    }

    this.cartItems.clear();
    ArrayList<MDCart.MDCartItem> cartItems = item.getCartItems();
    if (cartItems != null) {
      this.cartItems.addAll(cartItems);
    }
  }

  public JournalTemplate getLayoutTemplate() {
    return (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
  }

  /**
   * template must be non-null; save runs after the id changes.
   */
  public void setLayoutTemplate(JournalTemplate template) {
    templateId = template.getTemplateId();
    save();
  }

  /**
   * Package-private; JournalItemManager uses it as its map key.
   */
  String getTemplateId() {
    return templateId;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  public ArrayList<JournalPhoto> getPhotos() {
    return photos;
  }

  public void setPhotos(ArrayList<JournalPhoto> photos) {
    this.photos = photos;
  }

  public ArrayList<JournalCaption> getTexts() {
    return texts;
  }

  public void setTexts(ArrayList<JournalCaption> texts) {
    this.texts = texts;
  }

  public boolean isEdit() {
    return isEdit;
  }

  public void setEdit(boolean edit) {
    isEdit = edit;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getSkuKey() {
    return skuKey;
  }

  public void setSkuKey(String skuKey) {
    this.skuKey = skuKey;
  }


  public String getPreviewItemId() {
    return previewItemId;
  }

  public void setPreviewItemId(String previewItemId) {
    this.previewItemId = previewItemId;
  }

  public JournalPhoto getDefaultPhoto() {
    if (photos != null && photos.size() > 0) {
      return photos.get(0);
    }
    return null;
  }

  public JournalCaption getDefaultCaption() {
    if (texts != null && texts.size() > 0) {
      return texts.get(0);
    } else {
      return null;
    }
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public ArrayList<MDCartItem> getCartItems() {
    return cartItems;
  }

  public void setCartItems(ArrayList<MDCartItem> cartItems) {
    this.cartItems = cartItems;
  }

  /**
   * Returns null for an index at or past the end instead of throwing.
   */
  public MDCartItem getCartItem(int index) {
    if (cartItems == null || cartItems.size() <= index) {
      return null;
    }
    return cartItems.get(index);
  }

  /**
   * Each existing item is removed from the MDCart singleton and has its PCU count and edit info
   * for this skuKey cleared before the list is replaced, so the page ends with only the given
   * item.
   */
  public void addCartItem(MDCart.MDCartItem cartItem){
    for (MDCartItem item:
         cartItems) {
      MDCart.getInstance().deleteItem(item);
      item.deletePCUCountAndEditInfo(this.skuKey);
    }
    cartItems.clear();
    cartItems.add(cartItem);
  }

  public void addPhoto(JournalPhoto p) {
    // only 1 photos....
    photos.clear();
    photos.add(p);

    // After the parent link is set, the cart item whose ID matches the photo's item ID, if one
    // exists, is flagged with setIsFilted(true); an empty item ID skips the lookup.
    p.setParent(this);
    save();
    String pid = p.getItemID();
    if (!TextUtils.isEmpty(pid)) {
      MDCart instance = MDCart.getInstance();
      MDCartItem item = instance.getItemByItemID(pid);
      if (item != null) {
        item.setIsFilted(true);
      }
    }
  }

  public void addCaption(JournalCaption c) {
    // only 1 caption....
    texts.clear();
    texts.add(c);
    c.setParent(this);
    save();
  }

  /**
   * Returns false when the template exists but has no caption slots; otherwise true unless the
   * first caption reports a local edit. When no template is found the slot check is skipped.
   */
  public boolean isDefualtCaption(int index) {
    boolean flag = true;
    JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
    if (journalTemplate != null) {
      ArrayList<CaptionSlot> captionSlots = journalTemplate.getCaptionSlots();
      if (captionSlots.size() <= 0) {
        return false;
      }
    }

    JournalCaption defaultCaption = getDefaultCaption();
    boolean localEdited = defaultCaption.isLocalEdited();
    if (localEdited) {
      flag = false;
    }
    return flag;
  }

  public String getColorOption_MaskLayer(String colorKey) {
    JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
    if (journalTemplate != null) {
      return journalTemplate.getColorOption_MaskLayer(colorKey);
    }
    return null;
  }

  public String getColorOption_Thumbnail(String colorKey) {
    JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
    if (journalTemplate != null) {
      return journalTemplate.getColorOption_Thumbnail(colorKey);
    }
    return null;
  }

  /**
   * Falls back to Color.BLACK when templateId resolves to no template, where the two string
   * lookups above fall back to null.
   */
  public int getColorOption_FontColor(String colorKey) {
    JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(templateId);
    if (journalTemplate != null) {
      return journalTemplate.getColorOption_FontColor(colorKey);
    }
    return Color.BLACK;
  }

  /**
   * 重置JournalItem里面的签名、封面
   */
  public void resetJournalItem() {
    // A blank caption replaces the current one only when the template has caption slots; otherwise
    // the existing captions stay. Cart items are cleared without the MDCart removal that
    // addCartItem performs.
    JournalTemplate jTemplate = getLayoutTemplate();
    if (jTemplate != null) {
      ArrayList<CaptionSlot> captionSlots = jTemplate.getCaptionSlots();
      if (captionSlots != null && captionSlots.size() > 0) {
        JournalCaption caption = new JournalCaption(JournalItem.this);
        addCaption(caption);
      }
    }
    cartItems.clear();
    photos.clear();
    setColor("");
  }

  /**
   * Hook called after the template, photos or caption change; it does nothing here and subclasses
   * may override it.
   */
  protected void save() {
  }


}
