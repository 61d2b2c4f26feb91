/*
 * Unit tests of the stamp cart model: filterText cleans stamp text, CardItem builds the JSON it
 * posts, and the singleton cart restores saved items. The last test shows that saved items naming
 * one photo id share one photo entry.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDSelfInkStampCartTest {

    @Test
    public void stampTextIsTrimmedAndItsLineBreaksAreSentEscaped() {
        // Worked case: "  Main St\nSuite 2\n " loses its outer spaces and breaks, and the inner
        // newline becomes the two characters backslash and n.
        assertEquals("Main St\\nSuite 2", MDSelfInkStampCart.filterText("  Main St\nSuite 2\n "));
        assertEquals("A\\nB", MDSelfInkStampCart.filterText("\n\nA\nB\n\n"));
        assertEquals("", MDSelfInkStampCart.filterText(""));
        // Empty input stays empty and null passes through as null rather than throwing.
        assertNull(MDSelfInkStampCart.filterText(null));
    }

    @Test
    public void stampLinesArePostedByFieldIdAndTheNameFollowsTheQuantity() throws Exception {
        MDSelfInkStampCart.CardItem item = new MDSelfInkStampCart.CardItem();
        item.setTemplateId("stamp-1");
        item.setFieldsCaptionItems(Arrays.asList(field(3, "The Lees"), field(4, "12 Elm Road")));
        item.setQuantity(1);

        JSONObject one = item.toJSONObject(false);
        // Each field is posted under "name" plus its own id, so ids 3 and 4 give name3 and name4,
        // not positions 1 and 2.
        assertEquals("The Lees", one.getJSONObject("address_edit_info").getString("name3"));
        assertEquals("12 Elm Road", one.getJSONObject("address_edit_info").getString("name4"));
        // die_cut_id is posted as the string "0" when none is set.
        assertEquals("0", one.getString("die_cut_id"));
        assertEquals(1, one.getInt("count"));
        // is_temp is absent for false and 1 for true.
        assertFalse(one.has("is_temp"));

        item.setQuantity(2);
        JSONObject two = item.toJSONObject(true);
        assertEquals(2, two.getInt("count"));
        assertEquals(1, two.getInt("is_temp"));
        // product_name depends on the quantity, so counts 1 and 2 give different names.
        assertFalse(one.getString("product_name").equals(two.getString("product_name")));
    }

    @Test
    public void savedStampsSharingAPhotoReloadOnePhoto() throws Exception {
        // The singleton outlives a single test, so it is cleared before use and again at the end.
        MDSelfInkStampCart.getInstance().clear();
        MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.width = 800;
        photo.height = 600;
        // The photo item's generated id is what a saved stamp refers to.
        String photoId = cart.updatePhoto("stamp-1", "/photos/logo.jpg", null, "/photos/logo.jpg", photo).getPhotoItemId();

        JSONObject saved = new JSONObject().put("templateId", "stamp-2").put("count", 1).put("photoItemId", photoId);
        cart.addCardItemFromJson(saved);
        // The same saved JSON is added twice with one photoItemId, and only one photo item may
        // result.
        cart.addCardItemFromJson(saved);
        assertEquals(1, cart.getPhotoItems().size());
        cart.clear();
    }

    private static MDFieldsCaptionItem field(int id, String content) {
        MDFieldsCaptionItem field = new MDFieldsCaptionItem();
        field.setId(id);
        field.setContent(content);
        return field;
    }
}
