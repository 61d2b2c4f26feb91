/*
 * Shows four on/off switches for likes, caption, location and date, and returns their final states
 * to the caller when the user leaves the screen. The items list is the single shared state.
 * initData builds it from the launching intent's boolean extras, where a missing extra counts as
 * true. States saved in the bundle are then laid over it, and each switch writes back to its item
 * through a listener. onSaveInstanceState reads the list by index, and so does onBackPressed,
 * which puts the four states back under the same keys as input extras and sets RESULT_OK.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectMetadataActivity extends FBYActivity {

    /**
     * Bundle key for the boolean array of switch states, one entry per item in list order.
     */
    public static final String METADATA_VALUES = "metadata_values";

    /**
     * These four keys serve both as the input extras that seed the switches and as the result
     * extras handed back in onBackPressed.
     */
    public static final String METADATA_LIKES = "metadata_likes";

    public static final String METADATA_CAPTION = "metadata_caption";

    public static final String METADATA_LOCATION = "metadata_location";

    public static final String METADATA_DATE = "metadata_date";

    /**
     * Always holds likes, caption, location, date in that order after initData; onBackPressed
     * reads indexes 0 to 3, so reordering the adds changes which key each switch maps to.
     */
    private List<SelectMetadataItem> items = new ArrayList<SelectMetadataItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meta_data);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
            this.setTitle(R.string.SELECT_META_DATA_TITLE);
        }

        // initData must run before the restore so that saved states overwrite the intent values:
        // launched with caption false and toggled on before a rotation, the caption item is first
        // set to false, then set back to true from the saved array.
        initData();
        boolean[] savedStates = savedInstanceState != null ? savedInstanceState.getBooleanArray(METADATA_VALUES) : null;
        if (savedStates != null) {
            // Both bounds guard against an array of another length: extra entries are ignored and
            // missing ones keep the intent value.
            for (int i = 0; i < savedStates.length && i < items.size(); i++) {
                items.get(i).item_choosed = savedStates[i];
            }
        }

        LinearLayout lyItems = (LinearLayout) findViewById(R.id.select_meta_data_items);
        for (SelectMetadataItem selectMetadataItem : items) {
            View ly = View.inflate(this, R.layout.activity_select_meta_data_item, null);
            ly.setTag(selectMetadataItem);
            lyItems.addView(ly);
            // Binding happens after addView, and each row's tag holds its item as well as the
            // switch's tag.
            initSelectMetadataItemData(ly, selectMetadataItem);
        }

    }

    private void initSelectMetadataItemData(View root, SelectMetadataItem selectMetadataItem) {
        TextView title = (TextView) root.findViewById(R.id.select_meta_data_item_title);
        title.setText(selectMetadataItem.item_title);

        SwitchCompat callBackCheckedChanged = (SwitchCompat) root.findViewById(R.id.select_meta_data_item_switch);
        callBackCheckedChanged.setTag(selectMetadataItem);
        // The listener is attached before setChecked, so the initial setChecked can fire it, and
        // it then writes back the value the item already holds.
        callBackCheckedChanged.setOnCheckedChangeListener(new MetadataItemCheckChangeListener());
        // All rows share one switch id, so the activity keeps the states instead of the views.
        callBackCheckedChanged.setSaveEnabled(false);
        callBackCheckedChanged.setChecked(selectMetadataItem.item_choosed);
    }

    /**
     * Clearing first means a repeated call rebuilds exactly four items instead of appending a
     * second set.
     */
    private void initData() {
        if (items.size() > 0) {
            items.clear();
        }

        Intent intent = getIntent();
        final boolean likesChoosed = intent.getBooleanExtra(METADATA_LIKES, true);
        final boolean captionChoosed = intent.getBooleanExtra(METADATA_CAPTION, true);
        final boolean locationChoosed = intent.getBooleanExtra(METADATA_LOCATION, true);
        final boolean dateChoosed = intent.getBooleanExtra(METADATA_DATE, true);

        SelectMetadataItem item_likes = new SelectMetadataItem(R.string.SELECT_META_DATA_ITEM_LIKES, likesChoosed);
        SelectMetadataItem item_caption = new SelectMetadataItem(R.string.EDIT_PAGE_MENU_TEXT_CAPTION, captionChoosed);
        SelectMetadataItem item_location = new SelectMetadataItem(R.string.SELECT_META_DATA_ITEM_LOCATION,
                locationChoosed);
        SelectMetadataItem item_date = new SelectMetadataItem(R.string.TXT_EXPIRATION_DATE_IOS7, dateChoosed);

        items.add(item_likes);
        items.add(item_caption);
        items.add(item_location);
        items.add(item_date);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current switch states out of the items, since the switches themselves do not
        // save their own state.
        boolean[] states = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            states[i] = items.get(i).item_choosed;
        }
        outState.putBooleanArray(METADATA_VALUES, states);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed so it returns the same result as the back key;
        // super is still called afterwards and its value returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        MetadataValue values = new MetadataValue();
        // Indexes follow the add order in initData: 0 likes, 1 caption, 2 location, 3 date.
        values.metadata_likes_choosed = items.get(0).item_choosed;
        values.metadata_caption_choosed = items.get(1).item_choosed;
        values.metadata_location_choosed = items.get(2).item_choosed;
        values.metadata_date_choosed = items.get(3).item_choosed;

        returnIntent.putExtra(METADATA_LIKES, values.metadata_likes_choosed);
        returnIntent.putExtra(METADATA_CAPTION, values.metadata_caption_choosed);
        returnIntent.putExtra(METADATA_LOCATION, values.metadata_location_choosed);
        returnIntent.putExtra(METADATA_DATE, values.metadata_date_choosed);
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    /**
     * Pairs a string resource id for the row label with the current state of that row's switch.
     */
    private final class SelectMetadataItem {

        private int item_title;

        private boolean item_choosed;

        public SelectMetadataItem(int item_title, boolean item_choosed) {
            this.item_title = item_title;
            this.item_choosed = item_choosed;
        }

    }

    /**
     * Holder for the four flags, each starting true; onBackPressed fills it and then copies each
     * flag into the result intent.
     */
    public final class MetadataValue implements Serializable {
        public boolean metadata_likes_choosed = true;

        public boolean metadata_caption_choosed = true;

        public boolean metadata_location_choosed = true;

        public boolean metadata_date_choosed = true;
    }

    private final class MetadataItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the item set in initSelectMetadataItemData, so a toggle updates the list
            // directly.
            SelectMetadataItem tag = (SelectMetadataItem) buttonView.getTag();
            tag.item_choosed = isChecked;
        }
    }

    @Override
    protected void release() {
    }

}
