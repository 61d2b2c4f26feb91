/*
 * Opens the metadata screen with its four switches set from Intent extras, flips two of them, and
 * checks the choice that a back press returns.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrolix.wrenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The social book's metadata switches (likes, caption, location, date) handed back to the design. */
@RunWith(RobolectricTestRunner.class)
public class SelectMetadataActivityTest {

    @Test
    public void switchesStartFromTheBookAndReturnTheChoice() {
        // The extras the design screen puts from the book (WDPhotoBookFragment.onClickMetadata).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMetadataActivity.class);
        intent.putExtra("metadata_likes", true);
        intent.putExtra("metadata_caption", false);
        intent.putExtra("metadata_location", true);
        intent.putExtra("metadata_date", true);
        SelectMetadataActivity activity = Robolectric.buildActivity(SelectMetadataActivity.class, intent).setup().get();
        LinearLayout items = activity.findViewById(R.id.select_meta_data_items);
        assertEquals(4, items.getChildCount());
        // The rows follow the order likes, caption, location, date, so index 1 is caption and
        // index 2 is location.
        SwitchCompat caption = items.getChildAt(1).findViewById(R.id.select_meta_data_item_switch);
        SwitchCompat location = items.getChildAt(2).findViewById(R.id.select_meta_data_item_switch);
        assertFalse(caption.isChecked());

        // Caption goes from off to on and location from on to off; likes and date stay as the
        // extras set them.
        caption.performClick();
        location.performClick();
        // The back press alone must set RESULT_OK and finish the screen.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Each default is the opposite of the expected value, so an extra missing from the result
        // fails its check instead of passing by default.
        assertTrue(result.getBooleanExtra(SelectMetadataActivity.METADATA_LIKES, false));
        assertTrue(result.getBooleanExtra(SelectMetadataActivity.METADATA_CAPTION, false));
        assertFalse(result.getBooleanExtra(SelectMetadataActivity.METADATA_LOCATION, true));
        assertTrue(result.getBooleanExtra(SelectMetadataActivity.METADATA_DATE, false));
    }
}
