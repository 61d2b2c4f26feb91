/*
 * Keeps a developer-chosen server setup as a serialized list of groups in a hidden per-app cache
 * folder and turns it, with the app name and LocationManager's region, into base URLs.
 * saveServerDevelopModelInfoToFile writes the list, and getServerDevelopModelInfoFromFile reads it
 * back for getUrl, getHolidayCardUrl and setServerInfo. setServerInfo pushes the first checked
 * item of a SERVER group into AppInfo as the server kind. getUrl and getHolidayCardUrl otherwise
 * choose fixed hosts by the server kind they are given.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.SerializablePersistence;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of settings: its type decides whether the URL and server-kind lookups scan its items.
 */
public class ServerDevelopMode implements Serializable {

    public GROUP_TYPE type = GROUP_TYPE.NONE;
    public String header;
    public List<DevelopItem> items = new ArrayList<DevelopItem>();

    /**
     * Builds the cache path plus "." and the app name. The dot-prefixed folder holds
     * serverList.txt for both reading and saving.
     */
    private static String getFilePath() {
        return FileUtil.getCachePath(AppInfo.getApplication()) + File.separator + "." + AppInfo.getAppName().name;
    }

    /**
     * STAGE and PRE split on US or not. LIVE switches on the app name. CUSTOM returns the tag of
     * the first checked item in any SERVER group. An unmatched LIVE app, a missing file, no
     * checked item or a null kind all reach the final default.
     */
    public static String getUrl(SERVER_KIND serverKind) {
        if (SERVER_KIND.STAGE == serverKind) {
            if (LocationManager.isUS()) {
                return "https://" + "stage-us.example";
            } else {
                return "https://" + "stage-eu.example";
            }
        } else if (SERVER_KIND.PRE == serverKind) {
            if (LocationManager.isUS()) {
                return "https://" + "pre-us.example";
            } else {
                return "https://" + "pre-eu.example";
            }
        } else if (SERVER_KIND.LIVE == serverKind) {
            if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                if (LocationManager.isUS()) {
                    return "https://" + "books-us.example";
                } else {
                    return "https://" + "books-uk.example";
                }
            } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                if (LocationManager.isUS()) {
                    return "https://" + "prints-us.example";
                } else {
                    return "https://" + "prints-uk.example";
                }
            } else if (AppInfo.getAppName() == APP_NAME.EasyTitle) {
                // This branch tests isUK, not isUS. A region that is neither gets the US host
                // here, while the other apps send it to their non-US host.
                if (LocationManager.isUK()) {
                    return "https://" + "tiles-eu.example";
                } else {
                    return "https://" + "tiles-us.example";
                }
            } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                if (LocationManager.isUS()) {
                    return "https://" + "titles-us.example";
                } else {
                    return "https://" + "titles-uk.example";
                }
            } else if (AppInfo.getAppName() == APP_NAME.FPCards) {
                return "https://" + "prints-uk.example";
            } else if (AppInfo.getAppName() == APP_NAME.InkCards || AppInfo.getAppName() == APP_NAME.Postagram || AppInfo.getAppName() == APP_NAME.Gifts) {
                return "https://" + "prints-us.example";
            }

        } else if (SERVER_KIND.CUSTOM == serverKind) {
            ArrayList<ServerDevelopMode> list = getServerDevelopModelInfoFromFile();
            if (list != null) {
                for (ServerDevelopMode model : list) {
                    if (model.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                        for (ServerDevelopMode.DevelopItem item : model.items) {
                            if (item.isChecked) {
                                return item.tag;
                            }
                        }
                    }
                }
            }
        }

        // Shared fallback for every case that returns nothing above.
        return "https://" + "prints-us.example";
    }

    /**
     * Accepts the stored object only if it is an ArrayList whose first element is a
     * ServerDevelopMode. Later elements are not checked. An empty list makes get(0) throw, which
     * the catch turns into null, the same as an unreadable or missing file.
     */
    public static ArrayList<ServerDevelopMode> getServerDevelopModelInfoFromFile() {
        try {
            Object object = SerializablePersistence.readSerializableObjectFromFile(AppInfo.getApplication(), getFilePath() + File.separator + "serverList.txt"); //Read from file
            if (object != null && object instanceof ArrayList) {
                ArrayList<?> tempArray = (ArrayList<?>) object;
                Object obj = tempArray.get(0);
                if (obj != null && obj instanceof ServerDevelopMode) {
                    return ((ArrayList<ServerDevelopMode>) object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the whole stored list. Any failure is only printed, so callers cannot tell whether
     * the save happened.
     */
    public static void saveServerDevelopModelInfoToFile(ArrayList<ServerDevelopMode> mEditorAccessoryInfoList) {
        try {
            SerializablePersistence.saveSerializableObjectToFile(AppInfo.getApplication(), mEditorAccessoryInfoList, getFilePath() + File.separator + "serverList.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same scan order as the CUSTOM case in getUrl, but maps the checked item's name, not
     * its tag, through SERVER_KIND.getServerKind. With no file or no checked SERVER item the kind
     * is set to LIVE.
     */
    public static void setServerInfo() {
        ArrayList<ServerDevelopMode> list = getServerDevelopModelInfoFromFile();
        if (list == null) {
            AppInfo.setServerKind(SERVER_KIND.LIVE);
            return;
        }

        for (ServerDevelopMode model : list) {
            if (model.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                for (ServerDevelopMode.DevelopItem item : model.items) {
                    if (item.isChecked) {
                        AppInfo.setServerKind(SERVER_KIND.getServerKind(item.name));
                        return;
                    }
                }
            }
        }
        AppInfo.setServerKind(SERVER_KIND.LIVE);
    }

    /**
     * Each constant carries a display label in name, separate from the enum's own name().
     */
    public enum GROUP_TYPE {
        SERVER("SERVER"),
        UNIVERSALLY_UNIQUE_IDENTIFIER("UNIVERSALLY UNIQUE IDENTIFIER"),
        SHOW_HIDE_ACTION("SHOW/HIDE ACTION"),
        OTHER_ACTION("OTHER ACTION"),
        NONE("NONE");

        public String name;

        GROUP_TYPE(String name) {
            this.name = name;
        }
    }

    /**
     * A single selectable entry. name is matched against server kinds or the "HOLIDAYCARD CUSTOM"
     * marker, tag holds the URL returned for custom entries, and isChecked marks the selection.
     */
    public static class DevelopItem implements Serializable {
        public String name;
        public String tag;
        public boolean isChecked;
    }


    /**
     * Substituted for %s in the STAGE and PRE host patterns below.
     */
    private static String holidayCardServerDomain = "holidaycard";


    public static String getHolidayCardUrl(SERVER_KIND serverKind) {
        ArrayList<ServerDevelopMode> list = getServerDevelopModelInfoFromFile();
        if (list != null) {
            for (ServerDevelopMode model : list) {
                if (model.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                    for (ServerDevelopMode.DevelopItem item : model.items) {
                        if (!TextUtils.isEmpty(item.tag) && "HOLIDAYCARD CUSTOM".equalsIgnoreCase(item.name)) {
                            return item.tag;
                        }
                    }
                }
            }
        }


        if (SERVER_KIND.STAGE == serverKind) {
            if (LocationManager.isUS()) {
                return "https://" + String.format("us-%s.cards-stage.example", holidayCardServerDomain);
            } else {
                return "https://" + String.format("uk-%s.cards-stage.example", holidayCardServerDomain);
            }
        }else if(SERVER_KIND.PRE == serverKind){
            if (LocationManager.isUS()) {
                return "https://" + String.format("us-%s.cards-pre.example", holidayCardServerDomain);
            } else {
                // The non-US PRE host uses the cards-pre-eu pattern, unlike the cards-pre pattern
                // used for the US.
                return "https://" + String.format("uk-%s.cards-pre-eu.example", holidayCardServerDomain);
            }
        }else if(SERVER_KIND.LIVE == serverKind) {
            if (LocationManager.isUS()) {
                return "https://" + "cards-us.example";
            } else {
                return "https://" + "cards-uk.example";
            }
        }
        // Reached for CUSTOM or a null kind when no override item exists.
        return "https://" + "cards-us.example";
    }
}
