/*
 * Robolectric tests that feed template JSON to TemplateTransformHelper.parseFromUTDTemplate and
 * read back what the singleton DynamicTemplateManager and DynamicPCUManager keep, plus one test
 * that builds a DynamicLayout directly. Parsed templates are stored per config key, both by
 * template id and in a grouped map keyed by group and size joined by two dashes, and each test
 * parses under a key of its own. DynamicPCUManager's getGroupedTemplates answers for whichever
 * config key was set last.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dynamic (UTD) template's sizes: the templates of one group are found by group and size; a layout keeps its png slots. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTemplateSizesTest {

    @Test
    public void eachSizeOfAGroupFindsTheTemplateThatListsIt() throws Exception {
        // Two templates of one group: t_small lists one size, t_large lists two.
        JSONObject templates = new JSONObject()
                .put("t_small", new JSONObject("{\"id\": \"t_small\", \"group\": \"hearts\", \"sizes\": [{\"size\": \"5x7\"}]}"))
                .put("t_large", new JSONObject("{\"id\": \"t_large\", \"group\": \"hearts\", \"sizes\": [{\"size\": \"8x10\"}, {\"size\": \"11x14\"}]}"));

        // The fourth and fifth arguments are null here, so no group order is passed.
        TemplateTransformHelper.parseFromUTDTemplate(templates, "cfg_sizes", "https://cdn.example", null, null);

        // Each listed size gets its own entry: t_large yields hearts--8x10 and hearts--11x14, both
        // pointing at t_large, while 4x6 is listed by no template and has no entry.
        HashMap<String, DynamicTemplate> grouped = DynamicTemplateManager.getInstance().getAllGroupedDynamicTemplates().get("cfg_sizes");
        assertEquals("t_small", grouped.get("hearts--5x7").getTemplateId());
        assertEquals("t_large", grouped.get("hearts--8x10").getTemplateId());
        assertEquals("t_large", grouped.get("hearts--11x14").getTemplateId());
        assertNull(grouped.get("hearts--4x6"));
        // The map by template id keeps the sizes in the order they were listed, so index 1 of
        // t_large is 11x14.
        DynamicTemplate large = DynamicTemplateManager.getInstance().getAllDynamicTemplates().get("cfg_sizes").get("t_large");
        assertEquals("11x14", large.getSizes().get(1).getSize());
    }

    @Test
    public void aTemplateLeftOutOfTheGroupOrderIsNotFoundByItsSize() throws Exception {
        // Both templates list 5x7, and only t_old also lists 4x6.
        JSONObject templates = new JSONObject()
                .put("t_new", new JSONObject("{\"id\": \"t_new\", \"group\": \"hearts\", \"sizes\": [{\"size\": \"5x7\"}]}"))
                .put("t_old", new JSONObject("{\"id\": \"t_old\", \"group\": \"hearts\", \"sizes\": [{\"size\": \"5x7\"}, {\"size\": \"4x6\"}]}"));

        // The order object names t_new alone, so t_old is left out of the grouped map.
        TemplateTransformHelper.parseFromUTDTemplate(templates, "cfg_order", "https://cdn.example", new JSONObject().put("t_new", 1), null);

        HashMap<String, DynamicTemplate> grouped = DynamicTemplateManager.getInstance().getAllGroupedDynamicTemplates().get("cfg_order");
        // 5x7 resolves to t_new, and 4x6, which only t_old lists, finds nothing.
        assertEquals("t_new", grouped.get("hearts--5x7").getTemplateId());
        assertNull(grouped.get("hearts--4x6"));
    }

    @Test
    public void anotherProductWithoutGroupsKeepsNoSizesOfTheOneBefore() throws Exception {
        JSONObject templates = new JSONObject()
                .put("t_small", new JSONObject("{\"id\": \"t_small\", \"group\": \"hearts\", \"sizes\": [{\"size\": \"5x7\"}]}"));
        TemplateTransformHelper.parseFromUTDTemplate(templates, "cfg_first", "https://cdn.example", null, null);

        // setConfigPCUKey selects which config's grouped templates getGroupedTemplates returns.
        DynamicPCUManager.getInstance().setConfigPCUKey("cfg_first");
        assertEquals("t_small", DynamicPCUManager.getInstance().getGroupedTemplates().get("hearts--5x7").getTemplateId());
        DynamicPCUManager.getInstance().setConfigPCUKey("cfg_second");
        // cfg_second was never parsed, and the result is an empty map rather than cfg_first's
        // entries.
        assertTrue(DynamicPCUManager.getInstance().getGroupedTemplates().isEmpty());
    }

    @Test
    public void aLayoutKeepsItsPngSlotsAndTheirCandidates() throws Exception {
        // One png slot named Frame, with a URL and a single default candidate.
        DynamicLayout layout = new DynamicLayout(new JSONObject("{\"layout_id\": \"l1\", \"png_slot\": [{\"name\": \"Frame\", "
                + "\"url\": \"https://cdn.example/frame.png\", \"candidates\": [{\"name\": \"red\", \"is_default\": true}]}]}"));

        // The lookup uses lower-case frame while the JSON says Frame, and the slot is still found.
        DynamicPngSlot slot = layout.getPngSlot("frame");
        assertNotNull(slot);
        assertEquals("https://cdn.example/frame.png", slot.url);
        assertEquals("red", slot.candidates.get(0).name);
    }
}
