package com.zalrolix.wrenda.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.zalrolix.wrenda.tools.PersistData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The photo book's layout templates, fetched from the server's template package as the app's start fetches them. */
@RunWith(RobolectricTestRunner.class)
public class WDLayoutTemplateManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServerSetting.startStandIn();
        TestServerSetting.useServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * What the start runs once the auto sign-in is done, waited for until the templates are ready
     * (after the app's own start-up fetch: a call while one is out is dropped).
     */
    private static void fetchTemplates() throws InterruptedException {
        TestServerSetting.awaitStartUp();
        assertTrue(TestServerSetting.waitFor(() -> !WDLayoutTemplateManager.getInstance().sUpdatingFromServer));
        WDLayoutTemplateManager.getInstance().updateFromServer();
        assertTrue("templates not ready", TestServerSetting.waitFor(
                () -> Boolean.TRUE.equals(WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue())));
    }

    @Test
    public void theServersTemplatesGiveANewBookItsLayoutsAndPassTheDeletedLayoutCheck() throws Exception {
        fetchTemplates();
        WDPhotoBook book = WDPhotoBookManager.getInstance().createPhotoBook(false);
        book.generateDefaultBook();

        assertEquals("10001", book.getPageCoverFront().getLayoutTemplate().getTemplateID());
        assertEquals("1001", book.getPage(2).getLayoutTemplate().getTemplateID());
        assertEquals(2, WDLayoutTemplateManager.getInstance()
                .getNormalLayoutTemplatesBy(false, 2, WDPage.LayoutMode.ModeDefault, WDLayoutTemplate.TYPE_INNER).size());
        assertTrue(book.checkIfLayoutsDeleted(false).isEmpty());
        assertFalse(WDPhotoBookManager.haveDeletedLayout(null, false));
        // The library's version is kept: the next start asks only for what is newer.
        assertEquals("1", PersistData.instance().getString("template_lib_version", ""));
    }
}
