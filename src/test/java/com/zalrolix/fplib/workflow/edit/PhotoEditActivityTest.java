/*
 * Runs the photo editor under Robolectric as a slot's edit would open it, then checks what it
 * hands back. setUp installs a one-photo test gallery and grants storage read permission. The test
 * builds a WDPhoto around a Photo of that size, starts PhotoEditActivity with the slot extras, and
 * waits through editor() until the edit fragment's image view is ready. It then rotates, taps done
 * and reads the slot name and ImageMeta from the result intent.
 */
package com.zalrolix.fplib.workflow.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.FPLibTestApplication;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.selectphoto.TestGallery;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The photo editor as the app opens it for a slot (the extras of PhotoBundleFragment's edit call).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPLibTestApplication.class)
public class PhotoEditActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so each gallery
     * install starts empty.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The 400 x 300 size matches the width and height the test puts on its Photo and in the
        // view extras.
        TestGallery.install(folder.getRoot(), 1, 400, 300);
        // Granted on the shadow application so permission checks made by the code under test
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Polls for up to 200 rounds, each an idle of the main looper followed by a 20 ms sleep, so at
     * least about 4 seconds in all. It returns the first PhotoEditFragment whose image touch view
     * and that view's mask helper both exist, because the menu clicks below need the photo shown.
     */
    private static PhotoEditFragment editor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : ((PhotoEditActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof PhotoEditFragment && ((PhotoEditFragment) f).getImageTouchView() != null
                        && ((PhotoEditFragment) f).getImageTouchView().getMaskHelper() != null)
                    return (PhotoEditFragment) f;
            }
            // The sleep gives work off the main thread time to post its results before the next
            // idle.
            Thread.sleep(20);
        }
        throw new AssertionError("the photo was not shown");
    }

    @Test
    public void rotatesThePhotoAndHandsTheEditBack() throws Exception {
        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = "content://media/external/images/media/1";
        // The id is set to the path so the WDPhoto's item id and the photo's id agree.
        photo.id = photo.path;
        photo.width = 400;
        photo.height = 300;
        WDPhoto wdPhoto = new WDPhoto();
        wdPhoto.setItemID(photo.id);
        wdPhoto.setPhoto(photo);

        // A plain host activity only supplies the Context for the Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, PhotoEditActivity.class);
        intent.putExtra("imageview_width", 400);
        intent.putExtra("imageview_height", 300);
        intent.putExtra("photo", wdPhoto);
        intent.putExtra("slot_name", "slot_1");
        intent.putExtra("bleeding", new RectF(0, 0, 0, 0));
        intent.putExtra("showDoneMenu", true);
        intent.putExtra("notReplacePhotoByEdit", true);
        // Robolectric's setup() takes the activity through create, start and resume, so the
        // fragment exists before editor() looks for it.
        ActivityController<PhotoEditActivity> controller = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
        PhotoEditActivity activity = controller.get();
        editor(activity);

        // Rotate must be clicked before done so that the returned meta carries the turn.
        shadowOf(activity).clickMenuItem(PhotoEditFragment.MENU_ROTATE);
        shadowOf(activity).clickMenuItem(PhotoEditFragment.MENU_DONE);
        // Flushes posted work so the result code and intent are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("slot_1", result.getStringExtra("slot_name"));
        PhotoEditHelperBase.ImageMeta meta = result.getParcelableExtra("photoeditinfo");
        assertNotNull(meta);
        // A quarter turn (the edit keeps its rotation in radians).
        assertEquals((float) (Math.PI / 2), meta.rotate, 0.001f);
    }
}
