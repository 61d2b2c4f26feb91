/*
 * Checks two caption rules. A cut caption keeps its full original text. The back cover preference,
 * read through Gson, sets the dedication slot's place, size limit, alignment, placeholder and
 * colors.
 */
package com.zalrolix.calendar.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.calendar.info.CALBackCoverConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a caption's text and the back cover's dedication rest on. */
@RunWith(RobolectricTestRunner.class)
public class CALCaptionTest {

    @Test
    public void aCutCaptionKeepsTheTextTypedBeforeTheCut() throws Exception {
        // An empty JSON object is enough to build a caption for these setters.
        CALCaption caption = new CALCaption(new JSONObject());
        caption.setOriginalContent("Happy birthday, dear grandma Rose");
        caption.setContent("Happy birthday, dear");
        caption.setIsTextCut(true);

        // Set again with the cut text while the cut flag is on; the assertions expect the earlier,
        // longer original to stay.
        caption.setOriginalContent("Happy birthday, dear");

        assertEquals("Happy birthday, dear grandma Rose", caption.getOriginalContent());
        assertEquals("Happy birthday, dear", caption.getContent());
    }

    @Test
    public void theDedicationSlotIsPlacedAndStyledAsTheBackCoverPreferenceSays() {
        CALBackCoverConfig config = GsonUtil.getGsonInstance().fromJson("{\"snipe\":\"\","
                + "\"dedication\":{\"area\":{\"x\":0.1,\"y\":0.6,\"w\":0.8,\"h\":0.1},\"max_h\":0.5,"
                + "\"align\":\"center\",\"verticalAlignment\":\"top\",\"face\":\"Montserrat-Regular\","
                + "\"place_holder\":\"Add a dedication\",\"color\":{\"light\":\"#FFFFFF\",\"dark\":\"#000000\"}}}",
                CALBackCoverConfig.class);

        // The expected values trace to the JSON: y and w come from area, maxFontScale from max_h
        // 0.5, the alignments from center and top, and the dark color from color.dark.
        CALDedicationCaptionSlot slot = CALDedicationCaptionSlot.getDedicationSlot(config);

        assertEquals(CALDedicationCaptionSlot.DEDICATION_SLOT_NAME, slot.pslotName);
        assertEquals(0.6f, slot.yslot, 0.0001f);
        assertEquals(0.8f, slot.wslot, 0.0001f);
        assertEquals(0.5f, slot.maxFontScale, 0.0001f);
        // The enum constant is named CERTER as it stands.
        assertEquals(CALCaption.Algin.CERTER, slot.AlignType);
        assertEquals(CALCaption.VerticalAlign.TOP, slot.VerticalAlignType);
        assertEquals("Add a dedication", slot.place_holder);
        assertEquals("#000000", slot.getDarkColor());
        // Without a preference there is no dedication slot.
        assertNull(CALDedicationCaptionSlot.getDedicationSlot(null));
    }
}
