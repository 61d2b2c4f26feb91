package com.zalrolix.calendar.view;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSelectPhotoMessages;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    protected CALPage page;
    protected boolean forbidAllTouch = false;
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean isDrawFocusBorder = false;
    protected CALImageTouchView selected_image_touche_view = null;
    protected ICALPhotoBookListener photoBookListener;
    protected int width;
    protected int halfHeight;
    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<>();
    protected boolean isSwapPhoto = false;
    protected CALPhotoBook photoBook;
    CALImageTouchView m_gesture_imageView = null;

    /**
     * Save the edit info of each image touch view to its photo.
     */
    public void saveEditInfoToPhoto() {
        final int childCount = this.getChildCount();
        View childAt;
        for (int i = 0; i < childCount; i++) {
            childAt = this.getChildAt(i);
            if (childAt instanceof CALImageTouchView) {
                CALImageTouchView imageTouchView = (CALImageTouchView)childAt;
                // Touch support is removed from every image view, including those whose edit info
                // is not saved.
                imageTouchView.removeTouchSupport();
                // Views without a photo, mask helper or relative meta are skipped and keep their
                // previous edit info.
                if (imageTouchView.getPhoto() != null && imageTouchView.getMaskHelper() != null && imageTouchView.getMaskHelper().getRelativeMeta() != null) {
                    // The view tag holds the slot name and must be a String.
                    final String slotIndex = (String)imageTouchView.getTag();
                    CALPhoto photo = page.getPhoto(slotIndex);
                    if ((this.getPageType() == CALPage.PageType.CoverFront || this.getPageType() == CALPage.PageType.CoverRear) && this.getPhotoSlotBySlotName(slotIndex) != null) {
                        if (photo != null) {
                            photo.setIsCover(true);
                        }
                        imageTouchView.getPhoto().setIsCover(true);

                        if (photo != null) {
                            photo.setIsCover(true);
                            if (photo.getEditInfo() != null) {
                                // The stored fit_init is handed to the helper before the relative
                                // meta is read and saved below.
                                imageTouchView.getMaskHelper().setFitInit(photo.getEditInfo().fit_init);
                            }
                        }
                    }
                    // The same relative meta goes to both the page's photo for the slot and the
                    // view's own photo.
                    if (photo != null) {
                        photo.setEditInfo(imageTouchView.getMaskHelper().getRelativeMeta());
                    }
                    imageTouchView.getPhoto().setEditInfo(imageTouchView.getMaskHelper().getRelativeMeta());
                }
            }
        }
    }

    public void onPageClicked(CALImageTouchView image, boolean needNotifyDesign, boolean animation) {
        // The page is made current in its book before the listener is notified.
        page.getParent().setCurrentPage(page);
        if (photoBookListener != null) {
            photoBookListener.onPageClicked(this, image, needNotifyDesign, animation);
        }
    }

    /**
     * Was the img low resolution? compare with the slot size.
     * @param imgSource The image source.
     * @param imgBitmapWidth Performance purpose, the image bitmap width.
     * @param imgBitmapHeight Performance purpose, the image bitmap height.
     * @param imgZoom Image zoom, cal need the source real image size.
     * @param is90or270Rotate Is the image rotate 90 or 270 degree? if true, compare the slot size and image size by orientation.
     * @param fillOrFit Fit: the bitmap is always smaller than the image view.
     * Fill: the bitmap's one of sides is the same as the image view width or height.
     * @param dstRect The dst rectangle.
     * @return true if the image is too small for the rectangle.
     */
    public static boolean isLowResolution(Source imgSource, int imgBitmapWidth, int imgBitmapHeight, float imgZoom,
                                          boolean is90or270Rotate, CALPhotoEditHelperBase.ProperRectOption fillOrFit,
                                          RectF dstRect) {
        // Images from Dropbox or DropboxListAll are never reported as low resolution, whatever
        // their size, so no PPI check runs for them.
        final boolean isNarmailOrLocalImage = imgSource == Source.Dropbox || imgSource == Source.DropboxListAll;
        if (isNarmailOrLocalImage) {
            return false;
        } else {
            float ppi = CALDeveloperPreferences.narmailPhotoPPI();
            if (imgSource != Source.Local) {
                ppi = CALDeveloperPreferences.onlinePhotoPPI();
            }
            // The minimum pixel size is the rect scaled by ppi and zoom. For example, a 4 x 3 rect
            // at ppi 150 and zoom 1.5 needs at least 900 x 675 bitmap pixels.
            final float minBitmapWidth = dstRect.width() * ppi * imgZoom;
            final float minBitmapHeight = dstRect.height() * ppi * imgZoom;

            // Fit checks a single side: the bitmap height, or its width when rotated 90/270
            // because the sides swap. Fill needs both sides large enough, again swapped when
            // rotated.
            if (fillOrFit == CALPhotoEditHelperBase.ProperRectOption.Fit) {
                if (is90or270Rotate) {
                    return imgBitmapWidth < minBitmapHeight;
                } else {
                    return imgBitmapHeight < minBitmapHeight;
                }
            } else if (fillOrFit == CALPhotoEditHelperBase.ProperRectOption.Fill) {
                if (is90or270Rotate) {
                    return imgBitmapHeight < minBitmapWidth || imgBitmapWidth < minBitmapHeight;
                } else {
                    return imgBitmapWidth < minBitmapWidth || imgBitmapHeight < minBitmapHeight;
                }
            }

            // Any option other than Fit or Fill is never reported as low resolution.
            return false;
        }
    }

    /**
     * Does the page has any photo low resolution?
     * @return Return true or false.
     */
    public boolean hasLowResolutionPhotoSlot() {
        final ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (photoSlots == null) {
            Log.e(TAG, "hasLowResolutionPhotoSlot--->photoSlots==null!");
            return false;
        }
        boolean lowResolution = false;
        // The loop stops at the first low-resolution slot. An empty slot list gives false.
        for (int slotCounter = 0; slotCounter < photoSlots.size(); slotCounter++) {
            CALPhotoSlot photoSlot = photoSlots.get(slotCounter);
            lowResolution = isLowResolutionPhotoSlot(photoSlot);
            if (lowResolution) {
                break;
            }
        }

        return lowResolution;
    }

    // Low resolution is not shown for social pages and for the covers and add page of a social book.
    protected boolean needShowLowResInSocialBook() {
        // A social-book page with no photo or caption never shows the low-resolution warning.
        if (page.hasPhotoOrCaptionAdded() == false) return false;
        if (page.getPageType() == CALPage.PageType.Page && page.isSocialMode()) return false;
        if (page.getPageType() == CALPage.PageType.CoverFront && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverRear && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverFrontBack && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.CoverRearBack && this.photoBook.isSocialBook()) return false;
        if (page.getPageType() == CALPage.PageType.AddPage && this.photoBook.isSocialBook()) return false;
        return true;
    }

    protected boolean isLowResolutionPhotoSlot(CALPhotoSlot photoSlot) {
        // In a social book every slot gets the same page-level answer; the slot and its photo are
        // not examined.
        if (photoBook != null && photoBook.isSocialBook())
            return needShowLowResInSocialBook();
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        if (photo == null) {
            return false;
        }
        final ImageView photoSlotView = photoSlotViews.get(photoSlot.pslotName);
        if (photoSlotView == null) {
            return false;
        }
        // Every view stored in photoSlotViews must be a CALImageTouchView, or this cast throws
        // ClassCastException.
        CALPhotoEditHelper maskHelper = ((CALImageTouchView)photoSlotView).getMaskHelper();
        CALPhotoEditHelperBase.ImageMeta editinfo;
        if (maskHelper == null) {
            editinfo = photo.getEditInfo();
        } else {
            editinfo = maskHelper.getRelativeMeta();
            // A slot whose bitmap is not loaded yet is not reported as low resolution.
            if (maskHelper.getBitmap() == null) {
                return false;
            }
            if (maskHelper.getBitmap() == null) {
                return false;
            }
        }
        if (editinfo == null) {
            return false;
        }

        CALPhotoItem selectedItem = photo.getSelectedPhoto();
        if (selectedItem != null && selectedItem.getSource() == Source.Dropbox) {
            return false;
        }

        // Local HEIC/HEIF files are never flagged. The URI is lowercased first, so ".HEIC" also
        // matches.
        if (selectedItem != null && selectedItem.getSource() == Source.Local) {
            if (!TextUtils.isEmpty(selectedItem.uri)) {
                final String fileName = selectedItem.uri.toLowerCase();
                if (fileName.endsWith("heic") || fileName.endsWith("heif")) {
                    return false;
                }
            }
        }

        boolean ret = false;
        // Unknown (zero) image dimensions give false rather than a guessed size.
        if (selectedItem != null && selectedItem.getImageWidth()>0 && selectedItem.getImageHeight()>0) {
            int w = selectedItem.getImageWidth();
            int h = selectedItem.getImageHeight();
            boolean is90or270Rotate = false;
            if (editinfo != null) {
                // A rotation counts as 90/270 only inside (89, 91] or (269, 271). So 90.5 matches,
                // while 180, -90 or 450 do not.
                is90or270Rotate = (editinfo.rotate > 89F && editinfo.rotate <= 91F) || (editinfo.rotate > 269F && editinfo.rotate < 271F);
            }
            if (w < 1 || h < 1) {
                return false;
            }
            // Without a mask helper the result stays false, because the check needs the helper's
            // current Fill/Fit option.
            if (maskHelper != null) {
                // wslot and hslot are fractions of the print page. For example, wslot 0.5 on a
                // print width of 8 gives a slot 4 wide.
                final float slotWidth = photoSlot.wslot * CALDimensionHelper.getInstance().getPrintPageWidth(photoBook);
                final float slotHeight = photoSlot.hslot * CALDimensionHelper.getInstance().getPrintPageHeight(photoBook);
                CALPhotoEditHelperBase.ProperRectOption fillOrFit = maskHelper.getCurrentOption();
                ret = isLowResolution(selectedItem.getSource(), w, h, editinfo.zoom, is90or270Rotate, fillOrFit, new RectF(0, 0, slotWidth, slotHeight));
            }
        }
        return ret;
    }

    public void setDeletePageMode(boolean isDeleteMode) {
        needDeleteMode = isDeleteMode;
        // Redraws so the delete-mode state shows immediately.
        internalRefresh(false);
    }

    public void enableShowAdd(boolean needShow) {
        this.needShowAdd = needShow;
    }

    public void enableGrayPhotoSlotBg(boolean needGray) {
        this.needGrayPhotoSlotBg = needGray;
    }

    public boolean isDeletePageMode() {
        return needDeleteMode;
    }

    public int getPageWidth() {
        return width;
    }

    public int getPageHeight() {
        return halfHeight;
    }

    public CALImageTouchView getSelected_image_touche_view() {
        return selected_image_touche_view;
    }

    public void doPopupSelectPhotoPicker(View view) {
        // The field is set before the picker opens, so the picker callbacks work on the tapped
        // view. The view must be a CALImageTouchView.
        final CALImageTouchView imageView = selected_image_touche_view = (CALImageTouchView)view;
        SelectPhotoPicker.show(getContext(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, null, new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public void bindSelectPhoto(SelectPhotoMainFragment selectPhotoMainFragment) {
                SelectPhotoMainFragment.ResolutionParam resolutionParam = new SelectPhotoMainFragment.ResolutionParam();
                resolutionParam.checkLowResolutionBeforeSelect = true;
                resolutionParam.message = FPLocalize.getString(R.string.low_resolution_new_message);
                resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
                resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
                String slotName = null;
                if (imageView != null) {
                    slotName = (String) imageView.getTag();
                }
                CALPhotoSlot slot = page.getPhotoSlot(slotName);
                // If no slot matches, slotSize is left unset on the resolution parameters.
                if (slot != null) {
                    float wslot = slot.wslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageWidth();
                    float hslot = slot.hslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageHeight();
                    resolutionParam.slotSize = new PointF(wslot, hslot);
                }
                selectPhotoMainFragment.setResolutionParam(resolutionParam);
            }

            @Override
            public void ProcessingNextOperation(Fragment selectPhotoMainFragment) {

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Front and rear covers skip the file size limit.
                if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // 50 * 1024 * 1024 = 52,428,800 bytes. size must be a decimal string, or
                // Long.valueOf throws NumberFormatException.
                if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                    SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    String message = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                    type.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
                    return type;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void photoSelected(String slotView, Photo photo, Album selectingAlbum, WDFaceResult faceInfo) {
                CALPhoto photoObject = new CALPhoto();
                //first get slot index!
                String slotIndex = null;
                if (imageView != null) {
                    slotIndex = (String) imageView.getTag();
                    imageView.removeMaskHelper();
                    imageView.resetPhotoInfo();
                    // On a multi-slot front cover, remove all slot views.
                    if (page != null && page.isCoverFront() && page.isMultiSlot()) {
                        List<CALPhotoSlot> slots = page.getPhotoSlotList();
                        if (slots != null && !slots.isEmpty()) {
                            if (photoSlotViews != null) {
                                for (CALPhotoSlot slot : slots) {
                                    ImageView view = photoSlotViews.remove(slot.pslotName);
                                    if (view != null) {
                                        removeView(view);
                                    }
                                }
                            }

                        }
                        selected_image_touche_view = null;
                        m_gesture_imageView = null;
                    }
                }
                // With no slot tag, the next free slot is taken by photo count. For example, 2
                // photos on a 4-slot template go to slot list index 2. If every slot is already
                // used, the photo is added with no slot index.
                if (slotIndex == null || slotIndex.length() == 0) {
                    if (page.getLayoutTemplate().getSlotCount() > page.getAllPhotos().size()) {
                        if (!TextUtils.isEmpty(slotIndex)) {
                            photoObject.setSlotIndex(slotIndex);
                        } else {
                            photoObject.setSlotIndex(page.getPhotoSlotList().get(page.getAllPhotos().size()).pslotName);
                        }
                    }
                } else {
                    photoObject.setSlotIndex(slotIndex);
                }
                // The photo is added and made current before addPhotoForPhotoSlot. initEditInfo
                // then needs the returned item's ID, and doSave runs last so it stores the
                // complete state.
                page.addPhoto(photoObject);
                page.setCurrentPhoto(photoObject);
                photoObject.setUseFaceInfo(true);
                CALPhotoItem mPhotoItem = page.getParent().addPhotoForPhotoSlot(photoObject, slotView, photo);

                // save the face data to the photo item
                CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceInfo, photo);
                // landscape photos enlarge the page
                if (photo.width > photo.height) {
                    page.enlarge();
                }
                page.initEditInfo(photoObject.getSlotName(), photoObject, new CALPhotoEditHelperBase.BitmapObject(mPhotoItem.getItemID(), photo.width, photo.height));
                page.doSave();
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void pickerDismissed(Context context) {
                // The book listener is told of changes only once, when the picker is dismissed,
                // not on each selection.
                notifyPhotoBookUpdated();
            }

            @Override
            public ArrayList<String> getPreviewList() {
                // Returns distinct, non-empty photo IDs in first-seen order. contains() is linear,
                // so the loop costs O(n²) in the number of used items.
                List<CALPhotoItem> photos = photoBook.getAllUsedPhotoItems();
                ArrayList<String> uniqueIds = new ArrayList<>();
                CALPhotoItem tempPhotoItem = null;
                for (int i = 0; i < photos.size(); i++) {
                    tempPhotoItem = photos.get(i);
                    tempPhotoItem.getSource();
                    String id = tempPhotoItem.getPhotoId();
                    if (!TextUtils.isEmpty(id) && !uniqueIds.contains(id)) {
                        uniqueIds.add(id);
                    }
                }
                return uniqueIds;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source from) {

            }
            @Override
            public HashMap<String, String> getDialogMessages() {
                return CALSelectPhotoMessages.getDialogMessages();
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int currentWDPhotoBookPageCountMinimum) {
                return AppInfo.getResource().getString(R.string.TXT_SELECT_A_PHOTO);
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }
        });
    }

    /**
     * Get the focused image touch view.
     *
     * @return The CALImageTouchView object. If no view is focused, the view of the first slot is returned,
     * or null if the page has no image touch view.
     */
    public CALImageTouchView getM_gesture_imageView() {
        // The fallback uses the first cached slot, then the first page slot. The field stays null
        // if the page has no slots.
        if (m_gesture_imageView == null) { // fall back to the first slot's view
            if (m_photoSlotsCache.size() > 0) {
                m_gesture_imageView = (CALImageTouchView)getImageViewByPhotoSlot(m_photoSlotsCache.get(0));
            } else {
                ArrayList<CALPhotoSlot> slots = page.getPhotoSlotList();
                if (slots != null && slots.size() > 0) {
                    m_gesture_imageView = (CALImageTouchView)getImageViewByPhotoSlot(slots.get(0));
                }
            }
        } else {
            // Any failure here, such as a null photo or no view for the slot, is swallowed and the
            // previous view is returned.
            try {
                CALPhoto photo = m_gesture_imageView.getPhoto();

                CALImageTouchView newFocusedImageView = (CALImageTouchView)getImageViewByPhotoSlotName(photo.getSlotName());
                // If the slot's view now shows a different photo, focus moves to that view.
                if (!photo.equals(newFocusedImageView.getPhoto())) {// the photo's slot now shows in another view
                    m_gesture_imageView = newFocusedImageView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return m_gesture_imageView;
    }

    /**
     * Get the slot of the page's current photo.
     * @return The slot, or null if none matches.
     */
    public CALPhotoSlot getCurrentPhotoSlot() {
        CALPage wdPage = getWDPage();
        ArrayList<CALPhotoSlot> slots = page.getPhotoSlotList();
        // getCurrentPhoto() must not be null here. Slot names are compared ignoring case.
        String slotName = wdPage.getCurrentPhoto().getSlotName();
        if (slots != null && !slots.isEmpty()) {
            for (CALPhotoSlot slot : slots) {
                if (slot.pslotName.compareToIgnoreCase(slotName) == 0) {
                    return slot;
                }
            }
        }
        return null;
    }

    public void doEnlargeShrink() {
        if (page.isMaskMode()) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge");
            return;
        }
        // Cover pages never switch between enlarged and shrunk.
        if (!page.isCover()) {
            switchBetweenEnlargeShrink();
        }
    }

    public void doShowLogo(boolean showLogo) {
        // Logo, dedication and profile settings live on the book's rear cover, whichever page this
        // view shows.
        page.getParent().getPageCoverRear().setLogoShown(showLogo);
        notifyPageUpdated(false);
    }

    public void doShowDedication(boolean showDediction) {
        page.getParent().getPageCoverRear().setShowDediction(showDediction);
        notifyPageUpdated(false);
    }

    public void doShowProfile(boolean showProfile) {
        page.getParent().getPageCoverRear().setProfilePhotoShown(showProfile);
        notifyPageUpdated(false);
    }

    public CALCaption getCaption() {
        List<CALCaption> captions = page.getAllCaptions();
        if (captions != null && captions.size() > 0) {
            CALCaption caption = captions.get(0);
            // A copy is returned; edits to it reach the page only through setCaption.
            return caption.copy();
        } else {
            return null;
        }
    }

    public void setCaption(CALCaption caption) {
        // Replaces all existing captions with this single one. The parent is set after doSave.
        page.removeCaptions();
        page.addCaption(caption);
        page.doSave();
        caption.setParent(page);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Ancestors are asked not to intercept, so a scrolling parent cannot take over gestures on
        // the page. This is requested on every event, and is skipped while forbidAllTouch is set.
        if (getParent() != null && !forbidAllTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("test touch" + hashCode(), "onInterceptTouchEvent event = " + ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("test touch" + hashCode(), "onTouchEvent event = " + ev);
        return super.onTouchEvent(ev);
    }

    public boolean isSwapPhoto() {
        return isSwapPhoto;
    }

    public void setM_gesture_imageView(CALImageTouchView imageView) {
        m_gesture_imageView = imageView;
        // Redraws only on multi-slot pages that draw a focus border, so the border follows the
        // newly focused view.
        if (m_gesture_imageView != null && isMultiPhotoSlot()
                && isDrawFocusBorder) {
            invalidate();
        }
    }
}
