/*
 * Backs a draggable grid that shows a photo book as spreads: position 0 is a tip cell, 1 the front
 * cover, the last position a recycle bin, the one before it the back cover, and the rest alternate
 * left (even) and right (odd) pages. getView sizes each cell's artwork, title, page container and
 * add/delete button from pixel values that setCellWidth recomputes through initSizeValues, and
 * fills the cell with WDPageView instances held in a 30-entry cache. Drag callbacks move or merge
 * pages in the current book and report back through Handler messages and IDragAdapterListner.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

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

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.BackCoverConfig;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDTemplateMatcher;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

/**
 * Grid positions map to page indexes by subtracting one, except position 0 (index 0) and the last
 * position (position minus 2). So the tip cell resolves to the front cover page and the recycle
 * bin to the back cover page. For example, with 10 items, positions 8 and 9 both resolve to index
 * 7. getView, initText and getPageViewByIndex each repeat this mapping, and all three must stay in
 * step.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private static final String TAG = DragAdapter.class.getSimpleName();

    /**
     * Callbacks to the hosting screen. onPageMerged receives page indexes (grid positions minus
     * one) after a merge. onPageDeleted receives the grid position of the tapped delete button.
     * onSpineClicked fires from the spine tap area laid out on the tip cell.
     */
    public interface IDragAdapterListner {
        void onPageMerged(int fOldPosition, int fNewPosition, WDPage.PageType pageType);
        void onPageDeleted(int fPageIndexToBeDeleted);
        void onSpineClicked();
    }

    // normal mode
    public static final int MODE_NORMAL = 0;
    // Add new page
    public static final int MODE_ADDPAGE = 1;
    // Delete existing page
    public static final int MODE_DELETEPAGE = 2;
    // ArrangePage
    public static final int MODE_ARRANGEPAGE = 3;

    /**
     * Set by setMode, which also clears the view cache and recomputes touchEnable and needShowAdd.
     * In ADDPAGE and DELETEPAGE the tip and trash cells are blank. The per-page corner button is
     * hidden only in NORMAL.
     */
    private int mMode = MODE_NORMAL;

    /**
     * Horizontal inset of the page on each side of a cell, and the gap above the page. Both are
     * converted from dp once, when the class is initialized, using the application instance
     * available at that moment.
     */
    public static final float PAGE_PADDING_LEFT = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15);
    public static final int CELL_MARGIN_TOP = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20);

    /**
     * Measurements in pixels of the front-cover-with-spine artwork, with plain and _SQUARE
     * variants: the seam's left offset and width inside the artwork, and the margins between the
     * artwork's edges and the page area it frames.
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

    /**
     * Overall artwork size. The SLOT values below are the framed page area, for example 507 - 75 -
     * 47 = 385 wide and 348 - 30 - 28 = 290 high; the square artwork gives 507 - 76 - 46 = 385
     * wide and 442 - 28 - 26 = 388 high. These are static initializers evaluated once, so changing
     * a base field at runtime leaves the derived fields as they were.
     */
    public static int COVER_BG_FRONT_SPINE_WIDTH = 507;
    public static int COVER_BG_FRONT_SPINE_WIDTH_SQUARE = 507;
    public static int COVER_BG_FRONT_SPINE_HEIGHT = 348;
    public static int COVER_BG_FRONT_SPINE_HEIGHT_SQUARE = 442;
    public static int COVER_BG_FRONT_SPINE_SLOTWIDTH = COVER_BG_FRONT_SPINE_WIDTH - COVER_BG_FRONT_SPINE_LEFTMARGIN - COVER_BG_FRONT_SPINE_RIGHTMARGIN;
    public static int COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE = COVER_BG_FRONT_SPINE_WIDTH_SQUARE - COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE - COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE;
    public static int COVER_BG_FRONT_SPINE_SLOTHEIGHT = COVER_BG_FRONT_SPINE_HEIGHT - COVER_BG_FRONT_SPINE_TOPMARGIN - COVER_BG_FRONT_SPINE_BOTTOMMARGIN;
    public static int COVER_BG_FRONT_SPINE_SLOTHEIGHT_SQUARE = COVER_BG_FRONT_SPINE_HEIGHT_SQUARE - COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE - COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE;
    /**
     * Seam width as a fraction of the slot width: 28 / 385, about 0.073, for both shapes.
     */
    public static float COVER_SPINE_WIDTH_RATIO = COVER_BG_FRONT_SPINE_SEAM_WIDTH/(float)COVER_BG_FRONT_SPINE_SLOTWIDTH;
    public static float COVER_SPINE_WIDTH_RATIO_SQUARE = COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE/(float)COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;

    /**
     * Margins of the front cover artwork without a spine; initBackgroundImageSize adds them
     * unscaled around the page width. The framed area is 465 - 38 - 39 = 388 by 348 - 30 - 28 =
     * 290.
     */
    public static int COVER_BG_FRONT_LEFTMARGIN = 38;
    public static int COVER_BG_FRONT_TOPMARGIN = 30;
    public static int COVER_BG_FRONT_RIGHTMARGIN = 39;
    public static int COVER_BG_FRONT_BOTTOMMARGIN = 28;
    public static int COVER_BG_FRONT_WIDTH = 465;
    public static int COVER_BG_FRONT_HEIGHT = 348;
    public static int COVER_BG_FRONT_SLOTWIDTH = COVER_BG_FRONT_WIDTH - COVER_BG_FRONT_LEFTMARGIN - COVER_BG_FRONT_RIGHTMARGIN;
    public static int COVER_BG_FRONT_SLOTHEIGHT = COVER_BG_FRONT_HEIGHT - COVER_BG_FRONT_TOPMARGIN - COVER_BG_FRONT_BOTTOMMARGIN;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN = 37;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_SQUARE = 38;
    public static int COVER_BG_FRONT_DIFF_RIGHTMARGIN = 5;
    public static int COVER_BG_FRONT_DIFF_RIGHTMARGIN_SQUARE = 6;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER = 18;
    public static int COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE = 16;

    /**
     * Back cover artwork margins, added as raw pixels around the page rather than scaled like the
     * spine artwork. The framed area is 465 - 40 - 37 = 388 by 348 - 30 - 28 = 290.
     */
    public static int COVER_BG_REAR_LEFTMARGIN = 40;
    public static int COVER_BG_REAR_TOPMARGIN = 30;
    public static int COVER_BG_REAR_RIGHTMARGIN = 37;
    public static int COVER_BG_REAR_BOTTOMMARGIN = 28;
    public static int COVER_BG_REAR_WIDTH = 465;
    public static int COVER_BG_REAR_HEIGHT = 348;
    public static int COVER_BG_REAR_SLOTWIDTH = COVER_BG_REAR_WIDTH - COVER_BG_REAR_LEFTMARGIN - COVER_BG_REAR_RIGHTMARGIN;
    public static int COVER_BG_REAR_SLOTHEIGHT = COVER_BG_REAR_HEIGHT - COVER_BG_REAR_TOPMARGIN - COVER_BG_REAR_BOTTOMMARGIN;

    public static int EDITPAGE_BG_LEFTMARGIN = 7;
    public static int EDITPAGE_BG_TOPMARGIN = 4;
    public static int EDITPAGE_BG_RIGHTMARGIN = 7;
    public static int EDITPAGE_BG_BOTTOMMARGIN = 10;
    public static int EDITPAGE_BG_WIDTH = 550;
    public static int EDITPAGE_BG_HEIGHT = 417;

    /**
     * Extra pixels added to a normal page's background height beyond the page itself.
     */
    public static int PAGE_BG_BOTTOMMARGIN = 52;

    /**
     * View types returned by getItemViewType. getViewTypeCount reports 6, one per constant, so the
     * adapter view only hands a recycled cell back for the same type.
     */
    public static final int ITEM_TYPE_FRONT_COVER = 0;
    public static final int ITEM_TYPE_BACK_COVER = 1;
    public static final int ITEM_TYPE_LEFT_PAGE = 2;
    public static final int ITEM_TYPE_RIGHT_PAGE = 3;
    public static final int ITEM_TYPE_TIP_View = 4;
    public static final int ITEM_TYPE_RECYCLE_BIN_VIEW = 5;

    private BitmapDrawable m_drawable_addpage = null;
    private BitmapDrawable m_drawable_deletepage = null;

    /**
     * Grid position drawn INVISIBLE, with its space kept, while it is being dragged; -1 hides
     * nothing.
     */
    private int mHidePosition = -1;
    /**
     * Whether the recycle bin cell shows its trash layout; showTrashBin toggles it while a drag
     * runs.
     */
    private boolean mShowTrashBin = false;
    private LayoutInflater mInflater;
    private Context mContext;
    private Handler mHandler;
    /**
     * One soft reference per grid position, including the tip and bin cells; getCount is its size.
     * getPageViewByIndex replaces the entry at a position with the page of each newly built view.
     * initBackgroundImage reads the book name and dimension version through it.
     */
    private ArrayList<SoftReference<WDPage>> m_dataList;
    /**
     * True between beginDrag and endDrag; getView then inflates a fresh cell for every position
     * instead of reusing convertView.
     */
    private boolean isDrag = false;
    private boolean isLandscape = false;

    // Add spine view into items
    private boolean isCoverSpineShown = false;
    /**
     * Sentinel passed to getPageViewByIndex to request the spine view. 1001 % 1001 gives page
     * index 0, so the spine shows a copy of the front cover page.
     */
    private final int fIndexOfPageViewSpine = 1001;

    /**
     * Page views keyed by their WDPage's toString(), at most 30 entries. Values are soft
     * references, so a hit can still yield null and force a rebuild. The whole cache is emptied on
     * a mode change and by clearPageViewCache; reorderItems evicts only the moved range.
     */
    private LruCache<String, SoftReference<WDPageView>> m_pageViewCache = new LruCache<>(30);

    private IDragAdapterListner m_IDragAdapterListner = null;

    /**
     * m_cellW is set by setCellWidth, less contentPadding on PAD_3x4 devices. m_cellH is the last
     * height getView read from a cell. While m_cellW is 0, every derived size is negative and
     * getView returns cells unfilled.
     */
    private float m_cellW, m_cellH;

    /**
     * Sizes are computed here while m_cellW is still 0, so they only become usable once
     * setCellWidth runs. The constructor turns the cover spine on. On PAD_3x4 devices it sets a
     * 37dp content padding that later narrows the cell and shifts the add/delete button.
     */
    public DragAdapter(Context context, ArrayList<SoftReference<WDPage>> dataList, Handler handler, IDragAdapterListner listner) {
        this.mContext = context;
        this.m_dataList = dataList;
        this.mHandler = handler;
        this.mInflater = LayoutInflater.from(context);
        this.m_IDragAdapterListner = listner;
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            contentPadding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 37);
        }
        metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        isCoverSpineShown = true;
        initSizeValues();
        initPageViewFlags();
    }

    /**
     * Drops every cached page view so later bindings rebuild them; the effect is the same as
     * clearCache.
     */
    public void  clearPageViewCache() {
        if(m_pageViewCache != null) {
            m_pageViewCache.evictAll();
        }
    }

    /**
     * The checks run in order: tip at 0, bin at the last position, back cover just before it, then
     * parity, with position 1 the only odd position treated as the front cover. With 8 items: 0
     * tip, 1 front, 2 left, 3 right, 4 left, 5 right, 6 back, 7 bin.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_TIP_View;
        } else if (position == getCount() - 1) {
            return ITEM_TYPE_RECYCLE_BIN_VIEW;
        } else if (position == getCount() - 2) {
            return ITEM_TYPE_BACK_COVER;
        } else if (position % 2 == 0) {
            return ITEM_TYPE_LEFT_PAGE;
        } else {
            if (position == 1) {
                return ITEM_TYPE_FRONT_COVER;
            } else {
                return ITEM_TYPE_RIGHT_PAGE;
            }
        }
    }

    @Override
    public long getItemId(int position) {
         return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getCount() {
        return m_dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_dataList.get(position);
    }

    /**
     * A reused cell laid out for the current orientation only has its content refreshed. A new
     * cell, a cell built during a drag, or one whose ViewHolder recorded the other orientation is
     * laid out again in full.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vh = null;
        try {
            int index;
            if (position == getCount() - 1) {
                // RecycleBin
                index = position - 2;
            } else if (position == 0) {
                index = position;
            } else {
                index = position - 1;
            }
            //------------------------------------------
            // true when the item layout has to be initialized again
            boolean layoutChanged = false;
            // During a drag convertView is ignored, so every position gets a freshly inflated
            // cell.
            if (isDrag) {
                view = mInflater.inflate(R.layout.wd_arrangepage_grid_item, parent, false);
                vh = findView(view);
                layoutChanged = true;
            } else {
                if (view == null) {
                    view = mInflater.inflate(R.layout.wd_arrangepage_grid_item, parent, false);
                    vh = findView(view);
                    layoutChanged = true;
                } else {
                    vh = (ViewHolder) view.getTag();
                    // orientation changed since this view was laid out
                    layoutChanged = vh.isLandscape != isLandscape;
                    // Only the content is refreshed here; the layout sizes from the earlier
                    // binding stay in place.
                    if (!layoutChanged) {
                        updateViewContent(view, vh, position, index);
                    }
                }
            }
            // Before setCellWidth supplies a width the sizes are not usable, so the cell is
            // returned exactly as inflated.
            if (m_cellW <= 0) {
                return view;
            }
            // The tip and front cover cells are laid out again even when reused, because both
            // carry spine elements sized from bgLeftMarginFrontCoverSpine.
            boolean needReInitBackgroundLayout = layoutChanged || position == 0 ||
                    position == 1;

            if (needReInitBackgroundLayout) {
                initBackgroundImage(vh, position);
            }

            if (needReInitBackgroundLayout) {
                initText(vh, position);
                initPageViewContainer(vh, position);
                // The icon is hidden here; later in this branch initNormalPageView shows it again
                // through initLowResolutionIcon when the page has a low-resolution slot.
                vh.designBookWarning.setVisibility(View.GONE);

                Log.d(TAG, "getView--->count = " + getCount() + ", position = " + position + ", pageIndex = " + index + ", ChildCount = " + parent.getChildCount());
                if (position == 0) {
                    initTipView(vh);
                } else if (position == getCount() - 1) {
                    initRecycleBinView(vh, position);
                } else {
                    ((DragGridItemView) view).setIndex(index);
                    WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                    if (book != null) {
                        WDPage page = book.getPage(index);
                        if (page != null) {
                            boolean hasAdded = page.hasPhotoOrCaptionAdded();
                            if ((page.isCoverFront() || page.isCoverRear()) && page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()) {
                                hasAdded = false;
                            }
                            ((DragGridItemView) view).setHasPhotoAdded(hasAdded);
                            if (((DragGridItemView) view).hasPhotoAdded()) {
                                ((DragGridItemView) view).setPhotoSlotCount(page.getLayoutTemplate().getSlotCount());
                            }
                            ((DragGridItemView) view).setIsTextOnly(page.isTemplateTextOnly());
                        }
                    }
                    initNormalPageView(vh, position, index);
                    initAddorDeletePageButton(vh, position, index);
                }
                // Records the orientation this layout was built for, so a later reuse can tell
                // whether to lay the cell out again.
                vh.isLandscape = isLandscape;
            }

            // check edit status
            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (book != null) {
                WDPage page = book.getPage(index);
                if (page.isPhotoEditedOutside()) {
                    page.setPhotoEditedOutside(false);
                    // if photo modified, need to save
                    page.doSave();
                }
            }

            // INVISIBLE keeps the dragged cell's space in the grid while it is hidden.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // The height is 0 for a cell that has not been laid out yet.
            m_cellH = view.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Looks up every child of the inflated cell once and stores the holder as the view's tag,
     * which the reuse path in getView reads back.
     */
    private ViewHolder findView(View view) {
        ViewHolder vh = new ViewHolder();
        vh.addorDeletePage = (ImageView) view.findViewById(R.id.button_addordeletepage);
        vh.designBookWarning = (ImageView)view.findViewById(R.id.design_book_warning);
        vh.imageTrashbin = (ImageView) view.findViewById(R.id.image_trashbin);
        vh.layoutBg = (ImageView) view.findViewById(R.id.layout_bg);
        vh.layoutContent = (FrameLayout) view.findViewById(R.id.layout_content);
        vh.layoutTip = (FrameLayout) view.findViewById(R.id.layout_tip);
        vh.llTip = (LinearLayout) view.findViewById(R.id.llLayoutTip);
        vh.spine_clickarea = (LinearLayout)view.findViewById(R.id.spine_clickarea);
        vh.layoutTrashbin = (FrameLayout) view.findViewById(R.id.layout_trashbin);
        vh.pageViewContainer = (LinearLayout) view.findViewById(R.id.item_pageview);
        vh.pageViewSpine = (LinearLayout)view.findViewById(R.id.item_pageview_spine);
        vh.pageViewTitle = (TextView) view.findViewById(R.id.item_text);
        vh.txtTip = (AutofitTextView) view.findViewById(R.id.txt_tip);
        vh.txtTipChangeOrder = (AutofitTextView) view.findViewById(R.id.txt_tip_changeorder);
        vh.txtTrashbin = (TextView) view.findViewById(R.id.item_trashbin_text);
        vh.ivAddAuthor = (ImageView) view.findViewById(R.id.ivAddAuthor);
        view.setTag(vh);
        return vh;
    }

    /**
     * Refresh path for a reused cell whose orientation is unchanged. It rebinds the page view, tip
     * or bin contents, page-status flags, title and add/delete button. Background sizes and
     * container layout params are left as they were.
     */
    private void updateViewContent(View view, ViewHolder vh, int position, int index) {
        vh.designBookWarning.setVisibility(View.GONE);
        int nType = getItemViewType(position);

        switch (nType) {
            case DragAdapter.ITEM_TYPE_BACK_COVER:
            case DragAdapter.ITEM_TYPE_FRONT_COVER:
            case DragAdapter.ITEM_TYPE_LEFT_PAGE:
            case DragAdapter.ITEM_TYPE_RIGHT_PAGE:
                initNormalPageView(vh, position, index);
                break;
            case DragAdapter.ITEM_TYPE_RECYCLE_BIN_VIEW:
                initRecycleBinView(vh, position);
                break;
            case DragAdapter.ITEM_TYPE_TIP_View:
                initTipView(vh);
                break;
            default:
                break;
        }

        // Tip and bin cells carry no page of their own, so the page flags are skipped for them.
        boolean needUpdatePhotoStatus = true;
        switch (nType) {
            case DragAdapter.ITEM_TYPE_TIP_View:
            case DragAdapter.ITEM_TYPE_RECYCLE_BIN_VIEW:
                needUpdatePhotoStatus = false;
                break;
        }
        if (needUpdatePhotoStatus) {
            ((DragGridItemView) view).setIndex(index);
            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (book != null) {
                WDPage page = book.getPage(index);
                if (page != null) {
                    boolean hasAdded = page.hasPhotoOrCaptionAdded();
                    if ((page.isCoverFront() || page.isCoverRear()) && page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()) {
                        hasAdded = false;
                    }
                    ((DragGridItemView) view).setHasPhotoAdded(hasAdded);
                    if (((DragGridItemView) view).hasPhotoAdded()) {
                        ((DragGridItemView) view).setPhotoSlotCount(page.getLayoutTemplate().getSlotCount());
                    }
                    ((DragGridItemView) view).setIsTextOnly(page.isTemplateTextOnly());
                }
            }
        }
        initText(vh, position);
        if (nType != DragAdapter.ITEM_TYPE_TIP_View && nType != DragAdapter.ITEM_TYPE_RECYCLE_BIN_VIEW) {
            initAddorDeletePageButton(vh, position, index);
        }
    }

    /**
     * Derives every cached pixel size from m_cellW. The page width is the cell minus 15dp on each
     * side, and the height is that width times the book's page ratio. For example, a 400 px cell
     * at density 2 gives 400 - 2 * 30 = 340 wide, and with a ratio of 0.75, 255 high. Cells
     * already laid out keep their old sizes until getView lays them out again.
     */
    public void initSizeValues() {
        float width = m_cellW - PAGE_PADDING_LEFT * 2;
        float height = width * DimensionHelper.getInstance().getCurrentBookPageRatio();
        setPageContainerSize(new RectF(0, 0, width, height));
        // Set PageContainerSize done
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            // The stored dimension version comes from the current book, or from the default
            // dimension when no book is open.
            dimensionVersion = book.getDimensionVersion();
        } else {
            this.dimensionVersion = DimensionHelper.getInstance().getDefaultDimension(false).version;
        }
        if (mPageContainerSize != null && book != null) {
            DimensionHelper.getInstance().updateBGValue(book.isSquare(), (int) mPageContainerSize.width());
        }
        // Update background image normal page size and spine view size
        initBackgroundImageSize();
        // Text size init;
        initTextSize();
        // Init pageview container size
        initPageViewContainerSize();
        // Init pageview size
        initPageViewSize();

        // isLandscape is read only inside initAddBmpSize, so a change from setLandScape reaches
        // the button size only on the next initSizeValues.
        initAddBmpSize();
    }

    //******** Enable or Disable all the page view touch *******//
    public void initPageViewFlags() {
        // ADDPAGE and DELETEPAGE build page views with touch off and without the add flag; NORMAL
        // and ARRANGEPAGE enable both. Cached views keep the flags they were built with, which is
        // why setMode clears the cache before calling this.
        if (mMode == MODE_ADDPAGE || mMode == MODE_DELETEPAGE) {
            touchEnable = false;
            needShowAdd = false;
        } else if (mMode == MODE_ARRANGEPAGE) {
            touchEnable = true;
            needShowAdd = true;
        } else {
            touchEnable = true;
            needShowAdd = true;
        }
    }
    //*******  end ********//

    private void initBackgroundImageSize() {
        // Normal page background size ;
        bgWdithNormalPage = (int) mPageContainerSize.width();
        float currentBookPageRatio = DimensionHelper.getInstance().getCurrentBookPageRatio();
        // Normal page background: the page height plus PAGE_BG_BOTTOMMARGIN, less 2dp. For
        // example, 340 wide with a 0.75 ratio at density 2 gives (int)(255 + 52) - 4 = 303.
        bgHeightNormalPage = (int) (((float) bgWdithNormalPage) * currentBookPageRatio + PAGE_BG_BOTTOMMARGIN) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
        bgTopMarginNormalPage = CELL_MARGIN_TOP;

        // Back cover background size;
        bgWidthBackCover = (int) (mPageContainerSize.width() + COVER_BG_REAR_LEFTMARGIN + COVER_BG_REAR_RIGHTMARGIN);
        // The back cover artwork widens the page by raw pixel margins, for example 340 + 40 + 37 =
        // 417. It is pinned top-right with a negative right margin, so it overhangs the cell's
        // right edge. Its top margin is CELL_MARGIN_TOP minus the artwork's top margin, so the
        // framed area lines up with the page.
        bgHeightBackCover = (int) (mPageContainerSize.width() * currentBookPageRatio + COVER_BG_REAR_TOPMARGIN + COVER_BG_REAR_BOTTOMMARGIN);
        bgRightMarginBackCover = -COVER_BG_REAR_RIGHTMARGIN;
        bgTopMarginBackCover = CELL_MARGIN_TOP - COVER_BG_REAR_TOPMARGIN;
        bgGrivatyBackCover = Gravity.RIGHT | Gravity.TOP;

        // Front Cover
        // bg size
        if (isCoverSpineShown) {
            // With the spine, the artwork is scaled so its slot matches the page width, and every
            // artwork measurement is multiplied by that ratio. For a 340 px non-square page at
            // density 2: ratio 340 / 385 ≈ 0.883, width (int)(507 * 0.883 - 2) = 445, left margin
            // -(int)(75 * 0.883) = -66, spine left (int)(-66 + 35 * 0.883) = -35.
            if (isSquareBook()) {
                float ratio =  bgWdithNormalPage / (float)COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                bgWidthFrontCover = (int) (COVER_BG_FRONT_SPINE_WIDTH_SQUARE * ratio);
                bgHeightFrontCover = (int) (COVER_BG_FRONT_SPINE_HEIGHT_SQUARE * ratio - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
                bgTopMarginFrontCover = (int) (CELL_MARGIN_TOP - COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ratio);
                bgLeftMarginFrontCover = -(int) (COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE * ratio);
                bgGrivatyFrontCover = Gravity.LEFT | Gravity.TOP;

                // Spine view offset: the artwork's left margin plus the scaled seam offset. It is
                // negative, so the spine view sits left of the cell.
                bgLeftMarginFrontCoverSpine = (int) (bgLeftMarginFrontCover + COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE * ratio);
            } else {
                float ratio =  bgWdithNormalPage / (float)COVER_BG_FRONT_SPINE_SLOTWIDTH;
                bgWidthFrontCover = (int) (COVER_BG_FRONT_SPINE_WIDTH * ratio - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
                bgHeightFrontCover = (int) (COVER_BG_FRONT_SPINE_HEIGHT * ratio - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
                bgTopMarginFrontCover = (int) (CELL_MARGIN_TOP - COVER_BG_FRONT_SPINE_TOPMARGIN * ratio);
                bgLeftMarginFrontCover = -(int) (COVER_BG_FRONT_SPINE_LEFTMARGIN * ratio);
                bgGrivatyFrontCover = Gravity.LEFT | Gravity.TOP;

                bgLeftMarginFrontCoverSpine = (int) (bgLeftMarginFrontCover + COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN * ratio);
            }
        } else {
            // Without a spine, the front cover artwork uses unscaled pixel margins like the back
            // cover, but overhangs to the left instead.
            bgWidthFrontCover = (int) (mPageContainerSize.width() + COVER_BG_FRONT_LEFTMARGIN + COVER_BG_FRONT_RIGHTMARGIN);
            bgHeightFrontCover = (int) (mPageContainerSize.width() * currentBookPageRatio + COVER_BG_FRONT_TOPMARGIN + COVER_BG_FRONT_BOTTOMMARGIN);
            bgLeftMarginFrontCover = -COVER_BG_FRONT_LEFTMARGIN;
            bgTopMarginFrontCover = CELL_MARGIN_TOP - COVER_BG_FRONT_TOPMARGIN;
            bgGrivatyFrontCover = Gravity.LEFT | Gravity.TOP;
        }
    }

    private void initTextSize() {
        // The title spans the page width and sits 2dp below the page. textMargin is the leftover
        // cell width, which is the two side paddings: 60 px for a 400 px cell at density 2.
        textWidth = (int) (m_cellW - PAGE_PADDING_LEFT * 2);
        textTopMargin = (int) ((m_cellW - PAGE_PADDING_LEFT * 2) * DimensionHelper.getInstance().getCurrentBookPageRatio() + CELL_MARGIN_TOP) + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
        textMargin = (int) (m_cellW - textWidth);
    }

    private void initPageViewContainerSize() {
        pageviewContainerWidth = (int) mPageContainerSize.width();
        pageViewContainerHeight = (int) mPageContainerSize.height();
    }

    private void initPageViewSize() {
        pageViewWidth = (int) mPageContainerSize.width();
        pageViewHeight = (int) mPageContainerSize.height();
    }

    private void initAddBmpSize() {
        // The add/delete icon is 18dp in landscape and 24dp otherwise. The half sizes are used to
        // centre it on the page's corner in initAddorDeletePageButton.
        addBmpWidth = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), isLandscape ? 18 : 24);
        addBmpHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), isLandscape ? 18 : 24);
        halfAddBmpWidth = (float) addBmpWidth / 2;
        halfAddBmpHeight = (float) addBmpHeight / 2;
    }

    /**
     * Sets the background artwork and its layout params per cell type; tip and bin get no image.
     * Drawables for normal pages and covers come from DimensionHelper by name, page width and
     * squareness. The front cover with spine uses fixed square or non-square resources. This reads
     * the current book's squareness, so it expects a book to be open.
     */
    private void initBackgroundImage(ViewHolder vh, int position) {
        ImageView bg_layout = vh.layoutBg;
        if (position == 0 || position == getCount() - 1) {
            bg_layout.setImageBitmap(null);
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.width = bgWdithNormalPage;
        String book_name = null;
        String dimensionVersion = null;
        // The book name and version are only logged. A missing page or parent is caught and leaves
        // them null.
        try {
            WDPage wdPage = m_dataList.get(position).get();
            dimensionVersion = wdPage.getParent().getDimensionVersion();
            book_name = wdPage.getParent().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "book name = " + book_name + ", dimensionVersion = " + dimensionVersion);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (position == getCount() - 2) {
            // Back cover
            params.width = bgWidthBackCover;
            params.height = bgHeightBackCover;
            params.rightMargin = bgRightMarginBackCover;
            params.topMargin = bgTopMarginBackCover;
            params.gravity = bgGrivatyBackCover;
            CommonUtils.setImageResource(mContext, bg_layout, DimensionHelper.getInstance().getDrawableID(mContext, "page_cover_rear_bg", (int) mPageContainerSize.width(), book.isSquare()));
        } else if (position % 2 == 0) {
            // Left page
            params.height = bgHeightNormalPage;
            params.topMargin = bgTopMarginNormalPage;

            CommonUtils.setImageResource(mContext, bg_layout, DimensionHelper.getInstance().getDrawableID(mContext, "page_bg_left", (int) mPageContainerSize.width(), book.isSquare()));
            // Left pages align right and right pages align left, so facing pages meet at the
            // centre of the spread.
            params.gravity = Gravity.RIGHT;
        } else {
            if (position == 1) {
                // Front cover
                params.width = bgWidthFrontCover;
                params.height = bgHeightFrontCover;
                params.leftMargin = bgLeftMarginFrontCover;
                params.topMargin = bgTopMarginFrontCover;
                params.gravity = bgGrivatyFrontCover;

                if (isCoverSpineShown) {
                    if (isSquareBook()) {
                        bg_layout.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                    } else {
                        bg_layout.setImageResource(R.drawable.page_cover_front_bg_withspine);
                    }
                } else {
                    CommonUtils.setImageResource(mContext, bg_layout, DimensionHelper.getInstance().getDrawableID(mContext, "page_cover_front_bg", (int) mPageContainerSize.width(), book.isSquare()));
                }
            } else {
                // Right page
                params.height = bgHeightNormalPage;
                params.topMargin = bgTopMarginNormalPage;
                CommonUtils.setImageResource(mContext, bg_layout, DimensionHelper.getInstance().getDrawableID(mContext, "page_bg_right", (int) mPageContainerSize.width(),book.isSquare()));
                params.gravity = Gravity.LEFT;
            }
        }
        bg_layout.setLayoutParams(params);
    }

    /**
     * Shows the warning icon when the cell's page view reports a low-resolution slot and hides it
     * otherwise; the tip and bin cells are skipped.
     */
    private void initLowResolutionIcon(ViewHolder vh, int position) {
        if (position == 0 || position == getCount() - 1) {
            return;
        }
        WDPageView view = getPageViewByIndex(position, touchEnable, needShowAdd);
        ImageView warningIcon = vh.designBookWarning;
        if (view.hasLowResolutionPhotoSlot()) {
            displayLowResolutionIcon(view, warningIcon);
        } else {
            warningIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Both book checks read the current book and answer false when none is open.
     */
    private boolean isSocialBook () {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        return photoBook != null && photoBook.isSocialBook();
    }

    private boolean isSquareBook() {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        return photoBook != null && photoBook.isSquare();
    }

    /**
     * Sets the title's size, margins, layout gravity and text. Tip and bin get an empty title.
     * Positions 1 and count-2 get the front and back labels, and positions 2 and count-3 the
     * inside label. An add-page slot stays blank, and every other page shows position - 2, so
     * position 3 reads as page 1.
     */
    private void initText(ViewHolder vh, int position) {
        TextView text_title = vh.pageViewTitle;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text_title.getLayoutParams();
        lp.width = textWidth;
        lp.topMargin = textTopMargin;

        if (position == 0 || position == getCount() - 1) {
            // Init background for Tip, it doesn't have title
            text_title.setText("");
            // set gravity of the Layout Param.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // The tip keeps the margin on the left, and so does the bin when the count is even. An
            // odd count puts the bin's margin on the right.
            if (position == 0 || getCount() % 2 == 0) {
                lp.leftMargin = textMargin;
                lp.rightMargin = 0;
            } else {
                lp.rightMargin = textMargin;
                lp.leftMargin = 0;
            }
            text_title.setLayoutParams(lp);
            return;
        } else {
            if (position % 2 == 0) {
                lp.rightMargin = 0;
                lp.leftMargin = textMargin;
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
            } else if (position % 2 == 1) {
                lp.leftMargin = 0;
                lp.rightMargin = textMargin;
                lp.gravity = Gravity.LEFT | Gravity.TOP;
            }

            // Cover titles get LEFT|TOP layout gravity regardless of their parity.
            if (position == 1 || position == getCount() - 2) {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                text_title.setGravity(Gravity.LEFT);
                if (position == getCount() - 2) {
                    text_title.setText(R.string.TXT_PAGE_BACK);
                } else {
                    text_title.setText(R.string.TXT_PAGE_FRONT);
                }
            } else if (position == 2 || position == getCount() - 3) {
                // "Inside Front", "Inside Back"
                text_title.setText(R.string.TXT_PAGE_INSIDE);
            } else {
                if (position == 0) {
                    text_title.setText("");
                } else {
                    int index;
                    if (position == getCount() - 1) {
                        // RecycleBin
                        index = position - 2;
                    } else if (position == 0) {
                        index = position;
                    } else {
                        index = position - 1;
                    }
                    // The page index is resolved through the provider; add-page placeholders get
                    // no number.
                    WDPage page = WDPageViewProvider.instance().validatePage(index);
                    if (page != null && page.getPageType() == WDPage.PageType.AddPage) {
                        text_title.setText("");
                    } else {
                        // Another numbers of pages
                        text_title.setText(String.format(Locale.getDefault(), "%s %d", mContext.getResources().getString(R.string.TXT_PAGE), position - 2));
                    }
                }
            }

        }
        text_title.setGravity(Gravity.CENTER);
        text_title.setLayoutParams(lp);
        text_title.setVisibility(View.VISIBLE);
        // add click for showing alert dialog
        ImageView designBookWarning = vh.designBookWarning;
        // The listener follows the icon's visibility at this moment. On the reuse path
        // initLowResolutionIcon has already run. On getView's full layout path it runs afterwards.
        if(designBookWarning.getVisibility() == View.VISIBLE) {
            text_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    String title = mContext.getResources().getString(R.string.low_resolution_title);
                    String message = mContext.getResources().getString(R.string.low_resolution_message);
                    builder.setTitle(title).setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            });
        } else {
            text_title.setOnClickListener(null);
        }
    }

    /**
     * Gives the page container the page size and CELL_MARGIN_TOP, aligned right on left pages and
     * left on right pages. For the front cover, the spine container gets the same size at
     * bgLeftMarginFrontCoverSpine (for example -35 px), so it extends left of the cell.
     */
    private void initPageViewContainer(ViewHolder vh, int position) {
        LinearLayout pageView_container = vh.pageViewContainer;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pageView_container.getLayoutParams();

        lp.topMargin = CELL_MARGIN_TOP;
        lp.width = pageviewContainerWidth;
        lp.height = pageViewContainerHeight;
        if (position % 2 == 0) {
            lp.gravity = Gravity.RIGHT;
        } else if (position % 2 == 1) {
            lp.gravity = Gravity.LEFT;
        }
        FrameLayout content = vh.layoutContent;
        content.updateViewLayout(pageView_container, lp);
        // Add Spine to page view
        if(position == 1) {
            if(isCoverSpineShown) {
                LinearLayout pageView_container_spine = vh.pageViewSpine;
                pageView_container_spine.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lp_spine = (FrameLayout.LayoutParams) pageView_container_spine.getLayoutParams();
                lp_spine.topMargin = lp.topMargin;
                lp_spine.leftMargin = bgLeftMarginFrontCoverSpine;
                lp_spine.width = lp.width;
                lp_spine.height = lp.height;
                lp_spine.gravity = Gravity.LEFT;

                content.updateViewLayout(pageView_container_spine, lp_spine);
            } else {
                vh.pageViewSpine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tip cell is filled only in NORMAL and ARRANGEPAGE. Its tip layout is inset two side
     * paddings and shows its texts, with txtTip hidden in landscape and 10sp text on devices not
     * reported as possible tablets. Page content stays hidden, but the spine tap area is sized to
     * the spine's overhang and reports taps to onSpineClicked. In the add and delete modes the
     * whole cell is blank.
     */
    private void initTipView(ViewHolder vh) {
        setViewVisibility(vh, false, true, false, false);
        vh.pageViewContainer.removeAllViews();
        FrameLayout layout_tip = vh.layoutTip;
        FrameLayout layout_trashbin = vh.layoutTrashbin;
        FrameLayout layout_content = vh.layoutContent;
        if (getMode() == MODE_NORMAL || getMode() == MODE_ARRANGEPAGE) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layout_tip.getLayoutParams();
            param.leftMargin = (int) (PAGE_PADDING_LEFT * 2);
            layout_tip.setLayoutParams(param);
            layout_tip.setVisibility(View.VISIBLE);

            TextView changeOrderText = vh.txtTip;
            TextView tapPageToAddText = vh.txtTipChangeOrder;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vh.llTip.getLayoutParams();
            LinearLayout.LayoutParams lpChangeOrder = (LinearLayout.LayoutParams) changeOrderText.getLayoutParams();
            LinearLayout.LayoutParams lpTapPageToAddText = (LinearLayout.LayoutParams) tapPageToAddText.getLayoutParams();
            if(!isLandscape) {
                lpChangeOrder.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
                lpTapPageToAddText.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
                lp.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 12);
            } else {
                lpChangeOrder.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
                lpTapPageToAddText.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 15);
                lp.rightMargin = CommonUtils.getAdaptiveSize((FragmentActivity) mContext, 12);
            }

            if(!PurpleRainApp.getLastInstance().isPossibleTabletDevice()) {
                changeOrderText.setTextSize(10);
                tapPageToAddText.setTextSize(10);
            }

            if(isLandscape) {
                changeOrderText.setVisibility(View.GONE);
                tapPageToAddText.setVisibility(View.VISIBLE);
            } else {
                changeOrderText.setVisibility(View.VISIBLE);
                tapPageToAddText.setVisibility(View.VISIBLE);
            }
            layout_trashbin.setVisibility(View.INVISIBLE);
            layout_content.setVisibility(View.INVISIBLE);
            // The spine tap area lives on the tip cell, over the spine the front cover shows at
            // its left (outside layout_content, which is invisible here); taps go to onSpineClicked.
            if(isCoverSpineShown) {
                FrameLayout.LayoutParams lpSpine = (FrameLayout.LayoutParams) vh.spine_clickarea.getLayoutParams();
                // bgLeftMarginFrontCoverSpine is negative, so its negation is the width of the
                // spine's overhang, for example 35 px. Height and top offset follow the page
                // container.
                lpSpine.width = -bgLeftMarginFrontCoverSpine;
                lpSpine.height = pageViewContainerHeight;
                lpSpine.topMargin = CELL_MARGIN_TOP;
                vh.spine_clickarea.setLayoutParams(lpSpine);
                vh.spine_clickarea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "spine---click");
                        if(m_IDragAdapterListner != null) {
                            m_IDragAdapterListner.onSpineClicked();
                        }
                    }
                });
            } else {
                vh.spine_clickarea.setOnClickListener(null);
            }
        } else {
            layout_tip.setVisibility(View.INVISIBLE);
            layout_trashbin.setVisibility(View.INVISIBLE);
            layout_content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bin cell is blank in the add and delete modes. Otherwise the trash layout spans the page
     * width, is aligned like a page on its side of the spread and centred vertically. It is
     * VISIBLE only while mShowTrashBin is set and GONE otherwise.
     */
    private void initRecycleBinView(ViewHolder vh, int position) {
        vh.pageViewContainer.removeAllViews();
        setViewVisibility(vh, false, false, true, false);
        FrameLayout layout_tip = vh.layoutTip;
        FrameLayout layout_trashbin = vh.layoutTrashbin;
        FrameLayout layout_content = vh.layoutContent;
        if (getMode() == MODE_ADDPAGE || getMode() == MODE_DELETEPAGE) {
            layout_tip.setVisibility(View.INVISIBLE);
            layout_content.setVisibility(View.INVISIBLE);
            layout_trashbin.setVisibility(View.INVISIBLE);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_trashbin.getLayoutParams();
            lp.width = (int) (m_cellW - PAGE_PADDING_LEFT * 2);
            if (position % 2 == 0) {
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            } else if (position % 2 == 1) {
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            layout_trashbin.setLayoutParams(lp);
            layout_trashbin.setVisibility(mShowTrashBin ? View.VISIBLE : View.GONE);
            layout_tip.setVisibility(View.INVISIBLE);
            layout_content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a page cell: the spine first (front cover only), then the cached or newly built page
     * view goes into the cleared container. Inside covers get a fixed colour and other pages their
     * own background colour. The rear cover shows the back cover preference's badge image until
     * the badge-clicked flag is stored. The Handler then gets message 2001 (arg1 the position,
     * arg2 the page index, obj the view).
     */
    private void initNormalPageView(ViewHolder vh, int position, int index) {
        // Spine view init
        initNormalPageViewSpine(vh, position, index);
        LinearLayout pageView_container = vh.pageViewContainer;
        pageView_container.removeAllViews();
        setViewVisibility(vh, true, false, false, false);
        WDPageView view = getPageViewByIndex(position, touchEnable, needShowAdd);
        view.addOnClickSupport();
        view.addGestureListener(false);
        if (view.getPageType() == WDPage.PageType.CoverFrontBack || view.getPageType() == WDPage.PageType.CoverRearBack) {
            pageView_container.setBackgroundColor(mContext.getResources().getColor(R.color.clr_insidecover));
        } else {
            pageView_container.setBackgroundColor(view.getWDPage().getBgColor());
        }
        if (view.getPageType() == WDPage.PageType.CoverRear) {
            BackCoverConfig config = DeveloperPreferences.getBackCoverPreference();
            if (config != null && !TextUtils.isEmpty(config.getSnipe())
                    && !PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false)) {
                FPImageLoader.getInstance().displayImage(config.getSnipe(), vh.ivAddAuthor);
                vh.ivAddAuthor.setVisibility(View.VISIBLE);
            } else {
                vh.ivAddAuthor.setVisibility(View.GONE);
            }
        } else {
            vh.ivAddAuthor.setVisibility(View.GONE);
        }

        TextView title = vh.pageViewTitle;
        if (view.getPageType() == WDPage.PageType.AddPage) {
            // Remembered for getIndexOfAddNewPage, which reports it only while the internal page
            // count is odd.
            indexOfAddNewPage = position;
            title.setText("");
        } else if (view.getPageType() == WDPage.PageType.CoverRearBack) {
            title.setText(R.string.TXT_PAGE_INSIDE);
        }
        // A cached view may still be attached to another cell, and ViewGroup.addView throws for a
        // child that already has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        pageView_container.addView(view);
        pageView_container.setVisibility(View.VISIBLE);
        try {
            Message msg = Message.obtain(mHandler, 2001, position, index, view);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.refreshBackGroundColorPartially();
        initLowResolutionIcon(vh, position);
    }

    // Add init for spine view
    private void initNormalPageViewSpine(ViewHolder vh, int position, int index) {
        // Only the front cover cell with the spine enabled gets a spine view: a page view over a
        // copy of page 0, built with the spine flag. The background artwork and title are then
        // brought to the front so they draw over it.
        if(position == 1 && isCoverSpineShown) {
            LinearLayout pageView_container = vh.pageViewSpine;
            pageView_container.removeAllViews();
            setViewVisibility(vh, true, false, false, false);
            WDPageView view = getPageViewByIndex(1001, touchEnable, needShowAdd, true);
            view.addOnClickSupport();
            view.addGestureListener(false);
            pageView_container.setBackgroundColor(view.getWDPage().getBgColor());

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            pageView_container.addView(view);
            pageView_container.setVisibility(View.VISIBLE);
            view.refreshBackGroundColorPartially();

            vh.layoutBg.bringToFront();
            vh.pageViewTitle.bringToFront();
        }
    }

    /**
     * Configures the per-page corner button. It is hidden in NORMAL mode and on inside covers and
     * add-page slots. In ADDPAGE a tap sends message 1003 with the grid position. In DELETEPAGE a
     * tap calls onPageDeleted(position). Covers show the delete button only when they have edits,
     * and the rear cover never shows it when the front cover's template has a rear cover id.
     */
    private void initAddorDeletePageButton(ViewHolder vh, int position, int index) {
        ImageView button_addordeletepage = vh.addorDeletePage;
        if (getMode() == MODE_NORMAL) {
            button_addordeletepage.setVisibility(View.GONE);
        } else {
            WDPageView view = getPageViewByIndex(position, touchEnable, needShowAdd);
            if (view.getPageType() == WDPage.PageType.CoverFrontBack || view.getPageType() == WDPage.PageType.CoverRearBack || view.getPageType() == WDPage.PageType.AddPage) {
                button_addordeletepage.setVisibility(View.GONE);
            } else {
                button_addordeletepage.setVisibility(View.VISIBLE);
                BitmapDrawable drawable = null;
                if (getMode() == MODE_ADDPAGE) {
                    drawable = (BitmapDrawable) mContext.getResources().getDrawable(
                            R.drawable.ic_action_addpage);
                    m_drawable_addpage = drawable;
                    button_addordeletepage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "add page--->position = " + position);
                            try {
                                Message msg = Message.obtain(mHandler, 1003, position, 0);
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (getMode() == MODE_DELETEPAGE) {
                    WDPage pageCoverFront = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
                    if (view.getPageType() == WDPage.PageType.CoverRear && pageCoverFront.getLayoutTemplate().hasRearCoverId()) {
                        button_addordeletepage.setVisibility(View.GONE);
                    // Otherwise a front or rear cover shows the delete button only once it has
                    // edits.
                    } else if ((view.getPageType() == WDPage.PageType.CoverRear || view.getPageType() == WDPage.PageType.CoverFront) && !view.hasEdit()) {
                        button_addordeletepage.setVisibility(View.GONE);
                    } else {
                        button_addordeletepage.setVisibility(View.VISIBLE);
                    }
                    drawable = (BitmapDrawable) mContext.getResources().getDrawable(
                            R.drawable.ic_action_deletepage);
                    m_drawable_deletepage = drawable;
                    button_addordeletepage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "delete page--->position = " + position);
                            if (m_IDragAdapterListner != null) {
                                m_IDragAdapterListner.onPageDeleted(position);
                            }
                        }
                    });
                }
                button_addordeletepage.setImageDrawable(drawable);
                FrameLayout.LayoutParams lpAdd = (FrameLayout.LayoutParams) button_addordeletepage.getLayoutParams();
                lpAdd.width = addBmpWidth;
                lpAdd.height = addBmpHeight;
                FrameLayout.LayoutParams lpPageContainer = (FrameLayout.LayoutParams) vh.pageViewContainer.getLayoutParams();
                // The icon is centred on the page's outer top corner: the container's left edge on
                // left pages and its right edge on right pages. For a 400 px cell, a 340 px page,
                // a 48 px icon and no contentPadding, leftMargin is 400 - 340 - 24 = 36 and
                // topMargin is 40 - 24 = 16 at density 2.
                if (position % 2 == 0) {
                    lpAdd.gravity = Gravity.LEFT | Gravity.TOP;
                    lpAdd.leftMargin = (int) (m_cellW - lpPageContainer.width - halfAddBmpWidth + contentPadding);
                    lpAdd.topMargin = (int) (lpPageContainer.topMargin - halfAddBmpHeight);
                } else {
                    lpAdd.gravity = Gravity.RIGHT | Gravity.TOP;
                    lpAdd.rightMargin = (int) (m_cellW - lpPageContainer.width - halfAddBmpWidth) + contentPadding;
                    lpAdd.topMargin = (int) (lpPageContainer.topMargin - halfAddBmpHeight);
                }
                button_addordeletepage.setLayoutParams(lpAdd);
            }
        }
    }

    /**
     * Shows the chosen content, tip or trash layouts and makes the rest GONE, then raises the
     * add/delete button above them. Every caller here passes false for the button and sets its
     * visibility separately.
     */
    private void setViewVisibility(ViewHolder vh, boolean normalPage, boolean tip, boolean trashbin, boolean addorDeletePage) {
        vh.layoutContent.setVisibility(normalPage ? View.VISIBLE : View.GONE);
        vh.layoutTip.setVisibility(tip ? View.VISIBLE : View.GONE);
        vh.layoutTrashbin.setVisibility(trashbin ? View.VISIBLE : View.GONE);
        vh.addorDeletePage.setVisibility(addorDeletePage ? View.VISIBLE : View.GONE);
        vh.addorDeletePage.bringToFront();
    }

    /**
     * Called with grid positions. Every cached page view between the two positions, inclusive, is
     * evicted because each of those cells now shows a different page. Fetching the views to get
     * their keys may build some that are evicted at once. Positions then become page indexes by
     * subtracting one: dragging from position 5 to 2 moves page 4 to page 1. The book is broadcast
     * as edited and message 1002 goes to the Handler.
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        int firstChangePageViewIndex = Math.min(oldPosition, newPosition);
        int endChangePageViewIndex = Math.max(oldPosition, newPosition);
        for (int index = firstChangePageViewIndex; index <= endChangePageViewIndex; index ++) {
            WDPageView view = getPageViewByIndex(index, touchEnable, needShowAdd);
            if (view != null && view.getWDPage() != null) {
                m_pageViewCache.remove(view.getWDPage().toString());
            }
        }

        oldPosition -= 1;
        newPosition -= 1;
        Log.e(TAG, "reorderItems--->from = " + oldPosition + ", to = " + newPosition);
        WDPageViewProvider.instance().movePage(oldPosition, newPosition);
        WDPhotoBookManager.getInstance().broadcastBookEdited();
        try {
            Message msg = Message.obtain(mHandler, 1002, 0, 0);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds all cells so the given position turns invisible; passing -1 shows every cell again.
     */
    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void showTrashBin(boolean show) {
        this.mShowTrashBin = show;
        notifyDataSetChanged();
    }

    /**
     * Switches getView to fresh inflation; a missing book is only logged.
     */
    @Override
    public void beginDrag() {
        isDrag = true;
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
        }
    }

    @Override
    public void endDrag() {
        isDrag = false;
    }

    /**
     * Handles dropping one page onto another; the positions become page indexes by subtracting
     * one. Nothing happens when no book is open or the book is self-service. If either page uses a
     * social template, the user must confirm in a dialog before doMergePages runs; otherwise it
     * runs at once.
     */
    @Override
    public void mergeItems(final int from, final int to) {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
            return;
        }
        if (photoBook.isSelfServiceBook()) {
            Log.e(TAG, "mergeItems--->photoBook isSelfServiceBook!");
            return;
        }
        final int fOldPosition = from - 1;
        final int fNewPosition = to - 1;
        Log.d(TAG, "mergeItems--->from = " + fOldPosition + ", to = " + fNewPosition);
        WDPage firstPage = photoBook.getPage(fNewPosition);
        WDPage dragPage = photoBook.getPage(fOldPosition);

        WDLayoutTemplate firstTemplate = firstPage.getLayoutTemplate();
        WDLayoutTemplate dragTemplate = dragPage.getLayoutTemplate();

        boolean showTagForReplace = firstTemplate.isSocialTemplate() || dragTemplate.isSocialTemplate();
        if (!showTagForReplace) {
            doMergePages(fOldPosition, fNewPosition);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.TXT_MERGE_PAGES).setMessage(R.string.TXT_MSG_MERGE_PAGES).setPositiveButton(
                    R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doMergePages(fOldPosition, fNewPosition);
                        }
                    }).setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Merges page from into page to and removes page from. For a cover target, the dragged page's
     * first photo moves into the cover's first slot with its edits cleared, and edit info is
     * rebuilt from the photo's image size. A text-only cover with no slots of its own uses the
     * first slot of the default cover layout. Other targets get a template chosen by
     * WDTemplateMatcher for the combined content.
     */
    private void doMergePages(final int from, final int to) {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
            return;
        }
        Log.d(TAG, "mergeItems--->from = " + from + ", to = " + to);
        WDPage firstPage = photoBook.getPage(to);
        WDPage dragPage = photoBook.getPage(from);

        WDLayoutTemplate firstTemplate = firstPage.getLayoutTemplate();
        WDLayoutTemplate dragTemplate = dragPage.getLayoutTemplate();

        if (firstPage.getPageType() == WDPage.PageType.CoverFront || firstPage.getPageType() == WDPage.PageType.CoverRear) {
            ArrayList<WDPhotoSlot> slotlist = firstTemplate.getLayoutTemplatePhotoSlots(firstPage.getLayout());

            String lastDefaultTextslotname = null;
            if (firstTemplate.isTextOnlyTemplate()) {
                if (firstPage.getPageType() == WDPage.PageType.CoverFront) {
                    WDLayoutTemplate frontcoverlayout = WDLayoutTemplateManager.getInstance().getDefaultFrontCoverLayout(photoBook.isSquare());
                    ArrayList<WDPhotoSlot> slots = frontcoverlayout.getLayoutTemplatePhotoSlots(WDPage.LayoutMode.ModeEnlarge);
                    lastDefaultTextslotname = slots.get(0).pslotName;
                } else if (firstPage.getPageType() == WDPage.PageType.CoverRear) {
                    WDLayoutTemplate rearcoverlayout = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(photoBook.isSquare());
                    ArrayList<WDPhotoSlot> slots = rearcoverlayout.getLayoutTemplatePhotoSlots(WDPage.LayoutMode.ModeEnlarge);
                    lastDefaultTextslotname = slots.get(0).pslotName;
                }
            } else if (slotlist == null || slotlist.size() <= 0) {
                try {
                    String desc = String.format(Locale.getDefault(), "index:old=%d,new=%d, template:old=%s,drag=%s, layoutmode:page=%s,drag=%s", from, to, firstTemplate.getTemplateUID(), dragTemplate.getTemplateUID(), firstPage.getLayout(), dragPage.getLayout());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A cover that is neither text-only nor has slots cannot take the photo, so the
                // merge stops here with nothing changed.
                return;
            }

            // Only the first photo of the dragged page moves; any others go away with that page
            // when it is removed below.
            if (dragPage.getAllPhotos().size() > 0) {
                WDPhoto dragPhoto = dragPage.getAllPhotos().get(0);
                if ((slotlist == null || slotlist.size() <= 0) && !TextUtils.isEmpty(lastDefaultTextslotname)) {
                    dragPhoto.setSlotIndex(lastDefaultTextslotname);
                } else {
                    dragPhoto.setSlotIndex(slotlist.get(0).pslotName);
                }

                dragPhoto.clearEditInfo();
                firstPage.addPhoto(dragPhoto);

                if (dragPhoto != null) {
                    if (dragPhoto.getSelectedPhoto() != null) {
                        firstPage.initEditInfo(dragPhoto.getSlotName(), dragPhoto, new PhotoEditHelperBase.BitmapObject(dragPhoto.getSelectedPhoto().getItemID(),
                                dragPhoto.getSelectedPhoto().getImageWidth(), dragPhoto.getSelectedPhoto().getImageHeight()));
                    }
                }
            }
            // The cover branch saves before notifying the listener; the page branch below notifies
            // first.
            photoBook.removePage(dragPage);
            firstPage.doSave();
            if (m_IDragAdapterListner != null) {
                m_IDragAdapterListner.onPageMerged(from, to, firstPage.getPageType());
            }
        } else {
            boolean firstSocial = firstTemplate.isSocialTemplate();
            boolean dragSocial = dragTemplate.isSocialTemplate();
            boolean needClearCaption = firstSocial || dragSocial;
            WDTemplateMatcher matcher = new WDTemplateMatcher();
            WDTemplateMatcher.WDTemplateMatcherResult result = matcher.getTemplateResult_mergePage(dragPage, firstPage);
            // When the matcher finds a result, its template is applied to the target page. A
            // result without a template stops the merge before any page is removed. With no result
            // at all, the target keeps its template.
            if (result != null) {
                WDLayoutTemplate theTemplate = result.getLayoutTemplate();
                if (theTemplate == null) {
                    Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
                    return;
                }
                Log.d(TAG, "changeLayoutByRemoveImage--->old template = " + firstTemplate.getTemplateUID() +
                        ", new template = " + theTemplate.getTemplateUID());
                matcher.applyMatchResultForMerge();
            }

            // If either page was social and the target now has more than one slot, caption layouts
            // fall back to their plain versions and the captions are dropped.
            if (needClearCaption) {
                if (firstPage.getPhotoSlotList() != null && firstPage.getPhotoSlotList().size() > 1) {
                    if (firstPage.getLayout() == WDPage.LayoutMode.ModeDefaultCP) {
                        firstPage.setLayout(WDPage.LayoutMode.ModeDefault);
                    } else if (firstPage.getLayout() == WDPage.LayoutMode.ModeEnlargeCP) {
                        firstPage.setLayout(WDPage.LayoutMode.ModeEnlarge);
                    }
                    firstPage.removeCaptions();
                }
            }
            photoBook.removePage(dragPage);
            if (m_IDragAdapterListner != null) {
                m_IDragAdapterListner.onPageMerged(from, to, WDPage.PageType.Page);
            }
            firstPage.doSave();

            // Registers the change at the target index with the undo/redo manager; the cover
            // branch does not.
            UndoRedoManager.INSTANCE.bookHasChanged(to);
        }
    }

    /**
     * Entry point for sizing. It stores the cell width, less the 37dp content padding on PAD_3x4
     * devices, and recomputes every derived size. It is also where an earlier setLandScape change
     * reaches the icon size.
     */
    public void setCellWidth(float width) {
        Log.e(TAG, "setCellWidth--->width = " + width);
        m_cellW = width;
        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            m_cellW -= contentPadding;
        }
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



    private RectF mPageContainerSize;

    /**
     * Grid position of the last bound add-page slot; -2 means none.
     */
    private int indexOfAddNewPage = -2;

    /**
     * Returns the last position bound to an add-page view, or -2 whenever the internal page count
     * is even, in which case the stored value is reset as well.
     */
    public int getIndexOfAddNewPage() {
        if (!isPageCountOddNumber()) {
            indexOfAddNewPage = -2;
        }
        return indexOfAddNewPage;
    }

    /**
     * True for an odd internal page count. Any exception, including the one thrown when no book is
     * open, yields false.
     */
    protected boolean isPageCountOddNumber() {
        try {
            int nCount = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
            if (nCount % 2 == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only stores the flag. getView compares it with each ViewHolder to decide on a new layout,
     * and initAddBmpSize reads it on the next initSizeValues.
     */
    public void setLandScape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    private WDPageView getPageViewByIndex(int index, boolean bEdit, boolean bEdited) {
        return getPageViewByIndex(index, bEdit, bEdited, false);
    }

    /**
     * Returns the page view for a grid position, building and caching one on a miss; index 1001
     * requests the spine view over a copy of page 0. A new view is built by WDPageViewProvider in
     * multi-preview mode with bEdited as its add flag. For normal positions, the data list entry
     * is replaced with the view's page before the view is cached under that page's toString().
     */
    private WDPageView getPageViewByIndex(int index, boolean bEdit, boolean bEdited, boolean bSpine) {
        // Add spine view
        int pageIndex;
        if (index == getCount() - 1) {
            // RecycleBin
            pageIndex = index - 2;
        } else if (index == 0) {
            pageIndex = index;
        } else {
            pageIndex = index - 1;
        }
        WDPage pageData =null;
        if(index == fIndexOfPageViewSpine) {
            pageIndex = index % fIndexOfPageViewSpine;
            pageData = WDPageViewProvider.instance().validatePage(pageIndex).copy();
        } else
            pageData = WDPageViewProvider.instance().validatePage(pageIndex);
        WDPageView view = null;
        if (m_pageViewCache != null && m_pageViewCache.size() > 0) {
            try {
                SoftReference<WDPageView> viewRef = m_pageViewCache.get(pageData.toString());
                if(viewRef != null) {
                    view = viewRef.get();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view == null) {
            Log.d("WREN-3644", "getView--->getPageViewByIndex New, " + index);
            // On load completion, the listener computes a raster colour for pages that need one:
            // those flagged for colour detection or with overlapping slots, and without a stored
            // overlap colour. When a slot is low resolution, it looks for the warning icon under
            // the view's grandparent and shows it if found. A view that is not attached is
            // skipped.
            WDPageView.PageLoadingListener listener = new WDPageView.PageLoadingListener() {

                @Override
                public void onPageLoadingComplete(WDPageView wdPageView) {
                    if (wdPageView.getWDPage() != null && ((wdPageView.getWDPage().shouldDetectColorForRaster() || wdPageView.getWDPage().isSomeSlotOverlap())
                            && !wdPageView.getWDPage().hasOverlappedRasterColor())) {
                        WDPageView.getProperRasterColorForCoverPage(wdPageView, wdPageView.getWDPage());
                    }

                    if (wdPageView.hasLowResolutionPhotoSlot()) {
                        ViewGroup parent = (ViewGroup)wdPageView.getParent();
                        if(parent != null) {
                            ViewGroup grandParent = (ViewGroup)parent.getParent();
                            if(grandParent != null && grandParent.findViewById(R.id.design_book_warning) != null) {
                                ImageView warningIcon = (ImageView)grandParent.findViewById(R.id.design_book_warning);
                                displayLowResolutionIcon(wdPageView, warningIcon);
                            }
                        }
                    }
                }

                @Override
                public void onImageLoadingStarted(WDPageView wdPageView, WDPhotoSlot photoSlot) {

                }

                @Override
                public void onImageLoadingFailed(WDPageView wdPageView, WDPhotoSlot photoSlot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap bitmap, WDPageView wdPageView, WDPhotoSlot photoSlot) {

                }
            };
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(bEdited);
            flag.setMultiPreviewMode(true);

            if (!bSpine) {
                view = (WDPageView) WDPageViewProvider.instance().getViewByIndex(mContext, pageIndex, pageViewWidth,
                        pageViewHeight, listener, flag);
            } else {
                flag.setSpineView(true);
                view = (WDPageView) WDPageViewProvider.instance().getViewByIndex(mContext, pageData, pageViewWidth,
                        pageViewHeight, listener, flag);
            }
            view.addOnClickSupport();
            view.addGestureListener(false);
            if (mMode != MODE_NORMAL) {
                view.enableTouch(false);
            } else {
                view.enableTouch(true);
            }
            // Touch ends up set from bEdit, which callers pass from touchEnable.
            view.enableTouch(bEdit);
            WDPage wdPage = view.getWDPage();
            //Cache it
            if (index == fIndexOfPageViewSpine) {
                m_pageViewCache.put(pageData.toString(), new SoftReference<>(view));
            } else {
                // m_dataList is indexed here by grid position, not by page index.
                m_dataList.set(index, new SoftReference<>(wdPage));
                m_pageViewCache.put(wdPage.toString(), new SoftReference<>(view));
            }
        }
        return view;
    }

    /**
     * In a social book the icon stays hidden unless needShowLowResInSocialBook allows it;
     * elsewhere it is shown. It is pinned top-right 2dp below the page, inset two side paddings
     * when the page index is even and flush otherwise. Tapping it shows the low-resolution dialog.
     */
    private void displayLowResolutionIcon(WDPageView view, ImageView warningIcon) {
        WDPage page = view.getWDPage();

        if(isSocialBook() && !needShowLowResInSocialBook(view)) {
            warningIcon.setVisibility(View.GONE);
        } else {
            warningIcon.setVisibility(View.VISIBLE);
        }

        if((view.getPageIndex() + 1) % 2 == 1) {
            FrameLayout.LayoutParams lpAdd = (FrameLayout.LayoutParams) warningIcon.getLayoutParams();
            lpAdd.gravity = Gravity.RIGHT | Gravity.TOP;
            lpAdd.topMargin = (int) ((pageViewWidth) * DimensionHelper.getInstance().getCurrentBookPageRatio() + CELL_MARGIN_TOP) + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
            lpAdd.rightMargin = (int)(PAGE_PADDING_LEFT * 2);
            warningIcon.setLayoutParams(lpAdd);
        } else {
            FrameLayout.LayoutParams lpAdd = (FrameLayout.LayoutParams) warningIcon.getLayoutParams();
            lpAdd.gravity = Gravity.RIGHT | Gravity.TOP;
            lpAdd.topMargin = (int) ((pageViewWidth) * DimensionHelper.getInstance().getCurrentBookPageRatio() + CELL_MARGIN_TOP) + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
            lpAdd.rightMargin = 0;
            warningIcon.setLayoutParams(lpAdd);
        }
        warningIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String title = mContext.getResources().getString(R.string.low_resolution_title);
                String message = mContext.getResources().getString(R.string.low_resolution_message);
                builder.setTitle(title).setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Reached only for social books. It hides the icon for empty pages, social-mode normal pages,
     * and every cover, inside cover and add-page slot. Any other page with content shows it.
     */
    private boolean needShowLowResInSocialBook(WDPageView view) {
        WDPage page = view.getWDPage();
        if(page == null) {
            return false;
        }
        if(!page.hasPhotoOrCaptionAdded()) {
            return false;
        }

        // if it is a UGC page, no low resolution photoslot
        if(page.getPageType() == WDPage.PageType.Page && page.isSocialMode()) {
            return false;
        }

        // if it is a FUC page, no low resolution photoslot
        if(page.getPageType() == WDPage.PageType.CoverFront && isSocialBook()) {
            return false;
        }

        if(page.getPageType() == WDPage.PageType.CoverRear && isSocialBook()) {
            return false;
        }

        if(page.getPageType() == WDPage.PageType.CoverFrontBack && isSocialBook()) {
            return false;
        }

        if(page.getPageType() == WDPage.PageType.CoverRearBack  && isSocialBook()) {
            return false;
        }

        if(page.getPageType() == WDPage.PageType.AddPage  && isSocialBook()) {
            return false;
        }

        return true;
    }


    /**
     * Child views of one cell, found once by findView. isLandscape is the orientation the cell was
     * last laid out for.
     */
    private static class ViewHolder {
        ImageView addorDeletePage;
        ImageView layoutBg;
        FrameLayout layoutContent;
        LinearLayout pageViewContainer;
        TextView pageViewTitle;
        FrameLayout layoutTip;
        AutofitTextView txtTip;
        AutofitTextView txtTipChangeOrder;
        LinearLayout llTip;
        FrameLayout layoutTrashbin;
        ImageView imageTrashbin;
        TextView txtTrashbin;
        ImageView designBookWarning;
        ImageView ivAddAuthor;
        //This view is add for spine
        LinearLayout pageViewSpine;
        LinearLayout spine_clickarea;
        // check landscape
        boolean isLandscape = false;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Clearing the cache makes every page view rebuild with the new mode's touch and add flags.
     * The grid is not refreshed here, since this method does not call notifyDataSetChanged.
     */
    public void setMode(int mode) {
        mMode = mode;
        // Modify cache for ModeChanged.
        clearCache();
        initPageViewFlags();
    }

    public boolean isNormalMode() {
        return (mMode == MODE_NORMAL);
    }

    public void clearCache() {
        if (m_pageViewCache != null) {
            m_pageViewCache.evictAll();
        }
    }

    /**
     * Stores a copy, so later changes to the caller's RectF leave the sizes alone.
     */
    private void setPageContainerSize(RectF rect) {
        mPageContainerSize = new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Dimension version of the current book, or of the default dimension; initSizeValues refreshes
     * it.
     */
    private String dimensionVersion;

    private int textWidth, textTopMargin, textMargin;
    private int pageviewContainerWidth, pageViewContainerHeight;
    private int pageViewWidth, pageViewHeight;
    private int addBmpWidth, addBmpHeight;
    private float halfAddBmpWidth, halfAddBmpHeight;
    /**
     * Flags passed to every page view built by getPageViewByIndex: touchEnable becomes the view's
     * touch state and needShowAdd its add flag. Both are set by initPageViewFlags.
     */
    boolean touchEnable = true;
    boolean needShowAdd = true;
    /**
     * 37dp on PAD_3x4 devices, otherwise 0. It is subtracted from the cell width and added back
     * when placing the add/delete button.
     */
    private int contentPadding = 0;
    private DisplayMetrics metrics;

    /**
     * Background layout values computed by initBackgroundImageSize and applied by
     * initBackgroundImage. Margins may be negative, so cover artwork can overhang the cell.
     */
    private int bgWdithNormalPage = 0;		// Width of normal page background;
    private int bgHeightNormalPage = 0;	// Height of normal page background;
    private int bgTopMarginNormalPage = 0;	// Top Margin of normal page;

    private int bgWidthBackCover = 0;		// Width of back cover;
    private int bgHeightBackCover = 0;		// Height of back cover;
    private int bgTopMarginBackCover = 0;  // Top margin of back cover;
    private int bgRightMarginBackCover = 0;// Right margin of back cover;
    private int bgGrivatyBackCover = Gravity.LEFT | Gravity.TOP;    //Gravity of back cover

    private int bgWidthFrontCover = 0;		// Width of front cover;
    private int bgHeightFrontCover = 0;	// Height of front cover;
    private int bgTopMarginFrontCover = 0; // Top margin of front cover;
    private int bgLeftMarginFrontCover = 0;// Left margin of front cover;
    private int bgGrivatyFrontCover = Gravity.LEFT | Gravity.TOP;  //Gravity of front cover

    // Used for spine view
    private int bgLeftMarginFrontCoverSpine = 0;   // Left margin of spine view

}
