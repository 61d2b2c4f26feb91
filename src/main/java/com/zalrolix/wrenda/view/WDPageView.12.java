package com.zalrolix.wrenda.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.BorderHandleHelper;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener, 
		ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

	protected static final String TAG;
	
	protected int width, height;
	protected WDPage page;
	
	protected ImageView bgView;
	protected ImageView foregroundView;
	protected WDSlotBorderView borderView;
	
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
	protected PageTextView dedicationSlotView = null;
	
	protected boolean isChangeLayoutEditMode = false; // 编辑(更换模板)模式
	protected boolean isDrawFocusBorder = false; // 边框是否显示(相框或更换模板)
	protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<WDPhotoSlot>();
	protected boolean m_isBorderShown = false;
	protected boolean isSwapPhoto = false;
	ImageTouchView m_gesture_imageView = null;
	protected BorderHandleHelper.BHDrawParam m_BHDrawParam;
	protected String m_previousDrawPhotoSlotName;
	protected String mCurrentTargetSlotName = null;
	
	
	
	/////////////////////////////////////////////////////////////////////////////
	///////////               Click Response                  ///////////////////
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 判断是否点击了caption/dedication,若有点击则返回其slotName(caption)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickCaption(int px ,int py)
	{
		// The map is copied so that adding the dedication view does not change captionSlotViews.
		// Dedication counts only while this view is its parent. A caption slot keyed "dedication"
		// would be hidden by it in the copy.
		HashMap<String,PageTextView> captionSlotViewsClone = new HashMap<String,PageTextView>(captionSlotViews);

		//加上dedication
		if(null != dedicationSlotView && dedicationSlotView.getParent().equals(this))
			captionSlotViewsClone.put("dedication", dedicationSlotView);

		if(captionSlotViewsClone != null && captionSlotViewsClone.size() > 0)
		{
			// HashMap order is not defined. If views overlap, which one is reported is arbitrary.
			Iterator<Map.Entry<String, PageTextView>> iter = captionSlotViewsClone.entrySet().iterator();
			while (iter.hasNext()) 
			{
				Map.Entry entry = (Map.Entry) iter.next();
				TextView tv = (TextView) entry.getValue();
				
				int left = tv.getLeft();
				int right = tv.getRight();
				int top = tv.getTop();
				int bottom = tv.getBottom();
				// Bounds come from the child's position in this layout, and the tests are strict.
				// A point exactly on an edge is a miss.
				if((px > left) && px < right && py > top && py < bottom)
				{
					Log.d("WDPageView","onClick caption");
					return entry.getKey().toString();
				}
			}
		}
		return null;
	}
	
	/**
	 * 判断是否点击了Graphic,若有点击则返回其slotName(Graphic)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickGraphic(int px ,int py)
	{
		if(this.graphicSlotViews != null && graphicSlotViews.size() > 0)
		{
			for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
				ImageView imageView = entry.getValue();
				
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				
				if((px > left) && (px < right) && (py > top) && (py < bottom))
				{
					Log.d("WDPageView","onClick isClickGraphic");
					return entry.getKey();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 判断是否点击了photo,若有点击则返回其slotName(photo)，无点击则返回null
	 * @param px:全屏下x坐标
	 * @param py:全屏下y坐标
	 * @return slotName
	 */
	protected String isClickPhoto(int px ,int py)
	{
		if(photoSlotViews != null && photoSlotViews.size() > 0)
		{
			for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
				ImageView imageView = entry.getValue();
				
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				if((px > left) && (px < right) && (py > top) && (py < bottom))
				{
					Log.d("WDPageView","onClick isClickPhoto");
					return entry.getKey();
				}
			}
		}
		return null;
	}		
	
	/////////////////////////////////////////////////////////////////////////////
	///////////               Update View                     ///////////////////
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * //把边框显示出来
	 * @param isShow
	 */
	protected void showBorderView(boolean isShow) {	
		if(foregroundView != null)
		{
			foregroundView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * //封面设置封面高亮框
	 */
	public void showCoverBorder()
	{
		//显示封面边框
		if(foregroundView != null)
		{
			boolean isSquare = (page != null && page.isSquare());
			// Square pages use their own cover border drawable.
			foregroundView.setBackgroundResource(isSquare ? R.drawable.page_border_cover_square : R.drawable.page_border_cover);
			foregroundView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * //选择背景色是最近颜色时，背景view的处理
	 * @param isShow
	 */
	protected void showPageBgView(boolean isShow) {	
		if(bgView != null)
		{
			bgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}	
	
	/**
	 * //单页进入编辑页模式
	 */
	public void updateViewInEditPageMode()
	{
		showBorderView(false);
	}
	
	/**
	 * //判断是否可以添加单页背景
	 */
	public boolean isAddIconShown()
	{
		// Requires page to be non-null, unlike the neighbouring checks.
		return !this.page.hasPhotoOrCaptionAdded();
	}

	/**
	 * //判断是否是多photo-slot的页
	 */
	public boolean isMultiPhotoSlot()
	{
		return (page != null && page.isMultiSlot());
	}
	
	/**
	 * //判断是否只有caption的页
	 */
	public boolean isCaptionOnly()
	{
		return (page != null && page.isTemplateTextOnly());
	}
	
	/**
	 * //判断是否全部包含slot中全部已经放置照片
	 */
	public boolean isAllPhotoSlotAdded()
	{
		//当前page的slot列表
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		//当前page中的所有photo列表
		List<WDPhoto> photoList = page.getAllPhotos();
		
		// Only the counts are compared. It does not check which slots hold which photos.
		return (photoList != null && slotList != null && photoList.size() == slotList.size());
	}
	
	/**
	 * 判断已选中slot是否已经放置了照片
	 * @param slotName
	 * @return
	 */
	public boolean isSelectedPhotoSlotAdded(String slotName)
	{
		if(slotName == null)
		{
			return false;
		}
		//当前page中的所有photo列表
		List<WDPhoto> photoList = page.getAllPhotos();
		for (WDPhoto photo:photoList)
		{
			if (photo.getSlotName()!=null&&photo.getSlotName().compareToIgnoreCase(slotName)==0) 
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 当前页是否处于更换模板的取景状态
	 * @return
	 */
	public boolean isChangeLayoutEditMode() {
		return isChangeLayoutEditMode;
	}

	/**
	 * //更新更换模板的页状态
	 * @param isChangeLayoutEditMode
	 */
	protected void setIsChangeLayoutEditMode(boolean isChangeLayoutEditMode) {
		this.isChangeLayoutEditMode = isChangeLayoutEditMode;
	}	
	
	
	/**
	 * //判断是否显示了focus邊框
	 */
	public boolean isDrawFocusBorder()
	{
		return isDrawFocusBorder;
	}
	/**
	 * //更新显示了focus邊框的状态
	 */
	public void setIsDrawFocusBorder(boolean b)
	{
		isDrawFocusBorder = b;
	}	

	/**
	 * 返回指定slotName所指定的PhotoSlot
	 * @param slotName
	 */
	public WDPhotoSlot getPhotoSlotBySlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
			return null;
		}
		
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		
		WDPhotoSlot slot = null;
		if(slotList != null)
		{
			for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
			{
				WDPhotoSlot tmpSlot = iterator.next();
				
				if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
				{
					slot = tmpSlot;
					break;
				}
			}
		}
		return slot;
	}

	/**
	 * 返回指定slotName所指定的GraphicSlot
	 * @param slotName
	 */
	public WDGraphicSlot getGraphicSlotBySlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!");
			return null;
		}
		
		//返回该页所有GraphicSlot的信息
		WDGraphicSlot slot = null;
		if (page!=null&&page.getLayoutTemplate()!=null) {
			ArrayList<WDGraphicSlot> slotList = page.getLayoutTemplate()
					.getLayoutTemplateCoverSlots(page.getLayout());
			if(slotList != null)
			{
				for (Iterator<WDGraphicSlot> iterator = slotList.iterator(); iterator.hasNext();)
				{
					WDGraphicSlot tmpSlot = iterator.next();
					
					if (tmpSlot.gslotName.equalsIgnoreCase(slotName))
					{
						slot = tmpSlot;
						break;
					}
				}
			}
		}		
		
		return slot;
	}	
	
	/**
	 * 返回当前选中的PhotoSlot(当有多个photo-slot时使用，耗时用{@link #getSelectedPhotoSlotCache}替代)
	 * @return
	 */
	public WDPhotoSlot getSelectedPhotoSlot()
	{
		if (m_gesture_imageView == null)
		{
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
			
			//返回当前选中的photoslot
			if(m_gesture_imageView == null)
			{
				return null;
			}
		}
		
		//返回所选slot的slotName
		String slotName = (String) m_gesture_imageView.getTag();
		
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		
		WDPhotoSlot slot = null;
		if(slotList != null && !slotList.isEmpty())
		{
			for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
			{
				WDPhotoSlot tmpSlot = iterator.next();
				if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
				{
					slot = tmpSlot;
					break;
				}
			}
		}
		return slot;
	}	

	/**
	 * 返回当前选中的PhotoSlot(当有多个photo-slot时建议使用，形成了cache数据)
	 * @return
	 */
	public WDPhotoSlot getSelectedPhotoSlotCache()
	{
		if (m_gesture_imageView == null)
		{
			m_gesture_imageView = getM_gesture_imageView();
			Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
			
			//返回当前选中的photoslot
			if(m_gesture_imageView == null)
			{
				return null;
			}
		}
		
		//返回所选slot的slotName
		String slotName = (String) m_gesture_imageView.getTag();
		
		WDPhotoSlot slot = null;
		// This reads m_photoSlotsCache instead of the page. The result is only as current as that
		// list, and an empty cache always gives null.
		for (Iterator<WDPhotoSlot> iterator = m_photoSlotsCache.iterator(); iterator.hasNext();)
		{
			WDPhotoSlot tmpSlot = iterator.next();
			if (tmpSlot.pslotName.equalsIgnoreCase(slotName))
			{
				slot = tmpSlot;
				break;
			}
		}
		return slot;
	}
	
	/**
	 * 返回指定slot所gesture-imageView
	 * @return
	 */
	public ImageView getImageViewByPhotoSlot(WDPhotoSlot slot)
	{
		if (slot == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!");
			return null;
		}

		if (photoSlotViews == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}
		
		// This lookup is an exact, case-sensitive key match, unlike the slot name comparisons
		// elsewhere that ignore case.
		return photoSlotViews.get(slot.pslotName);
	}
	
	/**
	 * 返回指定slotName所指定的gesture-imageView
	 * @return
	 */
	public ImageView getImageViewByPhotoSlotName(String slotName)
	{
		if (TextUtils.isEmpty(slotName))
		{
			Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
			return null;
		}

		if (photoSlotViews == null)
		{
			Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
			return null;
		}
		
		return photoSlotViews.get(slotName);
	}
	
	private Paint m_paint_rasterarea = null;
	
	/**
	 * 在页被画出时，画slot边框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		refreshBorder();
	}
	
	/**
	 * 在页被画出时，画光栅化区域
	 * @param canvas
	 */
	private void refreshRasterAreas(Canvas canvas)
	{
		boolean isShowRasterAreaBorder = PersistData.instance().getBoolean("ShowRasterAreaBorder", false);
		
		if(isShowRasterAreaBorder)
		{
			ArrayList<WDSlot> rasterAreaList = page.getLayoutTemplate().getRasterAreasWithLayoutMode(page.getLayout());
			if (rasterAreaList == null)
			{
				return;
			}
			
			// The paint is built once on first use and reused on every later draw.
			if(m_paint_rasterarea == null)
			{
				m_paint_rasterarea = new Paint();
				m_paint_rasterarea.setAntiAlias(true);
				m_paint_rasterarea.setColor(Color.argb(255, 67, 110, 238));
				m_paint_rasterarea.setStyle(Paint.Style.STROKE);
				m_paint_rasterarea.setStrokeWidth(2);
			}
			
			WDSlot rasterArea;
			RectF rectF;
			for (Iterator<WDSlot> iterator = rasterAreaList.iterator(); iterator.hasNext();) 
			{
				rasterArea = iterator.next();
				// Slot values are fractions of the view size. For example, with a width of 1000,
				// xslot 0.1 and wslot 0.3 give a rectangle from x 100 to x 400.
				rectF = new RectF(width*rasterArea.xslot, height*rasterArea.yslot, width*(rasterArea.xslot+rasterArea.wslot), height*(rasterArea.yslot+rasterArea.hslot));
				canvas.drawRect(rectF, m_paint_rasterarea);
			}
		}
	}
	
	/**
	 * Called from onDraw on every redraw. It decides whether the focus border and handles show,
	 * and for which slot, and then hands the result to borderView.
	 */
	private void refreshBorder()
	{
		//每页设置中可以设置该页中PhotoSlot的边框是否显示
		if(page != null && page.getLayoutTemplate()!=null)
		{
			if(page.getLayoutTemplate().isHidePhotoSlotBorder())
			{
				//不显示边框
				if (borderView != null) {
					 borderView.setVisibility(View.GONE); 
				}
				return;
			}
		}

		//是否显示boder
		m_isBorderShown = m_gesture_imageView != null && isMultiPhotoSlot() && isDrawFocusBorder;
		// The border shows only when there is a selected gesture view, the page has several photo
		// slots, and the focus border is switched on. If the template hides photo slot borders,
		// that wins over all three.
		if(borderView != null)
		{
			 borderView.setVisibility(m_isBorderShown ? View.VISIBLE : View.GONE);
		}
		
		//border没显示,不画boder和handle
		if(!m_isBorderShown)
		{
			return;
		}
		
		//替换照片的边框显示，使用cache中的slot数据显示
		WDPhotoSlot slot = getSelectedPhotoSlotCache();
		// While swapping, the target slot takes over from the selected one. This applies only when
		// the target name resolves to a slot on this page.
		if (isSwapPhoto()) 
		{
			if (mCurrentTargetSlotName!=null&&getPhotoSlotBySlotName(mCurrentTargetSlotName)!=null) 
			{
				slot=getPhotoSlotBySlotName(mCurrentTargetSlotName);
			}
		}
		if(slot == null)
		{
			Log.e(TAG, "draw--->slot==null!");
			return;
		}

		// An empty selected slot is replaced by the first slot in page order that holds a photo.
		// The gesture view is then switched to that slot's view. This cast assumes every view in
		// photoSlotViews is an ImageTouchView.
		if (!isSelectedPhotoSlotAdded(slot.pslotName) && !isSwapPhoto()) 
		{
			Log.e(TAG, "draw-->photo is not added! slot = "+slot.pslotName);
			//重置为第一个放入的PhotoSlot
			ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
			WDPhotoSlot firstSlot=null;
			if(slotList != null && !slotList.isEmpty())
			{
				for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
				{
					WDPhotoSlot slot2 = iterator.next();
					
					if (isSelectedPhotoSlotAdded(slot2.pslotName))
					{
						firstSlot=slot2;
						break;
					}
				}
			}
			// No slot holds a photo, so the selection is cleared. The border is invalidated with a
			// null slot and null params.
			if (firstSlot==null) 
			{
				m_gesture_imageView=null;
				//Invalidate border view
				if(borderView != null)
				{
					borderView.invalidate(page, null, width, height, null, null);
				}
				return;
			}
			slot=firstSlot;
			m_gesture_imageView=(ImageTouchView) getImageViewByPhotoSlot(firstSlot);			
		}
		
		/**
		 * 每次点击imageView的时候，判断是否在不同的photoSlot中
		 */
		if(m_BHDrawParam == null)
		{
			m_BHDrawParam = new BorderHandleHelper.BHDrawParam();
		}
		// Handle flags belong to one slot. They are reset only when the drawn slot's name changes,
		// compared without regard to case.
		if (TextUtils.isEmpty(m_previousDrawPhotoSlotName) || !m_previousDrawPhotoSlotName.equalsIgnoreCase(slot.pslotName)) 
		{
			m_BHDrawParam.reset();
			m_previousDrawPhotoSlotName = slot.pslotName;
		}
		
		// Plain pages in normal mode get edge handles. Covers and pages in mask mode get the cover
		// graphic slots instead. Any other combination passes null for both.
		ArrayList<WDGraphicSlot> graphicSlotList=null;
		//Handle
		if (page.getPageType()==WDPage.PageType.Page&&!page.isMaskMode()) 
		{
			//check whether 4 handles could show
			checkHandle(slot, m_BHDrawParam);
		}
		else if(page.getPageType() == WDPage.PageType.CoverFront||page.getPageType() == WDPage.PageType.CoverRear || (page.getPageType() == WDPage.PageType.Page && page.isMaskMode()))
		{
			//封面、封底 || 页-展平模式：需要获取graphicSlotList
			try {
				// A failure here is only logged. graphicSlotList then stays null and the border is
				// still drawn.
				graphicSlotList = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
		//Invalidate border view
		if(borderView != null)
		{
			borderView.invalidate(page, slot, width, height, m_BHDrawParam, graphicSlotList);
		}
	}
	
	/**
	 * Raster areas are drawn after super.draw, so they appear on top of all child views. They are
	 * redrawn on every frame while the persisted flag is on.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		refreshRasterAreas(canvas);
	}
	
	/**
	 * Sets a handle flag for each edge of currentSlot that touches another photo slot on this
	 * page. Flags are only ever set here, never cleared. refreshBorder resets param only when the
	 * drawn slot changes, so flags for the same slot build up across redraws.
	 */
	protected void checkHandle(WDPhotoSlot currentSlot, BorderHandleHelper.BHDrawParam param)
	{
		if (currentSlot == null)
		{
			Log.e(TAG, "checkHandle--->slot==null!");
			return;
		}
		
		if (param == null)
		{
			Log.e(TAG, "checkHandle--->param==null!");
			return;
		}
		
		int squareLen = width;
		int squareHig = height;
		
		//因为像素过低，为了提高handle的精度
		if(squareLen < 100)
		{
			// Slot coordinates are fractions of the page. A tiny view would give almost no room
			// for the fixed gap below, so sizes under 100 are scaled up 100 times. For example, a
			// width of 50 is treated as 5000.
			squareLen *= 100;
		}
		if(squareHig < 100)
		{
			squareHig *= 100;
		}
		
		//解决边线之间的判断误差
		int gap = 30;
		
		// Edges count as touching when they are within 30 units of the scaled size. For example,
		// with a width of 800, a current xslot of 0.5 gives 400, and another slot with x 0 and w
		// 0.48 ends at 384. The difference is 16, so the left handle is set.
		WDPhotoSlot otherSlot;
		//返回该页所有PhotoSlot的信息
		ArrayList<WDPhotoSlot> slotList = page.getPhotoSlotList();
		for (Iterator<WDPhotoSlot> iterator = slotList.iterator(); iterator.hasNext();)
		{
			otherSlot = iterator.next();
			if (currentSlot.pslotName.equalsIgnoreCase(otherSlot.pslotName)) 
			{
				continue;
			}
			
			//check whether otherslot's right/bottm is equal to current slot's left/top
			if (!param.isHandleOnLeft&&Math.abs(currentSlot.xslot*squareLen-(otherSlot.xslot*squareLen+otherSlot.wslot*squareLen))<=gap) 
			{
				param.isHandleOnLeft=true;
			}
			if (!param.isHandleOnTop&&Math.abs(currentSlot.yslot*squareHig-(otherSlot.yslot*squareHig+otherSlot.hslot*squareHig))<=gap) 
			{
				param.isHandleOnTop=true;
			}
			
			//check whether otherslot's left/top is equal to current slot's right/bottom
			if (!param.isHandleOnRight&&Math.abs((currentSlot.xslot*squareLen+currentSlot.wslot*squareLen)-otherSlot.xslot*squareLen)<=gap) 
			{
				param.isHandleOnRight=true;
			}
			if (!param.isHandleOnBottom&&Math.abs((currentSlot.yslot*squareHig+currentSlot.hslot*squareHig)-otherSlot.yslot*squareHig)<=gap) 
			{
				param.isHandleOnBottom=true;
			}
		}
	}
	
	/**
	 * 判断当前操作的slot是否跟之前画的一样
	 * @return
	 */
	protected boolean isClickSelectedSlot()
	{
		//在down的时候判断当前slot是否有handle
		ImageView firstSlot = getImageViewByPhotoSlotName(m_previousDrawPhotoSlotName);
		
		//返回当前选中的photoslot
		if(m_gesture_imageView != null && firstSlot != null)
		{
			//返回所选slot的slotName
			String slotName = (String) m_gesture_imageView.getTag();
			String slotName2 = (String) firstSlot.getTag();
			// Returns false only when both views exist and their tags name different slots. A
			// missing view on either side counts as the same slot.
			if(!slotName.equalsIgnoreCase(slotName2))
			{
				Log.e(TAG,"isClickDownOnHandle--->different slot!");
				return false; //非法
			}
		}
		return true;
	}
	
	
	
	
}
