/*
 * Checks that saving a small bitmap to a path whose folder does not exist returns null.
 */
package com.alnoro.wrenda.commonlibrary.tools.graphics;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.alnoro.wrenda.commonlibrary.data.TestBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class ImageUtilTest {

    /** A bitmap that could not be written gives no path, as if it had been saved. */
    @Test
    public void saveToAMissingFolderGivesNoPath() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Nothing creates the "missing" folder under the cache folder, so the file cannot be
        // opened for writing.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/photo");

        assertNull(ImageUtil.saveBitmapToStorage(bitmap, missing.getPath()));
    }
}
