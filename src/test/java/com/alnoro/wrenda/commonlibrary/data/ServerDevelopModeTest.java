/*
 * Each test starts from PhotoBooks, the US and a null server kind. saveServerChoice writes a
 * one-group list through ServerDevelopMode's static save. AppInfo then reports the server kind,
 * the server URL and the upload URL that follow from the saved list. With no choice saved, the app
 * uses LIVE, whose hosts depend on the country.
 */
package com.alnoro.wrenda.commonlibrary.data;

import static org.junit.Assert.assertEquals;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The server kind and the server and upload URLs that AppInfo takes from the secret lab's saved list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class ServerDevelopModeTest {
    /** A server on this machine, as a developer types it into the CUSTOM row. */
    private static final String LOCAL_SERVER = "http://127.0.0.1:8089";

    @Before
    public void setUp() {
        AppInfo.init((BaseApplication) RuntimeEnvironment.getApplication(), APP_NAME.PhotoBooks);
        AppInfo.setCountry(COUNTRY.COUNTRY_US);
        // Clears any server kind an earlier test left on AppInfo.
        AppInfo.setServerKind(null);
    }

    /** The secret lab's list with only the SERVER group, the row named name checked and holding url. */
    private static void saveServerChoice(String name, String url) {
        // Builds one DevelopItem for each SERVER_KIND, named by its toString. Only the row
        // matching name is checked and given url; the others stay unchecked with no tag.
        ServerDevelopMode server = new ServerDevelopMode();
        server.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        // The group's header is its type's name.
        server.header = server.type.name;
        for (SERVER_KIND kind : SERVER_KIND.values()) {
            ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
            item.name = kind.toString();
            if (kind.toString().equals(name)) {
                item.tag = url;
                item.isChecked = true;
            }
            server.items.add(item);
        }
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(server);
        // Writes the list to the file that AppInfo's getters read.
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
    }

    @Test
    public void withoutSavedChoiceTheAppTalksToLive() {
        // With no saved choice, the kind is LIVE and both hosts are the US ones.
        assertEquals(SERVER_KIND.LIVE, AppInfo.getServerKind());
        assertEquals("https://books-us.example", AppInfo.getServerUrl());
        assertEquals("https://upload.service-us.example/api/", AppInfo.urlUpload());

        // Changing the country alone switches both the server and the upload host to the UK ones.
        AppInfo.setCountry(COUNTRY.COUNTRY_UK);
        assertEquals("https://books-uk.example", AppInfo.getServerUrl());
        assertEquals("https://upload.service-uk.example/api/", AppInfo.urlUpload());
    }

    @Test
    public void customChoicePointsServerAndUploadAtItsUrl() {
        // CUSTOM with a local address, as a developer would type it.
        saveServerChoice(SERVER_KIND.CUSTOM.toString(), LOCAL_SERVER);

        assertEquals(SERVER_KIND.CUSTOM, AppInfo.getServerKind());
        assertEquals(LOCAL_SERVER, AppInfo.getServerUrl());
        // The upload URL is the custom server URL with "/api/" appended.
        assertEquals(LOCAL_SERVER + "/api/", AppInfo.urlUpload());

        saveServerChoice(SERVER_KIND.CUSTOM.toString(), LOCAL_SERVER + "/");
        assertEquals(LOCAL_SERVER + "/api/", AppInfo.urlUpload());
    }

    @Test
    public void stageChoiceUsesTheStageServerForBoth() {
        // STAGE is saved with a null url, so no tag is stored for it.
        saveServerChoice(SERVER_KIND.STAGE.toString(), null);

        assertEquals(SERVER_KIND.STAGE, AppInfo.getServerKind());
        assertEquals("https://stage-us.example", AppInfo.getServerUrl());
        // On stage, the upload URL is the US stage server URL with "/api/" appended.
        assertEquals("https://stage-us.example/api/", AppInfo.urlUpload());
    }
}
