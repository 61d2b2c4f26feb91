package com.zalrolix.wrenda.view;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {
    protected static final String TAG;
    protected boolean forbidAllTouch = false;
    protected int height;
    ImageTouchView m_gesture_imageView = null;
    protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<>();
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowAdd = true;
    protected WDPage page;
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected WDPhotoBook photoBook;
    protected ImageTouchView selected_image_touche_view = null;
    protected int width;
    protected boolean isDrawFocusBorder = false;
    protected boolean isSwapPhoto = false;

    protected boolean isLowResolutionPhotoSlot(WDPhotoSlot photoSlot) {
        WDPhotoBook currentBook = this.photoBook;
        // Social books skip every per-slot check below and use the book-wide setting.
        if (currentBook != null && currentBook.isSocialBook()) {
            return needShowLowResInSocialBook();
        }
        WDPhoto photo = this.page.getPhoto(photoSlot.pslotName);
        boolean lowResolution = false;
        if (photo == null) {
            return false;
        }
        ImageView slotView = this.photoSlotViews.get(photoSlot.pslotName);
        if (slotView == null) {
            return false;
        }
        // Slot views are cast to ImageTouchView, so every view in photoSlotViews must be one.
        PhotoEditHelper maskHelper = ((ImageTouchView) slotView).getMaskHelper();
        PhotoEditHelperBase.ImageMeta imageMeta;
        if (maskHelper == null) {
            imageMeta = photo.getEditInfo();
        } else {
            imageMeta = maskHelper.getRelativeMeta();
            if (maskHelper.getBitmap() == null) {
                return false;
            }
            if (maskHelper.getBitmap() == null) {
                return false;
            }
        }
        if (imageMeta == null) {
            return false;
        }
        WDPhotoItem selectedPhoto = photo.getSelectedPhoto();
        // Dropbox photos and local HEIC/HEIF files are never reported as low resolution.
        if (selectedPhoto != null && selectedPhoto.getSource() == Source.Dropbox) {
            return false;
        }
        if (selectedPhoto != null && selectedPhoto.getSource() == Source.Local && !TextUtils.isEmpty(selectedPhoto.uri)) {
            String lowerCase = selectedPhoto.uri.toLowerCase();
            if (lowerCase.endsWith("heic") || lowerCase.endsWith("heif")) {
                return false;
            }
        }
        if (selectedPhoto != null && selectedPhoto.getImageWidth() > 0 && selectedPhoto.getImageHeight() > 0) {
            int imageWidth = selectedPhoto.getImageWidth();
            int imageHeight = selectedPhoto.getImageHeight();
            // rotated by roughly 90 or 270 degrees
            boolean rotated = imageMeta != null && (imageMeta.rotate > 89.0f && imageMeta.rotate <= 91.0f
                    || imageMeta.rotate > 269.0f && imageMeta.rotate < 271.0f);
            // Without a mask helper the result stays false, even when edit info exists.
            if (imageWidth >= 1 && imageHeight >= 1 && maskHelper != null) {
                // The print width and height cancel out, leaving wslot * 11.5 and hslot * 8.5. For
                // example, wslot 0.5 and hslot 1.0 give a 5.75 by 8.5 rect.
                float printPageWidth = (photoSlot.wslot * DimensionHelper.getInstance().getPrintPageWidth(this.photoBook)) * (11.5f / DimensionHelper.getInstance().getPrintPageWidth(this.photoBook));
                float printPageHeight = (photoSlot.hslot * DimensionHelper.getInstance().getPrintPageHeight(this.photoBook)) * (8.5f / DimensionHelper.getInstance().getPrintPageHeight(this.photoBook));
                PhotoEditHelperBase.ProperRectOption currentOption = maskHelper.getCurrentOption();
                lowResolution = isLowResolution(selectedPhoto.getSource(), imageWidth, imageHeight, imageMeta.zoom, rotated,
                        currentOption, new RectF(0.0f, 0.0f, printPageWidth, printPageHeight));
            }
        }
        return lowResolution;
    }

    public void setDeletePageMode(boolean needDeleteMode) {
        this.needDeleteMode = needDeleteMode;
        internalRefresh();
    }

    /**
     * This only sets the flag, with no refresh here. It takes effect on the next refresh.
     */
    public void enableShowAdd(boolean needShowAdd) {
        this.needShowAdd = needShowAdd;
    }

    public void enableGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
        this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
    }

    public boolean isDeletePageMode() {
        return this.needDeleteMode;
    }

    public int getPageWidth() {
        return this.width;
    }

    public int getPageHeight() {
        return this.height;
    }

    public ImageTouchView getSelected_image_touche_view() {
        return this.selected_image_touche_view;
    }

    public void doPopupSelectPhotoPicker(View view) {
        // The tapped view is captured in a local before the picker opens. The callback uses that
        // local even if the selection field changes later.
        ImageTouchView imageTouchView = this.selected_image_touche_view = (ImageTouchView) view;
        SelectPhotoPicker.show(getContext(), true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void photoSelected(String selectionKey, Photo photo, Album album, WDFaceResult faceResult) {
                WDPhoto newPhoto = new WDPhoto();
                String slotName = null;
                if (imageTouchView != null) {
                    slotName = (String) imageTouchView.getTag();
                    imageTouchView.removeMaskHelper();
                    imageTouchView.resetPhotoInfo();
                    // On a multi-slot front cover, every slot view is taken out of the map and the
                    // layout. Selection and gesture view are then cleared so neither points at a
                    // detached view.
                    if (WDPageView.this.page != null && WDPageView.this.page.isCoverFront() && WDPageView.this.page.isMultiSlot()) {
                        List<WDPhotoSlot> photoSlotList = WDPageView.this.page.getPhotoSlotList();
                        if (!(photoSlotList == null || photoSlotList.isEmpty() || WDPageView.this.photoSlotViews == null)) {
                            for (WDPhotoSlot next : photoSlotList) {
                                ImageView removed = WDPageView.this.photoSlotViews.remove(next.pslotName);
                                if (removed != null) {
                                    WDPageView.this.removeView(removed);
                                }
                            }
                        }
                        WDPageView.this.selected_image_touche_view = null;
                        WDPageView.this.m_gesture_imageView = null;
                    }
                }
                if (slotName != null && slotName.length() != 0) {
                    newPhoto.setSlotIndex(slotName);
                } else if (WDPageView.this.page.getLayoutTemplate().getSlotCount() > WDPageView.this.page.getAllPhotos().size()) {
                    if (!TextUtils.isEmpty(slotName)) {
                        newPhoto.setSlotIndex(slotName);
                    } else {
                        // When the tapped view has no slot name and the page still has free slots,
                        // the photo takes the slot whose index equals the current photo count.
                        // With 3 slots and 1 photo, it gets slot index 1. If the page is full, the
                        // photo is added with no slot index.
                        newPhoto.setSlotIndex(((WDPhotoSlot) WDPageView.this.page.getPhotoSlotList().get(WDPageView.this.page.getAllPhotos().size())).pslotName);
                    }
                }
                // Order matters here. The photo is added and made current, then its item is
                // attached to the book. Edit info is built from that item's id and the picked
                // photo's size, and the page is saved last.
                WDPageView.this.page.addPhoto(newPhoto);
                WDPageView.this.page.setCurrentPhoto(newPhoto);
                newPhoto.setUseFaceInfo(true);
                WDPhotoItem addedItem = WDPageView.this.page.getParent().addPhotoForPhotoSlot(newPhoto, selectionKey, photo);
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
                WDPageView.this.page.initEditInfo(newPhoto.getSlotName(), newPhoto, new PhotoEditHelperBase.BitmapObject(addedItem.getItemID(), photo.width, photo.height));
                WDPageView.this.page.doSave();
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Cover pages return before the size check, so any file size is accepted there.
                // photo.size must be a decimal byte count, or parseLong throws.
                if (WDPageView.this.page.getPageType() == WDPage.PageType.CoverFront || WDPageView.this.page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // files larger than 50 MB are rejected
                if (!TextUtils.isEmpty(photo.size) && Long.parseLong(photo.size) > 52428800L) {
                    SelectPhotoPicker.PhotoWillSelectReturnType returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    returnType.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
                    return returnType;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void pickerDismissed(Context context) {
                // The book refresh happens once, when the picker closes, not on each selection.
                WDPageView.this.notifyPhotoBookUpdated();
            }

            @Override
            public ArrayList<String> getPreviewList() {
                // This returns each non-empty photo id once, in page order.
                List<WDPhotoItem> allPhotoItems = WDPageView.this.page.getAllPhotoItems();
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < allPhotoItems.size(); i++) {
                    WDPhotoItem photoItem = allPhotoItems.get(i);
                    photoItem.getSource();
                    String photoId = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoId) && !arrayList.contains(photoId)) {
                        arrayList.add(photoId);
                    }
                }
                return arrayList;
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
                return null;
            }
        });
    }

    public WDPhotoSlot getCurrentPhotoSlot() {
        WDPage wdPage = getWDPage();
        ArrayList<WDPhotoSlot> photoSlotList = this.page.getPhotoSlotList();
        String slotName = wdPage.getCurrentPhoto().getSlotName();
        if (photoSlotList == null || photoSlotList.isEmpty()) {
            return null;
        }
        Iterator<WDPhotoSlot> it = photoSlotList.iterator();
        while (it.hasNext()) {
            WDPhotoSlot next = it.next();
            // Slot names match ignoring case. The result is null when the page has no slots or
            // none matches.
            if (next.pslotName.compareToIgnoreCase(slotName) == 0) {
                return next;
            }
        }
        return null;
    }

    public void doEnlargeShrink() {
        // Mask-mode pages and covers never toggle enlarge/shrink.
        if (this.page.isMaskMode()) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge");
        } else if (!this.page.isCover()) {
            switchBetweenEnlargeShrink();
        }
    }

    public void doShowLogo(boolean show) {
        this.page.getParent().getPageCoverRear().setLogoShown(show);
        notifyPageUpdated();
    }

    public void doShowDedication(boolean show) {
        this.page.getParent().getPageCoverRear().setShowDediction(show);
        notifyPageUpdated();
    }

    public void doShowProfile(boolean show) {
        this.page.getParent().getPageCoverRear().setProfilePhotoShown(show);
        notifyPageUpdated();
    }

    public WDCaption getCaption() {
        List<WDCaption> allCaptions = this.page.getAllCaptions();
        if (allCaptions == null || allCaptions.size() <= 0) {
            return null;
        }
        return allCaptions.get(0).copy();
    }

    public void setCaption(WDCaption caption) {
        // This replaces every caption on the page with this single one. The parent is set after
        // the save.
        this.page.removeCaptions();
        this.page.addCaption(caption);
        this.page.doSave();
        caption.setParent(this.page);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // This keeps ancestors from intercepting the gesture, so drags reach the slot views. When
        // forbidAllTouch is set, parents may intercept as usual.
        if (!(getParent() == null || this.forbidAllTouch)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Log.d("test touch" + hashCode(), "onInterceptTouchEvent event = " + motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.d("test touch" + hashCode(), "onTouchEvent event = " + motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    public boolean isSwapPhoto() {
        return this.isSwapPhoto;
    }

    public void setM_gesture_imageView(ImageTouchView imageTouchView) {
        this.m_gesture_imageView = imageTouchView;
        // A redraw is needed only when a focus border is drawn on a multi-slot page.
        if (imageTouchView != null && isMultiPhotoSlot() && this.isDrawFocusBorder) {
            invalidate();
        }
    }

    public ImageTouchView getM_gesture_imageView() {
        ImageTouchView gestureImageView = this.m_gesture_imageView;
        // With no gesture view yet, this falls back to the first cached slot's view, else the
        // first slot on the page. It stays null when neither exists.
        if (gestureImageView == null) {
            if (this.m_photoSlotsCache.size() > 0) {
                this.m_gesture_imageView = (ImageTouchView) getImageViewByPhotoSlot(this.m_photoSlotsCache.get(0));
            } else {
                ArrayList<WDPhotoSlot> photoSlotList = this.page.getPhotoSlotList();
                if (photoSlotList != null && photoSlotList.size() > 0) {
                    this.m_gesture_imageView = (ImageTouchView) getImageViewByPhotoSlot(photoSlotList.get(0));
                }
            }
        } else {
            try {
                WDPhoto photo = gestureImageView.getPhoto();
                ImageTouchView imageTouchView = (ImageTouchView) getImageViewByPhotoSlotName(photo.getSlotName());
                // the slot now shows a different photo: follow the view of that slot
                if (!photo.equals(imageTouchView.getPhoto())) {
                    this.m_gesture_imageView = imageTouchView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.m_gesture_imageView;
    }
}
