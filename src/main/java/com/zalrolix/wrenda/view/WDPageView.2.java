package com.zalrolix.wrenda.view;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.common.collect.Sets;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.BackCoverConfig;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDLineSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPage.LayoutMode;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.mode.WDTextWrapSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {
	protected static final String TAG;
	
	public interface PageLoadingListener {
		void onImageLoadingComplete(Bitmap bitmap, WDPageView view, WDPhotoSlot pslot);
		void onImageLoadingStarted(WDPageView view, WDPhotoSlot pslot);
		void onImageLoadingFailed(WDPageView view, WDPhotoSlot pslot);
		void onPageLoadingComplete(WDPageView view);
	}
	
	protected int height;
	protected int width;
	protected WDPage page;
	protected WDPhotoBook photoBook;
	protected WDPageViewFlag mFlag;
	protected WDSlotBorderView borderView;
	protected ImageView foilView;
	protected ImageView ivAddAuthor;
	
	protected PageLoadingListener pageLoadingListener;
	protected RectF m_rt_DefaultLayoutMargins;
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
	protected PageTextView dedicationSlotView = null;
	protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
	protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();
	protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
	protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();
	protected HashMap<String, Boolean> photoLoadStates = new HashMap<String, Boolean>();
	
	protected boolean clickSupported = false;
	protected boolean needShowDebugTextBorder = false;
	protected boolean needShowTextBorder = false;
	protected boolean isShowThumbnail = false;
	
	/**
	 * Rebuilds this page's child views from the page's layout template. The page must be non-null.
	 * The order is page layout params, foreground, background, spine, then slot views by z-order,
	 * then overlays. Several branches save the page, so a refresh can change stored page data.
	 */
	protected void internalRefresh(){
		updatePageLayoutParams();
		addForegroundView();
		addBgView();
		
		//-- If it is the spine view, we need to check if we need to refresh the spine.
		if (null != mFlag && mFlag.isSpineView) {
			WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
			
			//-- Remove the old spine views before refreshing the spine.
			if (null != spineSlotViews && spineSlotViews.size() > 0){
				Iterator<Entry<String, TextView>> itr = spineSlotViews.entrySet().iterator();
				while (itr.hasNext()){
					Entry<String, TextView> entry = itr.next();
					removeView(entry.getValue());
				}
				spineSlotViews.clear();
			}
			refreshSpine(spineSlot);
		}
		WDLayoutTemplate template = page.getLayoutTemplate();
		boolean isEnlargeCover_TextOnly = (null != template && template.isTextOnlyTemplate()
				&& (page.getPageType() == PageType.CoverFront || page.getPageType() == PageType.CoverRear));
		
		// A page with no photo or caption loses its caption layout: CP modes switch to their
		// no-caption mode, caption views and captions are removed, and the page is saved.
		// Text-only covers are exempt because their text is their content.
		if (!page.hasPhotoOrCaptionAdded() && !isEnlargeCover_TextOnly){
			if((page.getLayout() == LayoutMode.ModeDefaultCP)
					||(page.getLayout() == LayoutMode.ModeEnlargeCP)){
				page.changeToNoCaptionLayoutMode();
			}
			if (null != captionSlotViews && captionSlotViews.size() > 0){
				Iterator<Entry<String, PageTextView>> itr = captionSlotViews.entrySet().iterator();
				while (itr.hasNext()){
					Entry<String, PageTextView> entry = itr.next();
					removeView(entry.getValue());
				}
				captionSlotViews.clear();
				if (needShowTextBorder) {
					Iterator<Entry<String, LinearLayout>> itr2 = captionWraperViews.entrySet().iterator();
					while (itr2.hasNext()) {
						Entry<String, LinearLayout> entry = itr2.next();
						removeView(entry.getValue());
					}
					captionWraperViews.clear();
				}
				page.removeCaptions();
			}
			page.resetAdjustSlots();
			page.doSave();
		}
	
		ArrayList<WDPhotoSlot> pslots = null;
		ArrayList<WDGraphicSlot> gslots = null;
		ArrayList<String> zorders = null;
		ArrayList<WDCaptionSlot> tslots = null;
		ArrayList<WDLineSlot> lslots = null;
		ArrayList<WDTextWrapSlot> txt_wrap_slots = null;
		
		if (template != null){
			pslots = page.getPhotoSlotList();
			// A photo cover template with no photo slots is replaced. The front cover gets
			// ModeEnlarge and template type 1, the rear cover gets ModeDefault and type 2. The
			// first match is used, or the default template when none match. Template and slots are
			// then re-read.
			if(!template.isTextOnlyTemplate()&&(null == pslots || pslots.size() <= 0)
					&&(page.getPageType() == PageType.CoverFront || page.getPageType() == PageType.CoverRear)){
				WDPhotoBook book = photoBook;
				page.removeCaptions();
				page.setLayout(page.getPageType() == PageType.CoverFront ? 
						WDPage.LayoutMode.ModeEnlarge : WDPage.LayoutMode.ModeDefault);
				WDLayoutTemplate defTemplate = null;
				List<WDLayoutTemplate> coverTemplates = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(
						!(book == null || !book.isSquare()),
						page.getPageType() == PageType.CoverFront ? 1 : 2, 
						1, WDPage.LayoutMode.ModeEnlarge);
				if(coverTemplates==null||coverTemplates.size()<=0){
					defTemplate = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(photoBook.isSquare());
				}else{
					defTemplate = coverTemplates.get(0);
				}
				page.setLayoutTemplate(defTemplate);
				page.doSave();
				template = page.getLayoutTemplate();
				pslots = page.getPhotoSlotList();
			}
			zorders = template.getZOrderWithLayoutMode(page.getLayout());
			// A text-only front cover with neither photo slots nor z-order switches to the CP
			// variant of its mode, so z-order is read again with caption slots included.
			if(template.isTextOnlyTemplate()&&page.getPageType() == PageType.CoverFront&&
					(null == pslots || pslots.size() <= 0)&&
					(null == zorders || zorders.size() <=0)){
				if(page.getLayout() == LayoutMode.ModeDefault){
					page.setLayout(LayoutMode.ModeDefaultCP);
					page.doSave();
				}else if(page.getLayout() == LayoutMode.ModeEnlarge){
					page.setLayout(LayoutMode.ModeEnlargeCP);
					page.doSave();
				}
				zorders = template.getZOrderWithLayoutMode(page.getLayout());
			}
			if (null != zorders && pslots != null) {
				// Check if photo file is missing or modified.
				for (WDPhotoSlot slot : pslots) {
					WDPhoto wdPhotoObj = this.page.getPhoto(slot.pslotName);
					if (null != wdPhotoObj && null != wdPhotoObj.getSelectedPhoto()) {
						String previewUri = isShowThumbnail ? wdPhotoObj.getSelectedPhoto().getThumbnail() : wdPhotoObj.getSelectedPhoto().getPreview();
						boolean isLocalFile = FileUtil.isLocalPath(previewUri);
						boolean isLocalTarget = (this.getContext() instanceof WDDesignPhotoBookActivity);
						if (isLocalFile && isLocalTarget) {
							if (wdPhotoObj.getSelectedPhoto().getSource() == Source.Local) {
								try {
									String picFilePath = wdPhotoObj.getSelectedPhoto().getUri();
									FileUtil.convertFilePathToUri(picFilePath);
									// Both checks complete asynchronously. Removal or reload of
									// the slot can happen after this refresh has returned.
									FileUtil.existsAsync(picFilePath, exists -> {
										if (!exists){
											_removeImage(slot, null, false);
										}
									});
									FileUtil.isFileModifiedAsync(picFilePath, wdPhotoObj.getSelectedPhoto().itemstampPhotoLatestModified, isModified -> {
										if (isModified){
											refreshPhotoSlot(slot, true);
										}
									});
								} catch (Exception ex) {
									Log.d(TAG, ex.toString());
								}
							}
						}
					}
				}
				// Template and photo slots are re-read from the page so the steps below use its
				// current state.
				template = page.getLayoutTemplate();
				pslots = page.getPhotoSlotList();
			}
			tslots = template.getLayoutTemplateCaptionSlots(page.getLayout());
			gslots = template.getLayoutTemplateCoverSlots(page.getLayout());
			lslots = template.getLayoutTemplateLineSlots(page.getLayout());
			txt_wrap_slots = template.getLayoutTemplateTextWrapSlots(page.getLayout());
			m_rt_DefaultLayoutMargins = template.getDefaultLayoutMargins();
		}
		
		// Clean up old photo slots.
		Iterator<String> itr = photoSlotViews.keySet().iterator();
		while(itr.hasNext()){
			boolean find = false;
			String pslotName = itr.next();
			if(pslots != null){
				for(int i=0;i<pslots.size();i++){
					String s2 = pslots.get(i).pslotName;
					if(s2.equals(pslotName)){
						find = true;
						break;
					}
				}
			}
			
			if(!find){
				ImageView image = photoSlotViews.get(pslotName);
				removeView(image);
				photoSlotViews.remove(pslotName);
				
				// Warning views are only hidden, and delete views only leave the map; neither is
				// removed from the layout here.
				if((image = photoSlotWarningViews.remove(pslotName))!= null){
					image.setVisibility(View.GONE);
				}
				photoSlotDeleteViews.remove(pslotName);
				// The key iterator restarts after each removal, because removing through the map
				// while its key iterator is live throws ConcurrentModificationException.
				itr = photoSlotViews.keySet().iterator();
			}
		}
		// Do not display caption slot view if its slot is unavailable on the template
		if(null != captionSlotViews&&captionSlotViews.size()>0) {
			// If the caption view count differs from the template's caption slot count, all
			// caption views are dropped. The z-order loop recreates them through refreshCaption.
			if(tslots==null||tslots.size()==0||(captionSlotViews.size() != tslots.size())) {
				Iterator<String> key_itr = captionSlotViews.keySet().iterator();
				while(key_itr.hasNext()) {
					String key = key_itr.next();
					removeView(captionSlotViews.get(key));
					if (needShowTextBorder) {
						removeView(captionWraperViews.get(key));
					}
				}
				captionSlotViews.clear();
				if (needShowTextBorder) {
					captionWraperViews.clear();
				}
			}
		}
		// Do not display caption slot view if its slot of
		// dedicate text is unavailable on the template
		if(null != dedicationSlotView) {
			// The dedication view is hidden on every refresh while attached to this page.
			if(dedicationSlotView.getParent().equals(this)) {
				dedicationSlotView.setVisibility(View.GONE);
			}
		}
		// Do not display textwrap slots
		if(null != textWrapViews&&textWrapViews.size()>0) {
			// Text-wrap and line views are cleared only when the template has none of that kind;
			// otherwise they stay and are refreshed by name below.
			if(txt_wrap_slots==null||txt_wrap_slots.size()==0) {
				itr = textWrapViews.keySet().iterator();
				while(itr.hasNext()) {
					String s = itr.next();
					ImageView view = textWrapViews.get(s);
					removeView(view);
				}
				textWrapViews.clear();
			}
		}
		// Do not display lines slots
		if(null != lineSlotViews&&lineSlotViews.size()>0) {
			if(lslots==null||lslots.size()==0) {
				itr = lineSlotViews.keySet().iterator();
				while(itr.hasNext()) {
					String s = itr.next();
					ImageView view = lineSlotViews.get(s);
					removeView(view);
				}
				lineSlotViews.clear();
			}
		}
		// Remove graphic slot views that the template no longer has
		if(null != graphicSlotViews&&graphicSlotViews.size()>0 ) {
			if(gslots==null||gslots.size()==0){
				Iterator<String> key_itr = graphicSlotViews.keySet().iterator();
				while(key_itr.hasNext()) {
					String key = key_itr.next();
					removeView(graphicSlotViews.get(key));
				}
				graphicSlotViews.clear();
			}else{
				Set<String> sets = Sets.newHashSet();
				for(WDGraphicSlot grSlot:gslots){
					sets.add(grSlot.gslotName);
				}
				// This removes every graphic view whose key is not a template graphic slot name.
				// The union of sets and its difference with the keys is just sets. Keys are copied
				// first so removal doesn't disturb the loop.
				if(!sets.containsAll(graphicSlotViews.keySet())||!graphicSlotViews.keySet().containsAll(sets)) {
					Set<String> diff = Sets.difference(sets, graphicSlotViews.keySet());
					Set<String> union = Sets.union(sets, diff);
					Set<String> keys = new HashSet<>(graphicSlotViews.keySet());
					for(String key:keys){
						if(!union.contains(key)){
							removeView(graphicSlotViews.get(key));
							graphicSlotViews.remove(key);
						}
					}
				}
			}
		}
		// Prepare starting pslot's load state
		photoLoadStates.clear();
		if(pslots != null ) {
			for(WDPhotoSlot slot : pslots) {
				photoLoadStates.put(slot.pslotName, false);
			}
		}
		if(gslots != null) {
			for(WDGraphicSlot slot:gslots) {
				photoLoadStates.put(slot.gslotName, false);
			}
		}
		Log.i(TAG, "internal refresh: photo load states " + photoLoadStates);
		refreshPageBackground();
		boolean isRearCover = false; 
		// Without a z-order no slot view is refreshed and no border view is created.
		if(zorders!=null){
			if(page.getPageType()==PageType.CoverRear){
				isRearCover = true;
			}
			// Slots are refreshed in z-order, so views handled later sit above earlier ones. An
			// existing graphic view is brought to front for the same reason.
			for(String zorderName:zorders) {
				if(template.isTextOnlyTemplate() && isRearCover
						&& (null == pslots || pslots.size() <= 0)){
					refreshRearLogoAnDedication();
				}
				if(pslots!=null){
					if(txt_wrap_slots!=null&&txt_wrap_slots.size()>0){
						Iterator<WDTextWrapSlot> iterator = txt_wrap_slots.iterator();
						while(iterator.hasNext()){
							WDTextWrapSlot wrapslot = iterator.next();
							if(!wrapslot.wslotName.equals(zorderName)) {
								continue;
							}
							refreshTextWrap(wrapslot);
						}
					}
					for(WDPhotoSlot pslot:pslots){
						if(!pslot.pslotName.equals(zorderName)){
							continue;
						}else{
							if(isRearCover){
								refreshRearLogoAnDedication();
								refreshProfileImage();
							}
							// Checked before refreshPhotoSlot, so mask-mode hiding runs only when
							// this slot had no view on entry. It then hides every ImageTouchView
							// on the page, not just the new one.
							boolean isNewSlot = photoSlotViews.get(pslot.pslotName)==null;
							refreshPhotoSlot(pslot, false);
							if(isNewSlot
									&&(this.page.getPageType() == PageType.Page)
									&&this.page.isMaskMode()){
								// In mask mode, hide the photo touch views.
								Set<Entry<String, ImageView>> psv_set = this.photoSlotViews.entrySet();
								Iterator<Entry<String, ImageView>> psv_iterator = psv_set.iterator();
								while (psv_iterator.hasNext()) {
									Entry<String, ImageView> entry = psv_iterator.next();
									if (entry == null || TextUtils.isEmpty(entry.getKey())) {
										continue;
									}
									String k = entry.getKey();
									ImageView v = entry.getValue();
									if (v instanceof ImageTouchView) {
										v.setVisibility(View.INVISIBLE);
									}
								}
							}
							break;
						}
					}
				}
				if(tslots!=null&&tslots.size()>0){
					ArrayList<WDCaptionSlot> temp_captionSlots =
							template.getLayoutTemplateCaptionSlots(page.getLayout());
					if(temp_captionSlots == null || temp_captionSlots.size() <= 0) {
						Log.e(TAG, "temp_captionSlots==null!");
						// This return ends the whole refresh. The border, foil, badge,
						// bringViewsToFront, completion callback and invalidate are all skipped.
						return;
					}
					for(WDCaptionSlot capslot:tslots){
						if(!capslot.pslotName.equals(zorderName)){
							continue;
						}else {
						 	refreshCaption(capslot);
						 	break;
						}
					}
				}
				if(lslots!=null&&lslots.size()>0){
					Iterator<WDLineSlot> iterator = lslots.iterator();
					while(iterator.hasNext()){
						WDLineSlot lslot = iterator.next();
						if(!lslot.pslotName.equals(zorderName)) {
							continue;
						}
						refreshLine(lslot);
					}
				}
				if(gslots!=null&&gslots.size()>0){
					Iterator<WDGraphicSlot> iterator = gslots.iterator();
					while(iterator.hasNext()){
						WDGraphicSlot gslot = iterator.next();
						if(!gslot.gslotName.equals(zorderName)) {
							continue;
						}else {
							// In the spine view, graphic slots not flagged for the spine are
							// skipped. An existing view for such a slot is left as it is.
							if(null != mFlag && mFlag.isSpineView) {
								if (!gslot.is_show_in_spine()) {
									continue;
								}
							}
							ImageView graphicView = graphicSlotViews.get(gslot.gslotName);
							FrameLayout.LayoutParams lp = null;
							// A graphic slot with ref_slot takes the layout of that photo slot, so
							// it covers the same area.
							if (TextUtils.isEmpty(gslot.ref_slot)) {
								lp = getLayoutParamsGraphicBySlot(gslot);
							} else {
								WDPhotoSlot photo_slot = page.getPhotoSlot(gslot.ref_slot);
								lp = getLayoutParamsBySlot(photo_slot);
							}
							if (needShowTextBorder) {
								// Graphic wrappers share the caption wrapper map, keyed by graphic
								// slot name.
								LinearLayout wraper_view = captionWraperViews.get(gslot.gslotName);
								if (wraper_view == null) {
									wraper_view = new LinearLayout(getContext());
									wraper_view.setContentDescription("m_SentimentWraperView");
									wraper_view.setVisibility(View.VISIBLE);
									addView(wraper_view,lp);
								} else {
									wraper_view.setVisibility(View.VISIBLE);
									updateViewLayout(wraper_view, lp);
								}
								wraper_view.setGravity(Gravity.LEFT | Gravity.TOP);
								if (needShowDebugTextBorder) {
									wraper_view.setBackgroundResource(R.drawable.border_text_slot);
								}
								captionWraperViews.put(gslot.gslotName, wraper_view);
							}
							if(graphicView!=null){
								updateViewLayout(graphicView, lp);
								graphicView.bringToFront();
								reloadPNG(graphicView, gslot);
							}else{
								graphicView = new ImageView(getContext());
								graphicView.setScaleType(ImageView.ScaleType.FIT_XY);
								addView(graphicView,lp);
								graphicSlotViews.put(gslot.gslotName, graphicView);
								reloadPNG(graphicView, gslot);
							}
							break;
						}
					}
				}
			}
			if(tslots!=null&&tslots.size()>0){
				checkCoverCaptionPosition();
				refreshSocialCtrlsPosition();
			}
			
			if(lslots!=null&&lslots.size()>0){
				refreshLineSlotVisibility();
			}
			
			// Create the slot border view, or update its layout.
			if(pslots != null && pslots.size() > 0) {
				// The border view spans the whole page. It is created once and only resized
				// afterwards.
				if (null == borderView) {
					borderView = new WDSlotBorderView(getContext());
					borderView.init(width, height);
					LayoutParams lp = new LayoutParams(width, height);
					addView(borderView,lp);
				} else {
					LayoutParams lp = new LayoutParams(width, height);
					updateViewLayout(borderView, lp);
				}
			}
		}	
		if(null != template) {
			boolean isFoil = template.isFoil();
			// The foil view also spans the whole page and is hidden only when the template is not
			// foil.
			if(isFoil) {
				if(null == foilView) {
					foilView = new ImageView(getContext());
					foilView.setScaleType(ImageView.ScaleType.FIT_XY);
					LayoutParams lp = new LayoutParams(width, height);
					addView(foilView,lp);
				} else {
					LayoutParams lp = new LayoutParams(width, height);
					updateViewLayout(foilView, lp);
				}
				refreshFoilView();
			} else {
				if(null != foilView) {
					if(foilView.getVisibility() == View.VISIBLE) {
						foilView.setVisibility(View.GONE);
					}
				}
			}
		}
		
		final BackCoverConfig backCoverConfig=DeveloperPreferences.getBackCoverPreference();
		// The rear-cover badge shows only when a snipe image is configured and has not been
		// clicked. The screen must also be landscape inside the design activity with the photo
		// book fragment shown. Otherwise an existing badge is hidden.
		if(page.isCoverRear()&&(backCoverConfig!=null && !TextUtils.isEmpty(backCoverConfig.getSnipe()))){
			final boolean isBackClicked=PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false);
			// only show in landscape mode
			final boolean isLandscape = Utils.isScreenLandscape(getContext());
			final boolean isPhotoBookPage = getContext() instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity)getContext()).isPhotoBookFragmentShown();
			if(!isBackClicked&&isLandscape && isPhotoBookPage){
				// The badge is a square of 65 dp converted to pixels, pinned to the top right.
				int _w = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),65);
				int _h = _w;
				FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams(_w, _h);
				_lp.gravity = Gravity.RIGHT | Gravity.TOP;
				
				if (null == ivAddAuthor) {
					ivAddAuthor = new ImageView(getContext());
					addView(ivAddAuthor, _lp);
				} else {
					updateViewLayout(ivAddAuthor,_lp);
				}
				FPImageLoader.getInstance().displayImage(backCoverConfig.getSnipe(), ivAddAuthor);
				ivAddAuthor.setVisibility(View.VISIBLE);
			}else{
				if (ivAddAuthor != null) {
					ivAddAuthor.setVisibility(View.GONE);
				}
			}
		} else {
			if (ivAddAuthor != null) {
				ivAddAuthor.setVisibility(View.GONE);
			}
		}
		// This runs after every view of this refresh has been added, so the new views are
		// included.
		bringViewsToFront();
		if(clickSupported) {
			addOnClickSupport();
		}
		// Notify page load complete for a text-only cover template without photos.
		if ((page.isCoverFront()||page.isCoverRear())&&template != null&&template.isTextOnlyTemplate() && (null == pslots || pslots.size() <= 0)) {
			if (pageLoadingListener != null) {
				pageLoadingListener.onPageLoadingComplete(this);
			}
		}
		showTemplateId(template);
		invalidate();
	}

}
