package com.zalrolix.fplib.workflow.edit;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.FPLibTestApplication;
import com.zalrolix.fplib.mode.WDFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The face-based crop: a wide photo filling a square slot is moved so that the detected faces are
 * in the middle of the slot, as far as the photo still covers the slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPLibTestApplication.class)
public class PhotoEditHelperFaceTest {

    private static PhotoEditHelper slotWithWidePhoto() {
        PhotoEditHelper helper = new PhotoEditHelper();
        helper.setViewSize(new SizeF(300, 300));
        helper.setFrameSize(new SizeF(300, 300));
        helper.setBleeding(new RectF(0, 0, 0, 0));
        helper.setPhotoFrame(false);
        helper.setBitmap(new PhotoEditHelperBase.BitmapObject("photo", 1200, 400));
        return helper;
    }

    private static WDFace face(double x, double width) {
        WDFace face = new WDFace();
        face.x = x;
        face.y = 0.4;
        face.width = width;
        face.height = 0.2;
        return face;
    }

    @Test
    public void centresTheFacesInTheSlot() {
        // The photo fills the slot at 900 x 300; a face centred at 0.5 of its width (x 450) is
        // brought to the slot's centre (x 150).
        PhotoEditHelper helper = slotWithWidePhoto();
        helper.setTotalFace(face(0.45, 0.1));
        helper.doFaceDetect();
        assertEquals(-300f, helper.getCurrentMeta().offsetX, 0.5f);
    }

    @Test
    public void keepsTheSlotCoveredWhenTheFaceIsAtTheEdge() {
        // A face near the right edge (x 810) would need the photo moved to -660, which would
        // leave a blank strip: the photo stops with its right edge at the slot's.
        PhotoEditHelper helper = slotWithWidePhoto();
        helper.setTotalFace(face(0.85, 0.1));
        helper.doFaceDetect();
        assertEquals(-600f, helper.getCurrentMeta().offsetX, 0.5f);
    }

    @Test
    public void withoutFacesLeavesTheCropAsItWas() {
        PhotoEditHelper helper = slotWithWidePhoto();
        float originX = helper.getOriginMeta().offsetX;
        helper.doFaceDetect();
        assertEquals(originX, helper.getCurrentMeta().offsetX, 0.5f);
    }

    @Test
    public void withoutFacesCentresATallPhotoInTheSlotWithItsBleed() {
        // The photo fills the slot (less 30 of bleed at top and bottom) at 300 x 900: its middle
        // (450) is brought to the slot's (150).
        PhotoEditHelper helper = slotWithWidePhoto();
        helper.setBleeding(new RectF(0, 30, 0, 30));
        helper.setBitmap(new PhotoEditHelperBase.BitmapObject("photo", 400, 1200));
        helper.doFaceDetect();
        assertEquals(-300f, helper.getCurrentMeta().offsetY, 0.5f);
    }
}
