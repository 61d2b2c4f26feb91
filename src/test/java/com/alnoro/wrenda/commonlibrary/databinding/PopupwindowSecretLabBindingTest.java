/*
 * Inflates the secret lab popup layout through its generated binding class and checks the apply
 * label's text against the string resource and against its literal English value.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;

import com.alnoro.wrenda.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A part-1 layout inflated through its Binding class shows the string resource it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupwindowSecretLabBindingTest {

    @Test
    public void inflatedLayoutShowsItsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        PopupwindowSecretLabBinding binding = PopupwindowSecretLabBinding.inflate(LayoutInflater.from(context));

        assertEquals(context.getString(R.string.TXT_APPLY), binding.tvApply.getText().toString());
        // This pins the default-locale text, so the test fails if that resource's wording changes.
        assertEquals("Apply", binding.tvApply.getText().toString());
    }
}
