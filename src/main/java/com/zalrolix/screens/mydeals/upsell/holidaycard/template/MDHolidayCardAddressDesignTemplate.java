package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One returning-address (envelope) design from the server's "ra_design" list. A design has two
 * sets of text lines: "text" for an address of one line and "text_address2" for one with a
 * second address line; setAddress2OptionMode picks which set is in use.
 */
public class MDHolidayCardAddressDesignTemplate extends MDBaseHolidayTemplate {
    private static String LTID = "id";
    private static String SCAPTION = "caption";
    private static String SCATEGORYID = "category_id";
    private static String SPRODUCTNAME = "product_name";
    private static String OPTIONID = "option_id";
    private static String WEBH = "web_h";
    private static String WEBW = "web_w";
    private static String SIMAGESRC = "image_src";
    private static String FIMAGESRC = "front_src";
    private static String BIMAGESRC = "background_src";
    private static String STEXT = "text";
    private static String STEXTADDRESS2 = "text_address2";

    protected int webH = 0;
    protected int webW = 0;
    protected String photoURL;
    protected String frontPhotoURL;
    protected String backgroundPhotoURL;
    protected ArrayList<MDHolidayCardAddressDesignTextSlot> textSlots = new ArrayList<>();
    protected ArrayList<MDHolidayCardAddressDesignTextSlot> address2TextSlots = new ArrayList<>();
    protected boolean address2OptionMode = false;
    private JSONObject original_layout;

    public MDHolidayCardAddressDesignTemplate(JSONObject object) {
        original_layout = object;
        if (object == null)
            return;
        layoutTemplateID = object.optString(LTID, null);
        categoryID = object.optString(SCATEGORYID, null);
        productName = object.optString(SPRODUCTNAME, null);
        templateCaption = object.optString(SCAPTION, null);
        optionID = object.optString(OPTIONID);
        webH = object.optInt(WEBH);
        webW = object.optInt(WEBW);
        photoURL = object.optString(SIMAGESRC, null);
        frontPhotoURL = object.optString(FIMAGESRC, null);
        backgroundPhotoURL = object.optString(BIMAGESRC, null);
        for (String uri : new String[]{photoURL, frontPhotoURL, backgroundPhotoURL}) {
            if (uri != null && uri.length() > 0)
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(uri);
        }
        parseSlots(object.optJSONArray(STEXT), textSlots);
        parseSlots(object.optJSONArray(STEXTADDRESS2), address2TextSlots);
    }

    private MDHolidayCardAddressDesignTemplate() {
    }

    private static void parseSlots(JSONArray array, List<MDHolidayCardAddressDesignTextSlot> slots) {
        if (array == null)
            return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject slotObject = array.optJSONObject(i);
            if (slotObject != null) {
                MDHolidayCardAddressDesignTextSlot slot = MDHolidayCardAddressDesignTextSlot.fromJSON(slotObject);
                if (slot.type != null)
                    slots.add(slot);
            }
        }
    }

    public int getWebW() {
        return webW;
    }

    public int getWebH() {
        return webH;
    }

    public String getHolidayCardTemplatePhotoURL() {
        return photoURL;
    }

    public String getHolidaCardTemplateFrontPhotoURL() {
        return frontPhotoURL;
    }

    public String getHolidayCardTemplateBackgroundPhotoURL() {
        return backgroundPhotoURL;
    }

    /**
     * With a design that has no second set, the one set serves both modes.
     */
    public void setAddress2OptionMode(boolean address2OptionMode) {
        this.address2OptionMode = address2OptionMode;
    }

    public boolean isAddress2OptionMode() {
        return address2OptionMode;
    }

    /**
     * The text lines of the set in use.
     */
    public ArrayList<MDHolidayCardAddressDesignTextSlot> getReturningAddressTextSlotList() {
        if (address2OptionMode && !address2TextSlots.isEmpty())
            return address2TextSlots;
        return textSlots;
    }

    /**
     * The line of this type in the set in use, or null when that set has none.
     */
    public MDHolidayCardAddressDesignTextSlot getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE type) {
        for (MDHolidayCardAddressDesignTextSlot slot : getReturningAddressTextSlotList()) {
            if (slot.type == type)
                return slot;
        }
        return null;
    }

    /**
     * The second address line of the address2 set, whichever set is in use.
     */
    public MDHolidayCardAddressDesignTextSlot getAddress2TextSlot() {
        for (MDHolidayCardAddressDesignTextSlot slot : address2TextSlots) {
            if (slot.type == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2)
                return slot;
        }
        return null;
    }

    /**
     * Puts the text of the given line into the lines of the same type in both sets, so switching
     * sets keeps what was typed.
     */
    public void updateTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE type, MDHolidayCardAddressDesignTextSlot textSlot) {
        if (textSlot == null)
            return;
        for (List<MDHolidayCardAddressDesignTextSlot> slots : new List[]{textSlots, address2TextSlots}) {
            for (MDHolidayCardAddressDesignTextSlot slot : slots) {
                if (slot.type == type && slot != textSlot) {
                    slot.txt = textSlot.txt;
                    slot.originalHintTxt = textSlot.originalHintTxt;
                }
            }
        }
    }

    /**
     * What the cart posts for the returning address: the design and the lines in use. Null when
     * the JSON can't be built.
     */
    public JSONObject toCartJSON() {
        try {
            JSONObject object = new JSONObject();
            object.put("ra_design_id", layoutTemplateID);
            object.put("category_id", categoryID);
            object.put("option_id", optionID);
            object.put("address2_mode", address2OptionMode ? 1 : 0);
            JSONArray texts = new JSONArray();
            for (MDHolidayCardAddressDesignTextSlot slot : getReturningAddressTextSlotList()) {
                texts.put(slot.toCartJSON());
            }
            object.put("texts", texts);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy whose text lines are copies too, so editing it leaves this design as it is.
     */
    public MDHolidayCardAddressDesignTemplate copy() {
        MDHolidayCardAddressDesignTemplate template = new MDHolidayCardAddressDesignTemplate();
        template.layoutTemplateID = layoutTemplateID;
        template.categoryID = categoryID;
        template.productName = productName;
        template.templateCaption = templateCaption;
        template.optionID = optionID;
        template.diecutID = diecutID;
        template.webH = webH;
        template.webW = webW;
        template.photoURL = photoURL;
        template.frontPhotoURL = frontPhotoURL;
        template.backgroundPhotoURL = backgroundPhotoURL;
        template.address2OptionMode = address2OptionMode;
        template.original_layout = original_layout;
        for (MDHolidayCardAddressDesignTextSlot slot : textSlots)
            template.textSlots.add(slot.copy());
        for (MDHolidayCardAddressDesignTextSlot slot : address2TextSlots)
            template.address2TextSlots.add(slot.copy());
        return template;
    }
}
