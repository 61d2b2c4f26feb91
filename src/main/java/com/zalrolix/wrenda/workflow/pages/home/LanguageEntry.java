/*
 * Builds a numbered list of languages for a country and maps between display names, ids and the
 * current language. Ids are 1-based positions in the country's supported-language list, so entry i
 * gets id i + 1. LanguageList stores its result in a shared static list that CountryPosition
 * searches, so LanguageList must be called first.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageEntry {

    public int id;
    public String displayName;
    /**
     * Rebuilt from scratch by each LanguageList call, so it always reflects the last country
     * passed in.
     */
    private static ArrayList<LanguageEntry> languages;

    private LanguageEntry(int ID, String display) {
        this.id = ID;
        this.displayName = display;
    }

    /**
     * For supported codes ["nl", "fr"] this yields (1, Dutch label) and (2, French label), with
     * labels from getDisplayName.
     */
    public static List<LanguageEntry> LanguageList(LocaleManager.Country country) {
        LanguageEntry languageEntry;
        languages = new ArrayList<LanguageEntry>();
        for(int i = 0; i < country.getSupportLanguages().size(); i++) {
            languageEntry = new LanguageEntry( i+1, getDisplayName(country.getSupportLanguages().get(i).getLanguage()));
            languages.add(languageEntry);
        }

        return languages;
    }

    /**
     * Maps a code to a localized label; any unlisted code falls back to the US label.
     */
    protected static String getDisplayName(String lang) {
        switch (lang) {
            case "us":
                return FPLocalize.getString(R.string.TXT_COUNTRY_US);
            case "be":
                return FPLocalize.getString(R.string.TXT_COUNTRY_BE);
            case "gb":
                return FPLocalize.getString(R.string.TXT_COUNTRY_UK);
            case "nl":
                return FPLocalize.getString(R.string.TXT_LANGUAGE_NL);
            case "fr":
                return FPLocalize.getString(R.string.TXT_LANGUAGE_FR);
            default:
                return FPLocalize.getString(R.string.TXT_COUNTRY_US);//Default language
        }
    }

    /**
     * Compares display names without regard to case and returns the matching 1-based id, or -1
     * when none matches.
     */
    public static int CountryPosition(String country) {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).displayName.compareToIgnoreCase(country) == 0) {
                return languages.get(i).id;
            }
        }
        return -1;
    }

    /**
     * Returns the 1-based position of the saved language among the country's supported codes,
     * ignoring case; an empty or unmatched saved language gives 1, the first entry.
     */
    public static int getCurrentLanguageID(LocaleManager.Country country) {
        String currentLanguage = PBLocaleManager.sharedManager().LoadCurrentLanguage();

        if (TextUtils.isEmpty(currentLanguage)) {
            return 1;
        }

        for (int i = 0; i < country.getSupportLanguages().size(); i++) {
            if (currentLanguage.equalsIgnoreCase(country.getSupportLanguages().get(i).getLanguage())) {
                return i + 1;
            }
        }

        return 1;
    }
}
