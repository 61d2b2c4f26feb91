// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.extensions;

import com.google.gson.JsonObject;

import java.util.Calendar;

public class Item {
    public String id;
    public String name;
    public Long size;
    public Calendar createdDateTime;
    public File file;
    public Folder folder;
    public Image image;
    public ItemReference parentReference;
    public IThumbnailSetCollectionPage thumbnails;
    private JsonObject rawObject = new JsonObject();

    public JsonObject getRawObject() {
        return rawObject;
    }
}
