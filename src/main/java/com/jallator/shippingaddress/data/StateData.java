/*
 * Supplies the list of states or provinces for a shipping-address form, each entry holding a code,
 * a display name and a list of cities. A single static field caches the current list.
 * setOutsideStateList fills it by parsing a JSON object, and getStateList returns it or, when it
 * is null, builds a hard-coded list chosen by locale and caches that instead. Parsed lists and the
 * US and IT defaults put a hint row, labelled with the shippingaddress_state string, at position
 * 0. reset clears the cache so the next getStateList call rebuilds it, and two comparators order
 * parsed cities and states case-insensitively.
 */
package com.jallator.shippingaddress.data;

import android.util.Log;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.entity.StateEntry;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateData
{
    /**
     * Cache shared by every caller in the process; null means nothing has been set or built yet,
     * or reset ran. It holds either the JSON-parsed list or, after getStateList falls back, the
     * default list, so it is not limited to outside data once that fallback has happened.
     */
    private static List<StateEntry> outsideStateList;

    /**
     * Return all state list. If outSide state list available, return it. Otherwise, return in-APK
     * state list.
     */
    public static List<StateEntry> getStateList()
    {
        // getOutsideStateList reads this same field, so a null here stays null and the next check
        // decides what fills the cache.
        if (outsideStateList == null)
            outsideStateList = getOutsideStateList();

        // outSideStateList may still null, so need to check it again.
        if (outsideStateList == null)
            outsideStateList = getDefaultStateList();

        // The cached instance itself is returned, so changes a caller makes to it appear in later
        // calls until reset or setOutsideStateList replaces it.
        return outsideStateList;
    }

    /**
     * Returns the field with no fallback: null before any set or after reset, and the default list
     * once getStateList has cached it.
     */
    public static List<StateEntry> getOutsideStateList()
    {
        return outsideStateList;
    }

    public static void setOutsideStateList(JSONObject json)
    {
        // A null result from parseStates (null json, or a key whose value is not an object) leaves
        // the cache null, so the next getStateList serves the default list.
        outsideStateList = parseStates(json);
    }

    private static List<StateEntry> parseStates(JSONObject json)
    {
        if (json == null)
        {
            Log.e("StateEntry", "parseStates--->json=null!");
            return null;
        }
        List<StateEntry> result = new ArrayList<StateEntry>();
        // Each top-level key becomes an entry's code, and its value is expected to be an object
        // carrying "name" and "cities".
        Iterator<String> iter = json.keys();
        while (iter.hasNext())
        {
            String key = iter.next();

            JSONObject jObj;
            // A value that is not a JSON object aborts the whole parse with null rather than
            // skipping that key, so entries already built are discarded too.
            try
            {
                jObj = json.getJSONObject(key);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }

            // optString does not throw when "name" is absent, so a missing name never stops the
            // parse.
            String displayName = jObj.optString("name");

            ArrayList<String> cities = new ArrayList<String>();

            JSONArray jsonArray = null;
            // A missing or non-array "cities" is only logged and leaves jsonArray null, so the
            // loop below adds nothing and the entry gets an empty, non-null list.
            try
            {
                jsonArray = jObj.getJSONArray("cities");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i)
            {
                // An element that fails getString is logged and skipped, while the rest of that
                // state's cities still load.
                try
                {
                    cities.add(jsonArray.getString(i));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Cities are ordered ignoring case, e.g. ["boston", "Albany"] becomes ["Albany",
            // "boston"].
            Collections.sort(cities, new CitySortBasedOnName());

            Log.d("StateEntry", "parseStates--->" + key + ", " + displayName);

            StateEntry entry = new StateEntry(key, displayName, cities);
            result.add(entry);
        }
        // When Localize.isES() is true the states keep the order json.keys() yields; otherwise
        // SortBasedOnName puts entries without cities first and then orders by name.
        if (!Localize.isES())
            Collections.sort(result, new SortBasedOnName());

        // The hint row is inserted after sorting and at index 0, so it always leads and never
        // takes part in the sort; both its code and display name are the localized label, and its
        // cities are null, unlike every parsed row.
        String stateHint = AppInfo.getApplication().getString(R.string.shippingaddress_state);
        StateEntry stateHintRow = new StateEntry(stateHint, stateHint, null);
        result.add(0, stateHintRow);
        return result;
    }

    /**
     * Builds a fresh list on each call: the US and IT locales get a hint row followed by their
     * entries in the fixed order written here, not run through either comparator; any other locale
     * gets an empty list, which getStateList then caches and returns until reset.
     */
    public static List<StateEntry> getDefaultStateList()
    {
        List<StateEntry> result = new ArrayList<StateEntry>();
        // This one empty list instance is passed to every plain entry in both branches, so adding
        // a city through any one entry would show up in all of them.
        ArrayList<String> empty = new ArrayList<String>();
        // US is tested before IT, so if both checks were true the US list would be built.
        if (Localize.isUS())
        {
            // Same hint row shape as the parsed list: label as code and name, null cities.
            String stateHint = AppInfo.getApplication().getString(R.string.shippingaddress_state);
            StateEntry stateHintRow = new StateEntry(stateHint, stateHint, null);
            result.add(stateHintRow);

            result.add(new StateEntry("AL", "Alabama", empty));
            result.add(new StateEntry("AK", "Alaska", empty));
            result.add(new StateEntry("AZ", "Arizona", empty));
            result.add(new StateEntry("AR", "Arkansas", empty));
            result.add(new StateEntry("CA", "California", empty));
            result.add(new StateEntry("CO", "Colorado", empty));
            result.add(new StateEntry("CT", "Connecticut", empty));
            result.add(new StateEntry("DE", "Delaware", empty));
            result.add(new StateEntry("DC", "District of Columbia", empty));
            result.add(new StateEntry("FL", "Florida", empty));
            result.add(new StateEntry("GA", "Georgia", empty));
            result.add(new StateEntry("HI", "Hawaii", empty));
            result.add(new StateEntry("ID", "Idaho", empty));
            result.add(new StateEntry("IL", "Illinois", empty));
            result.add(new StateEntry("IN", "Indiana", empty));
            result.add(new StateEntry("IA", "Iowa", empty));
            result.add(new StateEntry("KS", "Kansas", empty));
            result.add(new StateEntry("KY", "Kentucky", empty));
            result.add(new StateEntry("LA", "Louisiana", empty));
            result.add(new StateEntry("ME", "Maine", empty));
            result.add(new StateEntry("MD", "Maryland", empty));
            result.add(new StateEntry("MA", "Massachusetts", empty));
            result.add(new StateEntry("MI", "Michigan", empty));
            result.add(new StateEntry("MN", "Minnesota", empty));
            result.add(new StateEntry("MS", "Mississippi", empty));
            result.add(new StateEntry("MO", "Missouri", empty));
            result.add(new StateEntry("MT", "Montana", empty));
            result.add(new StateEntry("NE", "Nebraska", empty));
            result.add(new StateEntry("NV", "Nevada", empty));
            result.add(new StateEntry("NH", "New Hampshire", empty));
            result.add(new StateEntry("NJ", "New Jersey", empty));
            result.add(new StateEntry("NM", "New Mexico", empty));
            result.add(new StateEntry("NY", "New York", empty));
            result.add(new StateEntry("NC", "North Carolina", empty));
            result.add(new StateEntry("ND", "North Dakota", empty));
            result.add(new StateEntry("OH", "Ohio", empty));
            result.add(new StateEntry("OK", "Oklahoma", empty));
            result.add(new StateEntry("OR", "Oregon", empty));
            result.add(new StateEntry("PA", "Pennsylvania", empty));
            result.add(new StateEntry("PR", "Puerto Rico", empty));
            result.add(new StateEntry("PW", "Palau", empty));
            result.add(new StateEntry("RI", "Rhode Island", empty));
            result.add(new StateEntry("SC", "South Carolina", empty));
            result.add(new StateEntry("SD", "South Dakota", empty));
            result.add(new StateEntry("TN", "Tennessee", empty));
            result.add(new StateEntry("TX", "Texas", empty));
            result.add(new StateEntry("UT", "Utah", empty));
            result.add(new StateEntry("VT", "Vermont", empty));
            result.add(new StateEntry("VA", "Virginia", empty));
            result.add(new StateEntry("WA", "Washington", empty));
            result.add(new StateEntry("WV", "West Virginia", empty));
            result.add(new StateEntry("WI", "Wisconsin", empty));
            result.add(new StateEntry("WY", "Wyoming", empty));
            // Each of the three military entries gets its own list holding the same three values,
            // so they share no list with each other or with the plain entries; they sit at the end
            // of the US list.
            ArrayList<String> citiesList = new ArrayList<String>();
            citiesList.add("APO");
            citiesList.add("DPO");
            citiesList.add("FPO");
            result.add(new StateEntry("AA", "Armed Forces Americas", citiesList));
            citiesList = new ArrayList<String>();
            citiesList.add("APO");
            citiesList.add("DPO");
            citiesList.add("FPO");
            result.add(new StateEntry("AE", "Armed Forces Europe", citiesList));
            citiesList = new ArrayList<String>();
            citiesList.add("APO");
            citiesList.add("DPO");
            citiesList.add("FPO");
            result.add(new StateEntry("AP", "Armed Forces Pacific", citiesList));
        }
        else if (Localize.isIT())
        {
            // The Italian list opens with the same hint row, so index 0 is the hint in both locale
            // branches.
            String stateHint = AppInfo.getApplication().getString(R.string.shippingaddress_state);
            StateEntry stateHintRow = new StateEntry(stateHint, stateHint, null);
            result.add(stateHintRow);

            result.add(new StateEntry("AG", "Agrigento", empty));
            result.add(new StateEntry("AL", "Alessandria", empty));
            result.add(new StateEntry("AN", "Ancona", empty));
            result.add(new StateEntry("AO", "Aosta", empty));
            result.add(new StateEntry("AR", "Arezzo", empty));
            result.add(new StateEntry("AP", "Ascoli Piceno", empty));
            result.add(new StateEntry("AT", "Asti", empty));
            result.add(new StateEntry("AV", "Avellino", empty));
            result.add(new StateEntry("BA", "Bari", empty));
            result.add(new StateEntry("BT", "Barletta-Andria-Trani", empty));
            result.add(new StateEntry("BL", "Belluno", empty));
            result.add(new StateEntry("BN", "Benevento", empty));
            result.add(new StateEntry("BG", "Bergamo", empty));
            result.add(new StateEntry("BI", "Biella", empty));
            result.add(new StateEntry("BO", "Bologna", empty));
            result.add(new StateEntry("BZ", "South Tyrol", empty));
            result.add(new StateEntry("BS", "Brescia", empty));
            result.add(new StateEntry("BR", "Brindisi", empty));
            result.add(new StateEntry("CA", "Cagliari", empty));
            result.add(new StateEntry("CL", "Caltanissetta", empty));
            result.add(new StateEntry("CB", "Campobasso", empty));
            result.add(new StateEntry("CI", "Carbonia-Iglesias", empty));
            result.add(new StateEntry("CE", "Caserta", empty));
            result.add(new StateEntry("CT", "Catania", empty));
            result.add(new StateEntry("CZ", "Catanzaro", empty));
            result.add(new StateEntry("CH", "Chieti", empty));
            result.add(new StateEntry("CO", "Como", empty));
            result.add(new StateEntry("CS", "Cosenza", empty));
            result.add(new StateEntry("CR", "Cremona", empty));
            result.add(new StateEntry("KR", "Crotone", empty));
            result.add(new StateEntry("CN", "Cuneo", empty));
            result.add(new StateEntry("EN", "Enna", empty));
            result.add(new StateEntry("FM", "Fermo", empty));
            result.add(new StateEntry("FE", "Ferrara", empty));
            result.add(new StateEntry("FI", "Florence", empty));
            result.add(new StateEntry("FG", "Foggia", empty));
            result.add(new StateEntry("FC", "Forlì-Cesena", empty));
            result.add(new StateEntry("FR", "Frosinone", empty));
            result.add(new StateEntry("GE", "Genoa", empty));
            result.add(new StateEntry("GO", "Gorizia", empty));
            result.add(new StateEntry("GR", "Grosseto", empty));
            result.add(new StateEntry("IM", "Imperia", empty));
            result.add(new StateEntry("IS", "Isernia", empty));
            result.add(new StateEntry("SP", "La Spezia", empty));
            result.add(new StateEntry("AQ", "L'Aquila", empty));
            result.add(new StateEntry("LT", "Latina", empty));
            result.add(new StateEntry("LE", "Lecce", empty));
            result.add(new StateEntry("LC", "Lecco", empty));
            result.add(new StateEntry("LI", "Livorno", empty));
            result.add(new StateEntry("LO", "Lodi", empty));
            result.add(new StateEntry("LU", "Lucca", empty));
            result.add(new StateEntry("MC", "Macerata", empty));
            result.add(new StateEntry("MN", "Mantua", empty));
            result.add(new StateEntry("MS", "Massa and Carrara", empty));
            result.add(new StateEntry("MT", "Matera", empty));
            result.add(new StateEntry("VS", "Medio Campidano", empty));
            result.add(new StateEntry("ME", "Messina", empty));
            result.add(new StateEntry("MI", "Milan", empty));
            result.add(new StateEntry("MO", "Modena", empty));
            result.add(new StateEntry("MB", "Monza and Brianza", empty));
            result.add(new StateEntry("NA", "Naples", empty));
            result.add(new StateEntry("NO", "Novara", empty));
            result.add(new StateEntry("NU", "Nuoro", empty));
            result.add(new StateEntry("OG", "Ogliastra", empty));
            result.add(new StateEntry("OT", "Olbia-Tempio", empty));
            result.add(new StateEntry("OR", "Oristano", empty));
            result.add(new StateEntry("PD", "Padua", empty));
            result.add(new StateEntry("PA", "Palermo", empty));
            result.add(new StateEntry("PR", "Parma", empty));
            result.add(new StateEntry("PV", "Pavia", empty));
            result.add(new StateEntry("PG", "Perugia", empty));
            result.add(new StateEntry("PU", "Pesaro and Urbino", empty));
            result.add(new StateEntry("PE", "Pescara", empty));
            result.add(new StateEntry("PC", "Piacenza", empty));
            result.add(new StateEntry("PI", "Pisa", empty));
            result.add(new StateEntry("PT", "Pistoia", empty));
            result.add(new StateEntry("PN", "Pordenone", empty));
            result.add(new StateEntry("PZ", "Potenza", empty));
            result.add(new StateEntry("PO", "Prato", empty));
            result.add(new StateEntry("RG", "Ragusa", empty));
            result.add(new StateEntry("RA", "Ravenna", empty));
            result.add(new StateEntry("RC", "Reggio Calabria", empty));
            result.add(new StateEntry("RE", "Reggio Emilia", empty));
            result.add(new StateEntry("RI", "Rieti", empty));
            result.add(new StateEntry("RN", "Rimini", empty));
            result.add(new StateEntry("RM", "Rome", empty));
            result.add(new StateEntry("RO", "Rovigo", empty));
            result.add(new StateEntry("SA", "Salerno", empty));
            result.add(new StateEntry("SS", "Sassari", empty));
            result.add(new StateEntry("SV", "Savona", empty));
            result.add(new StateEntry("SI", "Siena", empty));
            result.add(new StateEntry("SO", "Sondrio", empty));
            result.add(new StateEntry("SR", "Syracuse", empty));
            result.add(new StateEntry("TA", "Taranto", empty));
            result.add(new StateEntry("TE", "Teramo", empty));
            result.add(new StateEntry("TR", "Terni", empty));
            result.add(new StateEntry("TP", "Trapani", empty));
            result.add(new StateEntry("TN", "Trentino", empty));
            result.add(new StateEntry("TV", "Treviso", empty));
            result.add(new StateEntry("TS", "Trieste", empty));
            result.add(new StateEntry("TO", "Turin", empty));
            result.add(new StateEntry("UD", "Udine", empty));
            result.add(new StateEntry("VA", "Varese", empty));
            result.add(new StateEntry("VE", "Venice", empty));
            result.add(new StateEntry("VB", "Verbano-Cusio-Ossola", empty));
            result.add(new StateEntry("VC", "Vercelli", empty));
            result.add(new StateEntry("VR", "Verona", empty));
            result.add(new StateEntry("VV", "Vibo Valentia", empty));
            result.add(new StateEntry("VI", "Vicenza", empty));
            result.add(new StateEntry("VT", "Viterbo", empty));
        }

        return result;
    }

    /**
     * Clears both a parsed list and a cached default, so the next getStateList rebuilds the
     * default for the locale current at that time unless setOutsideStateList is called first.
     */
    public static void reset()
    {
        outsideStateList = null;
    }

    /**
     * Orders states so that those with no cities (null or empty list) come before those with
     * cities, and within each group by displayName ignoring case. Example: Texas with ["Austin"]
     * against Alaska with an empty list returns 1, so Alaska sorts first; Ohio against Alaska,
     * both empty, falls to the name comparison and Alaska again comes first.
     */
    static class SortBasedOnName implements Comparator<StateEntry>
    {
        @Override
        public int compare(StateEntry lhs, StateEntry rhs)
        {
            // Cities list of lhs is longer than 0 and cities list of rhs is 0, lhs > rhs
            if (lhs.cities != null && lhs.cities.size() > 0 && (rhs.cities == null || rhs.cities.size() == 0))
            {
                // lhs has cities and rhs has none, so lhs sorts after rhs whatever the names are.
                return 1;
            }
            // Cities list of rhs is longer than 0 and cities list of lhs is 0, rhs > lhs
            else if (rhs.cities != null && rhs.cities.size() > 0 && (lhs.cities == null || lhs.cities.size() == 0))
            {
                // Mirror of the case above: rhs has cities and lhs has none, so lhs sorts first.
                return -1;
            }
            else if (lhs.cities != null && lhs.cities.size() > 0 && (rhs.cities != null && rhs.cities.size() > 0))
            {
                // Both sides have cities, so only the name decides; the final branch returns the
                // same comparison, which means the city checks matter only when exactly one side
                // has cities.
                return lhs.displayName.compareToIgnoreCase(rhs.displayName);
            }
            else
            {
                // Reached when neither side has cities, so both are in the leading group and are
                // ordered by name alone.
                return lhs.displayName.compareToIgnoreCase(rhs.displayName);
            }
        }
    }

    /**
     * Case-insensitive ordering of city names; names equal apart from case compare as 0, and since
     * Collections.sort is stable they keep the order they had in the JSON array.
     */
    static class CitySortBasedOnName implements Comparator<String>
    {
        @Override
        public int compare(String lhs, String rhs)
        {
            return lhs.compareToIgnoreCase(rhs);
        }

    }
}
