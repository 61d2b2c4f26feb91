/*
 * Feeds a drag-and-drop grid of calendar photobook pages. Adapter position 0 is a tip cell,
 * position 1 the front cover, the second-to-last the back cover and the last a recycle-bin cell;
 * positions in between alternate between left (even) and right (odd) pages. setCellWidth derives
 * every container, background, text and button size into shared fields, and getView lays out each
 * item from those fields and a per-item ViewHolder. Page views come from CALPageViewProvider and
 * are held in an LRU cache keyed by page string, which is cleared when page order or mode changes.
 * Drag callbacks from the grid (beginDrag, setHideItem, reorderItems, mergeItems, endDrag) move or
 * merge pages in the current photobook and report back through the Handler and
 * IDragAdapterListner.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.LayoutMode;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.mode.CALTemplateMatcher.WDTemplateMatcherResult;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.CALPageView.WDPageViewFlag;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class CALDragAdapter extends BaseAdapter implements CALDragGridBaseAdapter {
	private static final String TAG = CALDragAdapter.class.getSimpleName();
	
	/**
	 * Horizontal inset on each side of a page inside its cell, 15dp in pixels; the page width is
	 * the cell width minus twice this.
	 */
	public static final float PAGE_PADDING_LEFT = CommonUtils.dipToPixels(AppInfo.getApplication(), 15);
	/**
	 * Gap above each page's content in its cell, 20dp in pixels; background, text and button
	 * offsets are all measured from it.
	 */
	public static final int CELL_MARGIN_TOP = CommonUtils.dipToPixels(AppInfo.getApplication(), 20);
	
    /**
     * Sizes and margins of the front cover background with a spine, in plain and square variants.
     * initBackgroundImageSize uses them only as ratios against the page width, so only their
     * proportions matter.
     */
    public static int COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN = 35;
    public static int COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE = 35;
    public static int COVER_BG_FRONT_SPINE_SEAM_WIDTH = 28;
    public static int COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE = 28;
    public static int COVER_BG_FRONT_SPINE_GAP_WIDTH = 12;
    public static int COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE = 13;
    public static int COVER_BG_FRONT_SPINE_LEFTMARGIN = 75;
    public static int COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE = 76;
    public static int COVER_BG_FRONT_SPINE_TOPMARGIN = 30;
    public static int COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE = 28;
    public static int COVER_BG_FRONT_SPINE_RIGHTMARGIN = 47;
    public static int COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE = 46;
    public static int COVER_BG_FRONT_SPINE_BOTTOMMARGIN = 28;
    public static int COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE = 26;
    public static int COVER_BG_FRONT_SPINE_WIDTH = 507;
    public static int COVER_BG_FRONT_SPINE_WIDTH_SQUARE = 507;
    public static int COVER_BG_FRONT_SPINE_HEIGHT = 348;
    public static int COVER_BG_FRONT_SPINE_HEIGHT_SQUARE = 442;
    /**
     * Part of the spine artwork's width that frames the page: 507 - 75 - 47 = 385 for the plain
     * book and 507 - 76 - 46 = 385 for the square one.
     */
    public static int COVER_BG_FRONT_SPINE_SLOTWIDTH = COVER_BG_FRONT_SPINE_WIDTH - COVER_BG_FRONT_SPINE_LEFTMARGIN - COVER_BG_FRONT_SPINE_RIGHTMARGIN;
    public static int COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE = COVER_BG_FRONT_SPINE_WIDTH_SQUARE - COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE - COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE;
    /**
     * Slot heights: 348 - 30 - 28 = 290 for the plain book and 442 - 28 - 26 = 388 for the square
     * one.
     */
    public static int COVER_BG_FRONT_SPINE_SLOTHEIGHT = COVER_BG_FRONT_SPINE_HEIGHT - COVER_BG_FRONT_SPINE_TOPMARGIN - COVER_BG_FRONT_SPINE_BOTTOMMARGIN;
    public static int COVER_BG_FRONT_SPINE_SLOTHEIGHT_SQUARE = COVER_BG_FRONT_SPINE_HEIGHT_SQUARE - COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE - COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE;
    /**
     * Spine seam width as a fraction of the slot width: 28 / 385, about 0.073.
     */
    public static float COVER_SPINE_WIDTH_RATIO = (float) COVER_BG_FRONT_SPINE_SEAM_WIDTH / COVER_BG_FRONT_SPINE_SLOTWIDTH;
    public static float COVER_SPINE_WIDTH_RATIO_SQUARE = (float) COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE / COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
    /**
     * Front cover background without a spine: its slot is 1170 - 20 - 20 = 1130 wide and 882 - 40
     * - 19 = 823 high.
     */
    public static int COVER_BG_FRONT_LEFTMARGIN = 20;
    public static int COVER_BG_FRONT_TOPMARGIN = 40;
    public static int COVER_BG_FRONT_RIGHTMARGIN = 20;
    public static int COVER_BG_FRONT_BOTTOMMARGIN = 19;
    public static int COVER_BG_FRONT_WIDTH = 1170;
    public static int COVER_BG_FRONT_HEIGHT = 882;
    public static int COVER_BG_FRONT_SLOTWIDTH = COVER_BG_FRONT_WIDTH - COVER_BG_FRONT_LEFTMARGIN - COVER_BG_FRONT_RIGHTMARGIN;
    public static int COVER_BG_FRONT_SLOTHEIGHT = COVER_BG_FRONT_HEIGHT - COVER_BG_FRONT_TOPMARGIN - COVER_BG_FRONT_BOTTOMMARGIN;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN = 37;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_SQUARE = 38;
    public static int COVER_BG_FRONT_DIFF_RIGHTMARGIN = 5;
    public static int COVER_BG_FRONT_DIFF_RIGHTMARGIN_SQUARE = 6;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER = 18;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE = 16;
    /**
     * Back cover background: its slot is 1130 wide and 882 - 39 - 19 = 824 high, and the scaled
     * background is anchored to the top right of its cell.
     */
    public static int COVER_BG_REAR_LEFTMARGIN = 20;
    public static int COVER_BG_REAR_TOPMARGIN = 39;
    public static int COVER_BG_REAR_RIGHTMARGIN = 20;
    public static int COVER_BG_REAR_BOTTOMMARGIN = 19;
    public static int COVER_BG_REAR_WIDTH = 1170;
    public static int COVER_BG_REAR_HEIGHT = 882;
    public static int COVER_BG_REAR_SLOTWIDTH = COVER_BG_REAR_WIDTH - COVER_BG_REAR_LEFTMARGIN - COVER_BG_REAR_RIGHTMARGIN;
    public static int COVER_BG_REAR_SLOTHEIGHT = COVER_BG_REAR_HEIGHT - COVER_BG_REAR_TOPMARGIN - COVER_BG_REAR_BOTTOMMARGIN;
    public static int EDITPAGE_BG_LEFTMARGIN = 20;
    public static int EDITPAGE_BG_TOPMARGIN = 17;
    public static int EDITPAGE_BG_RIGHTMARGIN = 19;
    public static int EDITPAGE_BG_BOTTOMMARGIN = 10;
    public static int EDITPAGE_BG_WIDTH = 550;
    public static int EDITPAGE_BG_HEIGHT = 417;
    public static int PAGE_BG_BOTTOMMARGIN = 52;
	
    /**
     * Values returned by getItemViewType. getViewTypeCount returns 6, so each value 0..5 is a
     * valid recycling bucket.
     */
    public static final int ITEM_TYPE_FRONT_COVER = 0;
    public static final int ITEM_TYPE_BACK_COVER = 1;
    public static final int ITEM_TYPE_LEFT_PAGE = 2;
    public static final int ITEM_TYPE_RIGHT_PAGE = 3;
    public static final int ITEM_TYPE_TIP_View = 4;
    public static final int ITEM_TYPE_RECYCLE_BIN_VIEW = 5;
    
    /**
     * Editing modes set through setMode. Add and delete modes turn off touch on page views and
     * show the add or delete button on each page.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADDPAGE = 1;
    public static final int MODE_DELETEPAGE = 2;
    public static final int MODE_ARRANGEPAGE = 3;
    
    private int mMode = MODE_NORMAL;
    
    /**
     * Sentinel passed to getPageViewByIndex in place of an adapter position to request the front
     * cover's spine view; 1001 % 1001 gives page index 0.
     */
    private final int fIndexOfPageViewSpine = 1001;
	
	/**
	 * Page views keyed by their CALPage's toString(), holding at most 30 entries. Values are soft
	 * references, so a view may be reclaimed and is then rebuilt on the next lookup.
	 */
	private LruCache<String, SoftReference<CALPageView>> m_pageViewCache = new LruCache<String, SoftReference<CALPageView>>(30);
	
	/**
	 * Holds one entry per adapter position, including the tip and recycle-bin cells.
	 * getPageViewByIndex replaces an entry with the page of a newly built view.
	 */
	private ArrayList<SoftReference<CALPage>> m_dataList = new ArrayList<SoftReference<CALPage>>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives message 2001 (page view shown), 1002 (pages reordered) and 1003 (add page).
	 */
	private Handler mHandler;
	
	/**
	 * Cell width in pixels. It is 0 until setCellWidth runs, and getView skips all sizing while it
	 * is not positive. m_cellH only records the last bound item's measured height.
	 */
	private float m_cellW;
	private float m_cellH;
	
	/**
	 * Adapter position of the last AddPage item bound, or -2 when there is none.
	 */
	private int indexOfAddNewPage = -2;
	
	private IDragAdapterListner m_IDragAdapterListner = null;

	
	private BitmapDrawable m_drawable_addpage = null;
	private BitmapDrawable m_drawable_deletepage = null;
	
	/**
	 * Callbacks into the hosting screen for spine taps and for pages that were deleted or merged.
	 */
	public interface IDragAdapterListner {
		public void onSpineClicked(View spine);
		public void onPageDeleted(int index);
		public void onPageMerged(int from, int to, PageType type);
	}
	
	/**
	 * Drops every cached page view, so the next bind rebuilds them all.
	 */
	public void clearPageViewCache () {
		if (m_pageViewCache != null) {
			m_pageViewCache.evictAll();
		}
	}
	
	/**
	 * Removes only the two cover views, using the same toString() key that getPageViewByIndex
	 * stores them under, so the next bind rebuilds both covers.
	 */
	public void clearCoverPageViewCache () {
		CALPage coverFront = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
		CALPage coverRear = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
		if (m_pageViewCache != null) {
			m_pageViewCache.remove(coverFront.toString());
			m_pageViewCache.remove(coverRear.toString());
		}
	}
	
	/**
	 * The checks run in order: tip and bin first, then the back cover, so the back cover wins even
	 * when its position is even. Position 1 is the only odd position that is the front cover. With
	 * 8 items: 0 is the tip, 1 the front cover, 2 and 4 left pages, 3 and 5 right pages, 6 the
	 * back cover and 7 the bin.
	 */
	@Override
	public int getItemViewType(int position) {
	    if (position == 0) return ITEM_TYPE_TIP_View;

	    if (position == getCount()-1) return ITEM_TYPE_RECYCLE_BIN_VIEW;

        if (position == getCount() -2) return ITEM_TYPE_BACK_COVER;
	    
		if (position%2 == 0) {
            return ITEM_TYPE_LEFT_PAGE;
		} else if (position == 1) {
		    return ITEM_TYPE_FRONT_COVER;
		} else {
            return ITEM_TYPE_RIGHT_PAGE;
        }
	}
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
    /**
     * Stores the collaborators, then on 3x4 tablets widens the content padding to 37dp and the
     * warning padding to 5dp. isCoverSpineShown is set before initSizeValues because the front
     * cover background sizes depend on it. The sizes computed here use an m_cellW of 0;
     * setCellWidth recomputes them.
     */
    public CALDragAdapter(Context context, ArrayList<SoftReference<CALPage>> dataList, Handler handler, IDragAdapterListner dragAdapterListner) {
        mContext = context;
        m_dataList = dataList;
        mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
        m_IDragAdapterListner = dragAdapterListner;
        
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            contentPadding = CommonUtils.dipToPixels(AppInfo.getApplication(), 37);
            warnPaddingRight = DeviceUtil.dp2px(5);
        }
        // Filled with the default display's metrics.
        metrics = new DisplayMetrics();
        
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        
        CALPhotoBook _currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook(); 
        isCoverSpineShown = false;
        
        initSizeValues();
        
        initPageViewFlags();
    }
	
	@Override
	public int getCount() {
		return m_dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Child views of one grid item, found once in findView and stored as the item's tag.
	 * isLandscape records the orientation the item was laid out for, so a recycled item from the
	 * other orientation gets a full rebuild.
	 */
	private static class ViewHolder {
	    FrameLayout layoutContent;
	    FrameLayout layoutTip;
	    FrameLayout layoutTrashbin;
	    ImageView layoutBg;
	    ImageView imageTrashbin;
	    
	    AutofitTextView txtTip;
	    AutofitTextView txtTipChangeOrder;
	    LinearLayout llTip;
	    LinearLayout spine_clickarea;
	    TextView txtTrashbin;
	    TextView pageViewTitle;
	    ImageView ivAddAuthor;
	    
	    LinearLayout pageViewSpine;
	    
	    LinearLayout pageViewContainer;
	    ImageView designBookWarning;
	    boolean isLandscape = false;
	    
	    ImageView addorDeletePage;
	}
	
	/**
	 * Maps the adapter position to a book page index. The last position (the bin) maps to position
	 * - 2, the tip to 0, and every other position to position - 1. With 8 items, position 1 gives
	 * page 0, position 6 gives page 5 and position 7 also gives page 5.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try{
            int pageIndex = -1;
            if (position == getCount()-1) pageIndex = position - 2;
            else if (position == 0) pageIndex = position;
            else pageIndex = position - 1;
            
            boolean needUpdateAllData = false;
            
            ViewHolder viewHolder = null;
            
            if (isDrag) {
                // while dragging, always build a fresh item view
                view = mInflater.inflate(R.layout.cal_wd_arrangepage_grid_item, parent, false);
                viewHolder = findView(view);
                // A fresh view has no content yet, so the full setup path below must run.
                needUpdateAllData = true;
            }
            else {
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.cal_wd_arrangepage_grid_item, parent, false);
                    viewHolder = findView(view);
                    needUpdateAllData = true;
                }
                else {
                    viewHolder = (ViewHolder)view.getTag();
                    // A recycled view only needs its content rebound when it was laid out for the
                    // current orientation; otherwise it falls through to the full setup.
                    needUpdateAllData = viewHolder.isLandscape != isLandscape;

                    if (!needUpdateAllData) {
                        initPageViewContainer(viewHolder, position);
                        initForegroundImage(viewHolder, position);
                        updateViewContent(view, viewHolder, position, pageIndex);
                    }
                }
            }

            // Until setCellWidth has run, every size is zero, so the view is returned unsized.
            if (m_cellW <= 0) {
                return view;
            }
            
            // Full setup: text, container, background, then content for the item's kind. The
            // warning icon is hidden before content is bound, and initNormalPageView may show it
            // again.
            if (needUpdateAllData) {
                initText(viewHolder, position);
                initPageViewContainer(viewHolder, position);
                viewHolder.designBookWarning.setVisibility(View.GONE);
                Log.d(TAG, "getView--->count = " + getCount() + ", position = " + position + ", pageIndex = " + pageIndex + ", ChildCount = " + parent.getChildCount());
                
                initForegroundImage(viewHolder, position);
                
                if (position == 0) initTipView(viewHolder);
                else if (position == getCount()-1) initRecycleBinView(viewHolder, position);
                else {
                    ((CALDragGridItemView)view).setIndex(pageIndex);
                    
                    // Tells the drag item whether its page has content, which the drag grid uses
                    // when handling a drop. A cover on a text-only template counts as having
                    // nothing added.
                    CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                    if (photoBook != null) {
                        CALPage page = photoBook.getPage(pageIndex);
                        if (page != null) {
                            boolean hasPhotoOrTextAdded = page.hasPhotoOrCaptionAdded();
                            if ((page.isCoverFront() || page.isCoverRear())) {
                                if (page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate())
                                    hasPhotoOrTextAdded = false;
                            }
                            
                             ((CALDragGridItemView)view).setHasPhotoAdded(hasPhotoOrTextAdded);
                             // The slot count is read only for items with content, from the page's
                             // template.
                             if (((CALDragGridItemView)view).hasPhotoAdded()) {
                                 ((CALDragGridItemView)view).setPhotoSlotCount(page.getLayoutTemplate().getSlotCount());
                             }
                             ((CALDragGridItemView)view).setIsTextOnly(page.isTemplateTextOnly());
                        }
                    }
                    
                    initNormalPageView(viewHolder, position, pageIndex);
                    
                    initAddorDeletePageButton(viewHolder, position, pageIndex);
                }
                
                // Recorded last so a later bind can tell whether this item needs a full rebuild.
                viewHolder.isLandscape = isLandscape;
            }
            
            // Auto save
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            // A page edited in another screen is saved here and its flag is cleared, so each such
            // edit is saved once, on the next bind.
            if (photoBook != null) {
                CALPage page = photoBook.getPage(pageIndex);
                if (page.isPhotoEditedOutside()) {
                    page.setPhotoEditedOutside(false);
                    page.doSave();
                }
            }
            
            // The item being dragged stays invisible in its slot, so only the floating copy shows.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            
            m_cellH = view.getHeight();
            
            return view;
        }
        catch(Exception e){
            // Any failure while binding is logged, and the view as far as it was set up, possibly
            // null, is returned.
            e.printStackTrace();
        }
        
        return view;
    }
	
	/**
	 * Looks up every child once; the tag lets later binds skip findViewById.
	 */
	private ViewHolder findView(View view) {
	    ViewHolder viewHolder = new ViewHolder();
	    
	    viewHolder.addorDeletePage = (ImageView) view.findViewById(R.id.button_addordeletepage);
	    viewHolder.designBookWarning = (ImageView) view.findViewById(R.id.design_book_warning);
	    viewHolder.imageTrashbin = (ImageView) view.findViewById(R.id.image_trashbin);
	    viewHolder.layoutBg = (ImageView) view.findViewById(R.id.layout_bg);
	    viewHolder.layoutContent = (FrameLayout) view.findViewById(R.id.layout_content);
	    viewHolder.layoutTip = (FrameLayout) view.findViewById(R.id.layout_tip);
	    viewHolder.llTip = (LinearLayout) view.findViewById(R.id.llLayoutTip);
	    viewHolder.spine_clickarea = (LinearLayout) view.findViewById(R.id.spine_clickarea);
	    viewHolder.layoutTrashbin = (FrameLayout) view.findViewById(R.id.layout_trashbin);
	    viewHolder.pageViewContainer = (LinearLayout)view.findViewById(R.id.item_pageview);
	    viewHolder.pageViewSpine = (LinearLayout)view.findViewById(R.id.item_pageview_spine);
	    viewHolder.pageViewTitle = (TextView) view.findViewById(R.id.item_text);
	    viewHolder.txtTip = (AutofitTextView) view.findViewById(R.id.txt_tip);
	    viewHolder.txtTipChangeOrder = (AutofitTextView) view.findViewById(R.id.txt_tip_changeorder);

	    viewHolder.txtTrashbin = (TextView) view.findViewById(R.id.item_trashbin_text);
	    viewHolder.ivAddAuthor = (ImageView) view.findViewById(R.id.ivAddAuthor);

	    view.setTag(viewHolder);

	    return viewHolder;
	}
	
	/**
	 * Rebinds a recycled item laid out for the current orientation; getView has already set its
	 * container and background. Content is bound first, then the drag flags, then the text. That
	 * order lets initText see the warning visibility left by initLowResolutionIcon and attach or
	 * remove its dialog listener to match.
	 */
	private void updateViewContent(View view, ViewHolder viewHolder, int position, int pageIndex) {
	    viewHolder.designBookWarning.setVisibility(View.GONE);
        
        switch (getItemViewType(position)) {
        case ITEM_TYPE_FRONT_COVER:
        case ITEM_TYPE_BACK_COVER: {
            initNormalPageView(viewHolder, position, pageIndex);
            break;
        }
        case ITEM_TYPE_LEFT_PAGE :{
            initNormalPageView(viewHolder, position, pageIndex);
            break;
        }
        case ITEM_TYPE_RIGHT_PAGE: {
            initNormalPageView(viewHolder, position, pageIndex);
            break;
        }
        case ITEM_TYPE_TIP_View:{
            initTipView(viewHolder);
            break;
        }
        case ITEM_TYPE_RECYCLE_BIN_VIEW: {
            initRecycleBinView(viewHolder, position);
            break;
        }
        default:
            break;
        }
        
        // Tip and bin cells carry no page, so drag state and the add/delete button are only set
        // for page items.
        if (getItemViewType(position) != ITEM_TYPE_TIP_View && getItemViewType(position) != ITEM_TYPE_RECYCLE_BIN_VIEW) {
            CALDragGridItemView dragItemView = (CALDragGridItemView)view;
            dragItemView.setIndex(pageIndex);
            
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (photoBook != null) {
                CALPage page = photoBook.getPage(pageIndex);
                if (page != null) {
                    boolean hasPhotoOrTextAdded = page.hasPhotoOrCaptionAdded();
                    if ((page.isCoverFront() || page.isCoverRear())) {
                        if (page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate())
                            hasPhotoOrTextAdded = false;
                    }
                    
                    dragItemView.setHasPhotoAdded(hasPhotoOrTextAdded);
                    if (dragItemView.hasPhotoAdded()) {
                        dragItemView.setPhotoSlotCount(page.getLayoutTemplate().getSlotCount());
                    }
                    dragItemView.setIsTextOnly(page.isTemplateTextOnly());
                }
            }
        }
        
        initText(viewHolder, position);
        if (getItemViewType(position) != ITEM_TYPE_TIP_View && getItemViewType(position) != ITEM_TYPE_RECYCLE_BIN_VIEW) {
            initAddorDeletePageButton(viewHolder, position, pageIndex);
        }
    }
	
	/**
	 * Derives every layout size from m_cellW. Page width is the cell width less both paddings,
	 * page height follows the book's page ratio, and the calendar container is taller by the ratio
	 * of (gap + two slot heights) to one slot height. For example, a 300px cell with 30px paddings
	 * gives a 240px page, 180px high at a ratio of 0.75. The helpers run in this order because
	 * initTextSize reads the container height that initPageViewContainerSize sets.
	 */
	public void initSizeValues()
	{
        float page_w = m_cellW - PAGE_PADDING_LEFT * 2;
        float page_h = page_w * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
        float calendar_h = CALDimensionHelper.getInstance().getCurrentBookPageRatio() * page_w * ((CALPageView.OVERLAY_PAGE_MIDDLE_GAP + CALPageView.OVERLAY_PAGE_SLOT_HEIGHT * 2) / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT);
        setPageContainerSize(new RectF(0, 0, page_w, page_h));
        setCalendarContainerSize(new RectF(0, 0, page_w, calendar_h));
        
        // The dimension version comes from the current book, or from the default dimension when no
        // book is open; the background values are only updated for an open book.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null) {
            dimensionVersion = photoBook.getDimensionVersion();
        }else {
            dimensionVersion = CALDimensionHelper.getInstance().getDefaultDimension().version;
        }
         
        if (mPageContainerSize != null) {
            if (photoBook != null) {
                CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int) mPageContainerSize.width(), dimensionVersion);
            }
        }
        
        initBackgroundImageSize();
        initPageViewContainerSize();
        initTextSize();
        initPageViewSize();
        initAddBmpSize();
    }
	
	/**
	 * Maps the mode to the two flags used when page views are built. Add and delete modes turn off
	 * touch and the add control; every other mode turns both on. Views built under the old flags
	 * stay cached, which is why setMode clears the cache first.
	 */
	public void initPageViewFlags() {
		
		switch (mMode) {
		case MODE_NORMAL: {
			touchEnable = true;
            needShowAdd = true;
			break;
		}
		case MODE_ADDPAGE: 
		case MODE_DELETEPAGE: {
		    touchEnable = false;
			needShowAdd = false;
			break;
		}
		case MODE_ARRANGEPAGE:{
			touchEnable = true;
			needShowAdd = true;
			break;
		}
		default: {
			touchEnable = true;
			needShowAdd = true;
			break;
		}
		}
	}
	
	/**
	 * Passed to getPageViewByIndex for every page view; see initPageViewFlags.
	 */
	boolean touchEnable = true;
	boolean needShowAdd = true;
	
	/**
	 * Background layout values computed in initBackgroundImageSize and applied per item in
	 * initForegroundImage.
	 */
	private int bgWdithNormalPage = 0;
	private int bgHeightNormalPage = 0;
	private int bgTopMarginNormalPage = 0;
	
	private int bgWidthBackCover = 0;
	private int bgHeightBackCover = 0;
	private int bgTopMarginBackCover = 0;
	private int bgRightMarginBackCover = 0;
	private int bgGrivatyBackCover = Gravity.TOP | Gravity.LEFT;
	
	private int bgWidthFrontCover = 0;
	private int bgHeightFrontCover = 0;
	private int bgTopMarginFrontCover = 0; 
	private int bgLeftMarginFrontCover = 0;
    private int bgGrivatyFrontCover = Gravity.TOP | Gravity.LEFT;
    
    /**
     * Left offset of the spine view on the front cover, used only when the spine is shown.
     */
    private int bgLeftMarginFrontCoverSpine = 0;
 
    private String dimensionVersion = null;
	
	/**
	 * Scales each background drawable so its slot matches the page container, then offsets it by
	 * the drawable's scaled margins so the artwork frames the page.
	 */
	private void initBackgroundImageSize() {
		
		// normal pages
		bgWdithNormalPage = (int)mPageContainerSize.width();
		// For normal pages the height is the page width times the book ratio, stretched by the
		// overlay's full height over its slot height.
		bgHeightNormalPage = (int) (bgWdithNormalPage * CALDimensionHelper.getInstance().getCurrentBookPageRatio() *(CALPageView.OVERLAY_PAGE_HEIGHT / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT));
		bgTopMarginNormalPage = CELL_MARGIN_TOP;
		
        // back cover
        float widthRatio = mPageContainerSize.width() / COVER_BG_REAR_SLOTWIDTH;
        // Example: for a 226px container the ratio is 226 / 1130 = 0.2. That gives a 234px wide
        // background, pushed 4px past the right edge by a negative right margin, and raised 0.2 *
        // 39 = 7.8px above CELL_MARGIN_TOP before truncation.
        bgWidthBackCover = (int) (mPageContainerSize.width() * COVER_BG_REAR_WIDTH / COVER_BG_REAR_SLOTWIDTH);
        bgHeightBackCover = (int)(mPageContainerSize.height() * COVER_BG_REAR_HEIGHT / COVER_BG_REAR_SLOTHEIGHT);
        bgRightMarginBackCover = (int) (widthRatio * COVER_BG_REAR_RIGHTMARGIN * (-1));
        bgTopMarginBackCover = (int) (CELL_MARGIN_TOP - widthRatio * COVER_BG_REAR_TOPMARGIN);
        bgGrivatyBackCover = Gravity.TOP | Gravity.RIGHT;
		
		// front cover
		if (isCoverSpineShown) {
		    if (isSquareBook()) {
		        float spineRatio = bgWdithNormalPage / (float)COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
		        bgWidthFrontCover = (int) (COVER_BG_FRONT_SPINE_WIDTH_SQUARE * spineRatio);
		        bgHeightFrontCover = (int) (COVER_BG_FRONT_SPINE_HEIGHT_SQUARE * spineRatio - CommonUtils.dipToPixels(AppInfo.getApplication() , 1));
		        bgTopMarginFrontCover = (int) (CELL_MARGIN_TOP - COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * spineRatio);
		        bgLeftMarginFrontCover = (int) (COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE * spineRatio) * (-1);
		        bgGrivatyFrontCover = Gravity.TOP | Gravity.LEFT;
		        bgLeftMarginFrontCoverSpine = (int) (bgLeftMarginFrontCover + COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE * spineRatio);
		    }
		    else {
		        float spineRatio = bgWdithNormalPage / (float)COVER_BG_FRONT_SPINE_SLOTWIDTH;
		        bgWidthFrontCover = (int) (COVER_BG_FRONT_SPINE_WIDTH * spineRatio - CommonUtils.dipToPixels(AppInfo.getApplication() , 1));
		        bgHeightFrontCover = (int) (COVER_BG_FRONT_SPINE_HEIGHT * spineRatio - CommonUtils.dipToPixels(AppInfo.getApplication() , 1));
		        bgTopMarginFrontCover = (int) (CELL_MARGIN_TOP - COVER_BG_FRONT_SPINE_TOPMARGIN * spineRatio);
		        bgLeftMarginFrontCover = (int) (COVER_BG_FRONT_SPINE_LEFTMARGIN * spineRatio) * (-1);
		        bgGrivatyFrontCover = Gravity.TOP | Gravity.LEFT;
		        bgLeftMarginFrontCoverSpine = (int) (bgLeftMarginFrontCover + COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN * spineRatio);
		    }
		} else {
		    widthRatio = mPageContainerSize.width() / COVER_BG_FRONT_SLOTWIDTH;
	        bgWidthFrontCover = (int) (mPageContainerSize.width() * ((float) COVER_BG_FRONT_WIDTH / COVER_BG_FRONT_SLOTWIDTH));
	        bgHeightFrontCover = (int)(mPageContainerSize.height() * ((float) COVER_BG_FRONT_HEIGHT / COVER_BG_FRONT_SLOTHEIGHT));
	        bgLeftMarginFrontCover = (int)(widthRatio * COVER_BG_FRONT_LEFTMARGIN * (-1));
	        bgTopMarginFrontCover = (int)(CELL_MARGIN_TOP - widthRatio * COVER_BG_FRONT_TOPMARGIN);
	        bgGrivatyFrontCover = Gravity.TOP | Gravity.LEFT;
		}
		
		
	}
	
	/**
	 * The title width matches the page width. Page titles sit below two container heights plus
	 * 4dp, cover titles below one container height plus 2dp. textMargin equals twice
	 * PAGE_PADDING_LEFT and goes on the side away from the title's gravity.
	 */
	private void initTextSize() {
		
		textWidth = (int) (m_cellW - PAGE_PADDING_LEFT * 2);
		textTopMargin = pageViewContainerHeight * 2 + CELL_MARGIN_TOP + CommonUtils.dipToPixels(AppInfo.getApplication(), 4);
        coverTextTopMargin = (pageViewContainerHeight  + CELL_MARGIN_TOP + CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
		textMargin = (int) (m_cellW - textWidth);
	}
	
	private int textWidth = 0;
	private int textTopMargin = 0;
	private int coverTextTopMargin = 0;
	private int textMargin = 0;
	
    /**
     * Dimensions are truncated to whole pixels. Inner pages use the taller calendar height;
     * covers, tip and bin use the page height.
     */
    private void initPageViewContainerSize() {

        pageviewContainerWidth = (int) mPageContainerSize.width();
        pageViewContainerHeight = (int) (mPageContainerSize.height());
        calendarViewHeight = (int) (mCalendarContainerSize.height());
    }
    
    private int pageviewContainerWidth = 0;
    private int pageViewContainerHeight = 0;
    private int calendarViewHeight = 0;
	
	/**
	 * The size handed to CALPageViewProvider for each new page view and reported through
	 * getPageViewWidth and getPageViewHeight.
	 */
	private void initPageViewSize() {
		pageViewWidth = (int) (mPageContainerSize.width());
		pageViewHeight = (int) (mPageContainerSize.height());
	}
	
	private int pageViewWidth = 0;
	private int pageViewHeight = 0;
	
	/**
	 * The add/delete button is 18dp square in landscape and 24dp otherwise; the halves centre it
	 * on a page corner. setLandScape must run before setCellWidth for this to follow the
	 * orientation.
	 */
	private void initAddBmpSize() {
		addBmpWidth 	= CommonUtils.dipToPixels(AppInfo.getApplication(), (isLandscape ? 18 : 24));
		addBmpHeight	= CommonUtils.dipToPixels(AppInfo.getApplication(), (isLandscape ? 18 : 24));
		halfAddBmpWidth = addBmpWidth / 2f;
		halfAddBmpHeight = addBmpHeight / 2f;
	}
	
	private int addBmpWidth = 0;
	private int addBmpHeight = 0;
	private float halfAddBmpWidth = 0;
	private float halfAddBmpHeight = 0;
	
	/**
	 * Tip and bin cells get no background. Even positions are left pages whose overlay is
	 * right-aligned, and odd positions are right pages aligned left. The covers use their own
	 * scaled sizes, margins and drawables. The back cover check comes first because that position
	 * can be even.
	 */
	private void initForegroundImage(ViewHolder viewHolder, int position) {
        if (position == 0 || position == getCount()-1) {
            viewHolder.layoutBg.setImageBitmap(null);
        }
        else {
            FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bgParam.width = bgWdithNormalPage;
            // for debug
            String dimensionVersion = null;
            String mBookName= null;
            // Used for logging only; a cleared soft reference or a missing parent throws here, and
            // the exception is caught.
            try {
                dimensionVersion = m_dataList.get(position).get().getParent().getDimensionVersion();
                mBookName = m_dataList.get(position).get().getParent().getName();
    
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "book name = " + mBookName + ", dimensionVersion = " + dimensionVersion);  
            
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook(); 
            
            if (position == getCount()-2) {
                bgParam.width = bgWidthBackCover;
                bgParam.height = bgHeightBackCover ;
                bgParam.rightMargin = bgRightMarginBackCover;
                bgParam.topMargin = bgTopMarginBackCover;
                bgParam.gravity = bgGrivatyBackCover;
                viewHolder.layoutBg.setImageResource(R.drawable.cal_page_cover_rear_bg);
            }
            else if (position%2 == 0) {
                bgParam.height = bgHeightNormalPage;
                bgParam.topMargin = bgTopMarginNormalPage;
                viewHolder.layoutBg.setImageResource(R.drawable.cal_calendar_page_overlay);
                bgParam.gravity = Gravity.RIGHT;
            }
            else if (position == 1) {
                bgParam.width = bgWidthFrontCover;
                bgParam.height = bgHeightFrontCover ;
                bgParam.leftMargin = bgLeftMarginFrontCover;
                bgParam.topMargin = bgTopMarginFrontCover;
                bgParam.gravity = bgGrivatyFrontCover;
                if (isCoverSpineShown) {
                    if (isSquareBook()) {
                        viewHolder.layoutBg.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                    } else {
                        viewHolder.layoutBg.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                    }
                }
                else {
                    viewHolder.layoutBg.setImageResource(R.drawable.cal_page_cover_front_bg);
                }
            }
            else {
                bgParam.height = bgHeightNormalPage;
                bgParam.topMargin = bgTopMarginNormalPage;
                viewHolder.layoutBg.setImageResource(R.drawable.cal_calendar_page_overlay);
                bgParam.gravity = Gravity.LEFT;
            }
            viewHolder.layoutBg.setLayoutParams(bgParam);
        }
    }

	/**
	 * Shows page resolution warning icon if one of slot in this page has low
	 * resolution photo(s)
	 */
	private void initLowResolutionIcon(ViewHolder viewHolder, int position) {
	    // Tip and bin cells have no page view and are skipped. The warning is hidden explicitly so
	    // a recycled item does not keep it.
	    if (position != 0 && position != getCount() - 1) {
	        CALPageView pageView = getPageViewByIndex(position, touchEnable, needShowAdd);
	        ImageView warning = viewHolder.designBookWarning;
	        boolean findLowResPhotoForCurrentPage = pageView.hasLowResolutionPhotoSlot();
	        if (findLowResPhotoForCurrentPage) {
	            displayLowResolutionIcon(pageView, warning,
	                    viewHolder.pageViewContainer);
	        } else {
	            warning.setVisibility(View.GONE);
	        }
	    }
	}
	
	private boolean isSocialBook() {
	    boolean isSocialBook = false;
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null && photoBook.isSocialBook()) {
            isSocialBook = true;
        }
        return isSocialBook;
	}
	
	private boolean isSquareBook() {
	    boolean isSquareBook = false;
	    CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null && photoBook.isSquare()) {
            isSquareBook = true;
        }
        return isSquareBook;
	}
	
	/**
	 * Uses page position - 1. Formats the page calendar's full month name in the app language
	 * followed by its year, then upper-cases it in that language.
	 */
	private String getMonthNameText(int position) {
	    CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
	    CALPage page = photoBook.getPage(position-1);
	    Calendar selectedCal = page.getPageCalendar();
	    String monthText = String.format("%s %d", selectedCal.getDisplayName(Calendar.MONTH, Calendar.LONG, AppInfo.getCountry().getCurrentLanguage()),selectedCal.get(Calendar.YEAR));
        monthText = monthText == null ? "" : monthText.toUpperCase(AppInfo.getCountry().getCurrentLanguage());
        return monthText;
	}
	
	/**
	 * Positions and fills the title under each item. Tip and bin titles get textMargin on the left
	 * when the item is the tip or the count is even, and on the right otherwise.
	 */
	private void initText(ViewHolder viewHolder, int position) {
		
		TextView namePageView = viewHolder.pageViewTitle;
		
		FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) namePageView.getLayoutParams();
		lParam.width = textWidth;
		lParam.topMargin = (position > 1 && position < getCount()-2) ? textTopMargin : coverTextTopMargin;
		
		if (position == 0 || position == getCount()-1) {
			lParam.gravity = Gravity.TOP | Gravity.LEFT;
			if (position == 0 ||(position != 0 && getCount() % 2 == 0)) {
				lParam.leftMargin = textMargin;
				lParam.rightMargin = 0;
			} else {
				lParam.leftMargin = 0;
				lParam.rightMargin = textMargin;
			}
			
    		namePageView.setLayoutParams(lParam);
		} else {
            // Even positions are right-aligned with the margin on their left; odd positions are
            // the mirror image.
            if (position%2 == 0) {
                lParam.rightMargin = 0;
                lParam.leftMargin = textMargin;
                lParam.gravity = Gravity.TOP | Gravity.RIGHT;
            } else if (position%2 == 1) {
                lParam.leftMargin = 0;
                lParam.rightMargin = textMargin;
                lParam.gravity = Gravity.TOP | Gravity.LEFT;
            }
            
            
            // Covers get localized Front and Back labels, and the first and last inner pages
            // always show a month name. Other pages show the month name unless they are AddPage
            // placeholders.
            if (position == 1 || position == getCount() - 2) {
                lParam.gravity = Gravity.TOP | Gravity.LEFT;
                namePageView.setGravity(Gravity.LEFT);
                
                if (position == getCount() - 2) namePageView.setText(CALFPLocalize.getString(R.string.TXT_PAGE_BACK));
                else namePageView.setText(CALFPLocalize.getString(R.string.TXT_PAGE_FRONT));
            }
            else if (position == 2 || position == getCount() - 3) {
                namePageView.setText(getMonthNameText(position));
            }
            else {
                if (position == 0) {
                    namePageView.setText("");
                    
                } else {  
                    int pageIndex = -1;
                    if (position == getCount() - 1) pageIndex = position - 2;
                    else if (position == 0) pageIndex = position;
                    else pageIndex = position - 1;
                    CALPage page = CALPageViewProvider.instance().validatePage(pageIndex);
                    if (page != null && page.getPageType() == PageType.AddPage) {                        
                        namePageView.setText("");
                    }
                    else {
                        
                        namePageView.setText(getMonthNameText(position));
                    }
                }
            }
            
            // Centre gravity is applied to every page title, which overrides the left gravity set
            // for the covers above.
            namePageView.setGravity(Gravity.CENTER);
            namePageView.setLayoutParams(lParam);
            namePageView.setVisibility(View.VISIBLE);
            // Tapping the title opens the low-resolution dialog only if the warning is already
            // visible at this point. Otherwise any listener left from a recycled view is cleared.
            if (viewHolder.designBookWarning.getVisibility() == View.VISIBLE) {
                namePageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                        String title = mContext.getResources().getString(R.string.low_resolution_title);
                        String message = mContext.getResources().getString(R.string.low_resolution_message);
                        builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        
                        builder.show();
                    }
                });
            } else {
                namePageView.setOnClickListener(null);
            }
            
            viewHolder.pageViewTitle.bringToFront();
		}
		
		
	}
	
    /**
     * Tip, front cover, back cover and bin containers sit CELL_MARGIN_TOP from the top. Inner
     * pages are pushed further down by the overlay's top margin, scaled to the calendar height and
     * rounded. Tip, front cover and bin use the page height; inner pages and the back cover use
     * the calendar height.
     */
    private void initPageViewContainer(ViewHolder viewHolder, int position) {
        
        LinearLayout pageView = viewHolder.pageViewContainer;
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) pageView.getLayoutParams();
        
        if (position <= 1 || position == getCount()-1 || position == getCount()-2) {
            lParams.topMargin = CELL_MARGIN_TOP;
        } else {
            lParams.topMargin = MathUtil.mathRound2Int(CELL_MARGIN_TOP + (CALPageView.OVERLAY_PAGE_TOP_MARGIN * calendarViewHeight / CALPageView.OVERLAY_PAGE_HEIGHT));
        }
        
        lParams.width = pageviewContainerWidth;
        if (position == 0 || position == 1 || position == getCount() - 1) {
            lParams.height = pageViewContainerHeight;
        } else {
            lParams.height = calendarViewHeight;
        }
        
        
        // Gravity matches the background: even items hug the right, odd items the left.
        if (position%2 == 0) {
            lParams.gravity = Gravity.RIGHT;
        }
        else if (position%2 == 1) {
            lParams.gravity = Gravity.LEFT;
        }
        
        FrameLayout layoutContent = viewHolder.layoutContent;
        // pageView must be a direct child of layoutContent; updateViewLayout rejects views that
        // are not its children.
        layoutContent.updateViewLayout(pageView, lParams);
        
        // The spine view is sized and shown on the front cover only while isCoverSpineShown is
        // true. It overlaps the cover, offset by bgLeftMarginFrontCoverSpine.
        if (position == 1) {
            if (isCoverSpineShown) {
                LinearLayout pageViewSpine = viewHolder.pageViewSpine;
                pageViewSpine.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams spLayout = (FrameLayout.LayoutParams) pageViewSpine.getLayoutParams();
                spLayout.topMargin = CELL_MARGIN_TOP;
                spLayout.leftMargin = bgLeftMarginFrontCoverSpine;
                spLayout.width = pageviewContainerWidth;
                spLayout.height = pageViewContainerHeight;
                spLayout.gravity = Gravity.LEFT;
                layoutContent.updateViewLayout(pageViewSpine, spLayout);
            }
            else {
                viewHolder.pageViewSpine.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Clears any page view left from a recycled item, then shows the tip only in normal and
	 * arrange modes. mContext must be a FragmentActivity because of the casts.
	 */
	private void initTipView(ViewHolder viewHolder) {
	    setViewVisibility(viewHolder, false, true, false, false);
	    viewHolder.pageViewContainer.removeAllViews();
	    
	    FrameLayout layoutTip = viewHolder.layoutTip;
	    FrameLayout layoutTrashbin = viewHolder.layoutTrashbin;
	    FrameLayout layoutContent = viewHolder.layoutContent;
	  
	    if (getMode() == MODE_NORMAL || getMode() == MODE_ARRANGEPAGE) {
	        FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) layoutTip.getLayoutParams();
	        tempParams.leftMargin = (int)(2 * PAGE_PADDING_LEFT);
	        layoutTip.setLayoutParams(tempParams);
	        
    	    layoutTip.setVisibility(View.VISIBLE);
    	    TextView txtTip = viewHolder.txtTip;
    	    TextView txtTipChangeOrder = viewHolder.txtTipChangeOrder;
    	    FrameLayout.LayoutParams lmDrag = (FrameLayout.LayoutParams)viewHolder.llTip.getLayoutParams();
    	    LinearLayout.LayoutParams lmTip = (LinearLayout.LayoutParams)txtTip.getLayoutParams();
    	    LinearLayout.LayoutParams lmChange = (LinearLayout.LayoutParams)txtTipChangeOrder.getLayoutParams();
    	    lmTip.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
    	    lmChange.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
    	    lmDrag.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 12);

    	    // Phones get 10sp tip text; tablets keep the layout's size.
    	    if(!DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                txtTip.setTextSize(10);
                txtTipChangeOrder.setTextSize(10);
            } 
    	    
    	    // Landscape shows only the change-order hint.
    	    if (isLandscape) {
    	        txtTip.setVisibility(View.GONE);
    	        txtTipChangeOrder.setVisibility(View.VISIBLE);
    	    } else {
    	        txtTip.setVisibility(View.VISIBLE);
                txtTipChangeOrder.setVisibility(View.VISIBLE);
    	    }

    	    // INVISIBLE rather than GONE keeps these views' space in the cell.
    	    layoutTrashbin.setVisibility(View.INVISIBLE);
    	    layoutContent.setVisibility(View.INVISIBLE);	    
    	    
    	    // The spine click area forwards taps to the listener only while the spine is shown;
    	    // otherwise a listener left from a recycled view is removed.
    	    if (this.isCoverSpineShown) {
                 viewHolder.spine_clickarea.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "spine---click");
                    if (m_IDragAdapterListner != null) {
                        m_IDragAdapterListner.onSpineClicked(v);
                    }
                }
            });
	        }
	        else {
	            viewHolder.spine_clickarea.setOnClickListener(null);
	        }
        } else {
	        layoutTip.setVisibility(View.INVISIBLE);
	        layoutTrashbin.setVisibility(View.INVISIBLE);
	        layoutContent.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * In add and delete modes the bin cell is blank. Otherwise the bin is page-wide, centred
	 * vertically and aligned by parity. It is shown only while showTrashBin(true) is in effect and
	 * is GONE otherwise.
	 */
	private void initRecycleBinView(ViewHolder viewHolder, int position) {
	    viewHolder.pageViewContainer.removeAllViews();
	    setViewVisibility(viewHolder, false, false, true, false);
	    FrameLayout layoutTip = viewHolder.layoutTip;
	    FrameLayout layoutTrashbin = viewHolder.layoutTrashbin;
	    FrameLayout layoutContent = viewHolder.layoutContent;
	  
	    if (getMode() == MODE_ADDPAGE || getMode() == MODE_DELETEPAGE) {
	        
	        layoutTip.setVisibility(View.INVISIBLE);
	        layoutContent.setVisibility(View.INVISIBLE);
	        layoutTrashbin.setVisibility(View.INVISIBLE);
	    } else {
	
            FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) layoutTrashbin.getLayoutParams();
            lParam.width = (int) (m_cellW - PAGE_PADDING_LEFT * 2);

            if (position % 2 == 0) {
                lParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            } else if (position % 2 == 1) {
                lParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }
            
            layoutTrashbin.setLayoutParams(lParam);
            layoutTrashbin.setVisibility(mShowTrashBin ? View.VISIBLE : View.GONE);
            layoutTip.setVisibility(View.INVISIBLE);
            layoutContent.setVisibility(View.INVISIBLE);
        }	    
	}
	
	/**
	 * Set false in the constructor. When true, the front cover gets a spine view and a spine-sized
	 * background.
	 */
	private boolean isCoverSpineShown = false;
	
	/**
	 * Puts the page's cached or newly built CALPageView into the item's container, refreshes it
	 * and reports it to the handler.
	 */
	private void initNormalPageView(ViewHolder viewHolder, int position, int pageIndex) {
        
        LinearLayout pageView = viewHolder.pageViewContainer;
        pageView.removeAllViews();
        setViewVisibility(viewHolder, true, false, false, false);
        
        final CALPageView wdPageView = getPageViewByIndex(position, touchEnable, needShowAdd);
        wdPageView.addOnClickSupport();
        wdPageView.addGestureListener(false);
        
        // On the back cover, a badge image from the developer back-cover preference shows until
        // the persisted badge-clicked flag is true. Every other item hides the badge so a recycled
        // view does not keep it.
        if (wdPageView.getPageType() == PageType.CoverRear) {
        	CALBackCoverConfig backCover = CALDeveloperPreferences.getBackCoverPreference();
			if (null != backCover && (!TextUtils.isEmpty(backCover.getSnipe()))) {
	        	if (!CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
	        		FPImageLoader.getInstance().displayImage(backCover.getSnipe(), viewHolder.ivAddAuthor);
	        		viewHolder.ivAddAuthor.setVisibility(View.VISIBLE);
	        	}else {
	        		viewHolder.ivAddAuthor.setVisibility(View.GONE);
	        	}
	        }else {
	        	viewHolder.ivAddAuthor.setVisibility(View.GONE);
	        }
        }else {
        	viewHolder.ivAddAuthor.setVisibility(View.GONE);
        }
        
        TextView namePageView = viewHolder.pageViewTitle;
        
        // Remembers the adapter position of the AddPage placeholder for getIndexOfAddNewPage.
        if (wdPageView.getPageType() == PageType.AddPage){
            indexOfAddNewPage = position;
            namePageView.setText("");
        }
        else if (wdPageView.getPageType() == PageType.CoverRearBack) {
            namePageView.setText(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
        }
        
        
        // A cached page view may still be attached to another item's container. An Android view
        // can have only one parent, so the view is detached first.
        if(wdPageView.getParent() != null) {
            ((ViewGroup)wdPageView.getParent()).removeView(wdPageView);
        }
        pageView.addView(wdPageView);
        pageView.setVisibility(View.VISIBLE);
        
        // arg1 is the adapter position, arg2 the page index and obj the page view. The exception
        // from a null handler is caught and logged.
        try {
            // 2001: page view shown
            Message pageMsg = Message.obtain(mHandler, 2001, position, pageIndex, wdPageView);
            mHandler.sendMessage(pageMsg);
          
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        wdPageView.refreshBackGroundColorPartially();
        wdPageView.refreshMonthView();
        
        // Runs last so the warning icon reflects the slots of the view just attached.
        initLowResolutionIcon(viewHolder, position);
    }
	
	/**
	 * Fills the spine container on the front cover with a view built from a copy of page 0 (via
	 * the 1001 sentinel), painted in the page's background colour. It then raises the background
	 * and title above it.
	 */
	private void initNormalPageViewSpine(ViewHolder viewHolder, int position, int pageIndex) {
	    if (position == 1 && isCoverSpineShown) {
	        LinearLayout pageView = viewHolder.pageViewSpine;
	        pageView.removeAllViews();
	        setViewVisibility(viewHolder, true, false, false, false);
	        final CALPageView wdPageView = getPageViewByIndex(fIndexOfPageViewSpine, touchEnable, needShowAdd, true);
	        wdPageView.addOnClickSupport();
	        wdPageView.addGestureListener(false);
	        pageView.setBackgroundColor(wdPageView.getWDPage().getBgColor());
	        
	        if(wdPageView.getParent() != null) {
	            ((ViewGroup)wdPageView.getParent()).removeView(wdPageView);
	        }
	        pageView.addView(wdPageView);
	        pageView.setVisibility(View.VISIBLE);
	        
	        wdPageView.refreshBackGroundColorPartially();
	        viewHolder.layoutBg.bringToFront();
	        viewHolder.pageViewTitle.bringToFront();
	    }
	} 
	
	/**
	 * Hidden in normal mode and on the two cover backs and AddPage placeholders. Add mode posts
	 * message 1003 with the adapter position. Delete mode calls onPageDeleted with the adapter
	 * position, not the page index.
	 */
	private void initAddorDeletePageButton(ViewHolder viewHolder, final int position, int pageIndex) {
	    final ImageView buttonAddorDeletePage = viewHolder.addorDeletePage;
        
        if (getMode() == MODE_NORMAL) {
        	buttonAddorDeletePage.setVisibility(View.GONE);
            return;
        }
        
	    CALPageView wdPageView = getPageViewByIndex(position, touchEnable, needShowAdd);
	    
	    PageType pageType = wdPageView.getPageType();
	    if (pageType == PageType.CoverFrontBack || pageType == PageType.CoverRearBack || pageType == PageType.AddPage) {
	        buttonAddorDeletePage.setVisibility(View.GONE);
	        return;
	    }
	    buttonAddorDeletePage.setVisibility(View.VISIBLE);
	    
	    BitmapDrawable bd = null;

	    if (getMode() == MODE_ADDPAGE) {
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.cal_ic_action_addpage);
            m_drawable_addpage = bd;
            
            buttonAddorDeletePage.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "add page--->position = " + position);
                    
                    try {
                        // 1003: add page
                        Message addMsg = Message.obtain(mHandler, 1003, position, 0);
                        mHandler.sendMessage(addMsg);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (getMode() == MODE_DELETEPAGE) {
        	CALPage coverFrontPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
        	// A rear cover gets no delete button when the front cover's template has a rear cover
        	// id.
        	if (wdPageView.getPageType() == PageType.CoverRear && coverFrontPage.getLayoutTemplate().hasRearCoverId()) {
        		buttonAddorDeletePage.setVisibility(View.GONE);
        	// Covers only show the delete button when they have been edited.
        	} else if (!((wdPageView.getPageType() == PageType.CoverRear || wdPageView.getPageType() == PageType.CoverFront) && !wdPageView.hasEdit())) {
        		buttonAddorDeletePage.setVisibility(View.VISIBLE);
        	}else {
        		buttonAddorDeletePage.setVisibility(View.GONE);
        	}
        	
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.cal_ic_action_deletepage);
            m_drawable_deletepage = bd;
            
            buttonAddorDeletePage.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "delete page--->position = " + position);
                    if (m_IDragAdapterListner != null) {
                    	m_IDragAdapterListner.onPageDeleted(position);
                    }
                }
            });
        }
	    
	    // The button is centred on the page's top corner away from its gravity side. For a left
	    // page in a 300px cell with a 240px page and a 48px button, leftMargin = 300 - 240 - 24 =
	    // 36 plus contentPadding, and topMargin is the page's top margin less 24. contentPadding
	    // is added back because setCellWidth took it off m_cellW.
	    buttonAddorDeletePage.setImageDrawable(bd);
	    FrameLayout.LayoutParams addLParam = (FrameLayout.LayoutParams) buttonAddorDeletePage.getLayoutParams();
	    addLParam.width = addBmpWidth;
	    addLParam.height = addBmpHeight;
	    FrameLayout.LayoutParams pageLParam = (FrameLayout.LayoutParams)viewHolder.pageViewContainer.getLayoutParams();
	    if (position % 2 == 0) {
            // page left
            addLParam.gravity = Gravity.LEFT | Gravity.TOP;
            addLParam.leftMargin = (int)(m_cellW - pageLParam.width - halfAddBmpWidth + contentPadding);
            addLParam.topMargin = (int)(pageLParam.topMargin - halfAddBmpHeight);
        }
        else {
            // page right
            addLParam.gravity = Gravity.RIGHT | Gravity.TOP;
            addLParam.rightMargin = (int) (m_cellW - pageLParam.width - halfAddBmpWidth) + contentPadding;
            addLParam.topMargin = (int)(pageLParam.topMargin - halfAddBmpHeight);
        }
	    buttonAddorDeletePage.setLayoutParams(addLParam);
	}
	
    /**
     * Switches the item between page, tip and bin content. The add/delete button is raised so it
     * draws above the page once it is made visible later.
     */
    private void setViewVisibility(ViewHolder viewHolder, boolean normalPageVisibilty,
            boolean tipVisibility, boolean recyclerViewVisibility, boolean addorDeleteBtnVisibility){
        
        viewHolder.layoutContent.setVisibility(normalPageVisibilty? View.VISIBLE : View.GONE);
        viewHolder.layoutTip.setVisibility(tipVisibility? View.VISIBLE : View.GONE);
        viewHolder.layoutTrashbin.setVisibility(recyclerViewVisibility? View.VISIBLE : View.GONE);
        viewHolder.addorDeletePage.setVisibility(addorDeleteBtnVisibility? View.VISIBLE : View.GONE);
        
        viewHolder.addorDeletePage.bringToFront();
    }
	
	/**
	 * Takes adapter positions. Every position between the two shifts, so their cached views are
	 * dropped before the move. Example: dragging 5 to 3 clears positions 3 to 5 and moves page 4
	 * to page 2. Afterwards the book is marked as edited and message 1002 is posted.
	 */
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		
		int from = Math.min(originalPosition, newPosition);
		int to = Math.max(originalPosition, newPosition);
		
		for (int i = from; i<=to; i++) {
		    CALPageView wdPageView = getPageViewByIndex(i, touchEnable, needShowAdd);
		    if (wdPageView != null && wdPageView.getWDPage() != null) {
		        m_pageViewCache.remove(wdPageView.getWDPage().toString());
		    }
		}
		
		originalPosition = originalPosition - 1;
		newPosition = newPosition - 1;
		Log.e(TAG, "reorderItems--->from = " + originalPosition + ", to = " + newPosition);
		
		CALPageViewProvider.instance().movePage(originalPosition, newPosition);
		
		CALPhotoBookManager.getInstance().broadcastBookEdited();
		
		try {
			// 1002: pages reordered
			Message pageMsg = Message.obtain(mHandler, 1002, 0, 0);
			mHandler.sendMessage(pageMsg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges the page in the original position into the page in the to position.
	 */
	@Override
	public void mergeItems(int originalPosition, int toPosition) {
	    // Only a drop onto adapter position 1, the front cover, merges. Other targets, a missing
	    // book and self-service books are ignored.
	    if (toPosition != 1)
	        return;
	    
	    final CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
	    if (photoBook == null) {
	        Log.e(TAG, "mergeItems--->photoBook==null!");
	        return;
	    }
	    
	    if (photoBook.isSelfServiceBook()) {
	    	Log.e(TAG, "mergeItems--->photoBook isSelfServiceBook!");
	        return;
	    }
	    
	    // Converted to page indices by subtracting 1.
	    final int fOldPosition = originalPosition - 1;
        final int fNewPosition = toPosition - 1;
        Log.d(TAG, "mergeItems--->from = " + fOldPosition + ", to = " + fNewPosition);

        boolean socialPage = false;
        CALPage to = photoBook.getPage(fNewPosition);
        CALPage from = photoBook.getPage(fOldPosition);
        CALLayoutTemplate mLayoutTemplateTo = to.getLayoutTemplate();
        CALLayoutTemplate mLayoutTemplateFrom = from.getLayoutTemplate();
        if (mLayoutTemplateTo.isSocialTemplate() || mLayoutTemplateFrom.isSocialTemplate()) {
            socialPage = true;
        }
        
        // A merge involving a social template waits for the user's OK; cancel leaves both pages
        // untouched.
        if (socialPage) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            
            String title = CALFPLocalize.getString(R.string.TXT_MERGE_PAGES);
            String message = CALFPLocalize.getString(R.string.TXT_MSG_MERGE_PAGES);
            builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doMergePages(fOldPosition, fNewPosition);
                }
            })
            .setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            
            builder.show();
            
        } else {
            
            doMergePages(fOldPosition, fNewPosition);
        }
	  
	}
	
	/**
	 * Takes page indices, not adapter positions.
	 */
	private void doMergePages(int originalPosition, int toPosition) {
	    final CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
            return;
        }
        
        String TAG = CALDragAdapter.TAG;
        Log.d(TAG, "mergeItems--->from = " + originalPosition + ", to = " + toPosition);
        
        CALPage to = photoBook.getPage(toPosition);
        CALPage from = photoBook.getPage(originalPosition);
        CALLayoutTemplate mLayoutTemplateTo = to.getLayoutTemplate();
        CALLayoutTemplate mLayoutTemplateFrom = from.getLayoutTemplate();
        
        // Merging into a cover moves the first photo of the dragged page into the cover's slot.
        if (to.getPageType() == PageType.CoverFront || to.getPageType() == PageType.CoverRear) {
            // A text-only cover takes the first enlarge-mode slot name of the default front or
            // back cover layout. A cover with no slots and no text-only template is reported to
            // the tracker and left unmerged.
            final ArrayList<CALPhotoSlot> slotsTo = mLayoutTemplateTo.getLayoutTemplatePhotoSlots(to.getLayout());
            String mSlotName = null;
            if (mLayoutTemplateTo.isTextOnlyTemplate()) {
            	if (to.getPageType() == PageType.CoverFront) {
            		CALLayoutTemplate coverLayout = CALLayoutTemplateManager.getInstance().getDefaultFrontCoverLayout(photoBook.isSquare());
                    ArrayList<CALPhotoSlot> slotsCoverFront = coverLayout.getLayoutTemplatePhotoSlots(LayoutMode.ModeEnlarge);
                    CALPhotoSlot slotCoverFront = slotsCoverFront.get(0);
                    mSlotName = slotCoverFront.pslotName;
				}else if (to.getPageType() == PageType.CoverRear) {
					CALLayoutTemplate coverLayout = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(photoBook.isSquare());
                    ArrayList<CALPhotoSlot> slotsCoverRear = coverLayout.getLayoutTemplatePhotoSlots(LayoutMode.ModeEnlarge);
                    CALPhotoSlot slotCoverRear = slotsCoverRear.get(0);
                    mSlotName = slotCoverRear.pslotName;
				}
            	
			}else if (slotsTo == null || slotsTo.size() <= 0) {
            	
            	try {
            		String des = String.format(Locale.getDefault(), "index:old=%d,new=%d, template:old=%s,drag=%s, layoutmode:page=%s,drag=%s",
                                    originalPosition, toPosition, mLayoutTemplateTo.getTemplateUID(), mLayoutTemplateFrom.getTemplateUID(), to.getLayout(), from.getLayout());
            		CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Merge pages", "doMergePages--->photoSlots null!",
                                    des + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), 1L);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
                return;
            }
            
            // Only the first photo of the dragged page moves. The dragged page is removed whether
            // or not it had a photo.
            if (from.getAllPhotos().size() > 0) {
                CALPhoto photo = from.getAllPhotos().get(0);
                
                // A non-empty slot list wins; otherwise the slot name from the default cover
                // layout is used.
                if (slotsTo != null && slotsTo.size() > 0 || TextUtils.isEmpty(mSlotName)) {
                    photo.setSlotIndex(slotsTo.get(0).pslotName);
                } else {
                    photo.setSlotIndex(mSlotName);
                }
                
                // The old edit info is cleared, then rebuilt from the selected photo's size so the
                // photo fits its new slot.
                photo.clearEditInfo();
                to.addPhoto(photo);

                if (photo != null && photo.getSelectedPhoto() != null) {
                    CALPhotoEditHelperBase.BitmapObject bmpSource = new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(),
                            photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight());
                    to.initEditInfo(photo.getSlotName(), photo, bmpSource);
                }
            }

            // remove 'from'
            photoBook.removePage(from);

            // save 'to'
            to.doSave();
            
            if (m_IDragAdapterListner != null) {
            	m_IDragAdapterListner.onPageMerged(originalPosition, toPosition, to.getPageType());
            }

            return;
        }
        
        // For other targets, the template matcher picks a layout for the combined content. A null
        // new template aborts before anything is removed, while a null result goes straight to the
        // removal.
        boolean socialPage = false;
        if (mLayoutTemplateTo.isSocialTemplate() || mLayoutTemplateFrom.isSocialTemplate()) {
            socialPage = true;
        }
        
        CALTemplateMatcher templateMatcher = new CALTemplateMatcher();
        WDTemplateMatcherResult result = templateMatcher.getTemplateResult_mergePage(from, to);
        if (result != null) {
            CALLayoutTemplate newTemplate = result.getLayoutTemplate();
            if (newTemplate == null) {
                Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
                
                return;
            }
            
            Log.d(TAG, "changeLayoutByRemoveImage--->old template = " + mLayoutTemplateTo.getTemplateUID() + ", new template = " + newTemplate.getTemplateUID());
            
            templateMatcher.applyMatchResultForMerge();
        }
        
        // A merged social page with more than one slot drops its caption layout variant and its
        // captions.
        if (socialPage) {
            if (to != null && to.getPhotoSlotList() != null && to.getPhotoSlotList().size() > 1) {
                if (to.getLayout() == CALPage.LayoutMode.ModeDefaultCP) {
                    to.setLayout(CALPage.LayoutMode.ModeDefault);
                } else if(to.getLayout() == CALPage.LayoutMode.ModeEnlargeCP) {
                    to.setLayout(CALPage.LayoutMode.ModeEnlarge);
                }

                to.removeCaptions();
            }
        }
        
        // remove 'from'
        photoBook.removePage(from);

        if (m_IDragAdapterListner != null) {
        	m_IDragAdapterListner.onPageMerged(originalPosition, toPosition, PageType.Page);
        }
        // save 'to'
        to.doSave();
        
        // Notifies the undo/redo manager of the change, using the target page index.
        CALUndoRedoManager.INSTANCE.bookHasChanged(toPosition);
	}
	
	private int mHidePosition = -1;
    private boolean mShowTrashBin = false;
	
	/**
	 * Position to hide, or -1 for none. notifyDataSetChanged rebinds every visible item.
	 */
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes effect when the bin cell is next bound, which notifyDataSetChanged triggers.
	 */
	@Override
	public void showTrashBin(boolean isShow) {
		this.mShowTrashBin = isShow;
		notifyDataSetChanged();
	}

	private boolean isDrag = false;
	/**
	 * While isDrag is true, getView inflates a new item each time instead of reusing convertView.
	 */
	@Override
	public void beginDrag() {
		isDrag = true;
		
		CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
	    if (photoBook == null) {
	        Log.e(TAG, "mergeItems--->photoBook==null!");
	        return;
	    }

	}
	
    private boolean isLandscape = false;
    

	@Override
	public void endDrag() {
		isDrag = false;
	}
	
	/**
	 * On 3x4 tablets contentPadding is taken off first: a 400px cell with 74px of padding becomes
	 * 326. Every size is then recomputed; items already bound keep their old sizes until they are
	 * rebound.
	 */
	public void setCellWidth(float cellW) {
	    Log.e(TAG, "setCellWidth--->width = " + cellW);
	    m_cellW = cellW;
	    if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            cellW -= contentPadding;
        }
		m_cellW = cellW;
		initSizeValues();
	}
	
	@Override
	public int getPageViewWidth() {
	    return pageViewWidth;
	}
	
	@Override
	public int getPageViewHeight() {
	    return pageViewHeight;
	}
	
	/**
	 * Gets index of add new page
	 */
	public int getIndexOfAddNewPage() {
		// The stored position is reset to -2 whenever the book's internal page count is even. A
		// value other than -2 comes back only with an odd count, after an AddPage item has been
		// bound.
		if (!isPageCountOddNumber()) {
			indexOfAddNewPage = -2;
		}
		
		return indexOfAddNewPage;
	}

	/**
	 * Checks whether page count odd number
	 */
	protected boolean isPageCountOddNumber() {
		// Any exception, such as having no open book, yields false.
		boolean result = false;		
		try {
			CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			result = photoBook.getInternalPageCount() % 2 == 1;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Takes effect on sizes at the next initSizeValues and on items at their next bind; items laid
	 * out for the other orientation are fully rebuilt.
	 */
	public void setLandScape(boolean isLandScape) {
        this.isLandscape = isLandScape;
    }
	
	private CALPageView getPageViewByIndex(int position, boolean touchEnabled, boolean showAdd) {
	    return getPageViewByIndex(position, touchEnabled, showAdd, false);
	}
	
	/**
	 * Uses the same position-to-page mapping as getView, except the 1001 sentinel, which uses a
	 * copy of page 0. Looks up the cache by page string; on a miss or a reclaimed reference it
	 * builds a view through CALPageViewProvider and caches it.
	 */
	private CALPageView getPageViewByIndex(int position, boolean touchEnabled, boolean showAdd, boolean isSpine) {
	    
        int pageIndex = -1;
        if (position == getCount() - 1)
            pageIndex = position - 2;
        else if (position == 0)
            pageIndex = position;
        else
            pageIndex = position - 1;

        CALPage pageData = null; 
	    // when the parameter position is 1001, it is spine
        if (position == fIndexOfPageViewSpine) {
            pageIndex = position % fIndexOfPageViewSpine;
            pageData = CALPageViewProvider.instance().validatePage(pageIndex).copy();
        }
        else {
            pageData = CALPageViewProvider.instance().validatePage(pageIndex);
        }
        
		CALPageView wdPageView = null; 
		if (m_pageViewCache != null && m_pageViewCache.size() > 0) {
		    try {
		        SoftReference<CALPageView> pageViewRef;
		        pageViewRef = m_pageViewCache.get(pageData.toString());
                if (pageViewRef != null) {
                    wdPageView = pageViewRef.get();

                }
		    }
		    catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		if (wdPageView == null) {
			Log.d("WREN-3644", "getView--->getPageViewByIndex New, " + position);

			// When a page finishes loading, it detects raster colours for pages that need them and
			// do not already have one. For a low-resolution page it shows the warning found two
			// levels up the view tree.
			CALPageView.PageLoadingListener pageLoadingListener = new CALPageView.PageLoadingListener() {

				@Override
				public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot slot) {
				}

				@Override
				public void onImageLoadingFailed(CALPageView pageView,
						CALPhotoSlot wdPhotoSlot) {
				}

				@Override
				public void onPageLoadingComplete(CALPageView pageView) {

				    if (pageView.getWDPage() != null && (
				            pageView.getWDPage().shouldDetectColorForRaster() 
						|| pageView.getWDPage().isSomeSlotOverlap()) 
						&& !pageView.getWDPage().hasOverlappedRasterColor()) {

						CALPageView.getProperRasterColorForCoverPage(pageView, pageView.getWDPage());
					}

				    if (pageView.hasLowResolutionPhotoSlot()) {
                        // Searches from the page view's grandparent for the warning icon and the
                        // item_pageview container.
                        ViewGroup parent = (ViewGroup) pageView.getParent();
                        if (parent != null) {
                            ViewGroup grandParent = (ViewGroup) parent
                                    .getParent();
                            if (grandParent != null && grandParent.findViewById(R.id.design_book_warning) != null) {
                                ImageView warning = (ImageView) grandParent.findViewById(R.id.design_book_warning);
                                displayLowResolutionIcon(pageView, warning,
                                        (ViewGroup) grandParent.findViewById(R.id.item_pageview));
                            }
                        }
                    }
				}

				@Override
				public void onImageLoadingComplete(Bitmap loadedImage,
						CALPageView pageView, CALPhotoSlot slot) {
				}

			};
			
			 

			WDPageViewFlag flag = new WDPageViewFlag();
			flag.setNeedShowAdd(showAdd);
			flag.setMultiPreviewMode(true);
			
			
			if (isSpine) {
			    flag.setSpineView(true);
			    wdPageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(mContext, pageData, pageViewWidth, pageViewHeight, pageLoadingListener, flag);
			}
			else {
			    wdPageView = (CALPageView) CALPageViewProvider.instance()
                        .getViewByIndex(mContext, pageIndex, pageViewWidth,
                                pageViewHeight, pageLoadingListener, flag);
			}
			wdPageView.addOnClickSupport();
			wdPageView.addGestureListener(false);
			
			// The final enableTouch(touchEnabled) call is the one that takes effect.
			if (mMode != MODE_NORMAL) {
			    wdPageView.enableTouch(false);
            } else {
                wdPageView.enableTouch(true);
            }

			wdPageView.enableTouch(touchEnabled);

			CALPage viewPage = wdPageView.getWDPage();
			// Spine views are keyed by their copied page. For normal positions, the data list
			// entry is replaced with the view's page, and the view is cached under that page's
			// key.
			if (position == fIndexOfPageViewSpine) {
			    m_pageViewCache.put(pageData.toString(), new SoftReference<CALPageView>(wdPageView));
            }
			else {
			    m_dataList.set(position, new SoftReference<CALPage>(viewPage));
			    m_pageViewCache.put(viewPage.toString(), new SoftReference<CALPageView>(wdPageView));
			}
		}
		
		return wdPageView;
    }
	
	/**
	 * In social books the icon is hidden unless needShowLowResInSocialBook allows it. The icon is
	 * centred horizontally over the page: with a 240px page and a 40px icon the margin is 100px,
	 * on the left for odd page numbers and on the right for even ones. Vertically it sits just
	 * below the middle.
	 */
	private void displayLowResolutionIcon(CALPageView pageView, ImageView warning,
            ViewGroup pageViewContainer) {
	    CALPage _page = pageView.getWDPage();
        
        if (isSocialBook() && !needShowLowResInSocialBook(pageView)) {
            warning.setVisibility(View.GONE);
        } else {
            warning.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) pageViewContainer.getLayoutParams();
        if ((pageView.getPageIndex() + 1) % 2 == 1) {
            FrameLayout.LayoutParams warningMarginParams = (FrameLayout.LayoutParams) warning.getLayoutParams();
            warningMarginParams.gravity = lParams.gravity;
            warningMarginParams.leftMargin = (int) ((pageViewWidth -warningMarginParams.width) / 2.0f);
            warningMarginParams.topMargin = (int) ((pageViewHeight + warningMarginParams.height) / 2.0f) + lParams.leftMargin;
            warning.setLayoutParams(warningMarginParams);
        } else {
            FrameLayout.LayoutParams warningMarginParams = (FrameLayout.LayoutParams) warning.getLayoutParams();
            warningMarginParams.gravity = lParams.gravity;
            warningMarginParams.rightMargin = (int) ((pageViewWidth -warningMarginParams.width) / 2.0f);
            warningMarginParams.topMargin = (int) ((pageViewHeight + warningMarginParams.height) / 2.0f) + lParams.leftMargin;
            warning.setLayoutParams(warningMarginParams);
        }

        // Tapping the icon shows the low-resolution dialog, which has a single OK button that only
        // closes it.
        warning.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                String title = mContext.getResources().getString(R.string.low_resolution_title);
                String message = mContext.getResources().getString(R.string.low_resolution_message);
                builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }
	
	/**
	 * Returns false for a missing or empty page and for a social-mode plain page. In a social book
	 * it also returns false for covers, cover backs and AddPage placeholders. Every other page
	 * returns true.
	 */
	private boolean needShowLowResInSocialBook(CALPageView pageView) {
        boolean result = true;
        
        CALPage _page = pageView.getWDPage();
        if (_page == null) {
            return false;
        }
        // Dont show for empty page
        if (!_page.hasPhotoOrCaptionAdded()) {
            return false;
        }

        //social blank page
        if (_page.getPageType() == PageType.Page && _page.isSocialMode()) {
            result = false;
        }
        //social book
        if (_page.getPageType() == PageType.CoverFront && isSocialBook()) {
            result = false;
        }
        if (_page.getPageType() == PageType.CoverRear && isSocialBook()) {
            result = false;
        }
        if (_page.getPageType() == PageType.CoverFrontBack && isSocialBook()) {
            result = false;
        }
        if (_page.getPageType() == PageType.CoverRearBack && isSocialBook()) {
            result = false;
        }
        if (_page.getPageType() == PageType.AddPage && isSocialBook()) {
            result = false;
        }
        return result;
    }

    public int getMode() {
		return mMode;
	}
	
	/**
	 * The cache is cleared before the flags change, so every page view is rebuilt with the new
	 * touch and add settings.
	 */
	public void setMode(int mMode) {
		this.mMode = mMode;
		clearCache();
		initPageViewFlags();
	}
	
	public boolean isNormalMode() {
		return mMode == MODE_NORMAL ? true : false;
	}

	/**
	 * Same effect as clearPageViewCache.
	 */
	public void clearCache() {
		if (m_pageViewCache != null) {
			m_pageViewCache.evictAll();
		}
	}

    private RectF mPageContainerSize;
    private RectF mCalendarContainerSize;
	
	/**
	 * Stores a copy, so later changes to the passed rectangle do not affect the sizes;
	 * setCalendarContainerSize keeps the passed object itself.
	 */
	private void setPageContainerSize(RectF mPageContainerSize) {
	    this.mPageContainerSize = new RectF(mPageContainerSize.left, mPageContainerSize.top, mPageContainerSize.right, mPageContainerSize.bottom);
    }
	
	private void setCalendarContainerSize(RectF mCalendarContainerSize) {
        this.mCalendarContainerSize = mCalendarContainerSize;
    }
	
	 
	 private DisplayMetrics metrics;
    /**
     * Extra inset on 3x4 tablets: 37dp there and 0 elsewhere. It is subtracted from the cell width
     * and added back when placing buttons.
     */
    private int contentPadding = 0;
    /**
     * 3dp by default and 5dp on 3x4 tablets.
     */
    private int warnPaddingRight = DeviceUtil.dp2px(3);
}
