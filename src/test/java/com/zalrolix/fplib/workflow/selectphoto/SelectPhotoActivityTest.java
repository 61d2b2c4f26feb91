/*
 * Runs the picker end to end on a test gallery of three 400 x 300 photos. setUp installs the
 * gallery, grants storage read and resets the picker's shown state. openAlbum clears the albums
 * the providers remember, starts the picker through SelectPhotoPicker.show and taps into the
 * single album. Listener records what the picker reports. openAlbum, tapPhoto, settle, localGrid
 * and Listener are shared with SelectPhotoRulesTest.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.FPLibTestApplication;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker as FPLib opens it (SelectPhotoPicker.show) on a device gallery of three photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPLibTestApplication.class)
public class SelectPhotoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * selected mirrors photoSelected and photoUnselected, so its size is the number of photos the
     * picker currently reports as chosen. dismissed turns true on pickerDismissed. The other
     * callbacks do nothing or return fixed values, and getSelectPhotoTitle gives "Selected n".
     */
    static class Listener implements SelectPhotoPicker.SelectPhotoPickerListener {
        final List<Photo> selected = new ArrayList<>();
        boolean dismissed;

        public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) { }
        /**
         * Allows every photo; SelectPhotoRulesTest subclasses override this to refuse a photo or
         * ask first.
         */
        public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) { return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT; }
        public void photoSelected(String sourceTag, Photo photo, Album album, WDFaceResult faceResult) { selected.add(photo); }
        /**
         * List.remove matches by equals, so the photo handed back must equal the one that was
         * added.
         */
        public void photoUnselected(Photo photo) { selected.remove(photo); }
        public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() { return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT; }
        public void pickerCancelled() { }
        public void pickerDismissed(Context context) { dismissed = true; }
        public ArrayList<String> getPreviewList() { return null; }
        public boolean enterMultiTilesWorkflow() { return false; }
        public void ProcessingNextOperation(Fragment curFragment) { }
        public void showSaveOrderDialog(Activity activity) { }
        public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int n) { return "Selected " + n; }
    }

    @Before
    public void setUp() throws Exception {
        TestGallery.install(folder.getRoot(), 3, 400, 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reset before every test so that each openAlbum call starts the picker from the same
        // state.
        SelectPhotoPicker.resetIsShown();
    }

    /**
     * Runs 30 rounds of a main-looper idle plus a 20 ms sleep, about 600 ms. The last idle runs
     * anything posted during the final sleep before the caller asserts.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the picker as FPLib does (SelectPhotoPicker.show) and goes into the gallery's album.
     */
    static SelectPhotoActivity openAlbum(Listener listener) throws InterruptedException {
        // The app forgets the albums of the last picking before it opens the picker (HomeFragment).
        BaseGalleryProvider.removeLastAlbumFromPersitData();
        // Root and selected albums are cleared as well, so the grid counts below reflect only this
        // test's gallery.
        BaseGalleryProvider._removeAllRootAlbums();
        BaseGalleryProvider._removeAllSelectedAlbums();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPhotoPicker.show(host, false, listener);
        // show() only starts an activity from the host; the shadow captures that intent and the
        // test builds the picker from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        settle();
        RecyclerView grid = localGrid(activity);
        // Exactly one cell, the gallery's only album; after the tap the same grid shows the three
        // photos instead.
        assertEquals(1, grid.getAdapter().getItemCount());
        // A finger's tap on the album's cell opens the album.
        com.zalrolix.screens.DealsTestKit.tap(grid.getChildAt(0));
        settle();
        assertEquals(3, grid.getAdapter().getItemCount());
        return activity;
    }

    static void tapPhoto(SelectPhotoActivity activity, int index) throws InterruptedException {
        // The index is a child position in the RecyclerView, so it must name a cell that is laid
        // out.
        com.zalrolix.screens.DealsTestKit.tap(localGrid(activity).getChildAt(index));
        settle();
    }

    @Test
    public void picksTwoPhotosOfTheGallery() throws Exception {
        Listener listener = new Listener();
        SelectPhotoActivity activity = openAlbum(listener);
        tapPhoto(activity, 0);
        assertEquals(1, listener.selected.size());
        tapPhoto(activity, 2);
        assertEquals(2, listener.selected.size());
        // The menu item's id is the string resource navigate_next.
        shadowOf(activity).clickMenuItem(com.zalrolix.fplib.R.string.navigate_next);
        settle();
        // The photo book app asks how to sort the photos before handing them back.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Still two after the dialog: confirming neither added nor removed a photo.
        assertEquals(2, listener.selected.size());
        assertEquals(Source.Local, listener.selected.get(0).from);
        assertTrue(listener.dismissed);
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches one level of child fragments under each top-level fragment and returns the
     * recycleview of the LocalSelectPhotoFragment. It expects that fragment's view to exist, and
     * throws AssertionError when no such fragment is found.
     */
    static RecyclerView localGrid(SelectPhotoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment)
                    return c.getView().findViewById(com.zalrolix.fplib.R.id.recycleview);
        throw new AssertionError("no local page");
    }
}
