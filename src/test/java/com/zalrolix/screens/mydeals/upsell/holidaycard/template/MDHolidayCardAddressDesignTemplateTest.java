/*
 * Tests the holiday card return-address design built from one JSON design. The first test reads a
 * slot's limit, turns on the second-address mode and checks that the active slot list grows to
 * three, keeps the edited name and is posted to the cart. The second test checks that a copy owns
 * its own slots, so editing it leaves the design untouched.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.zalrolix.common.DealsTestApp;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DealsTestApp.class)
public class MDHolidayCardAddressDesignTemplateTest {

    /**
     * Two slot lists: "text" holds the name and first address line, and "text_address2" adds
     * address2 at y 55. Only the name slot sets max_char_count (24).
     */
    private static final String DESIGN = "{\"id\":\"ra-2\",\"caption\":\"Classic\",\"web_w\":600,\"web_h\":300,"
            + "\"text\":[{\"type\":\"full_name\",\"x\":10,\"y\":10,\"w\":200,\"h\":20,\"max_char_count\":24},"
            + "{\"type\":\"address1\",\"x\":10,\"y\":40,\"w\":200,\"h\":20}],"
            + "\"text_address2\":[{\"type\":\"full_name\",\"x\":10,\"y\":5,\"w\":200,\"h\":20},"
            + "{\"type\":\"address1\",\"x\":10,\"y\":30,\"w\":200,\"h\":20},"
            + "{\"type\":\"address2\",\"x\":10,\"y\":55,\"w\":200,\"h\":20}]}";

    @Test
    public void aSecondAddressLineSwitchesToTheLinesThatHoldIt() throws Exception {
        MDHolidayCardAddressDesignTemplate design = new MDHolidayCardAddressDesignTemplate(new JSONObject(DESIGN));
        MDHolidayCardAddressDesignTextSlot name = design.getTextSlotByType(TEXT_SLOT_TYPE.FULL_NAME);
        assertEquals(24, name.getMaxCharCount());
        // With the mode off, lookup by type searches the two-slot list, so ADDRESS2 is null there,
        // while getAddress2TextSlot still reads it from the three-slot list.
        assertNull(design.getTextSlotByType(TEXT_SLOT_TYPE.ADDRESS2));
        assertEquals(55f, design.getAddress2TextSlot().y, 0.001f);

        name.txt = "The Lees";
        // The name is edited before the switch, and the assertion below needs the text to carry
        // over into the three-slot list.
        design.updateTextSlotByType(TEXT_SLOT_TYPE.FULL_NAME, name);
        design.setAddress2OptionMode(true);
        assertEquals(3, design.getReturningAddressTextSlotList().size());
        assertEquals("The Lees", design.getTextSlotByType(TEXT_SLOT_TYPE.FULL_NAME).txt);

        // After the switch, texts holds one entry per active slot, three here, with the design id
        // under ra_design_id.
        JSONObject posted = design.toCartJSON();
        assertEquals("ra-2", posted.getString("ra_design_id"));
        assertEquals(3, posted.getJSONArray("texts").length());
    }

    @Test
    public void aCopyIsEditedWithoutChangingTheDesign() throws Exception {
        MDHolidayCardAddressDesignTemplate design = new MDHolidayCardAddressDesignTemplate(new JSONObject(DESIGN));
        MDHolidayCardAddressDesignTemplate copy = design.copy();
        copy.getTextSlotByType(TEXT_SLOT_TYPE.ADDRESS1).txt = "1 Main St";

        assertNotSame(design.getTextSlotByType(TEXT_SLOT_TYPE.ADDRESS1), copy.getTextSlotByType(TEXT_SLOT_TYPE.ADDRESS1));
        // An unfilled slot's text reads as "", not null, and the copy's edit has not reached it.
        assertEquals("", design.getTextSlotByType(TEXT_SLOT_TYPE.ADDRESS1).txt);
        assertEquals("Classic", copy.getCaption());
    }
}
