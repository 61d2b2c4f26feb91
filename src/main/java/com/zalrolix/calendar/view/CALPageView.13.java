package com.zalrolix.calendar.view;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import java.util.List;

/**
 * Page container that routes every gesture from CALEasyTouchListener to the image touch view under
 * the finger, to caption and graphic slots, or to photoBookListener.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    /**
     * Lazily filled minimum photo slot size. A value of 0 or less means it has not been computed
     * yet.
     */
    protected static int CONST_MIN_PHOTOSLOT_WIDTH = 0;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT = 0;

    protected int mDownY;
    protected int mDownX;
    protected int mOffset2Top;
    protected int mOffset2Left;
    protected Bitmap mDragBitmap;
    protected int mPoint2ItemTop;
    protected int mPoint2ItemLeft;

    protected CALPage page;
    protected boolean touchEnable = true;
    protected boolean swipeEnable = false;
    protected boolean singleTapEnable = true;
    protected boolean doubleTapEnable = true;
    protected boolean longTapEnable = true;
    protected boolean photoEditEnable = true;

    protected boolean forbidAllTouch = false;

    protected boolean needShowWarnBtn = false;

    protected boolean isChangeLayoutEditMode = false;

    protected boolean isDrawFocusBorder = false;

    protected boolean isDragHandle = false;
    protected boolean m_isBorderShown = false;

    /**
     * -1 means no first-drag position is recorded yet. Both are reset to -1 when a swap gesture
     * ends or is cancelled.
     */
    protected int mFirstDragX = -1;
    protected int mFirstDragY = -1;

    protected boolean isSwapPhoto = false;

    protected ICALPhotoBookListener photoBookListener;

    protected int halfHeight;

    CALImageTouchView m_gesture_imageView = null;

    /**
     * Does nothing when forbidAllTouch is set. Otherwise it records the flag as photoEditEnable
     * and installs a new touch listener, replacing any earlier one.
     */
    public void addGestureListener(boolean bEnableGesture) {
        if (this.forbidAllTouch) {
            Log.e(TAG, "addGestureListener failed, because forbidAllTouch is true ");
            return;
        }
        this.photoEditEnable = bEnableGesture;

        setOnTouchListener(new CALEasyTouchListener(this, bEnableGesture, new CALEasyTouchListener.IEasyTouchListener() {
            @Override
            public boolean onEnterEditStatus(View target, MotionEvent event) {
                System.out.println("onEnterEditStutas--->>>");

                return enterEditStatus(event);
            }

            @Override
            public void onLeaveEditStatus() {
                System.out.println("onLeaveEditStutas--->>>");

                leaveEditStatus();
            }

            @Override
            public void onDoubleTap(int nDownX, int nDownY) {
                if (!doubleTapEnable) {
                    Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = " + doubleTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onDoubleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                // A double tap on an empty spot or a photo-less slot is ignored unless the page is
                // in social mode. Social mode then uses the view from getM_gesture_imageView
                // instead of the one hit-tested here.
                if ((m_gesture_imageView == null || m_gesture_imageView.getPhoto() == null) && !page.isSocialMode()) {
                    System.out.println("Error!!! WDPageView.onDoubleTap--->>>m_gesture_imageView==null");
                    return;
                }

                if (page != null) {
                    if (page.isSocialMode()) {
                        m_gesture_imageView = getM_gesture_imageView();
                        if (m_gesture_imageView == null) {
                            Log.e(TAG, "onDoubleTap: gesture image view is NULL");
                            return;
                        }
                    }
                }

                // The page is made current before its photo, so the photo is recorded against this
                // page.
                page.getParent().setCurrentPage(page);
                page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                // A view with a tapped listener is routed through onImageDoubleTapped; any other
                // view handles the double tap itself.
                if (m_gesture_imageView.getOnImageTappedListener() != null) {
                    onImageDoubleTapped(m_gesture_imageView);

                } else {
                    m_gesture_imageView.on2Tpas();
                }

                if (isDrawFocusBorder) {
                    savePhotoSlotReal2Cache();
                    invalidate();
                }

                m_gesture_imageView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
            }

            @Override
            public void onSingleTap(int nDownX, int nDownY) {
                if (!singleTapEnable) {
                    Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onSingleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (page != null && page.getLayoutTemplate() != null) {

                    String capName = isClickCaption(nDownX, nDownY);
                    String graphicCapName = isClickGraphic(nDownX, nDownY);
                    String photoName = isClickPhoto(nDownX, nDownY);

                    // The z-order list is walked from its end. The first entry that matches the
                    // tapped photo, or a sentiment or caption whose listener accepts the tap,
                    // stops the walk, so a later entry wins over an earlier one that overlaps it.
                    List<String> ary = getWDPage().getLayoutTemplate().getZOrderWithLayoutMode(page.getLayout());
                    boolean bClickSlot = false;
                    boolean bClickCaption = false;

                    // Dedication Slot
                    if (page.isCoverRear()) {
                        if (TextUtils.equals(capName, "dedication")) {
                            bClickCaption = photoBookListener.onCaptionClicked(CALPageView.this, null, page.getDedicationSlot());
                        }
                        if (bClickCaption) {
                            return;
                        }
                    }

                    if (ary != null) {
                        String find = null;

                        for (int i = ary.size() - 1; i >= 0; i--) {
                            find = ary.get(i);
                            if (TextUtils.equals(photoName, find)) {
                                bClickSlot = true;
                                break;
                            }
                            else if (TextUtils.equals(graphicCapName, find)) {
                                // Sentiment Slot
                                CALGraphicSlot sentimentSlot = getWDPage().getSentimentSlot(graphicCapName);
                                if (sentimentSlot != null) {
                                    if (photoBookListener != null) {
                                        bClickCaption = photoBookListener.onSentimentClicked(CALPageView.this, null, sentimentSlot);
                                    }
                                    if (bClickCaption) {
                                        break;
                                    }
                                }
                            }
                            // caption
                            else if (TextUtils.equals(capName, find)) {
                                CALCaptionSlot capSlot = page.getCaptionSlot(capName);
                                // The type check only decides the result when no listener is set;
                                // a set listener's return value replaces it, so the listener alone
                                // decides for Normal, Comments and special captions alike.
                                if (capSlot != null && capSlot.captionType != CALCaptionSlot.CaptionType.Normal
                                        && capSlot.captionType != CALCaptionSlot.CaptionType.Comments) {
                                    bClickCaption = true;
                                }
                                if (photoBookListener != null) {
                                    bClickCaption = photoBookListener.onCaptionClicked(CALPageView.this, null, capSlot);
                                }
                                if (bClickCaption) {
                                    break;
                                }
                            }
                        }
                    }

                    // The tap is consumed only when a caption or sentiment handled it and no photo
                    // slot was matched first. A photo hit always falls through to the image
                    // handling below.
                    if (!bClickSlot && bClickCaption) {
                        return;
                    }
                }

                // The image view is looked up again from the tap position, because the caption
                // checks above do not set it.
                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                if (m_gesture_imageView == null) {
                    if ( !( page.getPageType() == CALPage.PageType.CoverFront ||
                            page.getPageType() == CALPage.PageType.CoverRear ||
                            page.getPageType() == CALPage.PageType.CoverRearBack ||
                            page.getPageType() == CALPage.PageType.CoverFrontBack)) {
                        // not a cover page
                        Log.e(TAG, "onSingleTap--->return, m_gesture_imageView == null");
                    }
                }

                if (m_gesture_imageView != null) {
                    m_gesture_imageView.setImageChangeListener(CALPageView.this);
                }

                // Single-slot front and rear covers and both cover back pages report a page click
                // even when no image view was hit, so a null view may be passed.
                if ((page.getPageType() == CALPage.PageType.CoverFront && page.isMultiSlot() == false) ||
                        (page.getPageType() == CALPage.PageType.CoverRear && page.isMultiSlot() == false) ||
                        page.getPageType() == CALPage.PageType.CoverFrontBack ||
                        page.getPageType() == CALPage.PageType.CoverRearBack) {

                    boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                    boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);

                    onPageClicked(m_gesture_imageView, isClickCaption, isClickPhotos);

                } else if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    String slotName = m_gesture_imageView != null ? (String) m_gesture_imageView.getTag() : null;
                    // With the focus border on, tapping a slot that is already added only saves
                    // the slot cache and redraws; no single-tap callback fires.
                    if (isDrawFocusBorder && isSelectedPhotoSlotAdded(slotName)) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                    } else {
                        boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                        boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);
                        onImageSingleTapped(m_gesture_imageView, isClickCaption, isClickPhotos);
                    }

                } else {
                    // Reached only on non-cover pages with no view under the tap. The listener
                    // still gets a page click with a null view.
                    System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null");
                    if (photoBookListener != null) {
                        boolean isClickCaption = isClickOnCaption(nDownX, nDownY);
                        boolean isClickPhotos = isClickOnPhotos(nDownX, nDownY);

                        photoBookListener.onPageClicked(CALPageView.this, m_gesture_imageView, isClickCaption, isClickPhotos);
                    }
                }
            }

            @Override
            public void onLongPress_S(int nDownX, int nDownY) {
                if (!longTapEnable) {
                    Log.e(TAG, "onLongPress_S--->return, longTapEnable = " + longTapEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onLongPress_S--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(nDownX, nDownY);
                if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    // In change-layout mode, a long press on a multi-slot page starts a photo swap
                    // drag, unless a handle is being dragged or the view is animating.
                    if (isChangeLayoutEditMode) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                        if (isMultiPhotoSlot() && !isDragHandle && !m_gesture_imageView.isInMovingAnimation()) {
                            if (m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null) {
                                isSwapPhoto = true;
                            }
                            else {
                                Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
                                return;
                            }

                            m_gesture_imageView.setDrawingCacheEnabled(true);
                            // The drawing cache is copied before destroyDrawingCache releases it,
                            // so mDragBitmap outlives the cache.
                            mDragBitmap = Bitmap.createBitmap(m_gesture_imageView.getDrawingCache());
                            m_gesture_imageView.destroyDrawingCache();

                            // Finger offset inside the pressed view. For example, down at y 300
                            // with the view top at 250 gives 50.
                            mPoint2ItemTop = mDownY - m_gesture_imageView.getTop();
                            mPoint2ItemLeft = mDownX - m_gesture_imageView.getLeft();

                            createDragImage(mDragBitmap, (int) mDownX, (int) mDownY);

                            int transparency = CALPersistData.instance().getInt("page_dragging_transparency", 75);
                            if (transparency < 100) {
                                m_gesture_imageView.setVisibility(View.INVISIBLE);
                            }

                            m_gesture_imageView.setVisibility(View.GONE);
                        }
                    }

                    else if (photoBookListener != null) {
                        photoBookListener.onPageLongPressed(CALPageView.this, m_gesture_imageView);
                    }
                }
                else {
                    System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null");

                    // A long press on an empty area is reported only on the rear cover.
                    if (page.getPageType() == CALPage.PageType.CoverRear) {
                        if (photoBookListener != null) {
                            photoBookListener.onPageLongPressed(CALPageView.this, m_gesture_imageView);
                        }
                    }
                }
            }

            @Override
            public void onLongPress_L(int nDownX, int nDownY) {
                Log.d(TAG, ("onLongPress_L--->longTapEnable = " + longTapEnable));

                // A long long-press is handled exactly like a short one.
                onLongPress_S(nDownX, nDownY);
            }

            @Override
            public void onPageLeftSwipe() {
                if (!swipeEnable) {
                    Log.e(TAG, "onPageLeftSwipe--->return, swipeEnable = " + swipeEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onPageLeftSwipe--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (photoBookListener != null) {
                    photoBookListener.onPageLeftSwipe(CALPageView.this);
                }
            }

            @Override
            public void onPageRightSwipe() {
                if (!swipeEnable) {
                    Log.e(TAG, "onPageRightSwipe--->return, swipeEnable = " + swipeEnable);
                    return;
                }

                if (!touchEnable) {
                    Log.e(TAG, "onPageRightSwipe--->return, touchEnable = " + touchEnable);
                    return;
                }

                if (photoBookListener != null) {
                    photoBookListener.onPageRightSwipe(CALPageView.this);
                }
            }

            @Override
            public boolean onEasyTouch(View v, MotionEvent event) {
                Log.d("test touch", " onEasyTouch " + event);

                if (!touchEnable) {
                    // Events are consumed even when touch is disabled, so views underneath never
                    // receive them.
                    return true;
                }

                if (event == null) {
                    Log.e(TAG, "onEasyTouch: event == null");
                    return true;
                }

                System.out.println("PageView - onEasyTouch--->>> count = " + event.getPointerCount());
                // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP reach the default branch rather than DOWN or UP.
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                        // The difference between raw and local coordinates is this view's offset
                        // on screen. For example, rawY 900 with y 300 gives 600.
                        mOffset2Top = (int) (event.getRawY() - mDownY);
                        mOffset2Left = (int) (event.getRawX() - mDownX);

                        m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
                        if (m_gesture_imageView != null) {

                            if (m_isBorderShown && page.getPageType() == CALPage.PageType.Page) {
                                final int MIN_PHOTO_SLOT_WIDTH = CONST_MIN_PHOTOSLOT_WIDTH;
                                final int MIN_PHOTO_SLOT_HEIGHT = CONST_MIN_PHOTOSLOT_HEIGHT;
                                // The minimum slot size is static and shared by all page views. It
                                // is computed once, on the first handle touch, and reused until
                                // something resets it. For example, left margin 0.5 and halfHeight
                                // 1000 give (int)(0.5 + 190) = 190.
                                if (MIN_PHOTO_SLOT_WIDTH <= 0 || MIN_PHOTO_SLOT_HEIGHT <= 0) {
                                    RectF rtMargins_inch = page.getLayoutTemplate().getDefaultLayoutMargins();
                                    CONST_MIN_PHOTOSLOT_WIDTH = (int) (rtMargins_inch.left + halfHeight * 0.19f);
                                    CONST_MIN_PHOTOSLOT_HEIGHT = (int) (rtMargins_inch.top + halfHeight * 0.19f);
                                }

                                // Handle dragging only starts with a single pointer; a multi-touch
                                // down never counts as a handle grab.
                                isDragHandle = event.getPointerCount() == 1 ? isClickDownOnHandle(mDownX, mDownY) : false;
                                m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());

                                if (isDragHandle) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!");

                                    if (needShowWarnBtn) {
                                        showWarningBtn(false);
                                    }
                                    // A touch on the drag handle returns before the image view
                                    // gets the down event. The photo therefore does not pan while
                                    // the slot border is being dragged.
                                    return true;
                                }
                            }

                            if (!isClickSelectedSlot() && isChangeLayoutEditMode()) {
                                invalidate();
                            }

                            if (photoEditEnable) {
                                // The cover-mode helper, gesture flag and touch support are set
                                // before the down event is dispatched. The image view then sees
                                // the whole gesture from its first event.
                                m_gesture_imageView.setChangeCoverModeListener(new CALCoverModeHelper(page, getFirstImageTouchView()));
                                m_gesture_imageView.enableGesture(photoEditEnable);
                                m_gesture_imageView.addTouchSupport();
                                m_gesture_imageView.dispatchTouchEvent(event);
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>1 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto() && isMultiPhotoSlot() && event.getPointerCount() == 1) {
                                if(mFirstDragX == -1) {
                                    mFirstDragX = moveX;
                                }
                                if(mFirstDragY == -1) {
                                    mFirstDragY = moveY;
                                }
                                // The dragged view is hidden only once the finger has moved at
                                // least 5 px on either axis from the first move position, so a
                                // small jitter after the long press keeps it visible.
                                if(Math.abs(moveX - mFirstDragX) >= 5 || Math.abs(moveY - mFirstDragY) >= 5)
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);

                                onDragItem(moveX, moveY);

                            } else if (isDragHandle && m_isBorderShown && event.getPointerCount() == 1 && !m_gesture_imageView.isInMovingAnimation() && page.getPageType() == CALPage.PageType.Page) {
                                doDynamicChangelayout(moveX, moveY);

                            } else {
                                if (photoEditEnable) {
                                    m_gesture_imageView.dispatchTouchEvent(event);
                                }
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>3 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                // The drop target is the view under the release point, which may
                                // be null. Exceptions from swapPhoto are caught so the drag state
                                // below is still reset.
                                CALImageTouchView targetView = getImageViewByXY((int) event.getX(), (int) event.getY());

                                try {
                                    swapPhoto(m_gesture_imageView, targetView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mFirstDragX = -1;
                                mFirstDragY = -1;

                                if (needShowWarnBtn) {
                                    refreshWarningBtn();
                                }

                                if (photoEditEnable) {
                                    m_gesture_imageView.dispatchTouchEvent(event);
                                    m_gesture_imageView.removeTouchSupport();

                                    leaveEditStatus();
                                }
                                else {
                                    System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                                }

                                Log.d(TAG, "onEasyTouch--->ACTION_UP: isSwapPhoto!");
                                isSwapPhoto = false;

                                if (photoBookListener != null) {
                                    photoBookListener.setDirty(true);
                                }

                                // After a swap the gesture view follows the drop target, so later
                                // events act on the slot the photo landed in.
                                m_gesture_imageView = targetView;

                                invalidate();

                            } else {
                                removeDragImage();

                                if (isDragHandle && m_isBorderShown) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!");
                                    isDragHandle = false;

                                    // Slot data is validated before the cached layout is copied
                                    // back into the real slots, so only checked values are
                                    // committed.
                                    validSlotData();

                                    savePhotoSlotCache2Real();

                                    if (needShowWarnBtn) {
                                        refreshWarningBtn();
                                    }

                                } else {
                                    if (photoEditEnable) {
                                        m_gesture_imageView.setImageChangeListener(CALPageView.this);
                                        m_gesture_imageView.dispatchTouchEvent(event);
                                        m_gesture_imageView.removeTouchSupport();

                                        leaveEditStatus();
                                    }
                                }
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);

                            removeDragImage();
                        }
                        break;

                    // On cancel no swap happens. The handle flag, swap flag and first-drag
                    // position are reset so the next gesture starts clean.
                    case MotionEvent.ACTION_CANCEL:
                        System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                        isDragHandle = false;

                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                mFirstDragX = -1;
                                mFirstDragY = -1;

                                isSwapPhoto = false;

                                invalidate();

                            } else {
                                removeDragImage();
                            }

                            if (photoEditEnable) {
                                m_gesture_imageView.dispatchTouchEvent(event);
                            }
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);

                            removeDragImage();
                        }
                        break;

                    default:
                        // other actions (e.g. extra pointers) go to the touched image view
                        if (m_gesture_imageView == null) {
                            // With no captured view, the view under the event's first pointer is
                            // used.
                            m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
                        }

                        if (m_gesture_imageView != null && photoEditEnable) {
                            m_gesture_imageView.enableGesture(photoEditEnable);
                            m_gesture_imageView.setImageChangeListener(CALPageView.this);
                            m_gesture_imageView.dispatchTouchEvent(event);
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                }

                // Every event is consumed, whatever branch ran.
                return true;
            }

        }));
    }
}
