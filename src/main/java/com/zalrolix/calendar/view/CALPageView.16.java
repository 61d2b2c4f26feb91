package com.zalrolix.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This page view keeps an editable cache of slot geometry. It also runs drag-and-swap animations
 * in a window overlay.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    final static protected String TAG;

    /**
     * The number of extra pixels added to the dragged image's width and height.
     */
    static protected final int DRAG_SCALE;

    protected WDPageViewFlag mFlag;
    protected FrameLayout mFrameLayout;
    protected FrameLayout.LayoutParams mDragImageViewParam;
    protected CALImageTouchView mDragImageView;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mWindowLayoutParams;
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();

    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<CALPhotoSlot>();

    protected CALPage page;
    protected CALPhotoBook photoBook;
    protected ICALPhotoBookListener photoBookListener;

    /**
     * Slot x and width scale by width; slot y and height scale by halfHeight.
     */
    protected int width, halfHeight;
    protected int mStatusHeight, mOffset2Left, mOffset2Top;
    protected int mPoint2ItemLeft, mPoint2ItemTop;

    CALImageTouchView m_gesture_imageView = null;    // who start the gesture move

    protected boolean m_isDirty = false;

    /**
     * Overlapping slots are resolved by shrinking the earlier slot in the cache. This method and
     * savePhotoSlotCache2Real share the object's lock over m_photoSlotsCache.
     */
    synchronized protected void validSlotData()
    {
        for (int i=0; i<m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot a = m_photoSlotsCache.get(i);
            // Slot geometry is stored as fractions: x and width scale by width, y and height by
            // halfHeight. For example, with width 1000 and halfHeight 500, xslot 0.1 and wslot 0.5
            // span 100 to 600 pixels.
            RectF rect_a = new RectF(a.xslot*width, a.yslot*halfHeight, a.xslot*width+a.wslot*width, a.yslot*halfHeight+a.hslot*halfHeight);
            for (int k=i+1; k<m_photoSlotsCache.size(); k++)
            {
                CALPhotoSlot b = m_photoSlotsCache.get(k);
                RectF rect_b = new RectF(b.xslot*width, b.yslot*halfHeight, b.xslot*width+b.wslot*width, b.yslot*halfHeight+b.hslot*halfHeight);

                // Only slot a, the earlier one in the list, is trimmed; b is never changed here. A
                // pair can be trimmed both vertically and horizontally.
                if (rect_a.intersects(rect_a, rect_b))  // 有交集
                {
                    if (rect_a.bottom > rect_b.top && rect_a.bottom < rect_b.bottom)     // a 被b 碰撞了
                    {
                        Log.e(TAG, "validSlotData - vertical");
                        // Moves a's bottom to about width*0.01 pixels above b's top. For example,
                        // with width 1000 and halfHeight 500, a spans 50..300 and b's top is 250:
                        // hslot drops by (300-250+10)/500 = 0.12, so a ends at 240.
                        a.hslot -= (rect_a.bottom - rect_b.top + width*0.01f)/halfHeight;
                    }
                    if (rect_a.right > rect_b.left && rect_a.right < rect_b.right)
                    {
                        Log.e(TAG, "validSlotData - horizontal");
                        // Moves a's right edge width*0.01 pixels left of b's left edge. For
                        // example, with width 1000, a spans 100..600 and b starts at 550: wslot
                        // drops by (600-550+10)/1000 = 0.06, so a ends at 540.
                        a.wslot -= (rect_a.right - rect_b.left + width*0.01f)/width;
                    }
                }
            }
            // A negative width means the trim overshot. It is rebuilt from the gap to the aligned
            // slots on the same row (yslot within 0.01) that start to its right. If there is no
            // such slot, the width stays negative.
            if (a.wslot < 0) // slot 已经延伸到另外一个slot 的右边了
            {
                for (int k=0; k<m_photoSlotsCache.size(); k++)
                {
                    CALPhotoSlot b = m_photoSlotsCache.get(k);
                    // Names are compared case-insensitively, so names differing only in case count
                    // as the same slot and are skipped.
                    if (a.pslotName.equalsIgnoreCase(b.pslotName))
                        continue;

                    if (Math.abs(a.yslot - b.yslot) <= 0.01f && a.xslot < b.xslot)
                    {
                        float tempW = b.xslot - 0.01f - a.xslot;
                        // The first candidate replaces a negative width. After that, only a
                        // narrower gap replaces it, so a ends 0.01 before the nearest aligned
                        // slot.
                        if ((tempW < a.wslot && a.wslot > 0) || a.wslot < 0)
                            a.wslot = tempW;
                    }
                }
            }

            if (a.hslot < 0) // slot 已经延伸到另外一个slot 的下面了
            {
                for (int k=0; k<m_photoSlotsCache.size(); k++)
                {
                    CALPhotoSlot b = m_photoSlotsCache.get(k);
                    if (a.pslotName.equalsIgnoreCase(b.pslotName))
                        continue;

                    // This is the same repair as for width, but for the column: slots whose xslot
                    // is within 0.01 and that start below a.
                    if (Math.abs(a.xslot - b.xslot) <= 0.01f && a.yslot < b.yslot)
                    {
                        float tempW = b.yslot - 0.01f - a.yslot;
                        if ((tempW < a.hslot && a.hslot > 0) || a.hslot < 0)
                            a.hslot = tempW;
                    }
                }
            }
        }
    }

    synchronized public void savePhotoSlotCache2Real()
    {
        for (int i=0; i<m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot cacheItem = m_photoSlotsCache.get(i);
            // The page receives a fresh slot object, not the cached instance, so later edits to
            // the cache do not reach the page until the next save.
            CALPhotoSlot tempItem = new CALPhotoSlot();
            tempItem.copy(cacheItem);
            page.setPhotoSlot(cacheItem.pslotName, tempItem);
            page.updateOppositeLayoutModeSlotData(cacheItem);
        }
        if (null != photoBookListener)
        {
            // The dirty flag is handed over and reset only when a listener exists. Otherwise it is
            // kept for a later save.
            photoBookListener.setDirty(m_isDirty);
            m_isDirty = false;
        }
    }

    protected void savePhotoSlotReal2Cache()
    {
        // The cache is cleared even when the page has no slot list, in which case it stays empty.
        if (m_photoSlotsCache.size() > 0)
            m_photoSlotsCache.clear();

        ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (null == photoSlots)
        {
            Log.e(TAG, "savePhotoSlotReal2Cache--->photoSlots == null");
            return;
        }
        for (CALPhotoSlot slot : photoSlots)
        {
            CALPhotoSlot temp = new CALPhotoSlot(slot);
            m_photoSlotsCache.add(temp);
        }
    }

    protected void showWarningBtn(boolean show)
    {
        for (int i = 0; i < m_photoSlotsCache.size(); i++)
        {
            CALPhotoSlot slot = m_photoSlotsCache.get(i);
            ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
            if (warningView != null)
            {
                // For social books the show argument is ignored, and visibility follows
                // needShowLowResInSocialBook(). Slots without a warning view are skipped.
                if (photoBook != null && photoBook.isSocialBook())
                    warningView.setVisibility((needShowLowResInSocialBook())? VISIBLE: GONE);
                else
                    warningView.setVisibility((show)? VISIBLE: GONE);
            }
        }
    }

    protected boolean isSwapping = false;
    protected void swapPhoto(final CALImageTouchView from, final CALImageTouchView to){

        // This ignores calls while a swap animation is running. The flag is set only in
        // onAnimationStart.
        if (isSwapping){
            Log.e(TAG, "swapPhoto: isSwapping = true");
            return;
        }

        // The early exits below still call onSwapPhotoFinished, so the drag overlay is removed.
        if (from == null)
            {
                onSwapPhotoFinished();
                Log.e(TAG, "swapPhoto--->from==null!");
                return;
            }
        if (to == null)
            {
                onSwapPhotoFinished();
                Log.e(TAG, "swapPhoto--->to==null!");
                return;
            }

        final String pslotName_from = (String) from.getTag();
        final String pslotName_to = (String) to.getTag();

        Log.d(TAG, "swapPhoto--->" + pslotName_from + " to " + pslotName_to);
        if (pslotName_from.equalsIgnoreCase(pslotName_to))
            {
                Log.d(TAG, "swapPhoto--->same slot!");
                onSwapPhotoFinished();
                return;
            }

        final CALPhotoEditHelper maskHelper_from = from.getMaskHelper();
        final CALPhotoEditHelper maskHelper_to = to.getMaskHelper();

        CALPhoto photo_from = page.getPhoto(pslotName_from);
        CALPhoto photo_to = page.getPhoto(pslotName_to);

        // A view that is about to receive an empty slot loses its mask helper, so no stale crop
        // carries over.
        if (photo_from == null) {
            to.removeMaskHelper();
        }

        if (photo_to== null) {
            from.removeMaskHelper();
        }

        if (photo_from == null){
            Log.e(TAG, "swapPhoto--->photo_from==null!");
        }
        else {
            // The model swap: each photo is reassigned to the other slot's name.
            photo_from.setSlotIndex(pslotName_to);
        }

        if (photo_to== null){
            Log.e(TAG, "swapPhoto--->photo_to==null!");
        }
        else {
            photo_to.setSlotIndex(pslotName_from);
        }

        // The bitmaps are read before setPhoto below replaces the views' drawables. Reordering
        // these steps would animate the wrong images.
        Bitmap bitmap_from = (from.getDrawable() != null)? ((BitmapDrawable)from.getDrawable()).getBitmap(): null;
        CALPhotoEditHelper dragMaskHelper = getSlotEditHelper(getPhotoSlotBySlotName(pslotName_to), mDragImageView, bitmap_from);

        final CALImageTouchView secondDragImageView = new CALImageTouchView(getContext());
        secondDragImageView.setSlotName(pslotName_to);
        secondDragImageView.setPhotoEditListener(this);

        Bitmap bitmap_to = (to.getDrawable() != null)? ((BitmapDrawable)to.getDrawable()).getBitmap(): null;
        CALPhotoEditHelper secondDragMaskHelper = getSlotEditHelper(getPhotoSlotBySlotName(pslotName_from), secondDragImageView, bitmap_to);

        List<Animator> animationList = new ArrayList<Animator>();

        FrameLayout.LayoutParams fromParams = getLayoutParamsBySlot(getPhotoSlotBySlotName(pslotName_from));
        FrameLayout.LayoutParams toParams = getLayoutParamsBySlot(getPhotoSlotBySlotName(pslotName_to));

        // dragView 显示替换其中 一个view 动画 (从这个view 的位置替换一个位置)
        if (mFrameLayout != null){
            // The displaced image is animated by a separate view. It starts at the destination
            // slot and moves into the source slot.
            animationList.add(createSecondDragViewAnimation(to, secondDragImageView, fromParams, toParams, maskHelper_to, secondDragMaskHelper));

            // 显示
            mFrameLayout.bringChildToFront(mDragImageView);
        }

        // 创建动画所需要的window params
        WindowManager.LayoutParams toWindowParams = new WindowManager.LayoutParams();

        toWindowParams.format = PixelFormat.TRANSLUCENT;
        toWindowParams.gravity = Gravity.TOP | Gravity.LEFT;

        toWindowParams.x = mOffset2Left + toParams.leftMargin;
        // These are overlay coordinates: the page offset plus the slot's margins, minus the status
        // bar height when the status bar is shown.
        toWindowParams.y = mOffset2Top - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0) + toParams.topMargin;
        toWindowParams.width = toParams.width;
        toWindowParams.height = toParams.height;

        animationList.add(createDragimageAnimations(toWindowParams));

        if (maskHelper_from != null){
            mDragImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mDragImageView.setInitialMaskHelper(maskHelper_from);
            Animator a = mDragImageView.getAnimatorToMaskHelper(dragMaskHelper, true);
            if (a != null){
                animationList.add(a);
            }
        }
        else{
            mDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        from.setPhoto(photo_to);
        to.setPhoto(photo_from);

        // The destination view is hidden while the displaced copy animates out of it.
        // onAnimationEnd shows it again.
        to.setVisibility(View.GONE);

        refresh();

        // The refresh of the synced page is deferred to a later message and skipped for spine
        // views. mSyncPageView is read when the runnable runs, not when it is posted.
        if (mFlag == null || !mFlag.isSpineView) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSyncPageView != null) {
                        mSyncPageView.refresh();
                    }
                }
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationList);
        // On an AnimatorSet, the duration also applies to every child, including the nested sets
        // from createSecondDragViewAnimation, which set none of their own.
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isSwapping = true;
            }

            // Android calls onAnimationEnd after onAnimationCancel as well. The cancel call
            // returns early because isSwapping is still true, so cleanup happens here. isSwapping
            // must be cleared before onSwapPhotoFinished, or the drag image is never removed.
            @Override
            public void onAnimationEnd(Animator animation) {
                isSwapping = false;
                from.setVisibility(View.VISIBLE);
                to.setVisibility(View.VISIBLE);

                onSwapPhotoFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onSwapPhotoFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    protected void onSwapPhotoFinished(){
        // This returns early while the swap animation runs. The real cleanup happens from
        // onAnimationEnd.
        if (isSwapping){
            Log.e(TAG, "onSwapPhotoFinished: isSwapping = true");
            return;
        }

        if (m_gesture_imageView != null)
            m_gesture_imageView.setVisibility(View.VISIBLE);

        removeDragImage();
    }

    // 创建从 imageview1的坐标 移到 imageview2 (fromName) 坐标和尺寸的动画
    protected AnimatorSet createDragimageAnimations(final WindowManager.LayoutParams toParam){

        final int start_width = mDragImageViewParam.width;
        final int start_height = mDragImageViewParam.height;
        final int start_left = mDragImageViewParam.leftMargin;
        // Despite its name, this holds the top margin.
        final int start_right = mDragImageViewParam.topMargin;

        ValueAnimator valueAnimator_left = ValueAnimator.ofInt(start_left, toParam.x);
        valueAnimator_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.leftMargin = val;

                // Only the left animator pushes the layout. Top, width and height write into the
                // same params object and reach the screen on the next left update. This relies on
                // all four animators running together.
                mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
            }
        });

        ValueAnimator valueAnimator_top = ValueAnimator.ofInt(start_right, toParam.y);
        valueAnimator_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.topMargin = val;

            }
        });


        ValueAnimator valueAnimator_width = ValueAnimator.ofInt(start_width, toParam.width);
        valueAnimator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.width = val;
            }
        });

        ValueAnimator valueAnimator_height = ValueAnimator.ofInt(start_height, toParam.height);
        valueAnimator_height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                mDragImageViewParam.height = val;

            }
        });


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(valueAnimator_left, valueAnimator_top, valueAnimator_width, valueAnimator_height);

        return animationSet;
    }

    // 创建 第二个拖动的图片 水平移动到null 的位置, 同时启动到另外一个形状的动画
    protected AnimatorSet createSecondDragViewAnimation(CALImageTouchView from, final CALImageTouchView secondDragImageView, FrameLayout.LayoutParams fromParam, FrameLayout.LayoutParams toParam, CALPhotoEditHelper fromMaskHelper, CALPhotoEditHelper toMaskHelper){

        secondDragImageView.setImageBitmap(((BitmapDrawable)from.getDrawable()).getBitmap());

        if (fromMaskHelper != null) {
            secondDragImageView.setInitialMaskHelper(fromMaskHelper);
        }
        else{
            secondDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }


        // the second view starts at toParam's slot and moves to fromParam's slot
        final FrameLayout.LayoutParams fromLayoutParams = new FrameLayout.LayoutParams(toParam.width, toParam.height);
        fromLayoutParams.leftMargin = mOffset2Left + toParam.leftMargin;
        fromLayoutParams.topMargin = mOffset2Top + toParam.topMargin - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0);

        final FrameLayout.LayoutParams toLayoutParams = new FrameLayout.LayoutParams(fromParam.width, fromParam.height);
        toLayoutParams.leftMargin = mOffset2Left + fromParam.leftMargin;
        toLayoutParams.topMargin = mOffset2Top - (CommonUtils.isStatusBarShown(getContext())?mStatusHeight:0) + fromParam.topMargin;
        toLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        mFrameLayout.addView(secondDragImageView);

        ValueAnimator valueAnimator_left = ValueAnimator.ofInt(fromLayoutParams.leftMargin, toLayoutParams.leftMargin);

        ValueAnimator valueAnimator_top = ValueAnimator.ofInt(fromLayoutParams.topMargin, toLayoutParams.topMargin);

        ValueAnimator valueAnimator_width = ValueAnimator.ofInt(fromLayoutParams.width, toLayoutParams.width);

        ValueAnimator valueAnimator_height = ValueAnimator.ofInt(fromLayoutParams.height, toLayoutParams.height);

        valueAnimator_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.leftMargin = val;
                // toLayoutParams is both the animation target and the live params object. The
                // start values were already copied into the animators, so changing it here is
                // intentional.
                mFrameLayout.updateViewLayout(secondDragImageView, toLayoutParams);

            }
        });
        valueAnimator_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.topMargin = val;
            }
        });
        valueAnimator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.width = val;
            }
        });
        valueAnimator_height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                toLayoutParams.height = val;
            }
        });

        final Animator animator_maskHelper = secondDragImageView.getAnimatorToMaskHelper(toMaskHelper, true);

        List<Animator> animatorsList = new ArrayList<Animator>();
        animatorsList.add(valueAnimator_left);
        animatorsList.add(valueAnimator_top);
        animatorsList.add(valueAnimator_width);
        animatorsList.add(valueAnimator_height);

        if (animator_maskHelper != null){
            animatorsList.add(animator_maskHelper);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorsList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mFrameLayout.removeView(secondDragImageView);
            }
        });

        return animatorSet;
    }

    protected void createDragImage(Bitmap bitmap, int x, int y)
    {
        // 创建LayoutParams
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; //图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The stored transparency is raised before use: values up to 60 gain 20, 61..75 gain 10,
        // and the result is capped at 100. The default 75 gives 85, that is alpha 0.85.
        int fAlpha = CALPersistData.instance().getInt("page_dragging_transparency", 75);
        if (fAlpha <= 60)
            fAlpha += 20;
        else if (fAlpha <= 75)
            fAlpha += 10;
        if (fAlpha > 100)
            fAlpha = 100;
        mWindowLayoutParams.alpha = fAlpha / 100f; //透明度
        // The overlay takes no touches or focus, so the gesture keeps reaching the page
        // underneath.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindowLayoutParams.width = LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = LayoutParams.MATCH_PARENT;

        int statusBarHeight = 0;
        try {
            View contentView =  ((ViewGroup)getRootView()).getChildAt(0);
            // If anything here throws, statusBarHeight stays 0.
            statusBarHeight = CALUtils.getViewLocation(contentView);
        } catch (Exception e){
            e.printStackTrace();
        }

        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = mStatusHeight;

        mDragImageViewParam = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
        // The drag image is DRAG_SCALE pixels larger than the slot. Shifting it by half of that
        // keeps it centred over the finger's grab point.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left + statusBarHeight - DRAG_SCALE/2;
        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE/2 - (CommonUtils.isStatusBarShown(getContext())?(mStatusHeight):0); // 不需要减去TitleView的高度(mStatusHeight + mTitleHeight)
        mDragImageViewParam.gravity = Gravity.TOP | Gravity.LEFT;

        if (m_gesture_imageView != null) {
            CALPhotoSlot slot = getSelectedPhotoSlot();
            mDragImageViewParam.width = CommonUtils.mathRound2Int(slot.wslot * width + DRAG_SCALE);
            mDragImageViewParam.height = CommonUtils.mathRound2Int(slot.hslot * halfHeight + DRAG_SCALE);
        } else {
            mDragImageViewParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            mDragImageViewParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        mDragImageView = new CALImageTouchView(getContext());

        mDragImageView.setImageBitmap(bitmap);
        // The same alpha is set on the image and on its parent FrameLayout. View alphas multiply,
        // so the image draws at roughly alpha squared, for example 0.85 * 0.85 ≈ 0.72.
        mDragImageView.setAlpha(mWindowLayoutParams.alpha);

        mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setAlpha(mWindowLayoutParams.alpha);
        mFrameLayout.addView(mDragImageView, mDragImageViewParam);

        // mWindowManager must already be set; it is used here without a check.
        mWindowManager.addView(mFrameLayout, mWindowLayoutParams);
    }

    protected void removeDragImage()
    {
        // This does nothing during a swap animation. onSwapPhotoFinished calls it again once the
        // animation ends.
        if (isSwapping){
            Log.e(TAG, "removeDragImage: isSwapping = true");
            return;
        }

        if (mDragImageView != null)
        {
            // Removal is posted to run later on this view's thread. The fields are cleared only
            // when the runnable runs.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if ((mWindowManager != null) && (mFrameLayout != null))
                        mWindowManager.removeView(mFrameLayout);
                    mDragImageView = null;
                    mFrameLayout = null;
                }
            });
        }
    }

    private CALPageView mSyncPageView = null;
}
