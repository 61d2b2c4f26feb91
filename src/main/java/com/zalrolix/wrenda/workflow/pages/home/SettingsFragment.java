/*
 * Builds a settings list screen from two parallel static int arrays. One array holds a row-kind
 * code for each row; the other holds the string-array resource whose first entry is that row's
 * title. initSource fills both from the locale setup, the photo-source configuration and feature
 * switches, and SettingsListAdapter renders each row by its kind, so any change to one array must
 * be made to the other at the same index. The country spinner inserts or removes the language rows
 * at runtime and records the chosen country in m_currentCountry, which the language row and the
 * Done menu action read. The Done action compares the spinner choices with the current locale,
 * applies any change through the locale manager, and then recreates the hosting activity or sends
 * it home.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PhotoProviderHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SettingsFragment extends FBYBaseFragment {
    /**
     * The INDEX_ values are row-kind codes stored in settingsPosition, not list positions, and
     * they are all distinct because rows are found, inserted and removed by value. For example,
     * About has code 9 but sits after the legal and photo-source rows.
     */
    private static final int INDEX_ABOUT = 9;
    private static final int INDEX_SIGNOUT = 0;
    private static final int INDEX_FACEBOOK = 1;
    private static final int INDEX_INSTAGRAM = 2;
    private static final int INDEX_GOOGLE = 3;
    private static final int INDEX_DROPBOX = 4;
    private static final int INDEX_ONEDRIVE = 6;
    private static final int INDEX_SNAPFISH = 12;
    private static final int INDEX_JALLATOR = 10;
    private static final int INDEX_VERSION = 11;
    private static final int INDEX_LEGAL = 13;
    private static final int INDEX_PRIVACY_POLICY = 14;
    private static final int INDEX_CALIFORNIA_PRIVACYPOLICY = 15;
    private static final int INDEX_TERMS_USE = 17;
    private static final int INDEX_CONDUCT_POLICY = 18;
    private static final int INDEX_Patent = 16;
    private static final int INDEX_COUNTRY = 19;
    private static final int INDEX_COUNTRY_DETAIL = 20;
    private static final int INDEX_LANGUAGE = 21;
    private static final int INDEX_LANGUAGE_DETAIL = 22;
    private static final int INDEX_SWEET_STAKES = 23;
    /**
     * Resource id of the string array for each row, parallel to settingsPosition. Being static, it
     * is shared by every instance of this fragment, and each initSource call replaces it
     * wholesale.
     */
    private static int[] settingsContents;
    /**
     * Row-kind code (one of the INDEX_ constants) for each row; the adapter's branches and
     * convertIndexToSource switch on it.
     */
    private static int[] settingsPosition;
    private ListView listView;
    Spinner mCountriesSpinner;
    Spinner mLanguagesSpinner;
    private Context m_context;
    /**
     * Position of the last photo-source row, which gets the shadow spacer. When no source row is
     * added it equals the sign-out header's position, which is handled by the header branch, so no
     * row is wrapped.
     */
    private int photoSourceLastIndex;
    protected CountriesAdapter m_countriesAdapter;
    protected LanguagesAdapter m_languagesAdapter;
    /**
     * Zero-based index into the locale manager's country list chosen in the country spinner, or -1
     * before the spinner has set it; initSource resets it to -1.
     */
    private int m_currentCountry = -1;

    /**
     * Calls initSource before attaching the adapter because getCount and getView read the static
     * arrays; setHasOptionsMenu lets onCreateOptionsMenu add the Done item.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initSource();
        m_context = getActivity();
        View view = inflater.inflate(R.layout.activity_about_list, container, false);
        listView = view.findViewById(R.id.about_list);
        listView.setAdapter(new SettingsListAdapter());
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Builds a spacer 10 dp tall with the card background, placed under the last row of a group to
     * close it. A new view is made per call since a view can belong to only one parent.
     */
    private TextView getShadowTextView() {
        TextView textView = new TextView(m_context);
        textView.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.back_card_metro));
        textView.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10.0f));
        return textView;
    }

    /**
     * Rebuilds the row arrays. Order: the legal block, the sign-out header, the enabled photo
     * sources, then About, JallaTor and Version. Country and language rows are inserted before
     * About when there is more than one choice.
     */
    private void initSource() {
        // Country rows appear only when more than one country exists; language rows appear only
        // when the current country supports more than one language.
        boolean bHasCountrys = PBLocaleManager.sharedManager().getCountryList().size() > 1;
        boolean bHasLanguage = PBLocaleManager.sharedManager().getCurrentCountry().getSupportLanguages().size() > 1;
        // Cleared so the country row falls back to the saved country the next time it is bound.
        m_currentCountry = -1;
        // Source names fall back from the live list to the cached list and then to a bundled
        // resource array; a parse failure is logged and leaves sources as it was.
        JSONArray sources = DeveloperPreferences.getPhotoSources();
        if (sources == null || sources.length() < 1) {
            sources = DeveloperPreferences.getCachedPhotoSources();
        }

        // use default sources
        if (sources == null || sources.length() < 1) {
            // Hardcoded default
            try {
                // The bundled resource array is wrapped in a JSONArray so the parsing loop below
                // treats all three sources alike.
                String s[] = PurpleRainApp.getLastInstance().getResources().getStringArray(R.array.default_photo_sources);
                sources = new JSONArray(s);
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
        ArrayList<PhotoProviderHelper.Source> sourceList = new ArrayList<>();
        // A list with a single name yields no source rows at all. Unknown names are ignored, and
        // Local and JallaTor are parsed but never get a row of their own below.
        if (sources != null && sources.length() > 1) { // at least these 2:
            // Local, online albums
            for (int i = 0; i < sources.length(); i++) {
                try {
                    // Names are matched case-insensitively, so "facebook" and "Facebook" map to
                    // the same source.
                    String source = sources.getString(i);
                    if (source.compareToIgnoreCase("Local") == 0)
                        sourceList.add(PhotoProviderHelper.Source.Local);
                    else if (source.compareToIgnoreCase("Facebook") == 0)
                        sourceList.add(PhotoProviderHelper.Source.Facebook);
                    else if (source.compareToIgnoreCase("Instagram") == 0)
                        sourceList.add(PhotoProviderHelper.Source.Instagram);
                    else if (source.compareToIgnoreCase("Dropbox") == 0)
                        sourceList.add(PhotoProviderHelper.Source.Dropbox);
                    else if (source.compareToIgnoreCase("Picasa") == 0)
                        sourceList.add(PhotoProviderHelper.Source.Picasa);
                    else if (source.compareToIgnoreCase("OneDrive") == 0)
                        sourceList.add(PhotoProviderHelper.Source.OneDrive);
                    else if (source.compareToIgnoreCase("GoogleDrive") == 0)
                        sourceList.add(PhotoProviderHelper.Source.GoogleDrive);
                    else if (source.compareToIgnoreCase("JallaTor") == 0) {
                        // The JallaTor source counts only while an account is logged in.
                        if (Account.hasLogin())
                            sourceList.add(PhotoProviderHelper.Source.JallaTor);
                    } else if (source.compareToIgnoreCase("SnapFish") == 0)
                        sourceList.add(PhotoProviderHelper.Source.SnapFish);
                } catch (Exception e) {
                    // An entry that cannot be read as a string is skipped and the loop continues
                    // with the next one.
                    e.printStackTrace();
                }
            }
        }

        // Both arrays restart empty so a repeated call keeps no rows from an earlier build.
        settingsPosition = new int[] {};
        settingsContents = new int[] {};

        // The legal block comes first: its header, the privacy policy, California privacy rights
        // for the US only, then terms of use.
        settingsPosition = addElement(settingsPosition, INDEX_LEGAL);
        settingsContents = addElement(settingsContents, R.array.settings_legal);
        if (FPLocalize.isUS()) {
            settingsPosition = addElement(settingsPosition, INDEX_PRIVACY_POLICY);
            settingsContents = addElement(settingsContents, R.array.settings_privacy_policy);
            settingsPosition = addElement(settingsPosition, INDEX_CALIFORNIA_PRIVACYPOLICY);
            settingsContents = addElement(settingsContents, R.array.settings_california_privacy_rights);
        } else {
            settingsPosition = addElement(settingsPosition, INDEX_PRIVACY_POLICY);
            settingsContents = addElement(settingsContents, R.array.settings_privacy_policy);
        }
        settingsPosition = addElement(settingsPosition, INDEX_TERMS_USE);
        settingsContents = addElement(settingsContents, R.array.settings_terms_use);

        // Patent, conduct and sweepstakes rows follow terms in this fixed order, and getView
        // relies on this order to put the shadow spacer under whichever of them is last.
        if (FPLocalize.isUS() && DeveloperPreferences.isPatentOn()) {
            settingsPosition = addElement(settingsPosition, INDEX_Patent);
            settingsContents = addElement(settingsContents, R.array.settings_patents);
        }

        if (FPLocalize.isUS() && DeveloperPreferences.isConductPolicyOn()) {
            settingsPosition = addElement(settingsPosition, INDEX_CONDUCT_POLICY);
            settingsContents = addElement(settingsContents, R.array.settings_conduct_policy);
        }
        if ((FPLocalize.isUS() || FPLocalize.isUK()) && DeveloperPreferences.iskSweepStakeSwitchOn()) {
            settingsPosition = addElement(settingsPosition, INDEX_SWEET_STAKES);
            settingsContents = addElement(settingsContents, R.array.settings_sweet_stake);
        }

        // The sign-out header starts the photo-source group, whose rows follow in this fixed order
        // rather than in the order of the configured source names.
        settingsPosition = addElement(settingsPosition, INDEX_SIGNOUT);
        settingsContents = addElement(settingsContents, R.array.settings_signout);

        if (sourceList.contains(PhotoProviderHelper.Source.Facebook)) {
            settingsPosition = addElement(settingsPosition, INDEX_FACEBOOK);
            settingsContents = addElement(settingsContents, R.array.settings_facebook);
        }
        if (sourceList.contains(PhotoProviderHelper.Source.Instagram)) {
            settingsPosition = addElement(settingsPosition, INDEX_INSTAGRAM);
            settingsContents = addElement(settingsContents, R.array.settings_instagram);
        }
        if (sourceList.contains(PhotoProviderHelper.Source.SnapFish)) {
            settingsPosition = addElement(settingsPosition, INDEX_SNAPFISH);
            settingsContents = addElement(settingsContents, R.array.settings_snapfish);
        }
        // A single Google row stands for either Picasa or GoogleDrive, and convertIndexToSource
        // maps it to GoogleDrive.
        if (sourceList.contains(PhotoProviderHelper.Source.Picasa)
            || sourceList.contains(PhotoProviderHelper.Source.GoogleDrive)) {
            settingsPosition = addElement(settingsPosition, INDEX_GOOGLE);
            settingsContents = addElement(settingsContents, R.array.settings_google);
        }
        if (sourceList.contains(PhotoProviderHelper.Source.Dropbox)) {
            settingsPosition = addElement(settingsPosition, INDEX_DROPBOX);
            settingsContents = addElement(settingsContents, R.array.settings_dropbox);
        }
        if (sourceList.contains(PhotoProviderHelper.Source.OneDrive)) {
            settingsPosition = addElement(settingsPosition, INDEX_ONEDRIVE);
            settingsContents = addElement(settingsContents, R.array.settings_onedrive);
        }

        // Taken before About is appended, so it points at the last source row. For example, legal,
        // privacy, terms, sign-out, Facebook and Dropbox gives 5.
        photoSourceLastIndex = settingsContents.length - 1;

        // About, JallaTor and Version close the list. About must be present because insertElement
        // places each new row directly in front of it.
        settingsPosition = addElement(settingsPosition, INDEX_ABOUT);
        settingsContents = addElement(settingsContents, R.array.about_about);
        settingsPosition = addElement(settingsPosition, INDEX_JALLATOR);
        settingsContents = addElement(settingsContents, R.array.about_jallator);
        settingsPosition = addElement(settingsPosition, INDEX_VERSION);
        settingsContents = addElement(settingsContents, R.array.about_version);
        // Each insertElement puts its row directly before About, so the pair ends up as country
        // header then country detail, and the language pair later lands between country detail and
        // About. Both arrays get the same insertions so they stay aligned.
        if (bHasCountrys) {
            settingsPosition = insertElement(settingsPosition, INDEX_COUNTRY, INDEX_ABOUT);
            settingsPosition = insertElement(settingsPosition, INDEX_COUNTRY_DETAIL, INDEX_ABOUT);
            settingsContents = insertElement(settingsContents, R.array.settings_country, R.array.about_about);
            settingsContents = insertElement(settingsContents, R.array.settings_country_detail, R.array.about_about);
        }
        if (bHasLanguage) {
            settingsPosition = insertElement(settingsPosition, INDEX_LANGUAGE, INDEX_ABOUT);
            settingsPosition = insertElement(settingsPosition, INDEX_LANGUAGE_DETAIL, INDEX_ABOUT);
            settingsContents = insertElement(settingsContents, R.array.settings_language, R.array.about_about);
            settingsContents = insertElement(settingsContents, R.array.settings_language_detail, R.array.about_about);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the static arrays. Rows are told apart by their kind code, and view reuse is
     * keyed on the view id, which is set to one of the ITEM_VIEW_TYPE_ values after inflating.
     */
    class SettingsListAdapter extends BaseAdapter {
        private static final int ITEM_VIEW_TYPE_SUBJECT = 1;
        private static final int ITEM_VIEW_TYPE_ITEM = 2;
        private static final int ITEM_VIEW_TYPE_SWITCH = 3;

        /**
         * Counts settingsContents, which matches settingsPosition in length as long as every add,
         * insert and remove is applied to both arrays.
         */
        @Override
        public int getCount() {
            return settingsContents.length;
        }

        /**
         * Returns the row's string-array resource id as a boxed Integer.
         */
        @Override
        public Object getItem(int index) {
            return settingsContents[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Builds one row from its kind code. Rows with spinners, click targets or wrapping spacers
         * are inflated fresh on every call, while plain header and text rows reuse convertView
         * when its id marks the matching layout.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (INDEX_PRIVACY_POLICY == settingsPosition[position]
                || INDEX_CALIFORNIA_PRIVACYPOLICY == settingsPosition[position]
                || INDEX_TERMS_USE == settingsPosition[position]
                || INDEX_CONDUCT_POLICY == settingsPosition[position]
                || INDEX_SWEET_STAKES == settingsPosition[position]
                || INDEX_Patent == settingsPosition[position]) {
                // Legal link rows always inflate a new view and ignore convertView.
                convertView = LayoutInflater.from(m_context).inflate(R.layout.setting_legal_item, parent,
                    false);
                TextView tv = convertView.findViewById(R.id.item_header);
                if (tv != null)
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
                // The row's position is stored in the tag and read back on click. Legal rows sit
                // ahead of About, so rows inserted at runtime never shift them.
                convertView.setTag(position);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Chooses the page by row kind. Privacy, California rights and terms open
                        // fixed static-page names, while conduct, sweepstakes and patents use URLs
                        // from developer preferences.
                        int position = (Integer) v.getTag();
                        if (settingsPosition[position] == INDEX_PRIVACY_POLICY) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                Preference.urlForStaticPage("privacy_policy.php"),
                                FPLocalize.getString(R.string.TXT_TAB_PRIVACY));

                        }

                        else if (settingsPosition[position] == INDEX_CALIFORNIA_PRIVACYPOLICY) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                Preference.urlForStaticPage("cpr.php"),
                                FPLocalize.getString(R.string.TXT_CALIFORNIA_PRIVACY_RIGHTS));
                        } else if (settingsPosition[position] == INDEX_TERMS_USE) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                Preference.urlForStaticPage("terms.php"),
                                FPLocalize.getString(R.string.TXT_TAB_TERMS));
                        } else if (settingsPosition[position] == INDEX_CONDUCT_POLICY) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                DeveloperPreferences.getConductPolicyUrl(),
                                FPLocalize.getString(R.string.TXT_TAB_CONDUCT_POLICY));
                        } else if (settingsPosition[position] == INDEX_SWEET_STAKES) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                DeveloperPreferences.getSweepStakeTermsUrl(),
                                FPLocalize.getString(R.string.TXT_TAB_SWEET_STAKE));
                        } else if (settingsPosition[position] == INDEX_Patent) {
                            CommonOperationManager.StartCommonWebViewActivity(getActivity(),
                                DeveloperPreferences.getPatentsUrl(),
                                FPLocalize.getString(R.string.TXT_PATENTS));
                        }

                    }
                });

                // Exactly one legal row gets the shadow spacer: the same switches as in initSource
                // pick the last legal row, which is sweepstakes if shown, else conduct, else
                // patent, else terms. For example, US with only the patent switch on wraps the
                // patent row.
                if ((FPLocalize.isUS() || FPLocalize.isUK()) && DeveloperPreferences.iskSweepStakeSwitchOn()) {
                    if (INDEX_SWEET_STAKES == settingsPosition[position]) {
                        LinearLayout layout = new LinearLayout(m_context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.addView(convertView);
                        layout.addView(getShadowTextView());
                        convertView = layout;
                    }
                } else if (FPLocalize.isUS() && DeveloperPreferences.isConductPolicyOn()) {
                    if (INDEX_CONDUCT_POLICY == settingsPosition[position]) {
                        LinearLayout layout = new LinearLayout(m_context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.addView(convertView);
                        layout.addView(getShadowTextView());
                        convertView = layout;
                    }
                } else if (FPLocalize.isUS() && DeveloperPreferences.isPatentOn()) {
                    if (INDEX_Patent == settingsPosition[position]) {
                        LinearLayout layout = new LinearLayout(m_context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.addView(convertView);
                        layout.addView(getShadowTextView());
                        convertView = layout;
                    }
                } else if (INDEX_TERMS_USE == settingsPosition[position]) {
                    LinearLayout layout = new LinearLayout(m_context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(convertView);
                    layout.addView(getShadowTextView());
                    convertView = layout;
                }
            } else if (INDEX_LEGAL == settingsPosition[position]) {
                // Reuses convertView only when its id is ITEM_VIEW_TYPE_SUBJECT, which is set
                // right after inflating the subject layout.
                if (convertView == null
                    || convertView.getId() != ITEM_VIEW_TYPE_SUBJECT) {
                    convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.activity_about_list_subject, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_SUBJECT);
                }

                TextView tv = convertView.findViewById(R.id.list_subject);
                if (tv != null)
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
            } else if (INDEX_LEGAL == settingsPosition[position]
                || INDEX_COUNTRY == settingsPosition[position]
                || INDEX_LANGUAGE == settingsPosition[position]) {
                // Country and language headers use the same subject layout and reuse rule as the
                // legal header.
                if (convertView == null
                    || convertView.getId() != ITEM_VIEW_TYPE_SUBJECT) {
                    convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.activity_about_list_subject, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_SUBJECT);
                }

                TextView tv = convertView.findViewById(R.id.list_subject);
                if (tv != null) {
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
                }
            } else if (INDEX_COUNTRY_DETAIL == settingsPosition[position]) {
                // The country detail row is rebuilt on every bind, with a new adapter and new
                // listeners each time; the chosen country survives through m_currentCountry rather
                // than through the view.
                LayoutInflater inflater = LayoutInflater.from(m_context);
                convertView = inflater.inflate(R.layout.setting_select_country_item, parent, false);
                TextView tv = convertView.findViewById(R.id.item_header);
                if (tv != null)
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
                mCountriesSpinner = convertView.findViewById(R.id.setting_country_spinner);
                // Entries carry 1-based ids and localized names in the locale manager's list
                // order, so a spinner position indexes that country list directly.
                List<CountryEntry> dataList = getCountryList("");
                if (dataList.size() > 0) {
                    m_countriesAdapter = new CountriesAdapter(getActivity(),
                        R.layout.sp_item_edit_text, dataList, mCountriesSpinner);
                    // Tapping the spinner's text field opens the spinner's dropdown.
                    m_countriesAdapter.setListener(new CountriesAdapter.OnClickListener() {

                        @Override
                        public void onTextClick(EditText v) {
                            mCountriesSpinner.performClick();
                        }
                    });
                    try {
                        mCountriesSpinner.setAdapter(m_countriesAdapter);
                        mCountriesSpinner
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // On a new choice the index is stored, then the language rows
                                    // are inserted or removed depending on whether the chosen
                                    // country offers more than one language. Each branch edits
                                    // both arrays alike and notifies the list to rebuild.
                                    if (id != m_currentCountry) {
                                        m_currentCountry = position;
                                        List<LanguageEntry> languageList = LanguageEntry.LanguageList(
                                                PBLocaleManager.sharedManager().getCountryList().get(position));
                                        // Insertion is a no-op for rows already present, so
                                        // switching between two multi-language countries leaves
                                        // the rows in place and only refreshes the language
                                        // adapter's entries.
                                        if (languageList.size() > 1) {
                                            settingsPosition = insertElement(settingsPosition,
                                                INDEX_LANGUAGE, INDEX_ABOUT);
                                            settingsPosition = insertElement(settingsPosition,
                                                INDEX_LANGUAGE_DETAIL, INDEX_ABOUT);
                                            settingsContents = insertElement(settingsContents,
                                                R.array.settings_language, R.array.about_about);
                                            settingsContents = insertElement(settingsContents,
                                                R.array.settings_language_detail, R.array.about_about);
                                            notifyDataSetChanged();
                                            if (m_languagesAdapter != null)
                                                m_languagesAdapter.updateLanguages(languageList);
                                        } else {
                                            // Removes the language pair by value from both arrays;
                                            // with a single language, the Done action takes that
                                            // language directly.
                                            settingsPosition = removeElement(settingsPosition,
                                                INDEX_LANGUAGE);
                                            settingsPosition = removeElement(settingsPosition,
                                                INDEX_LANGUAGE_DETAIL);
                                            settingsContents = removeElement(settingsContents,
                                                R.array.settings_language);
                                            settingsContents = removeElement(settingsContents,
                                                R.array.settings_language_detail);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        // With no choice yet, the saved country is selected. getCurrentCountryID
                        // is 1-based, hence the minus one, and a missing or unknown saved country
                        // gives index 0. Recording the index lets later rebuilds of this row
                        // restore the same choice.
                        if (m_currentCountry == -1) {
                            mCountriesSpinner.setSelection(getCurrentCountryID() - 1);
                            m_currentCountry = getCurrentCountryID() - 1;
                        } else {
                            mCountriesSpinner.setSelection(m_currentCountry);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Wraps the row with a shadow spacer below it.
                LinearLayout layout = new LinearLayout(m_context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(convertView);
                layout.addView(getShadowTextView());
                convertView = layout;
            } else if (INDEX_LANGUAGE_DETAIL == settingsPosition[position]) {
                // Uses the same layout and spinner id as the country detail row.
                LayoutInflater inflater = LayoutInflater.from(m_context);
                convertView = inflater.inflate(R.layout.setting_select_country_item, parent, false);
                TextView tv = convertView.findViewById(R.id.item_header);
                if (tv != null)
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
                mLanguagesSpinner = convertView.findViewById(R.id.setting_country_spinner);
                LocaleManager.Country country = PBLocaleManager.sharedManager().getCurrentCountry();
                // prefer the country picked in the country spinner
                if (m_currentCountry != -1) {
                    country = PBLocaleManager.sharedManager().getCountryList().get(m_currentCountry);
                }
                List<LanguageEntry> dataList = LanguageEntry.LanguageList(country);
                // An empty language list returns the bare row, without an adapter or a spacer.
                if (dataList.size() < 1)
                    return convertView;
                // Kept in a field so a later country change can swap its entries through
                // updateLanguages.
                m_languagesAdapter = new LanguagesAdapter(getActivity(),
                    R.layout.sp_item_edit_text, dataList, mLanguagesSpinner);
                m_languagesAdapter.setListener(new CountriesAdapter.OnClickListener() {

                    @Override
                    public void onTextClick(EditText v) {
                        mLanguagesSpinner.performClick();
                    }
                });
                try {
                    if (mLanguagesSpinner != null) {
                        mLanguagesSpinner.setAdapter(m_languagesAdapter);
                        mLanguagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(
                                AdapterView<?> parent,
                                View view, int position, long id) {
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // getCurrentLanguageID is treated as 1-based, like the country id. The
                        // selection listener does nothing because the Done action reads
                        // getSelectedItemPosition directly.
                        mLanguagesSpinner.setSelection(LanguageEntry.getCurrentLanguageID(country) - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout layout = new LinearLayout(m_context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(convertView);
                layout.addView(getShadowTextView());
                convertView = layout;
            } else if (settingsPosition[position] == INDEX_SIGNOUT
                || settingsPosition[position] == INDEX_ABOUT) {
                // Sign-out and About are group headers that share the subject layout and its reuse
                // rule.
                if (convertView == null
                    || convertView.getId() != ITEM_VIEW_TYPE_SUBJECT) {
                    convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.activity_about_list_subject, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_SUBJECT);
                }

                TextView tv = convertView.findViewById(R.id.list_subject);
                if (tv != null)
                    tv.setText(m_context.getResources().getStringArray(settingsContents[position])[0]);
            } else if (INDEX_JALLATOR == settingsPosition[position]) {
                // Reuses only views marked ITEM_VIEW_TYPE_ITEM; the Version row clears that mark,
                // so its altered view is not handed back here.
                if (convertView == null
                    || convertView.getId() != ITEM_VIEW_TYPE_ITEM) {

                    convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.activity_about_list_item, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_ITEM);
                }
                // data[0] is the header. data[1] is a format string filled with a fixed integer
                // and rendered as HTML, and LinkMovementMethod makes any links in it tappable.
                String[] data = m_context.getResources().getStringArray(settingsContents[position]);
                TextView tv = convertView.findViewById(R.id.item_header);
                if (tv != null)
                    tv.setText(data[0]);
                tv = convertView.findViewById(R.id.item_body);
                if (tv != null) {
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(Html.fromHtml(String.format(data[1], 2022)));
                }
            } else if (INDEX_VERSION == settingsPosition[position]) {
                if (convertView == null
                    || convertView.getId() != ITEM_VIEW_TYPE_ITEM) {

                    convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.activity_about_list_item, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_ITEM);
                }
                // Shares the JallaTor row's layout and body handling before the Version-specific
                // changes below.
                String[] data = m_context.getResources().getStringArray(settingsContents[position]);
                TextView tv = convertView.findViewById(R.id.item_header);
                if (tv != null)
                    tv.setText(data[0]);
                tv = convertView.findViewById(R.id.item_body);
                if (tv != null) {
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(Html.fromHtml(String.format(data[1], 2022)));
                }

                if (INDEX_VERSION == settingsPosition[position]) {
                    // The body text is replaced by the app's full version string. Version is the
                    // last row, so its divider is hidden and the layout's own shadow view is shown
                    // instead.
                    tv.setText(CommonUtils.getAppFullVersion(m_context));
                    convertView.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
                    tv = convertView.findViewById(R.id.item_shdow);
                    if (tv != null)
                        tv.setVisibility(View.VISIBLE);
                    // Drop the item id so this altered view is never reused as the JallaTor row.
                    convertView.setId(View.NO_ID);
                }
            } else {
                // Always built fresh, since header, tag and login state depend on the slot.
                // The last photo-source row is wrapped with a shadow spacer to close the
                // group.
                if (photoSourceLastIndex == position) {
                    LinearLayout layout = new LinearLayout(m_context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(getOnLineSourceView(position, parent));
                    layout.addView(getShadowTextView());
                    convertView = layout;
                } else {
                    convertView = getOnLineSourceView(position, parent);
                }

            }

            return convertView;
        }

        /**
         * Builds a source row: a header plus a button that is enabled only while the source
         * reports a login, so pressing the button signs that source out.
         */
        private View getOnLineSourceView(final int position, final ViewGroup parent) {
            View convertView = LayoutInflater.from(m_context).inflate(
                R.layout.activity_about_list_item_switch, parent, false);
            convertView.setId(ITEM_VIEW_TYPE_SWITCH);
            String[] data = m_context.getResources().getStringArray(settingsContents[position]);
            ((TextView)convertView.findViewById(R.id.item_header)).setText(data[0]);
            Button switchButton = convertView.findViewById(R.id.ctrl_switch);
            // The tag carries the row position, which convertIndexToSource turns back into a
            // Source through settingsPosition.
            switchButton.setTag(position);

            switchButton.setEnabled(getLoginStatusBySource(position));
            switchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Button button = (Button)v;
                    // Disabling the button before signoutBySource keeps a second tap from starting
                    // another sign-out for the same row.
                    if (button.isEnabled()) {
                        button.setEnabled(false);
                        signoutBySource((Integer)button.getTag());
                    }
                }
            });
            // The Facebook row, when present, is the first row after the sign-out header, so its
            // divider is hidden.
            if (settingsPosition[position] == INDEX_FACEBOOK) {
                LinearLayout dividerView = convertView.findViewById(R.id.item_divider);
                if (dividerView != null) {
                    dividerView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

    }

    /**
     * Adds the Done item only when a country or language choice exists, matching the conditions
     * initSource uses for those rows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean bHasCountrys = PBLocaleManager.sharedManager().getCountryList().size() > 1;
        boolean bHasLanguage = PBLocaleManager.sharedManager().getCurrentCountry().getSupportLanguages().size() > 1;
        if (bHasCountrys || bHasLanguage)
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
    }

    /**
     * Applies the country and language picked in the spinners. Returns true for every item,
     * whether or not it was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bHasCountrys = PBLocaleManager.sharedManager().getCountryList().size() > 1;
        boolean bHasLanguage = PBLocaleManager.sharedManager().getCurrentCountry().getSupportLanguages().size() > 1;
        if (item.getItemId() == R.id.navigate_next && (bHasCountrys || bHasLanguage)) {
            // Falls back to the saved country, as a zero-based index, when the country row was
            // never bound and its spinner is still null.
            int nIndexCountry = getCurrentCountryID() - 1;
            if (mCountriesSpinner != null) {
                nIndexCountry = mCountriesSpinner.getSelectedItemPosition();
            }
            LocaleManager.Country country = PBLocaleManager.sharedManager().getCountryList().get(nIndexCountry);
            // A single-language country takes its only locale; otherwise the language spinner's
            // position, or the saved language, picks one.
            Locale locale = country.getSupportLanguages().get(0);
            if (country.getSupportLanguages().size() > 1) {
                int nIndexLanuage = LanguageEntry.getCurrentLanguageID(country) - 1;
                if (mLanguagesSpinner != null) {
                    nIndexLanuage = mLanguagesSpinner.getSelectedItemPosition();
                }
                locale = country.getSupportLanguages().get(nIndexLanuage);
            }
            // A country change also counts as a language change, so the locale is rewritten and
            // the account is logged out first. A language change alone keeps the login.
            boolean bChangeCountry = false;
            boolean bChangeLanguage = false;
            if (!country.getCountryName().equalsIgnoreCase(
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName())) {
                bChangeCountry = true;
                bChangeLanguage = true;
            }
            if (!locale.getLanguage().equalsIgnoreCase(
                PBLocaleManager.sharedManager().getCurrentLanguageName())) {
                bChangeLanguage = true;
            }
            if (bChangeLanguage) {
                if (bChangeCountry)
                    Account.logoutByUserByLocale();
                PBLocaleManager.sharedManager().forceUpdateCountryLocaleByUser(country, locale);
            }
            // After a change, StartActivity is recreated with the languageChanged flag set, while
            // the other two known hosts return through their settings-specific path. With no
            // change, each host simply goes back home.
            if (getActivity() != null) {
                if (getActivity() instanceof StartActivity) {
                    if (bChangeLanguage) {
                        BaseStartActivity.languageChanged = true;
                        ((StartActivity) getActivity()).recreate();
                    } else
                        ((StartActivity) getActivity()).backToHome();
                } else if (getActivity() instanceof WDMyProjectsActivity) {
                    if (bChangeLanguage)
                        ((WDMyProjectsActivity) getActivity()).backToHomeFromSettings();
                    else
                        ((WDMyProjectsActivity) getActivity()).backToHome();
                } else if (getActivity() instanceof WDDesignPhotoBookActivity) {
                    if (bChangeLanguage)
                        ((WDDesignPhotoBookActivity) getActivity()).backToHomeFromSettings();
                    else
                        ((WDDesignPhotoBookActivity) getActivity()).backToHome();
                }
            }
        }
        return true;
    }

    /**
     * Returns the 1-based position of the saved country in the locale manager's country list,
     * matching names case-insensitively. An empty saved name or no match gives 1, the first
     * country.
     */
    private int getCurrentCountryID() {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country))
            return 1;
        PBLocaleManager.sharedManager().getCurrentCountry();
        for (int i = 0; i < PBLocaleManager.sharedManager().getCountryList().size(); i++) {
            if (country.equalsIgnoreCase(PBLocaleManager.sharedManager().getCountryList().get(i)
                .getCountryName()))
                return i + 1;
        }
        return 1;
    }

    /**
     * Builds spinner entries in country-list order; list.add(i, ...) appends, since i equals the
     * list size on each pass.
     */
    private List<CountryEntry> getCountryList(String keyword) {
        List<CountryEntry> list = new ArrayList<>();
        for (int i = 0; i < PBLocaleManager.sharedManager().getCountryList().size(); i++) {
            String displayName = getDisplayName(PBLocaleManager.sharedManager().getCountryList()
                .get(i).getCountryName());
            list.add(i,
                new CountryEntry(String.valueOf(i + 1), displayName, null));
        }
        return list;
    }

    /**
     * Maps a country code to its localized name. GB uses the UK string, and any other unlisted
     * code falls back to the US name.
     */
    protected String getDisplayName(String key) {
        switch (key) {
            case "US":
                return FPLocalize.getString(R.string.TXT_COUNTRY_US);
            case "AT":
                return FPLocalize.getString(R.string.TXT_COUNTRY_AT);
            case "BE":
                return FPLocalize.getString(R.string.TXT_COUNTRY_BE);
            case "DE":
                return FPLocalize.getString(R.string.TXT_COUNTRY_DE);
            case "FR":
                return FPLocalize.getString(R.string.TXT_COUNTRY_FR);
            case "NL":
                return FPLocalize.getString(R.string.TXT_COUNTRY_NL);
            case "PL":
                return FPLocalize.getString(R.string.TXT_COUNTRY_PL);
            case "SE":
                return FPLocalize.getString(R.string.TXT_COUNTRY_SE);
            case "GB":
                return FPLocalize.getString(R.string.TXT_COUNTRY_UK);
            default:
                return FPLocalize.getString(R.string.TXT_COUNTRY_US);
        }
    }

    /**
     * Login state for the source behind a row; rows that are not sources map to Unknown.
     */
    private boolean getLoginStatusBySource(int position) {
        return PhotoProviderHelper.getInstance().getLoginStatusBySource(convertIndexToSource(position));
    }

    /**
     * Passes this fragment along with the row's source to the helper's sign-out.
     */
    private void signoutBySource(int position) {
        PhotoProviderHelper.getInstance().signoutBySource(convertIndexToSource(position), this);
    }

    /**
     * Translates a row's kind code into a photo source; any other row kind yields Unknown. For
     * example, the Google row gives GoogleDrive even when only Picasa was configured.
     */
    private PhotoProviderHelper.Source convertIndexToSource(int position) {
        PhotoProviderHelper.Source source = PhotoProviderHelper.Source.Unknown;
        switch (settingsPosition[position]) {
            case INDEX_FACEBOOK:
                source = PhotoProviderHelper.Source.Facebook;
                break;
            case INDEX_INSTAGRAM:
                source = PhotoProviderHelper.Source.Instagram;
                break;
            case INDEX_ONEDRIVE:
                source = PhotoProviderHelper.Source.OneDrive;
                break;
            case INDEX_GOOGLE:
                source = PhotoProviderHelper.Source.GoogleDrive;
                break;
            case INDEX_DROPBOX:
                source = PhotoProviderHelper.Source.Dropbox;
                break;
            case INDEX_SNAPFISH:
                source = PhotoProviderHelper.Source.SnapFish;
                break;
            default:
                break;
        }
        return source;
    }

    /**
     * Returns a new array without any entry equal to element, keeping the original order. Values
     * pass through a boxed list and back via parseInt.
     */
    private static int[] removeElement(int[] array, int element) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != element)
                list.add(array[i]);
        }
        int[] newArray = new int[list.size()];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = Integer.parseInt(list.get(i).toString());
        }
        return newArray;
    }

    /**
     * Linear scan that returns true at the first matching entry.
     */
    private static boolean containsElement(int[] array, int element) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element)
                return true;
        }
        return false;
    }

    /**
     * Places element directly before the first afterElement. If element is already present, the
     * same array is returned, which keeps repeated inserts from duplicating rows. For example, [9,
     * 10, 11] with element 19 before 9 gives [19, 9, 10, 11], and inserting 19 again returns that
     * array unchanged.
     */
    private static int[] insertElement(int[] array, int element, int afterElement) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element)
                return array;
        }
        // Copies entries up to afterElement, then adds element and records afterElement's index so
        // the tail from there on is copied after it.
        ArrayList<Object> list = new ArrayList<>();
        int index = array.length;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == afterElement) {
                list.add(element);
                index = i;
                break;
            } else {
                list.add(array[i]);
            }
        }
        if (index < array.length - 1) {
            for (int i = index; i < array.length; i++) {
                list.add(array[i]);
            }
        }

        int[] newArray = new int[list.size()];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = Integer.parseInt(list.get(i).toString());
        }
        return newArray;
    }

    /**
     * Returns a new array one longer with element appended; the input array is left untouched.
     */
    private static int[] addElement(int[] array, int element) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        list.add(element);

        int[] newArray = new int[list.size()];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = Integer.parseInt(list.get(i).toString());
        }
        return newArray;
    }

    /**
     * Overrides the base hook with no work for this fragment.
     */
    @Override
    protected void release() {
    }
}
