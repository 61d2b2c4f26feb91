package com.zalrolix.wrenda.view;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.designphotobook.EasyTouchListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.CoverModeHelper;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import java.util.List;

/**
 * Page view that routes touches through EasyTouchListener to the ImageTouchView slot under the
 * finger and handles slot swapping and layout handle dragging.
 */
public class WDPageView extends FrameLayout implements
        ImageTouchView.OnImageTappedListener,
        ImageTouchView.ImageChangedListener,
        ImageTouchView.PhotoEditListener {

    /**
     * Shared by every page view and computed lazily on the first handle press; a value of zero or
     * less means not computed yet.
     */
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;
    protected static int CONST_MIN_PHOTOSLOT_WIDTH;

    protected static final String TAG;

    protected int height;

    protected IWDPhotoBookListener photoBookListener;

    protected boolean touchEnable = true;
    /**
     * Swipes are ignored until this is enabled.
     */
    protected boolean swipeEnable = false;
    protected boolean singleTapEnable = true;
    protected boolean doubleTapEnable = true;
    protected boolean longTapEnable = true;
    protected boolean photoEditEnable = true;
    /**
     * Checked only when the gesture listener is installed.
     */
    protected boolean forbidAllTouch = false;
    protected boolean needShowWarnBtn = false;
    /**
     * 当前是否处于编辑page样式的状态
     */
    protected boolean isChangeLayoutEditMode = false;

    /**
     * 当前page是否绘制选中的边框
     */
    protected boolean isDrawFocusBorder = false;

    /**
     * 是否拖动中
     */
    protected boolean isDragHandle = false;

    /**
     * 即将拖动图片
     */
    protected Bitmap mDragBitmap;

    protected WDPage page;

    protected int mPoint2ItemLeft;
    protected int mPoint2ItemTop;
    protected int mOffset2Top;
    protected int mOffset2Left;
    protected int mDownX;
    protected int mDownY;

    protected boolean m_isBorderShown = false;

    /**
     * A value of -1 means no drag origin has been recorded; both values are reset to -1 when a
     * swap ends on UP or CANCEL.
     */
    protected int mFirstDragX = -1;
    protected int mFirstDragY = -1;
    protected boolean isSwapPhoto = false;

    ImageTouchView m_gesture_imageView = null;

    /**
     * Replaces this view's touch listener; does nothing when forbidAllTouch is set, and stores
     * photoEdit as photoEditEnable before passing it on.
     */
    public void addGestureListener(final boolean photoEdit) {
        if (forbidAllTouch) {
            Log.e(TAG, "addGestureListener failed, because forbidAllTouch is true ");
            return;
        }
        photoEditEnable = photoEdit;

        setOnTouchListener(new EasyTouchListener(this, photoEditEnable, new EasyTouchListener.IEasyTouchListener() {

            @Override
            public boolean onEasyTouch(View v, MotionEvent event) {
                Log.d("test touch"," onEasyTouch "+ event);
                // Disabled touch still returns true, so the event is consumed and nothing further
                // gets it.
                if (!touchEnable) {
                    return true;
                }

                if (event == null) {
                    Log.e(TAG, "onEasyTouch: event == null");
                    return true;
                }
                int count = event.getPointerCount();
                System.out.println("PageView - onEasyTouch--->>> count = " + count);

                // Masking removes the pointer index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP fall through to the default branch instead of matching DOWN or
                // UP.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = (int)event.getX();
                        mDownY = (int)event.getY();
                        // Raw minus local coordinates gives the screen position of this view's
                        // origin, for example a raw Y of 500 at a local Y of 120 gives 380.
                        mOffset2Top = (int) (event.getRawY() - mDownY);
                        mOffset2Left = (int) (event.getRawX() - mDownX);

                        // The slot under the finger on DOWN stays the gesture target for the rest
                        // of the gesture.
                        m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());
                        if (m_gesture_imageView != null) {
                            if (m_isBorderShown && page.getPageType() == WDPage.PageType.Page) {
                                if (CONST_MIN_PHOTOSLOT_WIDTH <= 0 || CONST_MIN_PHOTOSLOT_HEIGHT <= 0) {
                                    RectF rect = page.getLayoutTemplate().getDefaultLayoutMargins();
                                    // Minimum slot size is 19 percent of the page height plus the
                                    // template margin, for example a height of 1000 and a left
                                    // margin of 20 give a minimum width of 210.
                                    CONST_MIN_PHOTOSLOT_WIDTH = (int)(height * 0.19f + rect.left);
                                    CONST_MIN_PHOTOSLOT_HEIGHT = (int)(height * 0.19f + rect.top);
                                }

                                isDragHandle = false;
                                // A handle drag can only start with a single pointer.
                                if (event.getPointerCount() == 1) {
                                    isDragHandle = isClickDownOnHandle(mDownX, mDownY);
                                }

                                m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());

                                // Returning here keeps ACTION_DOWN away from the slot, so the slot
                                // does not start its own pan or zoom while a handle is being
                                // dragged.
                                if (isDragHandle) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!");

                                    if (needShowWarnBtn) {
                                        showWarningBtn(false);
                                    }

                                    return true;
                                }
                            }

                            if (!isClickSelectedSlot() && isChangeLayoutEditMode()) {
                                invalidate();
                            }

                            // The slot receives touch support and the DOWN only when photo editing
                            // is on; MOVE and UP are forwarded under the same flag, so the slot
                            // never sees a partial stream.
                            if (photoEditEnable) {
                                m_gesture_imageView.setChangeCoverModeListener(new CoverModeHelper(page, getFirstImageTouchView()));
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
                        int curX = (int)event.getX();
                        int curY = (int)event.getY();
                        if (m_gesture_imageView != null) {
                            // A swap drag follows a single pointer only; with more pointers the
                            // events go to the slot.
                            if (isSwapPhoto() && isMultiPhotoSlot() && event.getPointerCount() == 1) {
                                if (mFirstDragX == -1) {
                                    mFirstDragX = curX;
                                }

                                if (mFirstDragY == -1) {
                                    mFirstDragY = curY;
                                }

                                // The source slot is hidden only after the finger has moved 5
                                // pixels from the first MOVE position, so small jitter during a
                                // long press does not hide it.
                                if (Math.abs(curX - mFirstDragX) >= 5
                                        || Math.abs(curY - mFirstDragY) >= 5) {
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);
                                }

                                onDragItem(curX, curY);
                            } else if (isDragHandle && m_isBorderShown && event.getPointerCount() == 1
                                    && !m_gesture_imageView.isInMovingAnimation()
                                    && page.getPageType() == WDPage.PageType.Page) {
                                doDynamicChangelayout(curX, curY);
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
                                ImageTouchView target = getImageViewByXY((int)event.getX(), (int)event.getY());
                                // Any exception from swapPhoto is caught so the UP still resets
                                // the swap state, dirties the book and redraws.
                                try {
                                    swapPhoto(m_gesture_imageView, target);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mFirstDragX = mFirstDragY = -1;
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
                                // After a swap the gesture view becomes the slot under the lifted
                                // finger, which can be null.
                                m_gesture_imageView = target;

                                invalidate();
                            } else {
                                removeDragImage();

                                if (isDragHandle && m_isBorderShown) {
                                    Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!");
                                    isDragHandle = false;

                                    // The cached slot geometry is validated before it is written
                                    // back to the real slots.
                                    validSlotData();

                                    savePhotoSlotCache2Real();

                                    if (needShowWarnBtn) {
                                        refreshWarningBtn();
                                    }
                                } else {
                                    if (photoEditEnable) {
                                        // The change listener is set before the UP is dispatched,
                                        // so a change produced by that UP reaches this view.
                                        m_gesture_imageView.setImageChangeListener(WDPageView.this);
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
                    case MotionEvent.ACTION_CANCEL:
                        System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + count);
                        // CANCEL drops a handle drag or photo swap without applying it.
                        isDragHandle = false;
                        if (m_gesture_imageView != null) {
                            if (isSwapPhoto && isMultiPhotoSlot()) {
                                isSwapPhoto = false;
                                mFirstDragX = mFirstDragY = -1;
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
                    // Extra pointers going down or up land here; a slot is looked up if none was
                    // picked on DOWN, so pinch gestures still reach it.
                    default:
                        if (m_gesture_imageView == null) {
                            m_gesture_imageView = getImageViewByXY((int)event.getX(), (int)event.getY());
                        }

                        if (m_gesture_imageView != null && photoEditEnable) {
                            m_gesture_imageView.enableGesture(photoEditEnable);
                            m_gesture_imageView.setImageChangeListener(WDPageView.this);
                            m_gesture_imageView.dispatchTouchEvent(event);
                        }
                        else {
                            System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                        }
                        break;
                }

                return true;
            }

            @Override
            public boolean onEnterEditStatus(View v, MotionEvent e) {
                System.out.println("onEnterEditStutas--->>>");
                return enterEditStatus(e);
            }

            @Override
            public void onLeaveEditStatus() {
                System.out.println("onLeaveEditStutas--->>>");
                leaveEditStatus();
            }

            @Override
            public void onSingleTap(int touchX, int touchY) {
                if (!singleTapEnable) {
                    Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onSingleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                String imageTag = null;
                if (page != null && page.getLayoutTemplate() != null) {
                    String strCaptionKey = isClickCaption(touchX, touchY);
                    String strSentimentKey = isClickGraphic(touchX, touchY);
                    // The z-order list is walked from its last entry backwards, so the topmost
                    // item under the finger handles the tap first.
                    List<String> strList = getWDPage().getLayoutTemplate().getZOrderWithLayoutMode(page.getLayout());
                    boolean bIsRequestedRedraw = false;
                    boolean bClickOnPhoto = false;
                    imageTag = isClickPhoto(touchX, touchY);
                    // On the rear cover the dedication caption is checked before the z-order scan,
                    // and the tap ends there if the listener asks for a redraw.
                    if (page.isCoverRear()) {
                        if (TextUtils.equals(strCaptionKey, "dedication")) {
                            bIsRequestedRedraw = photoBookListener.onCaptionClicked(WDPageView.this, null, page.getDedicationSlot());
                        }
                        if (bIsRequestedRedraw) {
                            return;
                        }


                    }
                    if (strList != null) {
                        for (int i = strList.size() - 1; i >= 0; --i) {
                            String strItemKey = strList.get(i);
                            // A photo found above other items stops the scan, and the tap then
                            // goes on to photo handling even if an item below wanted a redraw.
                            if (TextUtils.equals(imageTag, strItemKey)) {
                                bClickOnPhoto = true;
                                break;
                            } else if (TextUtils.equals(strSentimentKey, strItemKey)) {
                                WDGraphicSlot slot = getWDPage().getSentimentSlot(strSentimentKey);
                                if (slot != null) {
                                    if (photoBookListener != null) {
                                        bIsRequestedRedraw = photoBookListener.onSentimentClicked(WDPageView.this, null, slot);
                                    }
                                    if (bIsRequestedRedraw) {
                                        break;
                                    }
                                }
                            } else if (TextUtils.equals(strCaptionKey, strItemKey)) {
                                WDCaptionSlot slot = page.getCaptionSlot(strCaptionKey);
                                // Caption types other than Normal and Comments default to
                                // consuming the tap, but a present listener's answer replaces that
                                // default.
                                if (slot != null && slot.captionType != WDCaptionSlot.CaptionType.Normal
                                        && slot.captionType != WDCaptionSlot.CaptionType.Comments) {
                                    bIsRequestedRedraw = true;
                                }
                                if (photoBookListener != null) {
                                    bIsRequestedRedraw = photoBookListener.onCaptionClicked(WDPageView.this, null, slot);
                                }
                                if (bIsRequestedRedraw) {
                                    break;
                                }
                            }
                        }
                    }

                    // The tap ends here only when a caption or graphic consumed it and no photo
                    // was hit above it.
                    if (!bClickOnPhoto && bIsRequestedRedraw) {
                        return;
                    }
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);
                if (m_gesture_imageView == null) {
                    if (page.getPageType() != WDPage.PageType.CoverFront
                            && page.getPageType() != WDPage.PageType.CoverRear
                            && page.getPageType() != WDPage.PageType.CoverRearBack
                            && page.getPageType() != WDPage.PageType.CoverFrontBack) {
                        Log.e(TAG, "onSingleTap--->return, m_gesture_imageView == null");
                    }
                }

                if (m_gesture_imageView != null) {
                    m_gesture_imageView.setImageChangeListener(WDPageView.this);
                }
                // Single-slot front and rear covers and both cover backs report a page click
                // instead of selecting a photo.
                if ((page.getPageType() == WDPage.PageType.CoverFront && !page.isMultiSlot())
                        || (page.getPageType() == WDPage.PageType.CoverRear && !page.isMultiSlot())
                        || (page.getPageType() == WDPage.PageType.CoverFrontBack)
                        || (page.getPageType() == WDPage.PageType.CoverRearBack)) {

                    boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                    boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                    onPageClicked(m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                } else {
                    if (m_gesture_imageView != null) {
                        page.getParent().setCurrentPage(page);
                        page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                        if (m_gesture_imageView != null) {
                            imageTag = (String) m_gesture_imageView.getTag();
                        }
                        // Tapping the already selected slot while the focus border is drawn only
                        // refreshes the slot cache and redraws.
                        if (isDrawFocusBorder && isSelectedPhotoSlotAdded(imageTag)) {
                            savePhotoSlotReal2Cache();
                            invalidate();
                        } else {
                            boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                            boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                            onImageSingleTapped(m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                        }
                    } else {
                        System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null");
                        if (photoBookListener != null) {
                            boolean bIsClickOnCaption = isClickOnCaption(touchX, touchY);
                            boolean bIsClickOnPhotos = isClickOnPhotos(touchX, touchY);
                            photoBookListener.onPageClicked(WDPageView.this, m_gesture_imageView, bIsClickOnCaption, bIsClickOnPhotos);
                        }
                    }
                }
            }

            @Override
            public void onDoubleTap(int touchX, int touchY) {
                if (!doubleTapEnable) {
                    Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = " + doubleTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onDoubleTap--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);
                // In social mode the double tap goes ahead without a photo under the finger, using
                // the current gesture view instead.
                if ((m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null)
                            || page.isSocialMode()) {
                    if (page != null && page.isSocialMode()) {
                        m_gesture_imageView = getM_gesture_imageView();
                        if (m_gesture_imageView == null) {
                            Log.e(TAG, "onDoubleTap: gesture image view is NULL");
                            return;
                        }
                    }

                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());
                    // A slot with its own tap listener is routed through onImageDoubleTapped;
                    // otherwise the slot handles the double tap itself.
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
                } else {
                    System.out.println("Error!!! WDPageView.onDoubleTap--->>>m_gesture_imageView==null");
                }
            }

            @Override
            public void onLongPress_S(int touchX, int touchY) {
                if (!longTapEnable) {
                    Log.e(TAG, "onLongPress_S--->return, longTapEnable = " + longTapEnable);
                    return;
                }
                if (!touchEnable) {
                    Log.e(TAG, "onLongPress_S--->return, touchEnable = " + touchEnable);
                    return;
                }

                m_gesture_imageView = getImageViewByXY(touchX, touchY);

                if (m_gesture_imageView != null) {
                    page.getParent().setCurrentPage(page);
                    page.setCurrentPhoto(m_gesture_imageView.getPhoto());

                    //swap the photo slot
                    if (isChangeLayoutEditMode) {
                        savePhotoSlotReal2Cache();
                        invalidate();

                        // A swap needs more than one photo slot, no handle drag in progress and no
                        // running move animation.
                        if (isMultiPhotoSlot() && !isDragHandle && !m_gesture_imageView.isInMovingAnimation()) {
                            if (m_gesture_imageView != null && m_gesture_imageView.getPhoto() != null) {
                                isSwapPhoto = true;

                                // The drawing cache is turned on and the bitmap snapshot is taken
                                // before the cache is destroyed, so the drag image shows the slot
                                // as it currently looks.
                                m_gesture_imageView.setDrawingCacheEnabled(true);
                                mDragBitmap = Bitmap.createBitmap(m_gesture_imageView.getDrawingCache());
                                m_gesture_imageView.destroyDrawingCache();

                                // These are offsets of the original press point inside the slot,
                                // taken from the ACTION_DOWN coordinates rather than the
                                // long-press coordinates, so the floating image keeps the finger's
                                // grab point.
                                mPoint2ItemTop = mDownY - m_gesture_imageView.getTop();
                                mPoint2ItemLeft = mDownX - m_gesture_imageView.getLeft();
                                createDragImage(mDragBitmap, mDownX, mDownY);
                                // The dragging transparency is read from persisted data and
                                // defaults to 75.
                                int iTransparency = PersistData.instance().getInt("page_dragging_transparency", 75);
                                if (iTransparency < 100) {
                                    m_gesture_imageView.setVisibility(View.INVISIBLE);
                                }
                                m_gesture_imageView.setVisibility(View.GONE);
                            } else {
                                Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
                            }
                        }
                    } else if (photoBookListener != null) {
                        photoBookListener.onPageLongPressed(WDPageView.this, m_gesture_imageView);
                    }
                } else {
                    System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null");

                    // A long press on an empty area is still reported on the rear cover, with a
                    // null view.
                    if (page.getPageType() == WDPage.PageType.CoverRear) {
                        if (photoBookListener != null) {
                            photoBookListener.onPageLongPressed(WDPageView.this, m_gesture_imageView);
                        }
                    }
                }
            }

            @Override
            public void onLongPress_L(int touchX, int touchY) {
                Log.d(TAG, "onLongPress_L--->longTapEnable = " + longTapEnable);
                // A long long press behaves the same as a short long press.
                onLongPress_S(touchX, touchY);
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
                    photoBookListener.onPageLeftSwipe(WDPageView.this);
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
                    photoBookListener.onPageRightSwipe(WDPageView.this);
                }
            }
        }));
    }

}
