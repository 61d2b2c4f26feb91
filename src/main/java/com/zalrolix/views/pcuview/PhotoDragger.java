/*
 * Turns touch events on a photo frame layout into slot actions: it links registered image views to
 * named slots, draws a border around the chosen slot, lets a drag near a shared edge resize that
 * slot and its neighbours, and forwards other gestures to the touched image view. Slot geometry is
 * held as fractions of the page size and multiplied by width and height to get pixels. Edge drags
 * work on a copy: m_photoSlotsCache is filled from the real slots, isClickDownOnHandle marks
 * moving edges, doDynamicChangelayout rewrites cached rectangles per move, and on release
 * validSlotData trims overlaps before savePhotoSlotCache2Real hands the cache to the listener.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.MapsKt;

public class PhotoDragger implements EasyTouchListener.IEasyTouchListener {
	private static final String TAG = "PhotoDragger";
	/**
	 * Half-width in pixels of the strip around the touch point that isClickDownOnHandle scans for
	 * a slot edge, so an edge up to 40 px either side of the finger counts as grabbed.
	 */
	protected static final int SCAN_WIDTH = 40;
	/**
	 * Largest pixel distance, 10 dp converted, at which two slot edges, after adding the page gap,
	 * are treated as touching and therefore move together.
	 */
	protected static final float MAX_GAP_BETWEEN2SLOT = DeviceUtil.dp2px(10.0f);
	/**
	 * Minimum slot size in pixels during an edge drag; both stay 0 until the first ACTION_DOWN on
	 * an image sets them from scaleOfMinPhotoSlot and the page size, and being static they keep
	 * those first values for later instances.
	 */
	protected static int CONST_MIN_PHOTOSLOT_WIDTH = 0;
	protected static int CONST_MIN_PHOTOSLOT_HEIGHT = 0;

	private Size mSize;// 本地长宽
	/**
	 * Handed to the border view only when it is first created in internalRefresh.
	 */
	private RectF slotsRect;
	private RectF visibleRect;
	/**
	 * Only index 0, added to x fractions, and index 1, added to y fractions, are read, when
	 * deciding whether two slot edges are neighbours; so the values are in the same page-fraction
	 * units as the slot fields.
	 */
	private float[] slotsGaps; // 页面水平和垂直方向的边距（左右边距、上下边距）
	private ViewGroup mPhotosParentFrameLayout;
	private static final int TRANSPARENCY_PAGE_DRAGGING = 75;
	protected int width;
	protected int height;

	protected WDPageViewFlag mFlag;// 页面用于操作的参数，用于控制图片操作功能的展示
	public static final int MAX_LINE_COUNT = 18;
	protected SlotBorderView borderView;
	/**
	 * Slot the border was last drawn for; refreshBorder resets the handle flags when it changes,
	 * and isClickSelectedSlot and onImageSingleTapped compare the current target against it.
	 */
	protected String m_previousDrawPhotoSlotName;
	/**
	 * Slot name to the image view shown for it, filled only by addPhotoSlotView; lookups here use
	 * exact keys, while slot lists elsewhere are searched ignoring case.
	 */
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	/**
	 * Fraction of page width and height used as the minimum slot size, e.g. a 1000 px wide page
	 * gives a 150 px minimum width.
	 */
	private float scaleOfMinPhotoSlot = 0.15f; // scale of min photoslot size
	protected boolean touchEnable = true;
	protected boolean swipeEnable = false;	// default is swipe not enable
	protected boolean singleTapEnable = true;	//default is single tap enable
	protected boolean doubleTapEnable = true;	//default is double tap enable
	protected boolean longTapEnable = true;	//default is long tap enable
	protected boolean photoEditEnable = true;
	/**
	 * While true, setPhotoEditable refuses every call, so photoEditEnable stays false until
	 * forbidAllTouch(false) runs.
	 */
	protected boolean forbidAllTouch = false;
	protected boolean needShowWarnBtn = true;
	protected boolean needDeleteMode = false;
	private List<DynamicPhotoSlot> mPhotoSlots;
	protected boolean needShowTextBorder=false;
	/**
	 * Gate for both edge dragging and long-press swapping; enterCropOrientationMode turns it on.
	 */
	protected boolean isChangeLayoutEditMode = false;
	protected boolean isDrawFocusBorder = false;

	/**
	 * Only stores the references; width, height, the flag object and the border view are set up
	 * later by init, which must run before refresh or any touch handling.
	 */
	public PhotoDragger(ViewGroup photosParentFrameLayout, List<DynamicPhotoSlot> photoSlots, Size size, RectF slotsRect, RectF visibleRect, float[] photoPaddings) {
		this.mPhotosParentFrameLayout = photosParentFrameLayout;
		this.mSize = size;
		this.slotsRect = slotsRect;
		this.visibleRect = visibleRect;
		this.mPhotoSlots = photoSlots;
		this.slotsGaps = photoPaddings;
	}

	/**
	 * Sizes are computed first because internalRefresh creates the border view at width by height.
	 */
	public void init() {
		calculateSize(mSize.getWidth(), mSize.getHeight());
		mFlag = new WDPageViewFlag();
		// A freshly built flag defaults to showing the warning button, so this sets
		// needShowWarnBtn to true.
		needShowWarnBtn = mFlag.isNeedShowWarnBtn();
		// Persisted preference under the key ShowTextBorder, false when never stored.
		needShowTextBorder = PersistData.instance().getBoolean("ShowTextBorder", false);

		internalRefresh(false);
	}

	public ViewGroup getPhotosParentFrameLayout() {
		return mPhotosParentFrameLayout;
	}

	private Context getContext() {
		return mPhotosParentFrameLayout.getContext();
	}

	public void setSingleTapEnable(boolean singleTapEnable) {
		this.singleTapEnable = singleTapEnable;
	}

    /**
     * Replaces the list without relinking views; call refresh afterwards so each registered view
     * gets its tag and slot object.
     */
    public void setPhotoSlots(ArrayList<DynamicPhotoSlot> photoSlots) {
        this.mPhotoSlots = photoSlots;
    }

	public List<DynamicPhotoSlot> getPhotoSlots() {
		return mPhotoSlots;
	}

	/**
	 * Caption offsets are converted from dp and scaled by this page's width against the 839
	 * reference width; for example, if 5 dp converts to 10 px and the width is 1678,
	 * CAPTION_OFFSET becomes 10 / 839 * 1678 = 20.
	 */
	protected void calculateSize(int w, int h) {
		this.width = w;
		this.height = h;

		// caption
		CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5f) / DEFAULT_REF_WIDTH * this.width;
		CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f) / DEFAULT_REF_WIDTH * this.width;
		CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f) / DEFAULT_REF_WIDTH * this.width;

	}

	/**
	 * A second view under the same name replaces the first; the view is tagged and given its slot
	 * only on the next refresh.
	 */
	public void addPhotoSlotView(String photoSlotName, ImageView imageView) {
		photoSlotViews.put(photoSlotName, imageView);
	}

	public void refresh() {
		internalRefresh(false);
	}

	/**
	 * Only a registered WDImageTouchView loses its mask helper; unknown names and other view types
	 * are left alone.
	 */
	public void resetPhotoEditInfo(String slotName){
		if (photoSlotViews.containsKey(slotName)){
			ImageView imageView = photoSlotViews.get(slotName);
			if (imageView instanceof WDImageTouchView){
				WDImageTouchView wdImageTouchView= (WDImageTouchView) imageView;
				wdImageTouchView.removeMaskHelper();
			}
		}
	}

	protected void internalRefresh(boolean drawTextBorders) {
		internalRefresh(drawTextBorders, false);
	}

	/**
	 * Links each slot to its registered view, skipping slots without one, then makes sure the
	 * border view exists and is attached before raising views and redrawing.
	 */
	protected void internalRefresh(boolean drawTextBorders, boolean refreshItems) {
		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
		if (null != photoSlots) {
			for (DynamicPhotoSlot photoSlot : photoSlots) {
				ImageView imageView = photoSlotViews.get(photoSlot.pslotName);
				if (null != imageView) {
					// This tag is what getSelectedPhotoSlot, isClickSelectedSlot and
					// getSelectedPhotoSlotCache later read to map a view back to its slot name.
					imageView.setTag(photoSlot.pslotName);
					((WDImageTouchView) imageView).setPhotoSlot(photoSlot);
				}
			}
		}

		// The border view is made once, sized to the whole page, and re-added if it was detached
		// from its parent; with no slots no border is created.
		if (null != photoSlots && photoSlots.size() > 0) {
			// draw border
			if (null == borderView) {
				borderView = new SlotBorderView(getContext());
				borderView.init(width, height, slotsRect, visibleRect);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				getPhotosParentFrameLayout().addView(borderView, lp);
			} else if (null == borderView.getParent()) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				getPhotosParentFrameLayout().addView(borderView, lp);
			}
		}

		bringViewsToFront();
		getPhotosParentFrameLayout().invalidate();
	}

	/**
	 * Rebuilds the image's mask helper for the slot's new pixel size only when the view already
	 * has a helper, a slot is given and the photo itself did not change; with photoChanged true
	 * nothing is done.
	 */
	protected void doRefreshImageTouchView(WDImageTouchView imageView, DynamicPhotoSlot photoSlot, boolean photoChanged) {
		if (imageView.getMaskHelper() != null && photoSlot != null) {
			FrameLayout.LayoutParams updatedLayoutParam = getLayoutParamsBySlot(photoSlot);
			if (!photoChanged) {
				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".getOriginMeta=" + imageView.getMaskHelper().getOriginMeta());
				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".getCurrentMeta=" + imageView.getMaskHelper().getCurrentMeta());
				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".getRelativeMeta=" + imageView.getMaskHelper().getRelativeMeta());
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				FrameLayout.LayoutParams parentLayoutParam = (FrameLayout.LayoutParams) ((ViewGroup) imageView.getParent()).getLayoutParams();

				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".imageLayoutParams =" + layoutParams.width + "," + layoutParams.height + "," + layoutParams.leftMargin + "," + layoutParams.topMargin);
				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".parentLayoutParams =" + parentLayoutParam.width + "," + parentLayoutParam.height + "," + parentLayoutParam.leftMargin + "," + parentLayoutParam.topMargin);
				Log.i(TAG, "doRefreshImageTouchView: " + photoSlot.pslotName + ".updatedLayoutParam   =" + updatedLayoutParam.width + "," + updatedLayoutParam.height + "," + updatedLayoutParam.leftMargin + "," + updatedLayoutParam.topMargin);

				updateImageMaskHelper(imageView, updatedLayoutParam);
			}
		}
	}

	/**
	 * The new helper gets zero bleeding, view and frame sizes equal to the slot's new pixel size,
	 * and the bitmap's own dimensions, then keeps the old relative meta so the crop position
	 * carries over the resize; without one the meta is reset.
	 */
	protected void updateImageMaskHelper(WDImageTouchView imageView, FrameLayout.LayoutParams updatedLayoutParam) {
		MDPhotoEditHelper oldMdPhotoEditHelper = imageView.getMaskHelper();
		MDPhotoEditHelper newPhotoEditHelper = new UpsellPhotoEditHelper();
		newPhotoEditHelper.setBleeding(new RectF(0, 0, 0, 0));
		newPhotoEditHelper.setViewSize(new SizeF(updatedLayoutParam.width, updatedLayoutParam.height));
		newPhotoEditHelper.setFrameSize(new SizeF(updatedLayoutParam.width, updatedLayoutParam.height));

		// Requires the view's drawable to be a BitmapDrawable, since its bitmap size feeds the
		// helper.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
		Bitmap bitmap = bitmapDrawable.getBitmap();
		newPhotoEditHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));
		newPhotoEditHelper.setBitmapOrgSize(new SizeF(bitmap.getWidth(), bitmap.getHeight()));

		if (oldMdPhotoEditHelper != null && oldMdPhotoEditHelper.getRelativeMeta() != null) {
			newPhotoEditHelper.setRelativeMeta(oldMdPhotoEditHelper.getRelativeMeta());
		}else {
			newPhotoEditHelper.ResetMeta();
		}

		// Applied after the meta is restored, so the limit works on the final crop position at the
		// new size.
		newPhotoEditHelper.applyNoBlankLimit();

		imageView.setInitialMaskHelper_AlwaysApplyFilter(newPhotoEditHelper);
	}

	/**
	 * Looks the view's slot up in the cache by name, ignoring case, so the mask follows the
	 * rectangle being dragged rather than the unchanged real slot; no match means no refresh.
	 */
	protected void refreshImageTouchViewByCache(WDImageTouchView imageView, boolean photoChanged) {
		DynamicPhotoSlot photoSlot = imageView.getPhotoSlot();
		if (photoSlot == null) {
			Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!");
			return;
		}

		int count = m_photoSlotsCache.size();
		for (int i = 0; i < count; i++) {
			DynamicPhotoSlot slot = m_photoSlotsCache.get(i);

			if (slot.pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
				doRefreshImageTouchView(imageView, slot, photoChanged);
				break;
			}
		}
	}

	/**
	 * Raises only the one map entry read here above its siblings; when nothing is registered under
	 * that key nothing moves.
	 */
	protected void bringViewsToFront() {
		// bring to front
		if (null != photoSlotViews && null != photoSlotViews.get("")) {
			ImageView imageView = photoSlotViews.get("");
			imageView.bringToFront();
		}
	}

//================================================= gesture contrl area ==================================================================
	public void forbidAllTouch(boolean forbid) {
		// Assigned first so that the setPhotoEditable(true) call in the else branch is not
		// refused.
		forbidAllTouch = forbid;
		if (forbid) {
			photoEditEnable = false;
			// Forbidding detaches the parent's touch listener; the re-enable branch below does not
			// set one back.
			getPhotosParentFrameLayout().setOnTouchListener(null);

			if (null != photoSlotViews) {
				for (ImageView imageView : photoSlotViews.values()) {
					if (imageView instanceof WDImageTouchView) {
						WDImageTouchView ev = (WDImageTouchView) imageView;
						// forbid all imageTouchViews's gesture support
						ev.setParentForceInterceptTouchEvent(true);
						ev.removeTouchSupport();
					}
				}
			}

		} else {
			// Re-enabling turns editing on and gives every registered touch view its gesture
			// support back.
			photoEditEnable = true;
			setPhotoEditable(true);
			if (null != photoSlotViews) {
				for (ImageView imageView : photoSlotViews.values()) {
					if (imageView instanceof WDImageTouchView) {
						WDImageTouchView ev = (WDImageTouchView) imageView;
						// enable all imageTouchViews's gesture support
						ev.setParentForceInterceptTouchEvent(true);
						ev.addTouchSupport();
					}
				}
			}
		}
	}

	/**
	 * Converts the warning icon's position to parent coordinates by adding the photo view, warning
	 * layout and icon offsets; e.g. offsets 100, 20 and 5 with a 30 px wide icon accept x from 125
	 * to 155. A hit counts only when the warning layout is visible, and when none is hit the
	 * returned view is the icon of the last photo view examined.
	 */
	public Pair<Boolean, View> isClickOnWarningButton(int x, int y) {
		int count = getPhotosParentFrameLayout().getChildCount();
		boolean onWarningButton = false;
		View view = null;
		for (int i = 0; i < count; i++) {
			View child = getPhotosParentFrameLayout().getChildAt(i);
			if (child instanceof  PCUPhotoView) {
				LinearLayout warningView = ((PCUPhotoView) child).getWarningView();
				view = warningView.findViewById(R.id.warning_view_image);
				if (warningView != null && view != null) {
					float viewLeft = child.getX() + warningView.getX() + view.getX();
					float viewTop = child.getY() + warningView.getY() + view.getY();
					float width = view.getWidth();
					float height = view.getHeight();
					if (x >= viewLeft && x <= (viewLeft + width) && y >= viewTop && y <= (viewTop + height)) {
						// check this photo's warning image has displayed and visible
						if (warningView.getVisibility() == View.VISIBLE) {
							onWarningButton = true;
							break;
						}
					}
				}
			}
		}
		return new Pair<Boolean, View>(onWarningButton, view);
	}

	/**
	 * True when the point lies inside any TextView child of the parent, edges included; positions
	 * come from getX and getY, so translations count.
	 */
	public boolean isClickOnCaption(int x, int y) {
		int count = getPhotosParentFrameLayout().getChildCount();
		boolean onCaptionButton = false;
		for (int i = 0; i < count; i++) {
			View child = getPhotosParentFrameLayout().getChildAt(i);
			float photoViewLeft = child.getX();
			float photoViewTop = child.getY();
			float width = child.getWidth();
			float height = child.getHeight();
			if (x >= photoViewLeft && x <= (photoViewLeft + width) && y >= photoViewTop && y <= (photoViewTop + height)) {
				if (child instanceof TextView) {
					onCaptionButton = true;
					break;
				}
			}
		}
		return onCaptionButton;
	}

	/**
	 * Same inclusive bounds test as isClickOnCaption, but matching PCUPhotoView children.
	 */
	public boolean isClickOnPhotos(int x, int y) {
		int count = getPhotosParentFrameLayout().getChildCount();
		boolean onPhotosButton = false;
		for (int i = 0; i < count; i++) {
			View child = getPhotosParentFrameLayout().getChildAt(i);
			float photoViewLeft = child.getX();
			float photoViewTop = child.getY();
			float width = child.getWidth();
			float height = child.getHeight();
			if (x >= photoViewLeft && x <= (photoViewLeft + width) && y >= photoViewTop && y <= (photoViewTop + height)) {
				if (child instanceof PCUPhotoView) {
					onPhotosButton = true;
					break;
				}
			}
		}
		return onPhotosButton;
	}

	/**
	 * Each child's bounds are widened by 20 px on every side, so a child at x 50 and 200 px wide
	 * accepts x from 30 to 270; where widened bounds overlap, the first PCUPhotoView in child
	 * order wins.
	 */
	public WDImageTouchView getImageViewByXY(int x, int y) {
		int count = getPhotosParentFrameLayout().getChildCount();
		WDImageTouchView imageTouchView = null;
		for (int i = 0; i < count; i++) {
			View child = getPhotosParentFrameLayout().getChildAt(i);
			float photoViewLeft = child.getX();
			float photoViewTop = child.getY();
			float width = child.getWidth();
			float height = child.getHeight();
			float padding = 20;
			RectF viewMeter = new RectF(photoViewLeft - padding, photoViewTop - padding, photoViewLeft + width + padding, photoViewTop + height + padding);
			if (viewMeter.contains(x, y)) {
				if (child instanceof  PCUPhotoView) {
					imageTouchView = (WDImageTouchView) ((PCUPhotoView) child).getImageTouchView();
					break;
				}
			}
		}

		return imageTouchView;
	}

	private boolean hasShowBorder() {
		return borderView != null && borderView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The border is drawn only when the page has more than one slot; with one slot, or isShow
	 * false, it is hidden, and without a border view nothing happens.
	 */
	public void showBorderView(boolean isShow) {
	    if (borderView != null) {
			if (isShow && getPhotoSlots().size() > 1) {
				refreshBorder();
			} else {
				hideBorderView();
			}
        }
	}

	/**
	 * Picks the slot to outline: the cached selected slot, replaced by the swap target while
	 * swapping if that name resolves, falling back to the real selected slot. Handle flags are
	 * only ever set to true by checkHandle, so they build up across calls and are cleared only
	 * when the outlined slot changes.
	 */
	private void refreshBorder() {
		DynamicPhotoSlot photoSlot = getSelectedPhotoSlotCache();
		if(isSwapPhoto()){
			String targetSlotName = mCurrentTargetSlotName;
			if (null != targetSlotName && null != getPhotoSlotBySlotName(targetSlotName)) {
				photoSlot = getPhotoSlotBySlotName(targetSlotName);
			}
		}
		if (photoSlot == null) {
			photoSlot = getSelectedPhotoSlot();
		}
		if (photoSlot == null) {
			Log.e(TAG, "refreshBorder--->photoSlot==null!");
			return;
		}
	    if (m_BHDrawParam == null) {
            m_BHDrawParam = new BorderHandleHelper.BHDrawParam();
        }
		if (TextUtils.isEmpty(m_previousDrawPhotoSlotName) || !m_previousDrawPhotoSlotName.equalsIgnoreCase(photoSlot.pslotName)) {
			m_BHDrawParam.reset();
			m_previousDrawPhotoSlotName = photoSlot.pslotName;
		}
		checkHandle(photoSlot, m_BHDrawParam);
		if (borderView != null) {
            borderView.setVisibility(View.VISIBLE);
            borderView.invalidate(photoSlot, width, height, m_BHDrawParam);
        }
	}

	private void hideBorderView() {
		if (borderView != null) {
			borderView.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks an edge of mainSlot when some other slot's opposite edge plus the page gap lies within
	 * MAX_GAP_BETWEEN2SLOT of it. Example with width 1000: mainSlot xslot 0.5 and a neighbour at
	 * xslot 0, wslot 0.49, gap 0.01 give |500 - 500| = 0, so the left handle is set. Returns early
	 * on null arguments.
	 */
	protected void checkHandle(DynamicPhotoSlot mainSlot, BorderHandleHelper.BHDrawParam param) {
		if (mainSlot == null) {
			Log.e(TAG, "checkHandle--->slot==null!");
			return;
		}

		if (param == null) {
			Log.e(TAG, "checkHandle--->param==null!");
			return;
		}

		// Widths or heights under 100 are multiplied by 100 before scaling the fractions to
		// pixels.
		int offset_W = (width < 100) ? width * 100 : width;
		int offset_H = (height < 100) ? height * 100 : height;

		for (DynamicPhotoSlot slot : getPhotoSlots()) {
			if (mainSlot.pslotName.equalsIgnoreCase(slot.pslotName)) {
				continue;
			}

			if (!param.isHandleOnLeft && Math.abs(mainSlot.xslot * offset_W - (slot.xslot + slot.wslot + slotsGaps[0]) * offset_W) <= MAX_GAP_BETWEEN2SLOT) {
				param.isHandleOnLeft = true;
			}

			if (!param.isHandleOnTop && Math.abs(mainSlot.yslot * offset_H - (slot.yslot + slot.hslot + slotsGaps[1]) * offset_H) <= MAX_GAP_BETWEEN2SLOT) {
				param.isHandleOnTop = true;
			}

			if (!param.isHandleOnRight && Math.abs(mainSlot.xslot * offset_W + mainSlot.wslot * offset_W - (slot.xslot - slotsGaps[0]) * offset_W) <= MAX_GAP_BETWEEN2SLOT) {
				param.isHandleOnRight = true;
			}

			if (!param.isHandleOnBottom && Math.abs(mainSlot.yslot * offset_H + mainSlot.hslot * offset_H - (slot.yslot - slotsGaps[1]) * offset_H) <= MAX_GAP_BETWEEN2SLOT) {
				param.isHandleOnBottom = true;
			}
		}
	}

	/**
	 * True unless both the gesture view and the view last outlined exist and their tags differ,
	 * compared ignoring case; both tags must be strings, as internalRefresh sets them.
	 */
	protected boolean isClickSelectedSlot() {
		boolean redraw = true;
		ImageView lastView = getImageViewByPhotoSlotName(m_previousDrawPhotoSlotName);
		if (m_gesture_imageView != null && lastView != null) {
			String name1 = (String) m_gesture_imageView.getTag();
			String name2 = (String) lastView.getTag();
			if (name1.equalsIgnoreCase(name2)) {
				redraw = true;
			} else {
				Log.e(TAG, "isClickDownOnHandle--->different slot!");
				redraw = false;
			}
		}

		return redraw;
	}

	/**
	 * Only works in layout edit mode with a filled cache. Marks which edges of the selected real
	 * slot lie within SCAN_WIDTH of the touch, then sets matching flags on every other slot and
	 * mirrors them into the cache by index, and returns true when the touched slot has at least
	 * one grabbed edge.
	 */
	protected synchronized boolean isClickDownOnHandle(int x, int y) {
		if (!isChangeLayoutEditMode) {
			return false;
		}
		if (null == m_photoSlotsCache || m_photoSlotsCache.size() <=0) {
			Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!");
			return false;
		}

		isClickSelectedSlot();
		// This is the real slot object, so flags written on it are visible through getPhotoSlots.
		m_currentSlot = getSelectedPhotoSlot();


		RectF trimRect = new RectF(0, 0, 0, 0);

		// Vertical strip 80 px wide centred on x; the y of 1 in contains makes only x matter, e.g.
		// x 300 covers 260 to 340 and a slot edge at 0.3 of a 1000 px page is inside.
		Rect leftRect = new Rect(x - SCAN_WIDTH, 0, x + SCAN_WIDTH, height);

		// With a zero trim rect the page's outer edges are at 0 and width, so a touch within 40 px
		// of either never grabs a left or right edge.
		if (Math.abs(x - trimRect.left * width) <= SCAN_WIDTH || Math.abs(x - (width - trimRect.right * width)) <= SCAN_WIDTH) {
			m_currentSlot.isHandleOnLeft = false;
			m_currentSlot.isHandleOnRight = false;
		} else {
			m_currentSlot.isHandleOnLeft = leftRect.contains((int) (m_currentSlot.xslot * width), 1);
			m_currentSlot.isHandleOnRight = leftRect.contains((int) (m_currentSlot.xslot * width + m_currentSlot.wslot * width), 1);
		}

		Rect topRect = new Rect(0, y - SCAN_WIDTH, width, y + SCAN_WIDTH);

		if (Math.abs(y - trimRect.top * height) <= SCAN_WIDTH || Math.abs(y - (height - trimRect.bottom * height)) <= SCAN_WIDTH) {
			m_currentSlot.isHandleOnTop = false;
			m_currentSlot.isHandleOnBottom = false;
		} else {
			m_currentSlot.isHandleOnTop = topRect.contains(1, (int) (m_currentSlot.yslot * height));
			m_currentSlot.isHandleOnBottom = topRect.contains(1, (int) (m_currentSlot.yslot * height + m_currentSlot.hslot * height));
		}

		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
		// Real and cached slots are paired by index, so the cache must be in the same order as
		// getPhotoSlots, as savePhotoSlotReal2Cache builds it.
		for (int i = 0; null != photoSlots && i < photoSlots.size(); i++) {
			DynamicPhotoSlot slot = photoSlots.get(i);
			DynamicPhotoSlot cSlot = m_photoSlotsCache.get(i);

			if (m_currentSlot.pslotName.equalsIgnoreCase(slot.pslotName)) {
				slot.copy(m_currentSlot);
				cSlot.copy(m_currentSlot);
			} else {
				// For other slots the flags are cleared, then an edge is marked when it sits
				// across the gap from the moving edge (opposite side) or lines up with it (same
				// side). Example: current left edge at 0.5 and a neighbour whose right edge is
				// 0.49 plus a 0.01 gap marks the neighbour's right handle, so one slot narrows as
				// the other widens.
				slot.resetDragHandle();
				if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
					if (m_currentSlot.isHandleOnLeft) {
						slot.isHandleOnRight = Math.abs(m_currentSlot.xslot * width - (slot.xslot + slot.wslot + slotsGaps[0]) * width) <= MAX_GAP_BETWEEN2SLOT;
					}
					if (m_currentSlot.isHandleOnRight && !slot.isHandleOnRight) {
						slot.isHandleOnRight = Math.abs(m_currentSlot.xslot * width + m_currentSlot.wslot * width - (slot.xslot * width + slot.wslot * width)) <= MAX_GAP_BETWEEN2SLOT;
					}
					cSlot.isHandleOnRight = slot.isHandleOnRight;

					if (m_currentSlot.isHandleOnRight) {
						slot.isHandleOnLeft = Math.abs(m_currentSlot.xslot * width + m_currentSlot.wslot * width - (slot.xslot - slotsGaps[0]) * width) <= MAX_GAP_BETWEEN2SLOT;
					}
					if (m_currentSlot.isHandleOnLeft && !slot.isHandleOnLeft) {
						slot.isHandleOnLeft = Math.abs(m_currentSlot.xslot * width - (slot.xslot * width)) <= MAX_GAP_BETWEEN2SLOT;
					}
					cSlot.isHandleOnLeft = slot.isHandleOnLeft;
				}
				if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
					if (m_currentSlot.isHandleOnTop) {
						slot.isHandleOnBottom = Math.abs(m_currentSlot.yslot * height - (slot.yslot + slot.hslot + slotsGaps[1]) * height) <= MAX_GAP_BETWEEN2SLOT;
					}

					if (m_currentSlot.isHandleOnBottom && !slot.isHandleOnBottom) {
						slot.isHandleOnBottom = Math.abs(m_currentSlot.yslot * height + m_currentSlot.hslot * height - (slot.yslot * height + slot.hslot * height)) <= MAX_GAP_BETWEEN2SLOT;
					}
					cSlot.isHandleOnBottom = slot.isHandleOnBottom;

					if (m_currentSlot.isHandleOnBottom) {
						slot.isHandleOnTop = Math.abs(m_currentSlot.yslot * height + m_currentSlot.hslot * height - (slot.yslot - slotsGaps[1]) * height) <= MAX_GAP_BETWEEN2SLOT;
					}
					if (m_currentSlot.isHandleOnTop && !slot.isHandleOnTop) {
						slot.isHandleOnTop = Math.abs(m_currentSlot.yslot * height - (slot.yslot * height)) <= MAX_GAP_BETWEEN2SLOT;
					}
					cSlot.isHandleOnTop = slot.isHandleOnTop;

				}
			}
		}

		// Recomputed after every flag change so the drag limits match the current set of moving
		// edges.
		prepareMiniumSlots();

		return m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight || m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom;
	}

	/**
	 * From the cache flags and real slot geometry, picks the limiting slots: among right-handled
	 * slots the one with the largest xslot, among bottom-handled the largest yslot, among
	 * left-handled the narrowest, and among top-handled the shortest. The real list must be at
	 * least as long as the cache.
	 */
	protected synchronized void prepareMiniumSlots() {
		m_miniumSlot_Left = null;
		m_miniumSlot_Top = null;
		m_miniumSlot_Right = null;
		m_miniumSlot_Bottom = null;

		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();

		for (int i = 0; i < m_photoSlotsCache.size(); i++) {
			DynamicPhotoSlot slot = photoSlots.get(i);
			DynamicPhotoSlot cSlot = m_photoSlotsCache.get(i);

			if (cSlot.isHandleOnRight) {
				if (null != m_miniumSlot_Left) {
					if (m_miniumSlot_Left.xslot < slot.xslot) {
						m_miniumSlot_Left = slot;
					}
				} else {
					m_miniumSlot_Left = slot;
				}
			}

			if (cSlot.isHandleOnBottom) {
				if (null != m_miniumSlot_Top) {
					if (m_miniumSlot_Top.yslot < slot.yslot) {
						m_miniumSlot_Top = slot;
					}
				} else {
					m_miniumSlot_Top = slot;
				}
			}

			if (cSlot.isHandleOnLeft) {
				if (null != m_miniumSlot_Right) {
					if (m_miniumSlot_Right.wslot > slot.wslot) {
						m_miniumSlot_Right = slot;
					}
				} else {
					m_miniumSlot_Right = slot;
				}
			}

			if (cSlot.isHandleOnTop) {
				if (null != m_miniumSlot_Bottom) {
					if (m_miniumSlot_Bottom.hslot > slot.hslot) {
						m_miniumSlot_Bottom = slot;
					}
				} else {
					m_miniumSlot_Bottom = slot;
				}
			}
		}
	}

	/**
	 * The drag delta is measured from the down point, not the last move, so each call rebuilds
	 * every moving rectangle from its unchanged real slot plus the whole delta and writes the
	 * result only into the cache.
	 */
	protected synchronized void doDynamicChangelayout(int x, int y) {
		if (m_currentSlot == null) {
			Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!");
			return;
		}

		if (null == m_photoSlotsCache || m_photoSlotsCache.size() <=0) {
			Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!");
			return;
		}

		// new_x and new_y are shared across the slot loop below, so a clamp applied for one slot
		// also limits every later slot in the same pass.
		int new_x = x - mDownX;
		int new_y = y - mDownY;
		Log.d(TAG, "doDynamicChangelayout--->new_x = " + new_x + ", new_y = " + new_y);

		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();

		int minPadding_Width = CONST_MIN_PHOTOSLOT_WIDTH;
		int minPadding_Height = CONST_MIN_PHOTOSLOT_HEIGHT;
		for (int i = 0; null != photoSlots && i < photoSlots.size(); i++) {
			DynamicPhotoSlot slot = photoSlots.get(i);
			if (slot.isHandleOnLeft || slot.isHandleOnRight) {
			}

			if (slot.isHandleOnTop || slot.isHandleOnBottom) {
			}

		}

		Log.d(TAG, "doDynamicChangelayout--->p_x = " + x + ", p_y = " + y);
		for (int i = 0; i < photoSlots.size(); i++) {
			DynamicPhotoSlot slot = photoSlots.get(i);
			DynamicPhotoSlot cSlot = m_photoSlotsCache.get(i);
			ImageView imag = getImageViewByPhotoSlot(slot);
			if (imag == null) {
				Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = " + slot.pslotName);
				continue;
			}

			if (slot.isHandleOnLeft || slot.isHandleOnTop || slot.isHandleOnRight || slot.isHandleOnBottom) {
			} else {
				Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = " + slot.pslotName);
				continue;
			}

			// Built from the real slot, not the cache, so repeated moves never accumulate error.
			android.widget.FrameLayout.LayoutParams imageViewLP = new android.widget.FrameLayout.LayoutParams(CommonUtils.mathRound2Int(slot.wslot * width), CommonUtils.mathRound2Int(slot.hslot * height));
			imageViewLP.gravity = Gravity.TOP | Gravity.LEFT;
			imageViewLP.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);
			imageViewLP.topMargin = CommonUtils.mathRound2Int(slot.yslot * height);

			if (slot.isHandleOnLeft) {
				Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = " + slot.pslotName);

				// Moving a left edge rightwards shrinks the slot, so the delta is capped to keep
				// it, and the narrowest left-handled slot, at least the minimum width. Example:
				// width 1000, min 150, a 300 px slot and new_x 200 leave 100 px, so new_x becomes
				// 150 and the slot ends 150 px wide.
				if (new_x >= 0) {
					if (slot.wslot * width - Math.abs(new_x) < minPadding_Width) {
						new_x = (int) (slot.wslot * width - minPadding_Width);
					}

					if (null != m_miniumSlot_Right && slot.wslot > m_miniumSlot_Right.wslot) {
						if (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minPadding_Width) {
							new_x = (int) (m_miniumSlot_Right.wslot * width - minPadding_Width);
						}
					}
				} else {
					if (null != m_miniumSlot_Left) {
						if (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minPadding_Width) {
							new_x = (int) (m_miniumSlot_Left.wslot * width - minPadding_Width) * -1;
						}
					}
				}

				imageViewLP.leftMargin += new_x;
				imageViewLP.width -= new_x;
			}

			if (slot.isHandleOnRight) {
				Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = " + slot.pslotName);

				// Growing the right edge shrinks the slots whose left edge moves with it, so the
				// narrowest of those limits the delta; shrinking is limited by this slot and the
				// limiting slot on its left.
				if (new_x >= 0) {
					if (null != m_miniumSlot_Right) {
						if (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minPadding_Width) {
							new_x = (int) (m_miniumSlot_Right.wslot * width - minPadding_Width);
						}
					}
				} else {
					if (slot.wslot * width - Math.abs(new_x) < minPadding_Width) {
						new_x = (int) (slot.wslot * width - minPadding_Width) * -1;
					}

					if (null != m_miniumSlot_Left && slot.wslot > m_miniumSlot_Left.wslot) {
						if (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minPadding_Width) {
							new_x = (int) (m_miniumSlot_Left.wslot * width - minPadding_Width) * -1;
						}
					}
				}
				imageViewLP.width += new_x;
			}

			if (slot.isHandleOnTop) {
				Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = " + slot.pslotName);

				// Same rules as the left and right edges, applied to heights with new_y.
				if (new_y >= 0) {
					if (slot.hslot * height - Math.abs(new_y) < minPadding_Height) {
						new_y = (int) (slot.hslot * height - minPadding_Height);
					}

					if (null != m_miniumSlot_Bottom && slot.hslot > m_miniumSlot_Bottom.hslot) {
						if (m_miniumSlot_Bottom.hslot * height - Math.abs(new_y) < minPadding_Height) {
							new_y = (int) (m_miniumSlot_Bottom.hslot * height - minPadding_Height);
						}
					}
				} else {
					if (null != m_miniumSlot_Top) {
						if (m_miniumSlot_Top.hslot * height - Math.abs(new_y) < minPadding_Height) {
							new_y = (int) (m_miniumSlot_Top.hslot * height - minPadding_Height) * -1;
						}
					}
				}
				imageViewLP.topMargin += new_y;
				imageViewLP.height -= new_y;
			}

			if (slot.isHandleOnBottom) {
				Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = " + slot.pslotName);

				if (new_y >= 0) {
					if (null != m_miniumSlot_Bottom) {
						if (m_miniumSlot_Bottom.hslot * height - Math.abs(new_y) < minPadding_Height) {
							new_y = (int) (m_miniumSlot_Bottom.hslot * height - minPadding_Height);
						}
					}
				} else {
					if (slot.hslot * height - Math.abs(new_y) < minPadding_Height) {
						new_y = (int) (slot.hslot * height - minPadding_Height) * -1;
					}

					if (null != m_miniumSlot_Top && slot.hslot > m_miniumSlot_Top.hslot) {
						if (m_miniumSlot_Top.hslot * height - Math.abs(new_y) < minPadding_Height) {
							new_y = (int) (m_miniumSlot_Top.hslot * height - minPadding_Height) * -1;
						}
					}
				}
				imageViewLP.height += new_y;
			}

			// Pixel results go back into the cache as page fractions; real slots stay unchanged
			// until savePhotoSlotCache2Real publishes the cache.
			cSlot.xslot = (float) imageViewLP.leftMargin / (float) width;
			cSlot.yslot = (float) imageViewLP.topMargin / (float) height;
			cSlot.wslot = (float) imageViewLP.width / (float) width;
			cSlot.hslot = (float) imageViewLP.height / (float) height;

			getPhotosParentFrameLayout().invalidate();
			if (imag.getParent() instanceof PCUPhotoView) {
				((PCUPhotoView) imag.getParent()).refreshTipsView(imageViewLP);
			}

			// Resizes the image's mask to the new cached rectangle and redraws the border on each
			// move.
			refreshImageTouchViewByCache((WDImageTouchView) imag, false);
			showBorderView(true);
		}
	}

	/**
	 * For each cached pair where rectangles intersect, the earlier slot is trimmed: its height
	 * when its bottom falls inside the other's vertical span, its width when its right falls
	 * inside the other's horizontal span, with a margin of 1% of page width for both. Example:
	 * width 1000, height 800, bottom 420 against a top of 400 reduces hslot by (20 + 10) / 800 =
	 * 0.0375.
	 */
	protected synchronized void validSlotData() {
		for (int i = 0; i < m_photoSlotsCache.size(); i++) {
			DynamicPhotoSlot tmpSlot1 = m_photoSlotsCache.get(i);
			RectF tmpRt1 = new RectF(tmpSlot1.xslot * this.width, tmpSlot1.yslot * height, tmpSlot1.xslot * this.width + tmpSlot1.wslot * this.width, tmpSlot1.yslot * height + tmpSlot1.hslot * height);

			for (int j = i + 1; j < m_photoSlotsCache.size(); j++) {
				DynamicPhotoSlot tmpSlot2 = m_photoSlotsCache.get(j);
				RectF tmpRt2 = new RectF(tmpSlot2.xslot * this.width, tmpSlot2.yslot * height, tmpSlot2.xslot * this.width + tmpSlot2.wslot * this.width, tmpSlot2.yslot * height + tmpSlot2.hslot * height);

				if (RectF.intersects(tmpRt1, tmpRt2)) {
					if (tmpRt1.bottom > tmpRt2.top && tmpRt1.bottom < tmpRt2.bottom) {
						Log.e(TAG, "validSlotData - vertical");
						tmpSlot1.hslot -= (tmpRt1.bottom - tmpRt2.top + this.width * 0.01f) / height;
					}

					if (tmpRt1.right > tmpRt2.left && tmpRt1.right < tmpRt2.right) {
						Log.e(TAG, "validSlotData - horizontal");
						tmpSlot1.wslot -= (tmpRt1.right - tmpRt2.left + this.width * 0.01f) / this.width;
					}

				}
			}

			// A width driven negative is rebuilt as the distance, less 0.01, to a slot on the same
			// row (yslot within 0.01) to its right.
			if (tmpSlot1.wslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					DynamicPhotoSlot tmpSlot2 = m_photoSlotsCache.get(j);
					if (tmpSlot1.pslotName.equalsIgnoreCase(tmpSlot2.pslotName)) {
						continue;
					}

					if (Math.abs(tmpSlot1.yslot - tmpSlot2.yslot) <= 0.01f && tmpSlot1.xslot < tmpSlot2.xslot) {
						// The || binds last: a negative width is always replaced, while a positive
						// one is replaced only by a smaller gap, so the loop moves toward the
						// nearest slot on the right.
						if (tmpSlot2.xslot - 0.01f - tmpSlot1.xslot < tmpSlot1.wslot && tmpSlot1.wslot > 0 || tmpSlot1.wslot < 0) {
							tmpSlot1.wslot = tmpSlot2.xslot - 0.01f - tmpSlot1.xslot;
						}
					}
				}
			}

			// Same repair for heights, using slots in the same column (xslot within 0.01) below
			// it.
			if (tmpSlot1.hslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					DynamicPhotoSlot tmpSlot2 = m_photoSlotsCache.get(j);

					if (tmpSlot1.pslotName.equalsIgnoreCase(tmpSlot2.pslotName)) {
						continue;
					}

					if (Math.abs(tmpSlot1.xslot - tmpSlot2.xslot) <= 0.01f && tmpSlot1.yslot < tmpSlot2.yslot) {
						if (tmpSlot2.yslot - 0.01f - tmpSlot1.yslot < tmpSlot1.hslot && tmpSlot1.hslot > 0 || tmpSlot1.hslot < 0) {
							tmpSlot1.hslot = tmpSlot2.yslot - 0.01f - tmpSlot1.yslot;
						}
					}
				}
			}
		}

	}

	/**
	 * Passes the cache list itself to the listener and then tells every registered view its image
	 * changed; without a listener neither happens. Each view must be an ImageTouchView.
	 */
	public synchronized void savePhotoSlotCache2Real() {
		if (mOnPhotosDragListener!=null) {
			mOnPhotosDragListener.onDrag(m_photoSlotsCache);
			MapsKt.forEach(photoSlotViews, value -> {
				if (value.getValue() != null) {
					((ImageTouchView) value.getValue()).onImageChanged();
				}
				return null;
			});
		}
	}

	/**
	 * Rebuilds the cache as one new DynamicPhotoSlot per real slot, built from it, in the same
	 * order, so index pairing holds and drags do not touch the real slots; with no real list the
	 * cache stays empty.
	 */
	protected void savePhotoSlotReal2Cache() {
		if (m_photoSlotsCache.size() > 0) {
			m_photoSlotsCache.clear();
		}

		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();

		if (null == photoSlots) {
			Log.e(TAG, "savePhotoSlotReal2Cache--->photoSlots == null");
			return;
		}

		for (DynamicPhotoSlot slot : photoSlots) {
			DynamicPhotoSlot cSlot = new DynamicPhotoSlot(slot);
			m_photoSlotsCache.add(cSlot);
		}
	}

	/**
	 * Turns on layout edit mode and the focus border, picks a target view if none is set, and
	 * snapshots the slots only when a view was found.
	 */
	public void enterCropOrientationMode() {
		setIsChangeLayoutEditMode(true);
		setIsDrawFocusBorder(true);
		if (m_gesture_imageView == null) {
			m_gesture_imageView = getM_gesture_imageView();
		}
		if (m_gesture_imageView != null) {
			savePhotoSlotReal2Cache();
			getPhotosParentFrameLayout().invalidate();
		}
	}

	/**
	 * Positions are rounded, and the size gains one pixel when the fractions dropped from size and
	 * position add up to 0.5 or more. Example: if x 10.4 rounds to 10 and width 20.4 rounds to 20,
	 * the leftovers total 0.8, so width becomes 21 and the right edge lands at 31 against a true
	 * 30.8.
	 */
	protected FrameLayout.LayoutParams getLayoutParamsBySlot(DynamicPhotoSlot slot) {
		float wFloat = slot.wslot * width;
		int wInt = CommonUtils.mathRound2Int(wFloat);

		float xFloat = slot.xslot * width;
		int xInt = CommonUtils.mathRound2Int(xFloat);
		int finalWidth = wInt;
		if (wFloat - wInt + (xFloat - xInt) >= 0.5f) {
			finalWidth = wInt + 1;
		}

		float hFloat = slot.hslot * height;
		int hInt = CommonUtils.mathRound2Int(hFloat);

		float yFloat = slot.yslot * height;
		int yInt = CommonUtils.mathRound2Int(yFloat);
		int finalHeight = hInt;
		if (hFloat - hInt + (yFloat - yInt) >= 0.5f) {
			finalHeight = hInt + 1;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight);

		params.leftMargin = xInt;
		params.topMargin = yInt;
		return params;
	}

	public void leaveEditStatus(){

	}

	/**
	 * Re-expresses the event in the coordinates of the photo view holding the gesture view; that
	 * view must be set and its parent must be a PCUPhotoView.
	 */
	MotionEvent transformEventForChildren(MotionEvent event) {
		PCUPhotoView pcuPhotoView = getPcuPhotoView(m_gesture_imageView);
		return ViewUtil.transformEventForChildren(event, mPhotosParentFrameLayout, pcuPhotoView);
	}

	/**
	 * Display switches for a page; defaults are warning button shown, add hidden and not a spine
	 * view.
	 */
	public static class WDPageViewFlag {
		/**
		 * "是否需要显示警告按钮标志"
		 */
		private boolean needShowWarnBtn;
		private boolean isNeedShowAdd;
		private boolean isSpineView;

		public WDPageViewFlag() {
			this.needShowWarnBtn = true;
			this.isNeedShowAdd = false;
			this.isSpineView = false;
		}

		public boolean isNeedShowWarnBtn() {
			return needShowWarnBtn;
		}

		public boolean isNeedShowAdd() {
			return isNeedShowAdd;
		}
	}

	/**
	 * Rebuilt by savePhotoSlotReal2Cache to mirror getPhotoSlots index for index; drag code pairs
	 * the two lists by position.
	 */
	protected ArrayList<DynamicPhotoSlot> m_photoSlotsCache = new ArrayList<DynamicPhotoSlot>();	//收集拖动中各框位置的临时变量

	public static final float DEFAULT_REF_WIDTH = 839f;
	/**
	 * Unscaled dp values until calculateSize rescales them for the page width.
	 */
	public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5f);
	public float CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f);
	public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f);

	/**
	 * Reused across refreshBorder calls and reset only when the outlined slot changes.
	 */
	protected BorderHandleHelper.BHDrawParam m_BHDrawParam;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while true, moves resize slots
	 * and events are not forwarded to the image view.
	 */
	protected boolean isDragHandle = false;				//是否拖动的是边框
	/**
	 * Set by a long press in edit mode; while true, single-finger moves are ignored and ACTION_UP
	 * selects the view under the finger.
	 */
	protected boolean isSwapPhoto = false;
	/**
	 * While swapping, refreshBorder outlines this slot instead of the selected one when the name
	 * resolves.
	 */
	protected String mCurrentTargetSlotName = null;

	/**
	 * Down point in parent coordinates; every move in the gesture measures its delta from it.
	 */
	protected int mDownX;
	protected int mDownY;
	/**
	 * View the current gesture targets; reassigned on down, taps and long presses.
	 */
	WDImageTouchView m_gesture_imageView = null;

	/**
	 * Real slot grabbed at down, and the slots that cap how far the moving edges may travel,
	 * chosen by prepareMiniumSlots.
	 */
	DynamicPhotoSlot m_currentSlot = null;
	DynamicPhotoSlot m_miniumSlot_Left = null;
	DynamicPhotoSlot m_miniumSlot_Top = null;
	DynamicPhotoSlot m_miniumSlot_Right = null;
	DynamicPhotoSlot m_miniumSlot_Bottom = null;

	public boolean isChangeLayoutEditMode() {
		return isChangeLayoutEditMode;
	}

	protected void setIsChangeLayoutEditMode(boolean isChangeLayoutEditMode) {
		this.isChangeLayoutEditMode = isChangeLayoutEditMode;
	}

	public boolean isDrawFocusBorder() {
		return isDrawFocusBorder;
	}
	public void setIsDrawFocusBorder(boolean draw) {
		this.isDrawFocusBorder = draw;
	}

	/**
	 * 根据slot名称获取PhotoSlot数据
	 */
	public DynamicPhotoSlot getPhotoSlotBySlotName(String slotName) {
		if (TextUtils.isEmpty(slotName)) {
			Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
			return null;
		}

		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
		if (photoSlots != null) {
			for (DynamicPhotoSlot slot : photoSlots) {
				if (slot.pslotName.equalsIgnoreCase(slotName)) {
					return slot;
				}
			}
		}

		return null;
	}

	/**
	 * With no target view it falls back to getM_gesture_imageView, then matches the view's tag
	 * against real slot names ignoring case; null when nothing matches.
	 */
	public DynamicPhotoSlot getSelectedPhotoSlot() {
		if (m_gesture_imageView == null) {
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
			if(m_gesture_imageView == null){
				return null;
			}
		}

		DynamicPhotoSlot photoSlot = null;
		String imageViewTagName = (String) m_gesture_imageView.getTag();
		List<DynamicPhotoSlot> photoSlots = getPhotoSlots();

		if (photoSlots != null && !photoSlots.isEmpty()) {
			for (DynamicPhotoSlot slot : photoSlots) {
				if (slot.pslotName.equalsIgnoreCase(imageViewTagName)) {
					photoSlot = slot;
					break;
				}
			}
		}

		return photoSlot;
	}

	/**
	 * Same tag match as getSelectedPhotoSlot, but against the cache, so it returns null while the
	 * cache is empty.
	 */
	public DynamicPhotoSlot getSelectedPhotoSlotCache() {
		if (m_gesture_imageView == null) {
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
		}

		DynamicPhotoSlot photoSlot = null;
		String imageViewTagName = (String) m_gesture_imageView.getTag();
		for (DynamicPhotoSlot slot : m_photoSlotsCache) {
			if (slot.pslotName.equalsIgnoreCase(imageViewTagName)) {
				photoSlot = slot;
				break;
			}
		}

		return photoSlot;
	}

	//---------------------------------------------------------
	//if we want to get specify ImageView, use below function
	//---------------------------------------------------------
	public ImageView getImageViewByPhotoSlot(DynamicPhotoSlot slot) {
		if (slot == null) {
			Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!");
			return null;
		}

		if (null == photoSlotViews) {
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}

		return photoSlotViews.get(slot.pslotName);
	}

	public ImageView getImageViewByPhotoSlotName(String slotName) {
		if (TextUtils.isEmpty(slotName)) {
			Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
			return null;
		}

		if (null == photoSlotViews)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}

		return photoSlotViews.get(slotName);
	}

	public void setOnPhotosDragListener(OnPhotosDragListener listener) {
		mOnPhotosDragListener = listener;
	}

	protected OnPhotosDragListener mOnPhotosDragListener;

	public boolean isSwapPhoto() {
		return isSwapPhoto;
	}

	public void setSwapPhoto(boolean isSwapPhoto) {
		this.isSwapPhoto = isSwapPhoto;
	}

	/**
	 * Redraws the parent only when a view is given and the focus border is on.
	 */
	public void setM_gesture_imageView(WDImageTouchView touchgesture_imageView) {
		m_gesture_imageView = touchgesture_imageView;
		if (null != m_gesture_imageView && isMultiPhotoSlot() && isDrawFocusBorder) {
			getPhotosParentFrameLayout().invalidate();
		}
	}

	/**
	 * With no target, picks the view of the first cached slot, else of the first real slot. With a
	 * target, looks up the view registered for its photo's slot name and switches to it when that
	 * view shows a different photo; any exception in the lookup keeps the current target.
	 */
	public WDImageTouchView getM_gesture_imageView() {
		if (m_gesture_imageView == null) {
			if (m_photoSlotsCache.size() > 0) {
				m_gesture_imageView = (WDImageTouchView) getImageViewByPhotoSlot(m_photoSlotsCache.get(0));
			} else {
				List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
				if (photoSlots != null && !photoSlots.isEmpty()) {
					m_gesture_imageView = (WDImageTouchView) getImageViewByPhotoSlot(photoSlots.get(0));
				}
			}
		} else {
			try {
				DynamicPhoto photo = m_gesture_imageView.getPhoto();
				WDImageTouchView touchView = (WDImageTouchView) getImageViewByPhotoSlotName(photo.getSlotName());
				if (photo.equals(touchView.getPhoto())) {
					return m_gesture_imageView;
				} else {
					m_gesture_imageView = touchView;
					return m_gesture_imageView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return m_gesture_imageView;
	}

	/**
	 * New map keyed by cached slot names; empty before the cache is filled, and values are null
	 * for slots without a view.
	 */
	public HashMap<String, WDImageTouchView> getSlotImageTouchViewMap() {
		HashMap<String, WDImageTouchView> valueMap = new HashMap<String, WDImageTouchView>();

		if (m_photoSlotsCache.size() > 0) {
			for (DynamicPhotoSlot slot : m_photoSlotsCache) {
				valueMap.put(slot.pslotName, (WDImageTouchView) getImageViewByPhotoSlot(slot));
			}
		}

		return valueMap;
	}

	/**
	 * Refused while forbidAllTouch is set, so only forbidAllTouch(false) can lift the lock.
	 */
	public void setPhotoEditable(boolean enable) {
		if (forbidAllTouch) {
			Log.e(TAG, "addGestureListener failed, because forbidAllTouch is true ");
			return;
		}

		photoEditEnable = enable;
	}

	/**
	 * Requires a non-null view whose parent is a PCUPhotoView, or this cast fails.
	 */
	private PCUPhotoView getPcuPhotoView(ImageView imageView) {
		return (PCUPhotoView) imageView.getParent();
	}

	@Override
	public boolean onEasyTouch(View v, MotionEvent event) {
		Log.d("llllll", " onEasyTouch " + event);
		if (!touchEnable) {
			return true;
		}

		if (event == null) {
			Log.e(TAG, "onEasyTouch: event == null");
			return true;
		}

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = (int) event.getX();
				mDownY = (int) event.getY();
				m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
				if (null != m_gesture_imageView) {
					showBorderView(true);
					// convert minium size of slot, for move handle
					if (CONST_MIN_PHOTOSLOT_WIDTH <= 0 || CONST_MIN_PHOTOSLOT_HEIGHT <= 0) {
						RectF trimRect = new RectF(0, 0, 0, 0);
						CONST_MIN_PHOTOSLOT_WIDTH = (int) (scaleOfMinPhotoSlot * width + trimRect.left);
						CONST_MIN_PHOTOSLOT_HEIGHT = (int) (scaleOfMinPhotoSlot * height + trimRect.top);
					}

					// Short-circuit order matters: isClickDownOnHandle, which rewrites handle
					// flags in both lists, runs only when not swapping and with one finger down.
					isDragHandle = !isSwapPhoto() && event.getPointerCount() == 1 && isClickDownOnHandle(mDownX, mDownY) && !isImageViewInMovingAnimation();
					// Looked up again from the same point so the target is the view under the
					// finger after the handle check.
					m_gesture_imageView = getImageViewByXY((int) event.getX(), (int) event.getY());
					if (isDragHandle) {
						Log.d(TAG, "onEasyTouch--->ACTION_DOWN: isDragHandle!");
						break;
					} else if (!isClickSelectedSlot() && isChangeLayoutEditMode()) {
						getPhotosParentFrameLayout().invalidate();
					}
					checkAndDispatchTouchEvent(event);
				} else {
					System.out.println("onEasyTouch--->>>1 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (null != m_gesture_imageView) {
					// Ending a swap clears swap mode and makes the view under the release point
					// the new target before redrawing the border.
					if (isSwapPhoto() && isMultiPhotoSlot()) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						WDImageTouchView imageView = getImageViewByXY(x, y);
						if (photoEditEnable) {
							leaveEditStatus();
						} else {
							System.out.println("onEasyTouch--->>>2 m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
						}

						Log.d(TAG, "onEasyTouch--->ACTION_UP: isSwapPhoto!");

						setSwapPhoto(false);
						m_gesture_imageView = imageView;
						getPhotosParentFrameLayout().invalidate();
						showBorderView(true);
					} else {
						// A finished edge drag repairs overlaps before publishing the cache to the
						// listener.
						if (isDragHandle) {
							Log.d(TAG, "onEasyTouch--->ACTION_UP: isDragHandle!");
							isDragHandle = false;
							validSlotData();
							savePhotoSlotCache2Real();
						} else {
							checkAndDispatchTouchEvent(event);
						}
					}
				} else {
					Log.d("onEasyTouch", "up m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (null != m_gesture_imageView) {
					// A single-finger move during a swap is deliberately not forwarded, so the
					// image inside does not pan.
					if (isSwapPhoto() && isMultiPhotoSlot() && event.getPointerCount() == 1) {
						// single-finger move while swapping: nothing to do here
					} else {
						if (isDragHandle) {
							doDynamicChangelayout(x, y);
						} else {
							checkAndDispatchTouchEvent(event);
						}
					}
				} else {
					Log.d("onEasyTouch", "--move m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
				// Cleared before anything else so the cancelled drag cannot leave later moves
				// resizing slots.
				isDragHandle = false;
				if (null != m_gesture_imageView) {
					if (isSwapPhoto() && isMultiPhotoSlot()) {
						setSwapPhoto(false);
						getPhotosParentFrameLayout().invalidate();
					} else {
						checkAndDispatchTouchEvent(event);
					}
				} else {
					System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = " + photoEditEnable);
				}
				break;
			// Other actions, such as extra pointers going down or up, go straight to the image
			// view.
			default:
				checkAndDispatchTouchEvent(event);
				break;
		}
		return true;
	}

	/**
	 * Forwards only when a target exists, no edge drag or swap is running and editing is enabled,
	 * turning the view's gestures on first.
	 */
	private void checkAndDispatchTouchEvent(MotionEvent event) {
		boolean willdispatch = m_gesture_imageView != null && !isDragHandle && !isSwapPhoto() && photoEditEnable;
		Log.d("sVisible", "willdispatch=" + willdispatch + "dragHandle=" + isDragHandle + "--isSwapPhoto=" + isSwapPhoto + "---" + m_gesture_imageView + "\n" + event.toString());

		if (m_gesture_imageView != null && !isDragHandle && !isSwapPhoto() && photoEditEnable) {
			m_gesture_imageView.enableGesture(true);
			MotionEvent motionEvent = transformEventForChildren(event);
			m_gesture_imageView.dispatchTouchEvent(motionEvent);
		}
	}

	/**
	 * True when any registered view reports a moving animation; each value must be a
	 * WDImageTouchView.
	 */
	private boolean isImageViewInMovingAnimation() {
		AtomicBoolean result = new AtomicBoolean(false);

		MapsKt.forEach(this.photoSlotViews, value -> {
			if (value.getValue() != null && ((WDImageTouchView) value.getValue()).isInMovingAnimation()) {
				result.set(true);
			}
			return null;
		});

		return result.get();
	}

	/**
	 * *******************    1.  单击   *******************
	 */
	@Override
	public void onSingleTap(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		Log.d("test touch", "onSigleTap-" + x + "-" + y);
		if (!singleTapEnable) {
			Log.e(TAG, "onSingleTap--->return, singleTapEnable = " + singleTapEnable);
			return;
		}
		if (!touchEnable) {
			Log.e(TAG, "onSingleTap--->return, touchEnable = " + touchEnable);
			return;
		}

		m_gesture_imageView = getImageViewByXY(x, y);

		if (null == m_gesture_imageView) {
			System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null");
			return;
		}
		pcuPhotoViewOnSingleTaped(x, y);
	}

	/**
	 * The warning icon takes priority and is clicked directly; otherwise the tap goes to
	 * onImageSingleTapped with the caption and photo hit results.
	 */
	protected void pcuPhotoViewOnSingleTaped(int x, int y) {
		boolean isCaptionButton = isClickOnCaption(x, y);
		Pair<Boolean, View> warningPair = isClickOnWarningButton(x, y);
		if (warningPair.first) {
			warningPair.second.performClick();
		} else {
			boolean isPhoto = isClickOnPhotos(x, y);
			onImageSingleTapped(m_gesture_imageView, isCaptionButton, isPhoto);
		}
	}

	@Override
	public void onDoubleTap(int x, int y) {
		Log.d("test touch", " onDoubleTouch " + x + "--" + y);
		if (!doubleTapEnable) {
			Log.e(TAG, "onDoubleTap--->return, doubleTapEnable = " + doubleTapEnable);
			return;
		}
		if (!touchEnable) {
			Log.e(TAG, "onDoubleTap--->return, touchEnable = " + touchEnable);
			return;
		}
		m_gesture_imageView = getImageViewByXY(x, y);
	}

	@Override
	public void onLongPress_S(MotionEvent e) {
		AtomicBoolean isLoading = new AtomicBoolean(false);
		MapsKt.forEach(photoSlotViews, value -> {
			// Each registered view's parent must be a PCUPhotoView for this check.
			PCUPhotoView photoView = getPcuPhotoView((value.getValue()));
			if (photoView != null && photoView.isLoading()) {
				isLoading.set(true);
			}
			return null;
		});
		if (isLoading.get()) {
			return;
		}
		int x = (int) e.getX();
		int y = (int) e.getY();
		Log.d("onEasyTouch", " onLongPress_S " + x + "--" + y);

		if (!longTapEnable) {
			Log.e(TAG, "onLongPress_S--->return, longTapEnable = " + longTapEnable);
			return;
		}

		if (!touchEnable) {
			Log.e(TAG, "onLongPress_S--->return, touchEnable = " + touchEnable);
			return;
		}
		m_gesture_imageView = getImageViewByXY(x, y);
		showBorderView(true);

		if (null != m_gesture_imageView) {
			if (isChangeLayoutEditMode) {
				savePhotoSlotReal2Cache();
				getPhotosParentFrameLayout().invalidate();
			} else {
				return;
			}

			if (isMultiPhotoSlot()) {
				if (isDragHandle || m_gesture_imageView.isInMovingAnimation()) {
					return;
				}

				PCUPhotoView pcuPhotoView = getPcuPhotoView(m_gesture_imageView);
				if (pcuPhotoView == null || !pcuPhotoView.isPhotoAdded()) {
					Log.e(TAG, "WDPageView.onLongPress_S--->m_gesture_imageView==null");
					return;
				}

				Log.d("lll", "Drager.onLongPress_S-->gotoswaper");

				setSwapPhoto(true);
			}
		} else {
			System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null");
		}
	}

	@Override
	public void onLongPress_L(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		Log.d("test touch", " onLongPress_L " + x + "--" + y);

		Log.d(TAG, "onLongPress_L--->longTapEnable = " + longTapEnable);

		onLongPress_S(e);

	}

	@Override
	public void onLongPressUp(MotionEvent e) {
		Log.d("test touch", " onLongPressUp " + e);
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

	}

	/**
	 * && binds before ||: if the tapped view is the one already outlined and the border is
	 * visible, or the page has one slot, the tap clicks the view. Otherwise the first tap moves
	 * the border to it, clicking through only when its photo view has no photo yet.
	 */
	public boolean onImageSingleTapped(View v, boolean isTextEdit, boolean isImageEdit) {	//如果当前view显示了边框-->直接select过去
		ImageTouchView imgView = (ImageTouchView) v;
		if (imgView != null) {
			ImageView slotImageView = TextUtils.isEmpty(m_previousDrawPhotoSlotName) ? null : photoSlotViews.get(m_previousDrawPhotoSlotName);
			if (m_gesture_imageView == slotImageView && hasShowBorder() || getPhotoSlots().size() == 1) {
				imgView.performClick();
			} else {
				showBorderView(true);
				if (getPcuPhotoView(m_gesture_imageView).isPhotoAdded() == false) {
					imgView.performClick();
				}
			}
		}
		return true;
	}

	/**
	 * Bounds come from getLeft, getTop, getRight and getBottom, relative to each view's own parent
	 * and without translation, unlike the getX-based tests above; edge points do not match, and
	 * the first hit follows HashMap iteration order.
	 */
	protected String isClickPhoto(int x, int y) {
		if (null != photoSlotViews && photoSlotViews.size() > 0) {
			for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
				ImageView imageView = entry.getValue();
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				if (x > left && x < right && y > top && y < bottom) {
					Log.d("WDPageView", "onClick isClickPhoto");
					return entry.getKey();
				}

			}

		}
		return null;
	}

	/**
	 * Constant true here, so swap handling depends only on the swap and edit flags.
	 */
	public boolean isMultiPhotoSlot() {return true;}
}
