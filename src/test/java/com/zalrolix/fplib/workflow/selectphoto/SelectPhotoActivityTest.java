package com.zalrolix.fplib.workflow.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.FPLibTestApplication;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FPLibTestApplication.class)
public class SelectPhotoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Listener implements SelectPhotoPicker.SelectPhotoPickerListener {
        final List<Photo> selected = new ArrayList<>();
        boolean dismissed;

        public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) { }
        public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) { return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT; }
        public void photoSelected(String sourceTag, Photo photo, Album album, WDFaceResult faceResult) { selected.add(photo); }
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
        SelectPhotoPicker.resetIsShown();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksTwoPhotosOfTheGallery() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        SelectPhotoPicker.show(host, false, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SelectPhotoActivity> controller = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup();
        settle();
        SelectPhotoActivity activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("  CHILD " + c + " view=" + c.getView());
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof RecyclerView ? " items=" + ((RecyclerView) v).getAdapter() : ""));
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
