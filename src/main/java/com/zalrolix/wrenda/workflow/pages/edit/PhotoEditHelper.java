/*
 * Decides how a photo sits in a photo-book slot and keeps its placement (the image meta) in step
 * with the slot. getProperScaleOption picks Fit or Fill and getAnchor picks a vertical anchor;
 * both are chosen from page flags, the book version and the image's aspect ratio. getOriginMeta
 * places the bitmap in the edge rect with that option and anchor, in view coordinates.
 * calcRelativeMeta and doSetRelativeMeta convert between that absolute meta and a relative form
 * measured against the origin meta. The face-detection methods shift the origin placement so a
 * face, or the image centre, lands in the frame centre while the edge rect stays covered. The
 * geometry methods read _bitmap, _frameSize and _viewSize without null checks, so these must be
 * set before they are called.
 */
package com.zalrolix.wrenda.workflow.pages.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;

import java.math.BigDecimal;

/**
 * Fields prefixed with an underscore (_bitmap, _meta, _frameSize, _viewSize, _bleeding, _option,
 * _url, _totalFace) are read and written here but declared in PhotoEditHelperBase.
 */
public class PhotoEditHelper extends PhotoEditHelperBase {
	/**
	 * Page whose slot holds the photo; null until setWDPage. Methods that check it treat a null
	 * page as a non-cover page with no full-bleed, cover or multi-slot flags.
	 */
	private WDPage m_WDPage = null;

	@Override
	public void setBitmap(BitmapObject bitmap) {
	    _bitmap = bitmap;
	}
	
	@Override
    public void setBitmapOrgSize(SizeF orgSize) {
        _bitmapOrgSize = orgSize;
    }

	
	@Override
	public ProperRectOption getCurrentOption() {
        // Builds the page flags from m_WDPage; when no page is set, the full-bleed, cover and
        // multi-slot flags are all passed as false.
        return getProperScaleOption(
                m_WDPage, 
                _frameSize.width, 
                _frameSize.height, 
                _bitmap.getWidth(), 
                _bitmap.getHeight(), 
	            m_WDPage != null && m_WDPage.isFullBleedLayout(), 
	            m_WDPage != null && (m_WDPage.getPageType() == WDPage.PageType.CoverFront || m_WDPage.getPageType() == WDPage.PageType.CoverRear),
	            m_WDPage != null && m_WDPage.isMultiSlot(),
	            isFitInit(),
	            _url,
	            _bitmapOrgSize
		);
	}
	
	/**
	 * 
	 * @param wdPage
	 * @param frameWidth
	 * @param frameHeight
	 * @param bitmapWidth
	 * @param bitmapHeight
	 * @param isFullBleedLayout
	 * @param isCover
	 * @param isMultiSlot
	 * @param isFitInit
	 * @param url
	 * @param bitmapSize
	 * @return Option
	 */
	public static ProperRectOption getProperScaleOption	(
													WDPage wdPage,
				                                    float frameWidth, 
				                                    float frameHeight, 
				                                    int bitmapWidth, 
				                                    int bitmapHeight, 
									                boolean isFullBleedLayout, 
									                boolean isCover,
									                boolean isMultiSlot,
									                boolean isFitInit,
									                String url,
									                SizeF bitmapSize
									                ){
		// if isForceOptionFill is true, set aspectOption with FILL--------start
		boolean isForceOptionFill = wdPage == null ? false:wdPage.isForceOptionFill();
		// Rules are checked in order and the first match returns: forced fill, social template,
		// mask mode, multi-slot on book 1.3 or later, then full-bleed cover. Only when none apply
		// does the aspect-ratio logic below run.
		if(isForceOptionFill){
			return ProperRectOption.Fill;
		}
		// if isForceOptionFill is true, set aspectOption with FILL--------end

		// for social template, keep as FILL
		if (wdPage != null && wdPage.getLayoutTemplate().isSocialTemplate()) {
			return ProperRectOption.Fill;
		}

		// for mask shape mode , keep as FILL
		if (wdPage != null && wdPage.isMaskMode()) {
			return ProperRectOption.Fill;
		}

		//(version 1.3 or higher)
		//if the slot contains more than one item, set as FILL
		//--------------start
		if(isMultiSlot){
			// On books older than 1.3 a multi-slot page does not return here; it falls through to
			// the ratio checks, where isMultiSlot can still select Fill.
			String bookVersion = WDPhotoBookManager.getBookVersion(wdPage);
			if (Utils.compareBookVersion(bookVersion, "1.3") >= 0) {
				return ProperRectOption.Fill;
			}
		}
		//--------------end

		// for full bleed cover, use FIT only while the image is in its initial fit state
		if(isCover && isFullBleedLayout){
			ProperRectOption lastOption = ProperRectOption.Fill;
			
			// A full-bleed cover gets Fit only while it is in its fit-init state; otherwise it
			// gets Fill.
			return isFitInit ? ProperRectOption.Fit : lastOption;
		}


		RectF rcFrame = new RectF(0, 0, frameWidth, frameHeight);
        RectF rcBitmap = new RectF(0, 0, bitmapWidth, bitmapHeight);
        
		// Ratios are width over height, so landscape images give values above 1 and portrait
		// images values below 1.
		float fScaleOfImage = rcBitmap.width()/rcBitmap.height();
		float fScaleOfFrame = rcFrame.width()/rcFrame.height();
		
		// The limit is 1.8 in either orientation. For example, 3000x2000 (1.5) is inside it, while
		// 4000x2000 (2.0) or 1000x2000 (0.5, below 1/1.8 ≈ 0.556) is outside, and a non-full-bleed
		// slot then keeps Fit.
		boolean isInnerLimit = (rcBitmap.width()/rcBitmap.height() > 1.8f
				|| rcBitmap.width()/rcBitmap.height() < 1 / 1.8f ) ? false
						: true;  // if image width/height is out of the limit, one of the frames must be full bleed

		// Default is Fit. It is kept for any non-full-bleed slot whose image lies outside the
		// ratio limit.
		ProperRectOption option = ProperRectOption.Fit;

		if (isFullBleedLayout) {
			option = ProperRectOption.Fill;
		}
		else {
			//special case: the aspect ratio is close to the limit, so decide by the real image size
			if ((Math.abs(fScaleOfImage - 1.8f) <= 0.05f 
					|| Math.abs((float) 1 / fScaleOfImage - 1 / 1.8f) <= 0.05f)   // if its aspect ratio is close to 9:5
					&& !TextUtils.isEmpty(url)) {
				SizeF bitmapImgSize = bitmapSize;
				if (FileUtil.isLocalPath(url)) {
					bitmapImgSize = ImageUtil.decodeBitmapSize(url, AppInfo.getApplication());
				}
				if (bitmapImgSize != null && bitmapImgSize.width > 0 && bitmapImgSize.height > 0) {  //if we get a good bitmap size, then we can get the decision base on the real size
					isInnerLimit = (bitmapImgSize.width / bitmapImgSize.height > 1.8f
							|| bitmapImgSize.width / bitmapImgSize.height < 1 / 1.8f ) ? false
									: true;  // if image width/height is out of the limit, one of the frames must be full bleed
				} 
			}
			//--------------end
			
			// if the photo fits inside the limit, check the book version: since 1.4, use FILL only for multi slot,
			// otherwise, only when the photo satisfies (photo.ratio > slot.ratio || isMultiSlot),
			if (isInnerLimit) {
				// Book version 1.4 or later: Fit unless the slot is multi-slot. Earlier versions:
				// Fill when the image is relatively wider than the frame or the slot is
				// multi-slot. For example, an image of ratio 1.5 in a square frame gives Fill on
				// 1.3 but Fit on 1.4.
				String bookVersion = WDPhotoBookManager.getBookVersion(wdPage);
				if (Utils.compareBookVersion(bookVersion, "1.4") >= 0) {
					option = isMultiSlot ? ProperRectOption.Fill : ProperRectOption.Fit;
				}
				else {
					option = (fScaleOfImage > fScaleOfFrame || isMultiSlot) ? ProperRectOption.Fill : ProperRectOption.Fit;
				}
			}
		}

		return option;
	}

	@Override
	public ProperRectAnchor getCurrentAnchor() {
		// Passes the current fit-init state, which decides whether a full-bleed cover counts as
		// full bleed.
		return getAnchor(m_WDPage, isFitInit());
	}

	public static ProperRectAnchor getAnchor(WDPage wdPage, boolean isFitInit) {
		// VTop is the default. It is returned for a null page, and for any page type or flag
		// combination not matched below.
		ProperRectAnchor anchor = ProperRectAnchor.VTop;
		if (wdPage == null) {
			Log.e("PhotoEditHelper", "getCurrentAnchor--->m_WDPage==null!");
			return anchor;
		}
		
		String bookVersion = WDPhotoBookManager.getBookVersion(wdPage);
		
		// for book versions 1.0 and 1.1, all images are centered vertically
		if(bookVersion.equalsIgnoreCase("book_cart_v1.0")
				|| bookVersion.equalsIgnoreCase("1.1")){
			anchor = ProperRectAnchor.VCenter;
		}
		else {
			boolean isFullBleed = wdPage.isFullBleedLayout();

			//for full bleed cover, decide anchor by whether it is fit_init or not
			//--------------start
			if ((wdPage.getPageType() == PageType.CoverFront || wdPage.getPageType() == PageType.CoverRear)
					&& isFitInit && isFullBleed) {
				// A full-bleed cover in its fit-init state is shown fitted, so it is anchored as a
				// non-full-bleed page and ends up centred.
				isFullBleed = false;
			}
			//---------------end
			
			if (Utils.compareBookVersion(bookVersion, "1.3") >= 0) {
				// From 1.3 on, covers and regular pages are centred only when neither full bleed
				// nor multi-slot; multi-slot pages keep VTop.
				if (((wdPage.getPageType() == PageType.CoverFront || wdPage.getPageType() == PageType.CoverRear)
						&& !isFullBleed && !wdPage.isMultiSlot())
						 || (wdPage.getPageType() == PageType.Page && !isFullBleed && !wdPage.isMultiSlot()) ) {
					anchor = ProperRectAnchor.VCenter;
				}
			}
			else {
				// Before 1.3 the multi-slot flag is ignored, and any non-full-bleed cover or
				// regular page is centred.
				if (((wdPage.getPageType() == PageType.CoverFront 
						|| wdPage.getPageType() == PageType.CoverRear) 
						&& !isFullBleed)
						|| (wdPage.getPageType() == PageType.Page && !isFullBleed)) {
					anchor = ProperRectAnchor.VCenter;
				}	
			}
		}
		return anchor;
	}
	
	
	@Override
	public ImageMeta getOriginMeta() {
		// The edge rect is the bleed rect: the frame centred in the view and inset by _bleeding.
		// The resulting offsets are therefore in view coordinates.
		RectF rcEdge = internalGetEdgeRect();
		
		RectF rcImage = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
		// calcProperRect is defined in the base class. It receives the option and anchor chosen
		// above, so a change in page flags or fit-init state moves the origin.
		rcImage = calcProperRect(rcEdge, rcImage, getCurrentOption(), getCurrentAnchor());
		
		//calc baseMeta
	    ImageMeta baseMeta = new ImageMeta();
		baseMeta.rcImage = rcImage;
		baseMeta.offsetX = baseMeta.rcImage.left;
		baseMeta.offsetY = baseMeta.rcImage.top;
		// Zoom is displayed height over bitmap height; for example, a 1000 px tall bitmap drawn
		// 500 px tall gives 0.5. A zero-height bitmap falls back to 1.
		if(_bitmap.getHeight()!=0)
		    baseMeta.zoom = baseMeta.rcImage.height()/_bitmap.getHeight();
		else
		    baseMeta.zoom = 1.f;
		
		baseMeta.rotate = 0;
		baseMeta.flippedVertical = false;
		baseMeta.flippedHorizontal = false;
		baseMeta.filterEffect = ImageMeta.filterEffect_Color;
		baseMeta.frameW = 0;
		
		// for cover, need to keep right position of image 
		//--------------start
		if(m_WDPage != null && (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear)){
			boolean fitInit = isFitInit();
			baseMeta.fit_init = fitInit;
		}
		//------------end
		else{
			baseMeta.fit_init = false;
		}

		return baseMeta;
	}
	@Override
    public float thresholdZoomWhenHitPageEdgeBorder() {
		// The frame rect sits at the origin here, not centred in the view; only its proportions
		// and size are used.
		RectF rc_exteriorborder = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        
        RectF rc_img_src = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        
        Matrix imgMatrix = getMatrix(_meta);
        // rc_img_dst is the same object as rc_img_src, and mapRect rewrites it in place with the
        // bounds of the image under the current meta, rotation included.
        RectF rc_img_dst = rc_img_src;  
        imgMatrix.mapRect(rc_img_dst);
        
        float factor;
        // When the mapped image is relatively narrower than the frame, width is the limiting side.
        // The result is 90% of the zoom that would make the bitmap's width equal the frame's
        // width, and likewise for height. Example: frame width 1000 and bitmap width 2000 give
        // 0.9*1000/2000 = 0.45.
        if(rc_img_dst.width() / rc_img_dst.height() < rc_exteriorborder.width() / rc_exteriorborder.height()) {
            factor = 0.9f * rc_exteriorborder.width() / getBitmap().getWidth();
        }
        else {
            factor = 0.9f * rc_exteriorborder.height() / getBitmap().getHeight();
        }    
        
        return factor;
    }
	
	
	@Override
    public boolean checkCoverHitPageBorderWhenFitinit() {
        RectF rcEdge = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        
        RectF rcImgScaled = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        Matrix imgMatrix = getMatrix(_meta);
        // The bitmap rect is mapped in place to its on-screen bounds under the current meta.
        imgMatrix.mapRect(rcImgScaled);
        
        //For full screen editor, we need to set rcEdge the proper position 
        RectF rcScreen = new RectF(0, 0, getViewSize().width, getViewSize().height);
        // The mapped image is in view coordinates, so when the frame is smaller than the view on
        // both axes the edge rect is centred in the view. Example: view 1200x900 and frame
        // 1000x800 give edge (100, 50, 1100, 850).
        if (getFrameSize().width < getViewSize().width  && getFrameSize().height < getViewSize().height) {     //not full bleed, need re-adjustment
            rcEdge = new RectF((rcScreen.width()-rcEdge.width())/2.f,(rcScreen.height()-rcEdge.height())/2.f,(rcScreen.width()-rcEdge.width())/2.f+rcEdge.width(),(rcScreen.height()-rcEdge.height())/2.f+rcEdge.height());
            Log.d("PhotoEditHelper", "checkCoverHitPageBorderWhenFitinit--->full screen editor");
        }
        //-------------- end
        
        if (rcImgScaled.width()/rcImgScaled.height() < rcEdge.width()/rcEdge.height()) {
            if (Math.abs(rcEdge.left-rcImgScaled.left)/rcEdge.width() < 0.05f) {     //threshold, roughly 5% of frame width
                return true;
            }
            if (Math.abs(rcEdge.right-rcImgScaled.right)/rcEdge.width() < 0.05f) {
                return true;
            }
        }
        else {
            if (Math.abs(rcEdge.top-rcImgScaled.top)/rcEdge.height() < 0.05f) {      //threshold, roughly 5% of frame height
                return true;
            }
            if (Math.abs(rcEdge.bottom-rcImgScaled.bottom)/rcEdge.height() < 0.05f) {
                return true;
            }
        }
        return false;
    }
	
	private ImageMeta initCoverOriginalMeta(ImageMeta u_meta) {
		// For covers, the stored fit_init is adopted before the origin is computed, because
		// getOriginMeta's option and anchor depend on isFitInit. Reversing the order would build
		// the origin from the previous state.
		if(m_WDPage != null && (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear)
				&& u_meta != null){
			setFitInit(u_meta.fit_init);
		} 
		
		return getOriginMeta();
	}
	

	@Override
    protected void ResetMeta(boolean bFit, boolean bZoom) {     // fill meta with original position
		// Both flags are ignored; the meta is always replaced by the origin placement.
		_meta = getOriginMeta();
	}

	@Override
	public Matrix getMatrix(ImageMeta meta) {
		// Steps in order: flip within the bitmap's own bounds, scale by zoom, rotate about (0,0)
		// by meta.rotate (radians, converted to degrees), then translate. The offset is therefore
		// where the bitmap's (0,0) corner lands after rotation.
		Matrix matrixImg = new Matrix();
		if (meta.flippedHorizontal) {
			// Scaling by -1 mirrors into negative x; translating by the bitmap width brings the
			// mirrored image back into 0..width. The vertical flip does the same with height.
			matrixImg.postScale(-1.f, 1.f);
			matrixImg.postTranslate(_bitmap.getWidth(), 0);
		}
		if (meta.flippedVertical) {
			matrixImg.postScale(1.f, -1.f);
			matrixImg.postTranslate(0, _bitmap.getHeight());
		}
		matrixImg.postScale(meta.zoom, meta.zoom);
		matrixImg.postRotate((float) Math.toDegrees(meta.rotate), 0, 0);
		matrixImg.postTranslate(meta.offsetX, meta.offsetY);
		
		return matrixImg;
	}
	
	protected ImageMeta calcRelativeMeta(ImageMeta u_meta) {
		if(u_meta == null)
			return null;
		
		ImageMeta rlt_meta = new ImageMeta();
		// The origin is recomputed on each call from the current frame, bitmap, page and fit-init
		// state, so a relative meta is tied to those values.
		ImageMeta origin_meta = getOriginMeta();
		
		rlt_meta.rcImage = u_meta.rcImage;		// rcImage is just a reference
		// Offsets become fractions of the origin rect size, and zoom becomes a ratio to the origin
		// zoom. Example: origin rect 800 wide at offsetX 100 and current offsetX 20 give
		// (20-100)/800 = -0.1; zoom 0.6 over origin 0.5 gives 1.2. Rotation, flips, filter, frameW
		// and fit_init are copied unchanged.
		rlt_meta.offsetX = (u_meta.offsetX-origin_meta.offsetX)/(origin_meta.rcImage.width());
		rlt_meta.offsetY = (u_meta.offsetY-origin_meta.offsetY)/(origin_meta.rcImage.height());
		rlt_meta.zoom = u_meta.zoom/origin_meta.zoom;
		rlt_meta.rotate = u_meta.rotate;
		
		rlt_meta.flippedHorizontal = u_meta.flippedHorizontal;
		rlt_meta.flippedVertical = u_meta.flippedVertical;
		rlt_meta.filterEffect = u_meta.filterEffect;
		rlt_meta.frameW = u_meta.frameW;
		
		rlt_meta.fit_init = u_meta.fit_init;
		
		return rlt_meta;
	}
	
	@Override
	public ImageMeta getRelativeMeta() {
		return calcRelativeMeta(_meta);
	}
	
	@Override
	public void doSetRelativeMeta(ImageMeta u_meta, boolean bFit, boolean bZoom) {
    	// A null relative meta resets to the origin placement instead of failing.
    	if(u_meta == null) {
    		ResetMeta(bFit, bZoom);
        	return;
        }
    	
    	ImageMeta base_meta = null;
    	if (m_WDPage != null
    			&& (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear)) {
    		// Covers go through initCoverOriginalMeta so that the stored fit_init is applied
    		// before the base placement is computed.
    		base_meta = initCoverOriginalMeta(u_meta);
    	}
    	else {
    		base_meta = getOriginMeta();
    	}
		
		
    	ImageMeta new_meta = new ImageMeta();
		new_meta.rcImage = base_meta.rcImage;
		// Inverse of calcRelativeMeta: with the numbers there, 100 + (-0.1)*800 = 20 and 0.5*1.2 =
		// 0.6. A meta round-trips only while the origin stays the same.
		new_meta.offsetX = base_meta.offsetX + u_meta.offsetX*base_meta.rcImage.width();
		new_meta.offsetY = base_meta.offsetY + u_meta.offsetY*base_meta.rcImage.height();
		new_meta.zoom = base_meta.zoom * u_meta.zoom;
		// Rotation passes through the base class's internalLimitRotate instead of being copied
		// directly.
		new_meta.rotate = internalLimitRotate(u_meta.rotate);
		new_meta.flippedVertical = u_meta.flippedVertical;
		new_meta.flippedHorizontal = u_meta.flippedHorizontal;
		new_meta.filterEffect = u_meta.filterEffect;
		new_meta.frameW = u_meta.frameW;
		
		new_meta.fit_init = u_meta.fit_init;
		
		_meta = new_meta;
	}
	
	@Override
	public void setRelativeMeta(ImageMeta u_meta) {
		// Both flags are true, but they only reach ResetMeta, which ignores them.
		doSetRelativeMeta(u_meta, true, true);
	}
	
	@Override
    public void applyNoBlankLimit()   {
		RectF rc_BleedBorder = internalGetEdgeRect();
		
		RectF rc_img_src = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
		Matrix imgMatrix = getMatrix(_meta);
		// Alias again: mapRect below overwrites rc_img_src with the image's on-screen bounds.
		RectF rc_img_scaled = rc_img_src;   //initial status
		imgMatrix.mapRect(rc_img_scaled);
		
		float resetZoomFactor = 1;
		// _option is refreshed first because internalGetZoomForRectCoverRect reads _option rather
		// than taking it as a parameter.
		setOption(getCurrentOption());
		// A Fit image that has become smaller than the edge rect on both axes (beyond a 1 px
		// tolerance) is re-fitted and re-anchored. Any other case is scaled up just enough to
		// cover the edge, never down, and is then shifted so no blank shows.
		if (_option == ProperRectOption.Fit 
				&& rc_BleedBorder.width() > rc_img_scaled.width()+1 
				&& rc_BleedBorder.height() > rc_img_scaled.height()+1)   //+1 for rounding error
		{
			ProperRectAnchor anchor = getCurrentAnchor();
			RectF rcImgNew = calcProperRect(rc_BleedBorder, rc_img_scaled, _option, anchor);
			resetZoomFactor = internalGetZoomForRectCoverRect(rc_img_scaled, rcImgNew);	
			rc_img_scaled = rcImgNew;
		}
		else {
			resetZoomFactor = internalGetZoomForRectCoverRect(rc_img_scaled, rc_BleedBorder);
			resetZoomFactor = resetZoomFactor>1 ? resetZoomFactor : 1;
			internalZoomRect(rc_img_scaled, resetZoomFactor);
			internalMoveRectToCoverRect(rc_img_scaled, rc_BleedBorder);
		}

		// Covers in their fit-init state are re-centred along the axis that leaves a gap.
		rc_img_scaled = keepCenterInShrinkMode(rc_img_scaled);
		// apply the adjusted rect to the meta according to the rotation
		if (internalIsFloatEqual(_meta.rotate, 0)) {
			_meta.offsetX = rc_img_scaled.left;
			_meta.offsetY = rc_img_scaled.top;
			_meta.zoom *= resetZoomFactor;
		}
		else if (internalIsFloatEqual(_meta.rotate, (float)Math.PI/2)) {
			_meta.offsetX = rc_img_scaled.left + rc_img_scaled.width();
			_meta.offsetY = rc_img_scaled.top;
			_meta.zoom *= resetZoomFactor;
		}
		else if (internalIsFloatEqual(_meta.rotate, (float)Math.PI)) {
			_meta.offsetX = rc_img_scaled.left + rc_img_scaled.width();
			_meta.offsetY = rc_img_scaled.top + rc_img_scaled.height();
			_meta.zoom *= resetZoomFactor;
		}
		else if (internalIsFloatEqual(_meta.rotate, (float)Math.PI*3/2)) {
			_meta.offsetX = rc_img_scaled.left;
			_meta.offsetY = rc_img_scaled.top + rc_img_scaled.height();
			_meta.zoom *= resetZoomFactor;
		}
		else {
			//when rotate angle is not a multiple of 90 degrees, we do not process
		}
	}
	
	//dest contains src
	@Override
	protected float internalGetZoomForRectCoverRect(RectF src, RectF dest) {
		// Fill scales along the side where src is relatively smaller, so the result covers dest;
		// Fit scales along the other side, so the result fits inside. Example: src 400x300 and
		// dest 800x400 give Fill 800/400 = 2 (800x600) and Fit 400/300 ≈ 1.33 (533x400).
		float resetZoomFactor = 1;
		float fOriginalScale = src.width() / src.height();
		float fScaleEdge = dest.width() / dest.height();
		if (_option == ProperRectOption.Fill) {
			resetZoomFactor = (fOriginalScale < fScaleEdge) ? (dest.width() / src.width()) : (dest.height() / src.height());
		}
		else {
			resetZoomFactor = (fOriginalScale > fScaleEdge) ? (dest.width() / src.width()) : (dest.height() / src.height());
		}
		return resetZoomFactor;
	}
	
	@Override
	protected void internalZoomRect(RectF rc, float fZoom) {
		Matrix matrix = new Matrix();
		// Scales about rc's own center.
		matrix.postTranslate(-rc.centerX(), -rc.centerY());
		matrix.postScale(fZoom, fZoom);
		matrix.postTranslate(rc.centerX(), rc.centerY());
		// The rect is rewritten in place; its centre stays fixed while width and height scale by
		// fZoom.
		matrix.mapRect(rc);
	}
	
	//move image to make it inside bitmap
	@Override
	protected void internalMoveRectToCoverRect(RectF rc_src, RectF rc_dst) {
		// Each axis is handled on its own. A src narrower than dst is pulled back inside it; a src
		// at least as wide is shifted until it leaves no gap at either edge. Example: src 1200
		// wide at left 50 against dst 0..1000 is moved by -50.
		if (rc_src.width() < rc_dst.width()) {
            if (rc_src.right > rc_dst.right) {
                rc_src.offset(rc_dst.right - rc_src.right, 0);
            }
            else if (rc_src.left < rc_dst.left) {
            	rc_src.offset(rc_dst.left - rc_src.left, 0);
            }
        }
        else {
            if (rc_src.right < rc_dst.right) {
            	rc_src.offset(rc_dst.right - rc_src.right, 0);
            }
            else if (rc_src.left > rc_dst.left) {
            	rc_src.offset(rc_dst.left - rc_src.left, 0);
            }
        }
        
        if (rc_src.height() < rc_dst.height()) {
            if (rc_src.bottom > rc_dst.bottom) {
            	rc_src.offset(0, rc_dst.bottom - rc_src.bottom);
            }
            else if (rc_src.top < rc_dst.top) {
            	rc_src.offset(0, rc_dst.top - rc_src.top);
            }
        }
        else {
            if (rc_src.bottom < rc_dst.bottom) {
            	rc_src.offset(0, rc_dst.bottom - rc_src.bottom);
            }
            else if (rc_src.top > rc_dst.top) {
            	rc_src.offset(0, rc_dst.top - rc_src.top);
            }
        }
	}
	
	
	@Override
	protected RectF internalGetBleedRect() {
        // Frame centred in the view, then inset by _bleeding on each side. Example: view width
        // 1200, frame width 1000 and bleeding.left 10 give left = 100 + 10 = 110.
        RectF rc = new RectF((_viewSize.width - _frameSize.width) / 2 + _bleeding.left
        		, (_viewSize.height - _frameSize.height) / 2 + _bleeding.top
        		, (_viewSize.width - _frameSize.width) / 2 + _frameSize.width - _bleeding.right
        		, (_viewSize.height - _frameSize.height) / 2 + _frameSize.height - _bleeding.bottom);
        return rc;
    }
    
    @Override
	protected RectF internalGetEdgeRect() {
    	return internalGetBleedRect();
	}

    @Override
	public void doFaceDetect(String itemID) {
		// Starts from the absolute origin meta, so _meta ends up absolute, not relative.
		_meta = getMetaWithFaceDetection(getOriginMeta(), false, itemID);
	}
    
	@Override
	public ImageMeta getMetaWithoutFaceDetection() {
		Log.d("face_detect", "getMetaWithoutFaceDetection");
		
		ImageMeta meta = getOriginMeta();
		boolean isTypeCover = (m_WDPage != null && m_WDPage.getPageType() == PageType.Page);
		isTypeCover = m_WDPage != null
				&& (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear);
		ProperRectOption aspectOption = getCurrentOption();
		// Fit placements and fit-init covers are returned as the origin with no vertical
		// recentring.
		if (aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())) {
			Log
					.e("face_detect",
							"getMetaWithoutFaceDetection return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())");
			return calcRelativeMeta(meta);		//must convert original point to relative point
		}
		
		ProperRectAnchor currentAnchor = getCurrentAnchor();
        
	    RectF clipBorderInView = internalGetEdgeRect();
	    
	    RectF clipDstInView = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

		RectF originalRegion = calcProperRect(clipBorderInView, clipDstInView, aspectOption, currentAnchor);

		float imgWidth = originalRegion.width();
	    float imgHeight = originalRegion.height();
		
		//we get the original image center point in image coordinate system
		PointF ptImgCenter = new PointF(0,0);
		ptImgCenter.x = originalRegion.width() / 2;
		ptImgCenter.y = originalRegion.top + originalRegion.height() / 2;
		
		//the frame rect is used to get the window width and height
		RectF rcin = new RectF(0, 0, _frameSize.width, _frameSize.height);
		PointF ptwindowCenter = new PointF(0.f, 0.f);
		ptwindowCenter.x = rcin.width()/2;
		ptwindowCenter.y = rcin.height()/2;
		
		// Enabled by a persisted preference that defaults to true. For Fill images that are
		// relatively narrower than the frame, the image's vertical centre is moved to the frame's
		// centre, measured from the frame's own origin. Only offsetY of the origin meta changes
		// before conversion.
		if (PersistData.instance().getBoolean("EnableCenterPhotoWithNoFace", true) && aspectOption == ProperRectOption.Fill 
				&& originalRegion.width()/originalRegion.height() < rcin.width()/rcin.height()) {
			float deltaY = ptwindowCenter.y - ptImgCenter.y;
			originalRegion.top += deltaY;
			originalRegion.bottom = originalRegion.top + imgHeight;
			meta.offsetY = rectGetMinY(originalRegion);
		}
		
		return calcRelativeMeta(meta);		//must convert original point to relative point
	}

    @Override
    public ImageMeta getMetaWithFaceDetection(ImageMeta meta, boolean useRules, String itemID) {
		ProperRectOption aspectOption = ProperRectOption.Fit;
		boolean isTypeCover = (m_WDPage != null && m_WDPage.getPageType() == PageType.Page);
		isTypeCover = m_WDPage != null
				&& (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear);
		aspectOption = getCurrentOption();
		// The passed meta is modified and returned in place. Fit placements and fit-init covers
		// return it untouched.
		if (aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())) {
			Log
					.e("face_detect",
							"return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())");
			return meta;
		}
		
		ProperRectAnchor currentAnchor = getCurrentAnchor();
        
	    RectF clipBorderInView = internalGetEdgeRect();
	    
	    RectF clipDstInView = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

		RectF originalRegion = calcProperRect(clipBorderInView, clipDstInView, aspectOption, currentAnchor);

		float imgWidth = originalRegion.width();
	    float imgHeight = originalRegion.height();
		
		//we get the original image center point in image coordinate system
		PointF ptImgCenter = new PointF(0,0);
		ptImgCenter.x = originalRegion.left + originalRegion.width() / 2;
		ptImgCenter.y = originalRegion.top + originalRegion.height() / 2;
		
		//the frame rect is used to get the window width and height
		RectF rcin = new RectF(0, 0, _frameSize.width, _frameSize.height);
		PointF ptwindowCenter = new PointF(0.f, 0.f);
		ptwindowCenter.x = rcin.width()/2;
		ptwindowCenter.y = rcin.height()/2;
				
		//do we have eyePoint?
		if (!hasEyePosition() || _totalFace == null) {
			Log.e("face_detect", "return--->no face data! itemID = " + itemID + ", tempID = " + (m_WDPage != null ? m_WDPage.getLayoutTemplate().getTemplateUID() : null));
			if (PersistData.instance().getBoolean("EnableCenterPhotoWithNoFace", true) && aspectOption == ProperRectOption.Fill 
					&& originalRegion.width()/originalRegion.height() < rcin.width()/rcin.height()) {
				float deltaY = ptwindowCenter.y - ptImgCenter.y;
				originalRegion.top += deltaY;
				originalRegion.bottom = originalRegion.top + imgHeight;
				meta.offsetY = rectGetMinY(originalRegion);
			}
			return meta;
		}
		
		
		//calculate the face region
		//Note: _totalFace is a relative position (relative to the original image), 
		//      so we need to do the conversion.
		RectF faceregion = new RectF((float) (_totalFace.x * imgWidth + originalRegion.left)
									, (float) (_totalFace.y * imgHeight + originalRegion.top)
									, (float) (_totalFace.x * imgWidth + originalRegion.left + _totalFace.width * imgWidth)
									, (float) (_totalFace.y * imgHeight + originalRegion.top + _totalFace.height * imgHeight));
		Log.d("face_detect", faceregion.toString() + ", itemID = " + itemID + ", tempID = " + m_WDPage.getLayoutTemplate().getTemplateUID());
		
		
		// we need to get the face center in orig image coordinate

		PointF ptfaceCenter = new PointF(0,0);
		ptfaceCenter.x = (float) (_totalFace.x * imgWidth + originalRegion.left + (_totalFace.width * imgWidth)/2);
		ptfaceCenter.y = (float) (_totalFace.y * imgHeight + originalRegion.top + (_totalFace.height * imgHeight)/2);


		if (aspectOption == ProperRectOption.Fit) {
			//if the option is fit to the window frame, then no need to adjust the page
			return meta;
		}
		else if (aspectOption == ProperRectOption.Fill) {
			
			// move the photo so that the face center is at the window center,
			// unless the face top is above the window top, then move the photo down to bring the face top to the window top
			if (faceregion.height() > rcin.height()) {
				float deltaY = ptwindowCenter.y - ptfaceCenter.y;   
				originalRegion.top += deltaY;
				originalRegion.bottom = originalRegion.top + imgHeight;
				
			}
			else if (rectGetMinY(faceregion) < rcin.top) {
				// we move image down so that the face top reaches the window top
				float srcPt = Math.abs(rectGetMinY(faceregion));
				originalRegion.top += srcPt;
				originalRegion.bottom = originalRegion.top + imgHeight;
			}
			else {
				// we move the face center to the window center
				float deltaY = ptwindowCenter.y - ptfaceCenter.y; 
				originalRegion.top += deltaY;
				originalRegion.bottom = originalRegion.top + imgHeight;
			}

			// keep the image covering the edge rect vertically
			if (rectGetMaxY(originalRegion) < rectGetMaxY(clipBorderInView)) {
				originalRegion.top = rectGetMaxY(clipBorderInView) - rectGetHeight(originalRegion);
				originalRegion.bottom = originalRegion.top + imgHeight;
			}
			if (rectGetMinY(originalRegion) > rectGetMinY(clipBorderInView))
			{
				originalRegion.top = rectGetMinY(clipBorderInView);
				originalRegion.bottom = originalRegion.top + imgHeight;
			}


			// Both branches centre the face horizontally; the clamps below then keep the edge rect
			// covered.
			if (faceregion.width() > rcin.width()) {
				//the face is wider than the window, center it
				float deltaX = ptwindowCenter.x - ptfaceCenter.x;
				originalRegion.left += deltaX;
				originalRegion.right = originalRegion.left + imgWidth;
			}
			else {
		        float deltaX = ptwindowCenter.x - ptfaceCenter.x;  //move face center to view center
				originalRegion.left += deltaX;
				originalRegion.right = originalRegion.left + imgWidth;

			}

			// keep the image covering the edge rect horizontally
			if (rectGetMaxX(originalRegion) < rectGetMaxX(clipBorderInView)) {
				originalRegion.left = rectGetMaxX(clipBorderInView) - rectGetWidth(originalRegion);
				originalRegion.right = originalRegion.left + imgWidth;
			}
			if (rectGetMinX(originalRegion) > rectGetMinX(clipBorderInView)) {
				
				originalRegion.left = rectGetMinX(clipBorderInView);
				originalRegion.right = originalRegion.left + imgWidth;
			}


		}
		else {
			Log
					.e("face_detect",
							"We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
		}

		// Only the offsets change; zoom, rotation and flips stay as passed in.
		meta.offsetX = rectGetMinX(originalRegion);
		meta.offsetY = rectGetMinY(originalRegion);
		return meta;
	}

	
	private float internalGetZoomForRectByEyePoint(RectF inSrc, RectF inDst, PointF inEyePoint){
		// For each side where src falls short of dst, the candidate is half of dst's span divided
		// by the distance from the eye point to that side of src. The eye point is taken relative
		// to src's top-left corner. Example: dst height 600 and eye y 200 with src top below dst
		// top give 300/200 = 1.5.
		float fImgCenterY = inDst.height()/2;
		
		float fZoomFactor = 1;
		// The top case replaces the starting value of 1 outright, so the result can be below 1
		// when only the top falls short. The other cases keep the larger of the candidates.
		if (inSrc.top > inDst.top) {
			fZoomFactor = fImgCenterY / inEyePoint.y;
		}
		if (inSrc.bottom < inDst.bottom) {
			float fZoomFactorCandidate = fImgCenterY / (inSrc.height()-inEyePoint.y);
			if (fZoomFactorCandidate > fZoomFactor) {
				fZoomFactor = fZoomFactorCandidate;
			}
		}
		
		float fImgCenterX = inDst.width()/2;
		if (inSrc.left > inDst.left) {
			float fZoomFactorCandidate = fImgCenterX / inEyePoint.x;
			if (fZoomFactorCandidate > fZoomFactor) {
				fZoomFactor = fZoomFactorCandidate;
			}				
		}
		if (inSrc.right < inDst.right) {
			float fZoomFactorCandidate = fImgCenterX / (inSrc.width()-inEyePoint.x);
			if (fZoomFactorCandidate > fZoomFactor) {
				fZoomFactor = fZoomFactorCandidate;
			}				
		}
		
		return fZoomFactor;
	}
	
	
	private RectF moveRectToPoint(RectF rcSrc, PointF ptDst) {
		float fWidth = rcSrc.width();
		float fHeight = rcSrc.height();
		
		// Returns a new rect of the same size with its top-left corner at ptDst; rcSrc is not
		// changed.
		RectF rcDst = new RectF();
		rcDst.left = ptDst.x;
		rcDst.top = ptDst.y;
		rcDst.right = rcDst.left + fWidth;
		rcDst.bottom = rcDst.top+fHeight;
		
		return rcDst;
	}
	

	public boolean isMetaEqual(ImageMeta u_meta1, ImageMeta u_meta2) {
		if (u_meta1 == null || u_meta2 == null) {
			return false;
		}
		// Zoom is rounded half-up to two decimals before comparing, so 1.004 and 0.996 both become
		// 1.00. Offsets are not compared, so a panned but otherwise identical meta counts as
		// equal.
		float zoom1 = new BigDecimal(u_meta1.zoom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float zoom2 = new BigDecimal(u_meta2.zoom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        
        //since there always be precision issue, we use 0.001 to control the precision
        float rotation1 = (Float.compare(Math.abs(u_meta1.rotate), 0.001f) >= 0 ? u_meta1.rotate : 0.0f); 
        // A rotation below 0.001 in magnitude counts as 0, so tiny angles left over from float
        // maths match an unrotated meta.
        float rotation2 = (Float.compare(Math.abs(u_meta2.rotate), 0.001f) >= 0 ? u_meta2.rotate : 0.0f);
		
	    if ( Float.compare(zoom1, zoom2) == 0 && Float.compare(rotation1, rotation2) == 0 
                && u_meta1.flippedHorizontal == u_meta2.flippedHorizontal 
                && u_meta1.flippedVertical == u_meta2.flippedVertical
                && u_meta1.filterEffect == u_meta2.filterEffect) {
            return true;
        }
		
		return false;
	}
	
	/**
     * @param u_meta1
     * @param u_meta2
     * @return true when all elements of image meta1 and image meta2 are the same
     */
	public boolean isMetaFullEqual(ImageMeta u_meta1, ImageMeta u_meta2) {
		if (u_meta1 == null || u_meta2 == null) {
			return false;
		}
		float zoom1 = new BigDecimal(u_meta1.zoom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		float zoom2 = new BigDecimal(u_meta2.zoom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		
		//since there always be precision issue, we use 0.001 to control the precision
		float rotation1 = (Float.compare(Math.abs(u_meta1.rotate), 0.001f) >= 0 ? u_meta1.rotate : 0.0f);	
		float rotation2 = (Float.compare(Math.abs(u_meta2.rotate), 0.001f) >= 0 ? u_meta2.rotate : 0.0f);
		
		// Offsets must match within 0.001, and zoom and rotation are compared as in isMetaEqual.
		// rcImage, frameW and fit_init are not compared.
		if ( Math.abs(u_meta1.offsetX - u_meta2.offsetX) < 0.001f
		    	&& Math.abs(u_meta1.offsetY - u_meta2.offsetY) < 0.001f
				&& Float.compare(zoom1, zoom2) == 0 
				&& Float.compare(rotation1, rotation2) == 0 
				&& u_meta1.flippedHorizontal == u_meta2.flippedHorizontal 
				&& u_meta1.flippedVertical == u_meta2.flippedVertical
				&& u_meta1.filterEffect == u_meta2.filterEffect) {
			return true;
		}
		return false;
	}

	// use relative meta pass in
	public boolean isOrginalMeta(ImageMeta CurrentMeta) {
		if (CurrentMeta == null) {
			return false;
		} else {
			// The origin in relative form has zero offsets, zoom 1 and no rotation or flips.
			// Because isMetaEqual ignores offsets, a meta that was only panned still counts as
			// original.
			return isMetaEqual(CurrentMeta, calcRelativeMeta(getOriginMeta()));
		}
	}
	
	public boolean isBlankLeftRight(int nImgWidth, int nImgHeight) {
		float fScaleOfImage = (float) nImgWidth / nImgHeight;
		float fScaleOfFrame = _frameSize.width / _frameSize.height;
		// True when the frame is relatively wider than the image, so fitting by height leaves
		// bands at the sides. Example: image 3:4 (0.75) in a square frame gives true.
		return fScaleOfFrame > fScaleOfImage ? true : false;
	}
	
	public boolean isBitmapScaledIntoSlot() {
		if (_meta == null) {
			return false;
		}
		
		// Uses zoom on the unrotated bitmap, and both sides must be strictly smaller than the
		// frame.
		float fScaledImgWidth = _meta.zoom * _bitmap.getWidth();
		float fScaledImgHeight = _meta.zoom * _bitmap.getHeight();
		
		return fScaledImgWidth < _frameSize.width && fScaledImgHeight < _frameSize.height;
	}

	public WDPage getWDPage() {
		return m_WDPage;
	}
	
	public void setWDPage(WDPage page) {
		m_WDPage = page;
	}
	
	private RectF keepCenterInShrinkMode(RectF rc_AffectedObject) {
		RectF rc_exteriorborder = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        
        //For full screen editor, we need to set the border rect to the proper position 
        RectF rcScreen = new RectF(0, 0, getViewSize().width, getViewSize().height);
        // Same view-centred border as checkCoverHitPageBorderWhenFitinit, so the rect is compared
        // in view coordinates.
        if (getFrameSize().width < getViewSize().width  && getFrameSize().height < getViewSize().height) {     //not full bleed, need re-adjustment
            rc_exteriorborder = new RectF((rcScreen.width()-rc_exteriorborder.width())/2.f,(rcScreen.height()-rc_exteriorborder.height())/2.f,(rcScreen.width()-rc_exteriorborder.width())/2.f+rc_exteriorborder.width(),(rcScreen.height()-rc_exteriorborder.height())/2.f+rc_exteriorborder.height());
            Log.d("PhotoEditHelper", "keepCenterInShrinkMode--->full screen editor");
        }
        //-------------- end
        
        if (m_WDPage != null
    			&& (m_WDPage.getPageType() == PageType.CoverFront || m_WDPage.getPageType() == PageType.CoverRear)
    			&& isFitInit() && (rc_AffectedObject.width() < rc_exteriorborder.width() || rc_AffectedObject.height() < rc_exteriorborder.height())) {
	        // Only the gap axis moves. A relatively narrower rect is centred horizontally and
	        // keeps its top; otherwise it is centred vertically and keeps its left. The same
	        // object is modified and returned.
	        if (rc_AffectedObject.width()/rc_AffectedObject.height() < rc_exteriorborder.width()/rc_exteriorborder.height()) {
	            float centerX = rc_exteriorborder.left+(rc_exteriorborder.width()-rc_AffectedObject.width())/2.f;
	            rc_AffectedObject.offsetTo(centerX, rc_AffectedObject.top);
	        }
	        else {
	            float centerY = rc_exteriorborder.top+(rc_exteriorborder.height()-rc_AffectedObject.height())/2.f;
	            rc_AffectedObject.offsetTo(rc_AffectedObject.left, centerY);
	        }
        }
        return rc_AffectedObject;
	}
	
	
}
