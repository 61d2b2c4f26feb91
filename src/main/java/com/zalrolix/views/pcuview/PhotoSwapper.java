/*
 * Drags a photo from one slot of a collage onto another slot and swaps the two, with an animation.
 * A long press takes a snapshot of the pressed image and puts it in a translucent overlay that the
 * window manager adds; move events then drag this overlay. On release, swapPhoto swaps the slot
 * names of the DynamicPhoto entries and their view parameters, and flies both images to their new
 * slots over 200 ms. The pressed view, the screen offsets and the flags isSwapPhoto and isSwapping
 * are shared across these steps. setPhotoSlotView and init must run before a long press, because
 * init fetches the window manager that the overlay needs.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.MapsKt;

/***
 * 负责交换图片的类
 *
 */
public class PhotoSwapper implements EasyTouchListener.IEasyTouchListener {
    protected static final String TAG = PhotoSwapper.class.getSimpleName();
    /**
     * Extra pixels added to the dragged copy's width and height; half of it is taken off each
     * margin, so the copy grows around its centre.
     */
    protected static final int DRAG_SCALE = CommonUtils.dipToPixels(AppInfo.getApplication(), 0.0f);
    /**
     * Default percentage for the stored drag transparency setting; createDragImage raises low
     * values before using it as alpha.
     */
    public static final int TRANSPARENCY_PAGE_DRAGGING = 75;

    /**
     * Snapshot of the pressed image, taken from its drawing cache when the long press starts.
     */
    protected Bitmap mDragBitmap;
    /**
     * Floating copy that follows the finger inside mFrameLayout; it is null whenever no overlay
     * exists, and onDragItem and removeDragImage check for that.
     */
    protected WDImageTouchView mDragImageView;
    /**
     * Shared params object that dragging and createDragimageAnimations change in place and then
     * push back through updateViewLayout.
     */
    protected FrameLayout.LayoutParams mDragImageViewParam;
    /**
     * Overlay container that the window manager adds; removeDragImage detaches it later, on the
     * next pass of the message queue.
     */
    protected FrameLayout mFrameLayout;
    /**
     * Full-screen, non-touchable window params for the overlay, set up in createDragImage.
     */
    protected WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * Obtained in init; createDragImage and removeDragImage depend on it.
     */
    protected WindowManager mWindowManager;
    // 状态栏高度
    protected int mStatusHeight;
    /* 手指按下时的坐标与视图左上点的坐标差 */
    protected int mOffset2Left;
    /**
     * Raw screen Y minus local Y at touch down, i.e. the screen offset of the parent container; it
     * turns slot rectangles into overlay positions.
     */
    protected int mOffset2Top;
    /**
     * Distance from the finger to the left edge of the pressed PCUPhotoView, kept so the dragged
     * copy stays under the same grab point.
     */
    protected int mPoint2ItemLeft;
    /* 手指按下时的坐标与拖动Item左上点的坐标差 */
    protected int mPoint2ItemTop;
    /* 图片项 */
    protected ArrayList<? extends DynamicPhoto> pcuPhotos = new ArrayList();
    private List<DynamicPhotoSlot> mPhotoSlots = new ArrayList();
    /**
     * Only printed in diagnostic output.
     */
    private boolean photoEditEnable = false;
    protected boolean singleTapEnable = true;
    protected int mDownX;
    protected int mDownY;
    /**
     * True from the start to the end of the swap animation; while it is set, swapPhoto,
     * onSwapPhotoFinished and removeDragImage return at once.
     */
    protected boolean isSwapping = false;
    /* 是否在拖动边框 */
    protected boolean isDragHandle = false;
    protected boolean m_isBorderShown = false;
    /**
     * Position of the first move event in swap mode; -1 means no move has been seen since the last
     * release or cancel.
     */
    protected int mFirstDragX = -1;
    protected int mFirstDragY = -1;
    /* 当前是否是交换图片的模式 */
    protected boolean isSwapPhoto = false;
    /**
     * Image view under the current gesture, picked by hit testing on down, long press or single
     * tap; after a swap it becomes the drop target.
     */
    WDImageTouchView m_gesture_imageView = null;

    /**
     * Views registered by slot name through setPhotoSlotView; init binds each one to its slot, and
     * the long press scans them for images still loading.
     */
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();

    /**
     * Pixel size that the fractional slot geometry (xslot, yslot, wslot, hslot) is multiplied by.
     */
    private Size mSize;
    // PCUPhotoView的父容器
    private ViewGroup mPhotosParentFrameLayout;
    /**
     * Only stores its arguments; init must still be called before dragging.
     */
    public PhotoSwapper(ViewGroup mPhotosParentFrameLayout, List<DynamicPhotoSlot> photoSlots, Size size) {
        this.mPhotosParentFrameLayout = mPhotosParentFrameLayout;
        mSize = size;
        setPhotoSlots(photoSlots);
    }

    public void setSingleTapEnable(boolean singleTapEnable) {
        this.singleTapEnable = singleTapEnable;
    }

    public ViewGroup getPhotosParentFrameLayout() {
        return mPhotosParentFrameLayout;
    }

    /**
     * Context of the parent container, used for the window service, status bar checks and new
     * views.
     */
    private Context getContext() {
        return mPhotosParentFrameLayout.getContext();
    }

    private View getRootView() {
        return mPhotosParentFrameLayout.getRootView();
    }

    /**
     * Keeps the list by reference, so the slot name changes made by swapPhoto show up in the
     * caller's list.
     */
    public void setPcuPhotos(ArrayList<? extends DynamicPhoto> photos) {
        this.pcuPhotos = photos;
    }

    public void setPhotoSlots(List<DynamicPhotoSlot> photoSlots) {
        this.mPhotoSlots = photoSlots;
    }

    public List<DynamicPhotoSlot> getPhotoSlots() {
        return mPhotoSlots;
    }

    /**
     * Linear search with a case-sensitive match on slotName that returns the first hit; returns
     * null for a null or empty list or when nothing matches.
     */
    public DynamicPhoto getPhoto(String slotName) {
        if (pcuPhotos == null || pcuPhotos.isEmpty()) {
            return null;
        }
        for (DynamicPhoto photo : pcuPhotos) {
            if (TextUtils.equals(slotName, photo.slotName)) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Fetches the window manager and status bar height that the drag overlay needs. Each slot with
     * a registered view gets its name as tag and is handed to that view, which must be a
     * WDImageTouchView; slots with no registered view are skipped.
     */
    public void init() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mStatusHeight = CommonUtils.getStatusHeight(getContext());
        List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
        if (photoSlots != null) {
            for (DynamicPhotoSlot photoSlot : photoSlots) {
                ImageView imageView = photoSlotViews.get(photoSlot.pslotName);
                if (imageView != null) {
                    imageView.setTag(photoSlot.pslotName);
                    WDImageTouchView wdImageTouchView = (WDImageTouchView) imageView;
                    wdImageTouchView.setPhotoSlot(photoSlot);
                }
            }
        }
    }

    /**
     * True as soon as at least one slot exists, so a single slot is enough to allow dragging.
     */
    public boolean isMultiPhotoSlot() {
        return getPhotoSlots().size() > 0;
    }

    /**
     * Swaps the photos of two slot views: first the data (slot names, photos, view params), then
     * the animation. The guards below end the drag without any animation when a swap is already
     * running, when either view is null, or when the slots match.
     */
    protected void swapPhoto(final WDImageTouchView from, final WDImageTouchView to) {
        if (isSwapping) {
            Log.e(TAG, "swapPhoto: isSwapping = true");
            return;
        }
        // A null view, for example a release outside every photo, just removes the overlay and
        // restores the pressed view.
        if (from == null) {
            onSwapPhotoFinished();
            removeDragImage();
            Log.e(TAG, "swapPhoto--->from==null!");
            return;
        }
        if (to == null) {
            removeDragImage();
            onSwapPhotoFinished();
            Log.e(TAG, "swapPhoto--->to==null!");
            return;
        }

        // Both views must sit directly inside a PCUPhotoView; otherwise the cast throws, and
        // onFingerUp catches it and cleans up.
        final PCUPhotoView fromPCUPhotoView = ((PCUPhotoView) from.getParent());
        final PCUPhotoView toPCUPhotoView = ((PCUPhotoView) to.getParent());

        final String fromSlotName = fromPCUPhotoView.getSlotName();
        final String toSlotName = toPCUPhotoView.getSlotName();
        Log.d(TAG, "swapPhoto--->" + fromSlotName + " to " + toSlotName);
        // Dropping onto the same slot (case-insensitive) only restores the source view and removes
        // the overlay through onSwapPhotoFinished.
        if (fromSlotName.equalsIgnoreCase(toSlotName)) {
            Log.d(TAG, "swapPhoto--->same slot!");
            onSwapPhotoFinished();
            return;
        }

        // The current edit helpers are saved before any reassignment; they are the start states of
        // the animations.
        final MDPhotoEditHelper fromMaskHelper = from.getMaskHelper();
        final MDPhotoEditHelper toMaskHelper = to.getMaskHelper();

        DynamicPhoto photo_from = getPhoto(fromSlotName);
        DynamicPhoto photo_to = getPhoto(toSlotName);
        // When one side has no photo, the helper on the other view is dropped, so the empty side
        // carries no crop state into its new slot.
        if (photo_from == null) {
            to.removeMaskHelper();
        }
        if (photo_to == null) {
            from.removeMaskHelper();
        }
        // Each photo takes the other's slot name, so later getPhoto lookups by slot return the
        // swapped photos.
        if (photo_from == null) {
            Log.e(TAG, "swapPhoto--->photo_from==null!");
        } else {
            photo_from.setSlotName(toSlotName);
        }
        if (photo_to == null) {
            Log.e(TAG, "swapPhoto--->photo_to==null!");
        } else {
            photo_to.setSlotName(fromSlotName);
        }
        // Local copy of the overlay view, because removeDragImage may clear the field before the
        // animation has finished with it.
        final WDImageTouchView imageView_drag = mDragImageView;
        Bitmap bitmap = (from.getDrawable() != null) ? ((BitmapDrawable) from.getDrawable()).getBitmap() : null;
        DynamicPhotoSlot nextSlot = getPhotoSlotBySlotName(toSlotName);
        // Helper that fits the source bitmap into the target slot and keeps the source's relative
        // crop; as a side effect it also loads that bitmap into the drag view.
        MDPhotoEditHelper nextMaskHelper = getSlotEditHelper(nextSlot, to, imageView_drag, bitmap);

        // Temporary view that shows the target's image while it moves toward the other slot.
        final WDImageTouchView imageView_slot = new WDImageTouchView(getContext());
        Bitmap toBitmap = (to.getDrawable() != null) ? ((BitmapDrawable) to.getDrawable()).getBitmap() : null;
        final MDPhotoEditHelper currentMaskHelper = getSlotEditHelper(getPhotoSlotBySlotName(fromSlotName), from, imageView_slot, toBitmap);

        List<Animator> animators = new ArrayList<>();
        // param1 is the source slot's rectangle and param2 the target's, in container pixels,
        // built from the fractional slot values.
        FrameLayout.LayoutParams param1 = getLayoutParamsBySlot(getPhotoSlotBySlotName(fromSlotName));
        FrameLayout.LayoutParams param2 = getLayoutParamsBySlot(getPhotoSlotBySlotName(toSlotName));

        // The second animation needs the overlay. The drag view is brought to the front so the
        // dragged image stays above the returning one.
        if (mFrameLayout != null) {
            AnimatorSet dragSlotAnimations = createSecondDragViewAnimation(to, imageView_slot, param1, param2, toMaskHelper, currentMaskHelper);
            animators.add(dragSlotAnimations);
            mFrameLayout.bringChildToFront(mDragImageView);
        }

        // End rectangle of the drag view, moved from container to overlay coordinates. For
        // example, mOffset2Top 300, a visible 60 px status bar and a slot topMargin of 100 give y
        // = 300 - 60 + 100 = 340.
        final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowLayoutParams.x = mOffset2Left + param2.leftMargin;
        windowLayoutParams.y = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + param2.topMargin;
        windowLayoutParams.width = param2.width;
        windowLayoutParams.height = param2.height;
        AnimatorSet dragViewAnimations = createDragimageAnimations(windowLayoutParams);
        animators.add(dragViewAnimations);

        // Starts the drag copy in the source's crop and animates its image matrix toward the crop
        // it will have in the target slot.
        if (fromMaskHelper != null) {
            imageView_drag.setScaleType(ImageView.ScaleType.MATRIX);
            imageView_drag.setInitialMaskHelper(fromMaskHelper);
            Animator animator = imageView_drag.getAnimatorToMaskHelper(nextMaskHelper, true);
            if (animator != null) {
                animators.add(animator);
            }
        }
        // The views trade photos at once, and the target is hidden during the flight so only the
        // moving copies can be seen.
        from.setPhoto(photo_to);
        to.setPhoto(photo_from);
        to.setVisibility(View.GONE);

        // All the collected animations run together for 200 ms with ease-in and ease-out.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animators);
        animatorSet.setDuration(200l);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The guard takes effect only once the set has actually started.
                isSwapping = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared before onSwapPhotoFinished so that its guard lets the overlay removal go
                // through.
                isSwapping = false;
                from.setVisibility(View.VISIBLE);
                to.setVisibility(View.VISIBLE);
                onSwapPhotoFinished();
                // The url and cartItemId in the two views' params are swapped so they follow their
                // photos.
                String url_10x15_1 = fromPCUPhotoView.getViewParams().url;
                String url_10x15_2 = toPCUPhotoView.getViewParams().url;
                String cartItemId1 = fromPCUPhotoView.getViewParams().cartItemId;
                String cartItemId2 = toPCUPhotoView.getViewParams().cartItemId;
                fromPCUPhotoView.getViewParams().url = url_10x15_2;
                toPCUPhotoView.getViewParams().url = url_10x15_1;
                fromPCUPhotoView.getViewParams().cartItemId = cartItemId2;
                toPCUPhotoView.getViewParams().cartItemId = cartItemId1;
                // Edit info is swapped from the views' current helpers. If anything fails, such as
                // a view with no helper, both views are cleared, so each refreshes with no edit
                // info rather than the wrong one.
                try {
                    // RelativeMeta
                    MDPhotoEditHelper.MDImageMeta relativeMeta1 = fromPCUPhotoView.getImageTouchView().getMaskHelper().getRelativeMeta();
                    MDPhotoEditHelper.MDImageMeta relativeMeta2 = toPCUPhotoView.getImageTouchView().getMaskHelper().getRelativeMeta();
                    fromPCUPhotoView.getViewParams().editInfo = relativeMeta2;
                    toPCUPhotoView.getViewParams().editInfo = relativeMeta1;
                } catch (Exception e) {
                    e.printStackTrace();
                    fromPCUPhotoView.getViewParams().editInfo = null;
                    toPCUPhotoView.getViewParams().editInfo = null;
                }
                // Refresh redraws both views from their swapped params.
                fromPCUPhotoView.refresh();
                toPCUPhotoView.refresh();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                onSwapPhotoFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Shows the pressed view again and asks for the overlay to be removed; does nothing while the
     * swap animation is still running.
     */
    protected void onSwapPhotoFinished() {
        if (isSwapping) {
            Log.e(TAG, "onSwapPhotoFinished: isSwapping = true");
            Log.e(TAG, "sVisible: isSwapping = true" + m_gesture_imageView.toString());
            return;
        }
        if (m_gesture_imageView != null) {
            Log.d(TAG, "sVisible: visible = true" + m_gesture_imageView.toString());
            m_gesture_imageView.setVisibility(View.VISIBLE);
        }
        removeDragImage();
    }

    // 动画在mDragImageView（dragImageView）跟着交换图片，包含位置、大小
    protected AnimatorSet createDragimageAnimations(final WindowManager.LayoutParams windowLayoutParams) {
        int width = mDragImageViewParam.width;
        int height = mDragImageViewParam.height;
        int oldLeftMargin = mDragImageViewParam.leftMargin;
        int oldTopMargin = mDragImageViewParam.topMargin;
        // Only this listener calls updateViewLayout. The top, width and height listeners just
        // write into the same params object, and because all four run together, each left update
        // applies every value.
        ValueAnimator leftAnimation = ValueAnimator.ofInt(oldLeftMargin, windowLayoutParams.x);
        leftAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mDragImageViewParam.leftMargin = (int) valueAnimator.getAnimatedValue();
                mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
            }
        });
        ValueAnimator topAnimation = ValueAnimator.ofInt(oldTopMargin, windowLayoutParams.y);
        topAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mDragImageViewParam.topMargin = (int) valueAnimator.getAnimatedValue();
            }
        });
        ValueAnimator widthAnimation = ValueAnimator.ofInt(width, windowLayoutParams.width);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mDragImageViewParam.width = (int) valueAnimator.getAnimatedValue();
            }
        });
        ValueAnimator heightAnimation = ValueAnimator.ofInt(height, windowLayoutParams.height);
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mDragImageViewParam.height = (int) valueAnimator.getAnimatedValue();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftAnimation, topAnimation, widthAnimation, heightAnimation);
        return animatorSet;
    }

    // imageView_slot 在PCUPhotoView中下面的替换动画，主要是2个PCUPhotoView中imageView_slot的交换动画
    protected AnimatorSet createSecondDragViewAnimation(WDImageTouchView imageView_drag, final WDImageTouchView imageView_slot, FrameLayout.LayoutParams param1, FrameLayout.LayoutParams param2, MDPhotoEditHelper helper1, MDPhotoEditHelper helper2) {
        if (helper1 == null || helper2 == null) {
            return null;
        }
        imageView_slot.setImageBitmap(((BitmapDrawable) imageView_drag.getDrawable()).getBitmap());
        if (helper1 != null) {
            // The temporary view starts from the crop state of helper1.
            imageView_slot.setInitialMaskHelper(helper1);
        } else {
            imageView_slot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Start and end rectangles are shifted by the container's screen offset and, when the
        // status bar shows, raised by its height, matching the drag view's coordinate space.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(param1.width, param1.height);
        layoutParams.leftMargin = mOffset2Left + param1.leftMargin;
        layoutParams.topMargin = mOffset2Top + param1.topMargin - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);
        final FrameLayout.LayoutParams endParam = new FrameLayout.LayoutParams(param2.width, param2.height);
        endParam.leftMargin = mOffset2Left + param2.leftMargin;
        endParam.topMargin = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + param2.topMargin;
        endParam.gravity = Gravity.LEFT | Gravity.TOP;

        // Added with no params of its own; the first left update gives it endParam.
        mFrameLayout.addView(imageView_slot);
        ValueAnimator leftAnimation = ValueAnimator.ofInt(layoutParams.leftMargin, endParam.leftMargin);
        ValueAnimator topAnimation = ValueAnimator.ofInt(layoutParams.topMargin, endParam.topMargin);
        ValueAnimator widthAnimation = ValueAnimator.ofInt(layoutParams.width, endParam.width);
        ValueAnimator heightAnimation = ValueAnimator.ofInt(layoutParams.height, endParam.height);

        // Only the left listener applies the layout; the other three just change endParam, which
        // it then pushes.
        leftAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                endParam.leftMargin = (int) valueAnimator.getAnimatedValue();
                mFrameLayout.updateViewLayout(imageView_slot, endParam);
            }
        });
        topAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                endParam.topMargin = (int) valueAnimator.getAnimatedValue();
            }
        });
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                endParam.width = (int) valueAnimator.getAnimatedValue();
            }
        });
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                endParam.height = (int) valueAnimator.getAnimatedValue();
            }
        });
        // Matrix animation toward the crop of the other slot, included only when the view can
        // provide one.
        Animator animator = imageView_slot.getAnimatorToMaskHelper(helper2, true);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(leftAnimation);
        animatorList.add(topAnimation);
        animatorList.add(widthAnimation);
        animatorList.add(heightAnimation);
        if (animator != null) {
            animatorList.add(animator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The temporary view is removed once its flight is done.
                mFrameLayout.removeView(imageView_slot);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                mFrameLayout.removeView(imageView_slot);
            }
        });
        return animatorSet;
    }

    /**
     * Builds the full-screen overlay and places a copy of the pressed image under the finger.
     */
    protected void createDragImage(Bitmap bitmap, int x, int y) {
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Stored percentage adjusted, then capped at 100. The default 75 becomes 85 (alpha 0.85),
        // 50 becomes 70, and 95 stays 95.
        int alpha = PersistData.instance().getInt("page_dragging_transparency", TRANSPARENCY_PAGE_DRAGGING);
        if (alpha <= 60) {
            alpha += 20;
        } else if (alpha <= 75) {
            alpha += 10;
        }
        alpha = alpha > 100 ? 100 : alpha;
        mWindowLayoutParams.alpha = (float) alpha / 100;

        // Not focusable and not touchable, so touches keep reaching the views below and this
        // listener while the overlay shows.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Negative screen X of the root's first child (see getViewLocation); a failure leaves 0.
        int viewlocation = 0;
        try {
            View childAt = ((ViewGroup) getRootView()).getChildAt(0);
            viewlocation = getViewLocation(childAt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = mStatusHeight;
        mDragImageViewParam = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
        // Puts the copy's left edge where the item's left edge was. With x = 200, mPoint2ItemLeft
        // = 50, no offset, no scale and no viewlocation, the margin is 150.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + viewlocation;
        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2 - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);
        mDragImageViewParam.gravity = Gravity.LEFT | Gravity.TOP;
        // The copy takes the selected slot's pixel size; if no view is pressed, it wraps the
        // bitmap instead.
        if (m_gesture_imageView != null) {
            DynamicPhotoSlot photoSlot = getSelectedPhotoSlot();
            mDragImageViewParam.width = CommonUtils.mathRound2Int(photoSlot.wslot * mSize.getWidth() + DRAG_SCALE);
            mDragImageViewParam.height = CommonUtils.mathRound2Int(photoSlot.hslot * mSize.getHeight() + DRAG_SCALE);
        } else {
            mDragImageViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDragImageViewParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mDragImageView = new WDImageTouchView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        mDragImageView.setAlpha(mWindowLayoutParams.alpha);
        mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setAlpha(mWindowLayoutParams.alpha);
        mFrameLayout.addView(mDragImageView, mDragImageViewParam);
        // Requires init to have set mWindowManager.
        mWindowManager.addView(mFrameLayout, mWindowLayoutParams);
    }

    /**
     * Removal is posted to the container's queue so that it runs on the UI thread after the
     * current event. It is skipped while a swap animation runs, and the fields are cleared only
     * when the posted task runs.
     */
    protected void removeDragImage() {
        if (isSwapping) {
            Log.e(TAG, "removeDragImage: isSwapping = true");
            return;
        }
        if (mDragImageView != null) {
            getPhotosParentFrameLayout().post(new Runnable() {
                @Override
                public void run() {
                    if (mWindowManager != null && mFrameLayout != null) {
                        mWindowManager.removeView(mFrameLayout);
                    }
                    mDragImageView = null;
                    mFrameLayout = null;
                }
            });
        }
    }

    /**
     * Moves the drag copy to follow the finger; nothing happens unless createDragImage has made an
     * overlay.
     */
    protected void onDragItem(int x, int y) {
        Log.e(TAG, "onDragItem--->" + x + ", " + y);
        if (mDragImageView == null || mFrameLayout == null) {
            Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null");
            return;
        }
        getImageViewByXY(x, y);
        int viewlocation = 0;
        try {
            View childAt = ((ViewGroup) getRootView()).getChildAt(0);
            viewlocation = getViewLocation(childAt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same margin formula as createDragImage, so the grab point stays under the finger.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + viewlocation;

        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2 - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);
        mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
    }

    public boolean isSwapPhoto() {
        return isSwapPhoto;
    }

    /**
     * With no pressed view yet, takes the view of the first slot. Otherwise it finds the view
     * registered for the pressed photo's current slot name and switches to it when that view shows
     * a different photo. Any failure keeps the current view.
     */
    public WDImageTouchView getM_gesture_imageView() {
        if (m_gesture_imageView == null) {
            List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
            if (photoSlots != null && photoSlots.size() > 0) {
                m_gesture_imageView = (WDImageTouchView) getImageViewByPhotoSlot(photoSlots.get(0));
            }
        } else {
            try {
                DynamicPhoto photo = m_gesture_imageView.getPhoto();
                WDImageTouchView v = (WDImageTouchView) getImageViewByPhotoSlotName(photo.getSlotName());
                if (!photo.equals(v.getPhoto())) {
                    m_gesture_imageView = v;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return m_gesture_imageView;
    }

    /**
     * Records the touch down, drives dragging in swap mode, ends the gesture on release and resets
     * state on cancel. Returns true only for a null event and for handled drag moves.
     */
    @Override
    public boolean onEasyTouch(View v, MotionEvent ev) {
        Log.d(TAG, "onEasyTouch event = " + ev);
        if (ev == null) {
            Log.e(TAG, "onEasyTouch: event == null");
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw minus local coordinates give the container's screen offset: a raw Y of 500
                // at local Y 200 gives mOffset2Top = 300.
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mOffset2Top = (int) (ev.getRawY() - mDownY);
                mOffset2Left = (int) (ev.getRawX() - mDownX);
                m_gesture_imageView = getImageViewByXY((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (m_gesture_imageView != null) {
                    // A drag needs swap mode, at least one slot and a single finger; other moves
                    // pass through.
                    if (isSwapPhoto() && isMultiPhotoSlot() && ev.getPointerCount() == 1) {
                        if (mFirstDragX == -1) {
                            mFirstDragX = x;
                        }

                        if (mFirstDragY == -1) {
                            mFirstDragY = y;
                        }
                        // 差距5移动就不显示图片了，防止被盖住
                        int rx = Math.abs(x - mFirstDragX);
                        int ry = Math.abs(y - mFirstDragY);
                        // The pressed view is hidden only after the finger has moved 5 px on
                        // either axis from the first move, for example from x 100 to 105.
                        if (rx >= 5 || ry >= 5) {
                            Log.d("sVisible", "invisible by move" + m_gesture_imageView.toString());
                            m_gesture_imageView.setVisibility(View.INVISIBLE);
                        }
                        onDragItem(x, y);
                        return true;
                    }
                } else {
                    System.out.println("onTouchEvent--->>>3 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                onFingerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + ev.getPointerCount());
                isDragHandle = false;
                if (m_gesture_imageView != null) {
                    Log.d("sVisible", "cancel,true" + m_gesture_imageView.toString());
                    m_gesture_imageView.setVisibility(View.VISIBLE);
                    // 交换图片模式下重置拖动状态
                    if (isSwapPhoto && isMultiPhotoSlot()) {
                        mFirstDragX = -1;
                        mFirstDragY = -1;
                        isSwapPhoto = false;
                        getPhotosParentFrameLayout().invalidate();
                    } else {
                        removeDragImage();
                    }
                    removeDragImage();
                } else {
                    System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
                    removeDragImage();
                }
                break;
        }
        return false;
    }

    /**
     * On release in swap mode, the view under the finger is the drop target. A failed swap still
     * cleans up, the drag state is reset, and the pressed view becomes the drop target, which can
     * be null. Outside swap mode, only the overlay is removed.
     */
    protected void onFingerUp(MotionEvent ev) {
        if (m_gesture_imageView != null) {
            if (isSwapPhoto && isMultiPhotoSlot()) {
                WDImageTouchView imageView = getImageViewByXY((int) ev.getX(), (int) ev.getY());
                try {
                    swapPhoto(m_gesture_imageView, imageView);
                } catch (Exception exception) {
                    Log.e("sVisible", "swapError", exception);
                    onSwapPhotoFinished();
                }
                mFirstDragX = -1;
                mFirstDragY = -1;
                isSwapPhoto = false;
                m_gesture_imageView = imageView;
                getPhotosParentFrameLayout().invalidate();
                return;
            }
            removeDragImage();
            return;
        }
        System.out.println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = ");
        removeDragImage();
    }


    @Override
    public void onDoubleTap(int x, int y) {
    }

    @Override
    public void onPageLeftSwipe() {
    }

    @Override
    public void onPageRightSwipe() {
    }

    /**
     * Only selects the view under the tap, unless taps are turned off.
     */
    @Override
    public void onSingleTap(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        if (!singleTapEnable) {
            Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
            return;
        }
        m_gesture_imageView = getImageViewByXY(x, y);
    }

    @Override
    public void onLongPress_S(MotionEvent motionEvent) {
        // 有PCUPhotoView的图片还在加载时不处理长按事件
        AtomicBoolean anyImageFinish = new AtomicBoolean();
        // The flag is set when any registered view's PCUPhotoView is loading; each registered view
        // must be an ImageTouchView inside a PCUPhotoView.
        MapsKt.forEach(photoSlotViews, entry -> {
            ImageView value = entry.getValue();
            PCUPhotoView pcuPhotoView = getPcuView((ImageTouchView) value);
            if (pcuPhotoView != null) {
                if (pcuPhotoView.isLoading()){
                    anyImageFinish.set(true);
                }
            }
            return null;
        });
        if (anyImageFinish.get()){
            return;
        }

        final int x = (int) motionEvent.getX();
        final int y = (int) motionEvent.getY();
        mDownX = x;
        mDownY = y;
        // Same offset calculation as the touch down event, since a long press may reach this
        // method without a prior down.
        mOffset2Top = (int) (motionEvent.getRawY() - mDownY);
        mOffset2Left = (int) (motionEvent.getRawX() - mDownX);
        WDImageTouchView imageTouchView = getImageViewByXY(x, y);
        m_gesture_imageView = imageTouchView;
        if (imageTouchView == null) {
            return;
        }

        PCUPhotoView pcuPhotoView = getPcuView(imageTouchView);
        // A slot with no photo added can't be dragged.
        if(!pcuPhotoView.isPhotoAdded()){
            return;
        }

        // Starts a drag only when no handle drag is active and the view isn't running its own move
        // animation.
        if (isMultiPhotoSlot() && !isDragHandle && !m_gesture_imageView.isInMovingAnimation()) {
            if (m_gesture_imageView != null) {
                isSwapPhoto = true;
                Log.e(TAG, "Swapper.onLongPress_S--->isSwapPhoto");
                m_gesture_imageView.setDrawingCacheEnabled(true);
                // The drawing cache is copied before it is destroyed, so the snapshot outlives the
                // cache.
                Bitmap origBitmap = Bitmap.createBitmap(m_gesture_imageView.getDrawingCache());
                m_gesture_imageView.destroyDrawingCache();
                mDragBitmap = origBitmap;
                // Finger position inside the PCUPhotoView, measured in container coordinates.
                mPoint2ItemTop = mDownY - ((PCUPhotoView) m_gesture_imageView.getParent()).getTop();
                mPoint2ItemLeft = mDownX - ((PCUPhotoView) m_gesture_imageView.getParent()).getLeft();
                createDragImage(mDragBitmap, mDownX, mDownY);
                return;
            }
            Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
        }
    }

    @Override
    public void onLongPress_L(MotionEvent motionEvent) {
        // Long presses of both lengths start the same drag.
        onLongPress_S(motionEvent);
    }


    @Override
    public void onLongPressUp(MotionEvent motionEvent) {
        // Ending a long press is treated the same as lifting the finger.
        onFingerUp(motionEvent);
    }

    public void setPhotoSlotView(String slotName, ImageView imageView) {
        // A later registration under the same name replaces the earlier one; this must come before
        // init for the view to be bound.
        photoSlotViews.put(slotName, imageView);
    }

    //---------------------------工具方法---------------------------------

    public boolean isClickOnCaption(int x, int y) {
        // True when the point is inside any TextView child of the container, edges included and
        // with no margin for error.
        boolean isCaption = false;
        int childCount = getPhotosParentFrameLayout().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getPhotosParentFrameLayout().getChildAt(i);
            float x1 = childAt.getX();
            float y1 = childAt.getY();
            float width = childAt.getWidth();
            float height = childAt.getHeight();
            if (x >= x1 && x <= x1 + width) {
                if (y >= y1 && y <= y1 + height) {
                    if (childAt instanceof TextView) {
                        return true;
                    }
                }
            }
        }
        return isCaption;
    }

    /**
     * Returns the image view of the first PCUPhotoView child, in child order, whose bounds grown
     * by 20 px contain the point. A child at x = 100 with width 200 accepts x from 80 to 320.
     * Other child types are skipped and the search goes on; returns null when nothing matches.
     */
    public WDImageTouchView getImageViewByXY(int x, int y) {
        WDImageTouchView rv = null;
        int childCount = getPhotosParentFrameLayout().getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View childAt = getPhotosParentFrameLayout().getChildAt(idx);
            float x1 = childAt.getX();
            float y1 = childAt.getY();
            float width = childAt.getWidth();
            float height = childAt.getHeight();
            float xUnit = 20;
            float yUnit = 20;
            RectF rect = new RectF(x1 - xUnit, y1 - yUnit, x1 + width + xUnit, y1 + height + yUnit);
            if (rect.contains(x, y)) {
                if (childAt instanceof PCUPhotoView) {
                    PCUPhotoView PCUPhotoView = (PCUPhotoView) childAt;
                    rv = (WDImageTouchView) PCUPhotoView.getImageTouchView();
                    break;
                }
            }
        }
        return rv;
    }

    public ImageView getImageViewByPhotoSlot(DynamicPhotoSlot photoSlot) {
        return getImageViewByPhotoSlotName(photoSlot.pslotName);
    }

    /**
     * Case-sensitive match on the slot name, first hit in child order; returns null for an empty
     * name or no match.
     */
    public ImageView getImageViewByPhotoSlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
            return null;
        }
        for (int i = 0; i < getPhotosParentFrameLayout().getChildCount(); i++) {
            if (getPhotosParentFrameLayout().getChildAt(i) instanceof PCUPhotoView) {
                PCUPhotoView PCUPhotoView = (PCUPhotoView) getPhotosParentFrameLayout().getChildAt(i);
                if (TextUtils.equals(PCUPhotoView.getSlotName(), slotName)) {
                    return PCUPhotoView.getImageTouchView();
                }
            }
        }
        return null;
    }

    /**
     * Falls back to getM_gesture_imageView when nothing is pressed, then matches the slot of the
     * view's PCUPhotoView case-insensitively. Returns null when no view, no slots or no match is
     * found.
     */
    public DynamicPhotoSlot getSelectedPhotoSlot() {
        DynamicPhotoSlot slot = null;
        if (m_gesture_imageView == null) {
            m_gesture_imageView = getM_gesture_imageView();
            Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
            if (m_gesture_imageView == null) {
                return null;
            }
        }
        String slotName = m_gesture_imageView.getParent() instanceof PCUPhotoView ? ((PCUPhotoView) m_gesture_imageView.getParent()).getSlotName() : null;
        List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
        if (photoSlots == null || photoSlots.isEmpty()) {
            return slot;
        }
        for (DynamicPhotoSlot photoSlot : photoSlots) {
            if (photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                return photoSlot;
            }
        }
        return null;
    }

    // 根据photoSlot、imageTouchView_s、imageTouchView_t、bitmap得到一个此slot的MaskHelper，
    protected MDPhotoEditHelper getSlotEditHelper(DynamicPhotoSlot photoSlot, WDImageTouchView imageTouchView_s, WDImageTouchView imageTouchView_t, Bitmap bitmap) {
        if (imageTouchView_t == null || photoSlot == null || bitmap == null) {
            return null;
        }
        getPhoto(photoSlot.pslotName);
        FrameLayout.LayoutParams param = getLayoutParamsBySlot(photoSlot);
        imageTouchView_t.setImageBitmap(bitmap);
        MDPhotoEditHelper maskHelper = new UpsellPhotoEditHelper();
        maskHelper.setBleeding(new RectF(0f, 0f, 0f, 0f));
        maskHelper.setViewSize(new SizeF(param.width, param.height));
        maskHelper.setFrameSize(new SizeF(param.width, param.height));
        MDPhotoEditHelper.BitmapObject bitmapObject = new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight());
        maskHelper.setBitmap(bitmapObject);
        maskHelper.setBitmapOrgSize(new SizeF(bitmap.getWidth(), bitmap.getHeight()));
        if (imageTouchView_s != null && imageTouchView_s.getMaskHelper() != null) {
            maskHelper.setRelativeMeta(imageTouchView_s.getMaskHelper().getRelativeMeta());
        } else {
            maskHelper.ResetMeta();
        }
        if (imageTouchView_s != null) {
            imageTouchView_s.getMaskHelper();
        }
        maskHelper.applyNoBlankLimit();
        return maskHelper;
    }

    /**
     * Case-insensitive match, unlike getPhoto; returns null for an empty name or no match.
     */
    public DynamicPhotoSlot getPhotoSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
            return null;
        }
        List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
        if (photoSlots != null) {
            for (DynamicPhotoSlot photoSlot : photoSlots) {
                if (photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                    return photoSlot;
                }
            }
        }
        return null;
    }

    /**
     * Turns fractional slot geometry into pixel params. The width gets one extra pixel when the
     * rounding losses of width and x add up to at least 0.5, and the height likewise with y. For
     * example, width 1000, wslot 0.3004 and xslot 0.1004 give 300.4 and 100.4; if these round to
     * 300 and 100, the losses sum to 0.8, so the width becomes 301.
     */
    protected FrameLayout.LayoutParams getLayoutParamsBySlot(DynamicPhotoSlot photoSlot) {
        float wslot = mSize.getWidth() * photoSlot.wslot;
        int wslotInt = CommonUtils.mathRound2Int(wslot);
        float xslot = mSize.getWidth() * photoSlot.xslot;
        int xslotInt = CommonUtils.mathRound2Int(xslot);
        if ((wslot - wslotInt) + (xslot - xslotInt) >= 0.5f) {
            wslotInt++;
        }
        float hslot = mSize.getHeight() * photoSlot.hslot;
        int hslotInt = CommonUtils.mathRound2Int(hslot);
        float yslot = mSize.getHeight() * photoSlot.yslot;
        int yslotInt = CommonUtils.mathRound2Int(yslot);
        if ((hslot - hslotInt) + (yslot - yslotInt) >= 0.5f) {
            hslotInt++;
        }
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(wslotInt, hslotInt);
        param.leftMargin = xslotInt;
        param.topMargin = yslotInt;
        return param;
    }

    /**
     * Negated screen X of the view when it is positive, else 0. A view at screen x = 40 gives -40,
     * which moves the drag copy left by that amount.
     */
    public static int getViewLocation(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[0] > 0 ? (-1) * location[0] : 0;
    }


    /**
     * Assumes the view's parent is a PCUPhotoView; any other parent makes the cast throw.
     */
    private PCUPhotoView getPcuView(ImageTouchView view) {
        return (PCUPhotoView) view.getParent();
    }


}
