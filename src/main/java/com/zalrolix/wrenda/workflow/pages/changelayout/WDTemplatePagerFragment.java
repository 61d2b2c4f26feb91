/*
 * Shows a paged strip of alternative layout templates for one photo-book page, sizes each preview
 * to the share of screen height given to the panel, and writes the user's choice back into the
 * current photo book. onCreateView builds the views and listeners, and updateGridViewItemSize
 * turns the height percentage into item and page-view sizes. TemplatePageAdapter then binds one
 * WDPageView per optional template using those sizes. Photo picker callbacks change the selected
 * photos in WDPageViewSlotProvider, then refresh the strip and the floating-button state.
 * gotoSelectedLayout and onActivityResult replace the page in the book, save it, and either open
 * text editing or finish the activity with a result intent.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.view.pageview.WDPageViewInnerTextOnly;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditTextActivity;
import com.zalrolix.wrenda.workflow.pages.edit.EditorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Template chooser page hosted inside the change-layout activity. It also receives photo picker
 * and editor callbacks so that adding, removing or editing photos immediately re-renders every
 * template preview.
 */
public class WDTemplatePagerFragment
        extends WDCLBaseFragment
        implements SelectPhotoMainFragment.InternalSelectPhotoUpdater, EditorActivity.EditorUpdate {

    private static final String TAG = "WDTemplatePagerFragment";


    /**
     * Stays null until initController runs on the first global layout, so every use of it is
     * null-checked.
     */
    protected TemplatePageAdapter mTemplatePagerAdapter;

    protected LinearLayout mIndicatorContainer;
    protected RelativeLayout mDeclareRelative;

    /**
     * Page dots kept in step with the first visible template when scrolling stops; its page count
     * is reset from the template list after each photo change.
     */
    protected FakeCircleIndicator mIndicator;
    // 指示灯栏
    private View mIndicatorBar = null;

    protected CustomRecyclerView mRecycleView = null;
    private GridLayoutManager mLayoutManager = null;

    private TextView mTvTitle;

    /**
     * Set to true by photo select/unselect and back to false by onPhotoEdited; gotoSelectedLayout
     * uses the edited page stored on a preview only while this is false.
     */
    protected boolean pageUpdatedByClient = false;
    /**
     * Grid cell and inner page-view sizes in pixels, computed by updateGridViewItemSize; -1 means
     * not yet computed, and the adapter casts them to int for layout params.
     */
    private float mGridItemWidth = -1;
    private float mGridItemHeight = -1;
    private float mPageViewWidth = -1;
    private float mPageViewHeight = -1;
    /**
     * Half the horizontal gap between a grid cell and its page view, derived from the fixed 10dp
     * margin.
     */
    private float mItemLeftRightPadding = 0;
    private ArrayList<WDLayoutTemplate> m_layoutTemplateList = new ArrayList<WDLayoutTemplate>();
    //屏幕高度
    private float mTotalHeight = 0;
    private float mTotalWidth = 0;
    private float mActionBarHeight = 0;
    //现在distribute的位置百分比
    private float mCurPercent = 0;
    /**
     * Bounds of the panel percentage supplied by the host activity; reaching mMaxTopPercent
     * switches the strip to single-page mode in portrait.
     */
    private float mMinTopPercent;
    private float mMaxTopPercent;
    /**
     * Receives title height changes and drag gestures from the divider areas; the title layout
     * listener in onCreateView calls it without a null check, so it must be set before the title
     * is measured.
     */
    protected IUpdatePanelView mUpdatePanelObserver;
    protected DeskRootView mRootView;
    private int mTitleHeight = 0;

    /**
     * Upper limit of photos on a non-cover page, enforced in internalPhotoWillSelect and shown in
     * the limit dialog text.
     */
    private static final int MAXMIMU_PHOTO_NUMBER = 6;
    /**
     * True only when arguments ask for the change-layout flow and the original page exists and is
     * not an inner text-only page; it hides the title and requires two photos before templates are
     * listed.
     */
    private boolean isOldWorkFlow = false;

    /**
     * Read from the launching intent; forwarded as the jumptoeditpage extra when a cover edit
     * returns under request code 1007.
     */
    protected boolean bJumptoEditPage = false;
    /**
     * True when the panel sits at its maximum percentage in portrait, which makes the recycler
     * show one page at a time and the dots visible.
     */
    private boolean bMaxTopPercentMode = false;
    /**
     * Answer of canFloatingButtonGoNext, set only in the photo select and unselect handlers.
     */
    private boolean bCanGoNext = false;
    /**
     * Layout mode used to render every preview; the adapter falls back to ModeDefault when it is
     * still null and stores that back here.
     */
    WDPage.LayoutMode m_layoutMode = null;

    /**
     * Last album and source the picker used, kept so the picker can be reopened at the same place.
     */
    private Album mLatestAlbum;
    private Source mLatestSource;


    // 标准页面宽高比 4:3
    private static final float PAGE_VIEW_WIDTH_HEIGHT_RATIO = 4 / 3f;
    private static final float MAX_PAGE_VIEW_COLUMN_VERTICAL = 2.2f;
    private static final float MIN_PAGE_VIEW_COLUMN_VERTICAL = 1;
    private static final float MAX_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;
    private static final float MIN_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;

    /**
     * Builds the view tree, registers layout, size, scroll, click and touch listeners, loads the
     * optional template list and decides whether the template strip or the declaration text is
     * shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intent inte = getActivity().getIntent();

        // The jumptoeditpage value is only copied when the extra is present, so the field keeps
        // its default otherwise.
        if (inte.getExtras().containsKey("jumptoeditpage")) {
            bJumptoEditPage = inte.getBooleanExtra("jumptoeditpage", false);
        }

        if (getArguments() != null) {
            isOldWorkFlow = getArguments().getBoolean("changlayout", false)
                    && WDPageViewSlotProvider.instance().getOriginalPage() != null
                    && !WDPageViewSlotProvider.instance().getOriginalPage().isPageInnerTemplateTextOnly();

        }

        mRootView = (DeskRootView) inflater.inflate(R.layout.fragment_template_pager, container, false);
        // Nothing else can be wired without the inflated root, so it returns straight away.
        if (mRootView == null) {
            return mRootView;
        }

        mIndicator = (FakeCircleIndicator) mRootView.findViewById(R.id.indicator);
        mIndicatorBar = mRootView.findViewById(R.id.indicator_bar);

        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_change_layout_declare);
        if (isOldWorkFlow) {
            mTvTitle.setVisibility(View.GONE);
        }

        mRecycleView = (CustomRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mDeclareRelative = (RelativeLayout) mRootView.findViewById(R.id.declare);

        mIndicatorContainer = (LinearLayout) mRootView.findViewById(R.id.indicator_container);
        // 默认是竖向排列的(VERTICAL)
        mLayoutManager = new GridLayoutManager(m_context, 1, GridLayoutManager.HORIZONTAL, false);
        // A single-row horizontal grid gives a sideways-scrolling strip where each template is one
        // cell.
        mRecycleView.setLayoutManager(mLayoutManager);

        ViewTreeObserver vto = mRecycleView.getViewTreeObserver();
        // Item sizes depend on measured views, so sizing and adapter creation wait for layout. The
        // listener removes itself only once a positive item height exists; that height stays at or
        // below zero while mCurPercent is 0, so it keeps trying on later layouts until the host
        // has set a percentage.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("gridview", "global layout observer");
                calMaxAndMinTopPercent();
                updateGridViewItemSize();

                initController();
                if (mGridItemHeight != 0 && mGridItemHeight != -1) {
                    // removeOnGlobalLayoutListener exists from API 16; older devices need the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mRecycleView
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        mRecycleView
                                .getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // Reports the title height once it has been measured and then unregisters, because the
        // host uses that height when it places the panel.
        mTvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mTvTitle.getMeasuredHeight() > 0) {
                    mTitleHeight = mTvTitle
                            .getMeasuredHeight();
                    mUpdatePanelObserver.onLayoutSizeChanged(mTitleHeight, mTvTitle.getVisibility() == View.VISIBLE);
                    mTvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // On a root resize after the panel has a percentage, rebinds items, asks the activity to
        // recompute the bounds and reapplies the current percentage so the previews fit the new
        // size.
        mRootView.setSizeChangedObserver(new DeskRootView.RootSizeChangedObserver() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                Log.d(TAG, "DeskRootView RootSizeChangedObserver onSizeChanged width:" + w + " height:" + h + "  oldw:" + oldw + " oldh:" + oldh);
                if (mCurPercent != 0) {
                    forceUpdate();
                    calMaxAndMinTopPercent();
                    updateGridView(mCurPercent);
                }

            }
        });

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the dots move only after a fling
                // or drag settles.
                if (newState == 0) {
                    int i = mLayoutManager.findFirstVisibleItemPosition();
                    //此时recyclerview的滑动已停止
                    if (mIndicator != null) {
                        mIndicator.setCurrentItem(i);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // A tap on a preview applies that template; exceptions are caught and printed so a bad
        // view hierarchy or page does not crash the screen.
        mRecycleView.setOnItemClickListener(new CustomRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View itemView) {
                try {
                    gotoSelectedLayout(position, itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // On first creation the adapter field is still null here; initController installs the
        // adapter after the first layout pass.
        mRecycleView.setAdapter(mTemplatePagerAdapter);
        // Vertical drags on the indicator and declaration areas resize the panel through
        // DividerTouchListener.
        mIndicatorContainer.setOnTouchListener(new DividerTouchListener());
        mDeclareRelative.setOnTouchListener(new DividerTouchListener());
        mRootView.findViewById(R.id.indicator_container).setOnTouchListener(new DividerTouchListener());

        m_layoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();

        calMaxAndMinTopPercent();

        WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        // Covers always use the template strip; other pages use it when there is more than one
        // selected photo or more than one optional template. showTemplatePreview then makes the
        // final choice from the template count and workflow.
        if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront
                || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
            showTemplatePreview(true);
        } else if (WDPageViewSlotProvider.instance().getSelectedWDPhotoList().size() > 1
                || WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size() > 1) {
            showTemplatePreview(true);
        } else {
            showTemplatePreview(false);
        }
        return mRootView;
    }

    /**
     * Large mode means one cell is almost the screen width: with widthPixels 1080 and item width
     * 1000 the ratio is 1.08, below 1.2, so it is true; an item width of 0 always gives false.
     */
    public boolean isLargePageMode() {
        return mGridItemWidth != 0 && metrics.widthPixels / mGridItemWidth < 1.2f;
    }

    /**
     * Stores the picker location so the next picker opens at the same album and source.
     */
    public void setLatestAlbum(Album album, Source source) {
        mLatestAlbum = album;
        mLatestSource = source;
    }

    /**
     * Item view of the last tapped preview; onPhotoEdited finds its page view to attach the edited
     * page.
     */
    private View mCurrentClickItemView;

    /**
     * Applies the template of the tapped preview: it picks either the edited copy or the rendered
     * page, checks slot count against photos, adjusts captions, replaces and saves the page in the
     * book, and then opens text editing or finishes with a result.
     */
    private void gotoSelectedLayout(int position, View itemView) {
        if(getActivity() != null && getActivity() instanceof WDChangeLayoutActivity) {
            ((WDChangeLayoutActivity) getActivity()).saveLatesAlbum();
        }

        mCurrentClickItemView = itemView;

        // Relies on the item layout nesting: item FrameLayout, its first child, the item_pageview
        // LinearLayout, and that layout's first child being the WDPageView added by the adapter.
        WDPageView pageView = (WDPageView) ((LinearLayout) ((FrameLayout) itemView).getChildAt(0)
                .findViewById(R.id.item_pageview)).getChildAt(0);

        if (pageView == null) {
            Log.e(TAG, "pageview is null");
            return;
        }

        WDPage originalPage = pageView.getWDPage();
        // The tag holds the page returned by the editor through onPhotoEdited, or null when the
        // preview was never edited.
        WDPage updatedPage = (WDPage) pageView.getTag();

        boolean isSamePage = !pageUpdatedByClient;

        // The edited copy is used only when no photo was added or removed since the edit, it has
        // the same number of photos and it uses the same template UID, compared
        // case-insensitively.
        if (updatedPage == null
                || originalPage.getAllPhotos().size() != updatedPage.getAllPhotos().size()
                || originalPage.getLayoutTemplate().getTemplateUID().compareToIgnoreCase(updatedPage.getLayoutTemplate().getTemplateUID()) != 0) {
            isSamePage = false;
        }

        Intent resultIntent = new Intent();
        WDPage selectedPage = isSamePage ? updatedPage : originalPage;

        List<WDPhotoItem> photos = WDPageViewSlotProvider.instance().getSelectedWDPhotoList();
        // With zero or one selected photo, the template must have exactly that many photo slots;
        // for example one photo and a two-slot template shows the declaration dialog and applies
        // nothing.
        if (photos.size() == 0 || photos.size() == 1) {

            if (selectedPage.getLayoutTemplate().getSlotCount() != photos.size()) {

                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE)
                        .setPositiveButton(R.string.TXT_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int button) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                return;
            }
        }


        // A text-only template needs the caption form of the current layout mode, so the layout is
        // converted before the page is stored.
        if(selectedPage.isTemplateTextOnly()) {
            selectedPage.setLayout(WDPage.LayoutMode.convertToCaptionMode(selectedPage.getLayout()));
        }

        // When the template actually changes on an inner text-only page, stored caption line
        // breaks are cleared, since they were laid out for the old template's caption areas.
        if (!selectedPage.getLayoutTemplate().getTemplateUID().equals(WDPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate().getTemplateUID())) {
            if(selectedPage.isPageInnerTemplateTextOnly()) {
                List<WDCaption> _allCaptions = selectedPage.getAllCaptions();
                for(WDCaption c : _allCaptions) {
                    c.clearAllLineBreaksInfos();
                }
            }
        }
        // Text editing is opened right away for a text-only template that differs from the
        // original page's template and still has default text or text that exceeds its space; a
        // text-only cover template always opens it.
        boolean needShowEditDialog = selectedPage.isTemplateTextOnly()
                && (selectedPage.hasDefaultCaption() || selectedPage.hasExceededCaption(getActivity()))
                && !selectedPage.getLayoutTemplate().getTemplateUID().equals(WDPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate().getTemplateUID());

        // 封面的情况下,如果选择的是纯文字模版时,直接进入编辑文字页面
        if ((selectedPage.getPageType() == WDPage.PageType.CoverFront || selectedPage.getPageType() == WDPage.PageType.CoverRear) && selectedPage.getLayoutTemplate().isTextOnlyTemplate()) {
            needShowEditDialog = true;
        }

        {
            resultIntent.putExtra("page_index", WDPageViewSlotProvider.instance().getPageIndex());

            // The page is attached to the current book and its photos re-parented before it
            // replaces the page at the same index, so the saved book holds the new page.
            selectedPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
            selectedPage.resetPhotoParent();
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(selectedPage, WDPageViewSlotProvider.instance().getPageIndex());
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(selectedPage);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            // Preview mode is cleared after the save, so the stored page object leaves preview
            // mode in memory once it is in the book.
            if (selectedPage.isPreviewMode()) {
                selectedPage.setPreviewMode(false);
            }

            if (needShowEditDialog) {
                {
                    Intent intent = new Intent(getActivity(), WDEditTextActivity.class);
                    intent.putExtra("page_index", WDPageViewSlotProvider.instance().getPageIndex());

                    String fromClassName;
                    // Covers with a template that has photo slots go through request code 1007 and
                    // say they came from the cover selector; all other cases use 1011, which
                    // onActivityResult handles by finishing or restoring the original page.
                    if (selectedPage.isCover() && !selectedPage.getLayoutTemplate().isTextOnlyTemplate()) {
                        fromClassName = WDSelectCoverActivity.TAG;
                        intent.putExtra("from", fromClassName);
                        intent.putExtra("jumptoeditpage", true);
                        startActivityForResult(intent, 1007);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

                    } else {
                        fromClassName = WDChangeLayoutActivity.TAG;
                        intent.putExtra("from", fromClassName);
                        startActivityForResult(intent, 1011);
                        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
                    }
                }
            } else {
                // Without text editing, the caller gets the template UID, the currently selected
                // photo slot name, jumptoeditpage and, when no caption was added, noCaption.
                resultIntent.putExtra("templateID", selectedPage.getLayoutTemplate().getTemplateUID());
                if (pageView.getSelectedPhotoSlot() != null) {
                    resultIntent.putExtra("selectedPhotoSlotName", pageView.getSelectedPhotoSlot().pslotName);
                }
                resultIntent.putExtra("jumptoeditpage", true);
                if(!selectedPage.hasCaptionAdded()) {
                    resultIntent.putExtra("noCaption", true);
                }
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                // Clears the static picker updater before finishing so the picker stops calling
                // back into this fragment.
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                getActivity().finish();
            }
        }

        // Records the confirmed template with the analytics helper on every path that got past the
        // slot-count check.
        AmplitudeValueHelper.pageChangeLayoutScreenLayoutConfirmed(selectedPage.getLayoutTemplate().getTemplateUID());
    }

    /**
     * Scrolls to the first visible position, snapping a partly scrolled strip back onto a whole
     * item.
     */
    public void scrollToFirstVisibleItem() {
        if (mLayoutManager != null && mRecycleView != null) {
            int pos = mLayoutManager.findFirstVisibleItemPosition();
            mRecycleView.scrollToPosition(pos);
        }
    }

    @Override
    protected void release() {
        super.release();
    }

    /**
     * Rotation changes the available size and whether the indicator counts toward height, so
     * bounds, item sizes and bindings are all recomputed and the title is shown only in portrait
     * when not in large mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = isLandscape();

        calMaxAndMinTopPercent();
        updateGridViewItemSize();
        forceUpdate();
        setTitleVisibility(!isLargePageMode() && !isLandscape());
    }

    public void setPreviousSourceLocation(Source source, Album album) {
        mLatestSource = source;
        mLatestAlbum = album;
    }

    /**
     * Chooses between the template strip and the declaration area, sets the title text and reports
     * the title height to the panel observer.
     */
    private void showTemplatePreview(boolean isEnable) {
        // The shown result depends only on these counts and isOldWorkFlow: the strip appears when
        // at least one template exists and, in the old workflow, when more than one photo is
        // selected.
        int count = WDPageViewSlotProvider.instance().getSelectedWDPhotoList().size();

        int templateCount = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList() == null ? 0 : WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size();

        // 老流程下至少要有两张图片才显示模版列表
        isEnable = templateCount > 0 && (!isOldWorkFlow || count > 1);

        Log.d(TAG, "showTemplatePreview: photoCount = " + count + " templateCount = " + templateCount);

        String titleMsg = FPLocalize.getString(R.string.TXT_FAKE_TEXT_TEMPLATE_MSG);

        // With no photos the generic text-template message is kept, or the cover version for cover
        // pages; with photos the message depends on the workflow.
        if(count == 0) {
            if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront
                    || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
                titleMsg = FPLocalize.getString(R.string.TXT_FAKE_TEXT_TEMPLATE_MSG_COVER);
            }
        } else {
            if(isOldWorkFlow) {
                titleMsg = FPLocalize.getString(R.string.TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE);
            } else {
                titleMsg = FPLocalize.getString(R.string.TXT_SELECT_PHOTO_DECLARE_FOR_TITLE);
            }
        }

        mTvTitle.setText(titleMsg);
        setTitleVisibility(!isLargePageMode() && !isLandscape());

        // Measured height is only valid after layout, so it is read in a posted runnable and
        // passed to the observer when positive.
        mTvTitle.post(new Runnable() {
            @Override
            public void run() {
                if (mTvTitle.getMeasuredHeight() > 0) {
                    mTitleHeight = mTvTitle.getMeasuredHeight();
                    mUpdatePanelObserver.onLayoutSizeChanged(mTitleHeight, mTvTitle.getVisibility() == View.VISIBLE);
                }
            }
        });

        Log.d(TAG, "showTemplatePreview: titleHeight " + mTitleHeight);

        // The hidden strip uses INVISIBLE rather than GONE, so it keeps its space while the
        // declaration area is visible.
        if (isEnable) {
            if (mRecycleView != null) {
                mRecycleView.setVisibility(View.VISIBLE);
            }
            if (mIndicatorContainer != null) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
            }
            setIndicatorVisibility(true);
            if (mDeclareRelative != null) {
                mDeclareRelative.setVisibility(View.GONE);
            }
            mRootView.requestLayout();

        } else {
            if (mRecycleView != null) {
                mRecycleView.setVisibility(View.INVISIBLE);
            }
            if (mIndicatorContainer != null) {
                mIndicatorContainer.setVisibility(View.GONE);
            }
            setIndicatorVisibility(false);
            if (mDeclareRelative != null) {
                mDeclareRelative.setVisibility(View.VISIBLE);
            }
            mRootView.requestLayout();
        }

        // Reports again right away with the height known so far, which can still be 0 before the
        // title has been measured.
        if (mUpdatePanelObserver != null) {
            mUpdatePanelObserver.onLayoutSizeChanged(
                    mTitleHeight, mTvTitle.getVisibility() == View.VISIBLE);
        }

        mRootView.requestLayout();
    }

    /**
     * Called by the host activity with screen metrics, available size and panel bounds;
     * updateGridViewItemSize and isLargePageMode depend on these values.
     */
    public void setMaxAndMinTopPercent(DisplayMetrics metrics,
            float totalWidth, float totalHeight,
            float maxTopPercent, float minTopPercent) {
        this.metrics = metrics;
        mTotalHeight = totalHeight;
        mTotalWidth = totalWidth;
        mMaxTopPercent = maxTopPercent;
        mMinTopPercent = minTopPercent;
    }

    /**
     * The bounds are computed by the hosting WDChangeLayoutActivity, which pushes them back
     * through setMaxAndMinTopPercent; any other host leaves them unchanged.
     */
    private void calMaxAndMinTopPercent() {
        if(getActivity() != null && getActivity() instanceof WDChangeLayoutActivity) {
            ((WDChangeLayoutActivity) getActivity()).calMaxAndMinTopPercent();
        }

    }

    /**
     * Turns the current panel percentage into cell and page-view sizes and sets the title and
     * recycler margins. Its results are read by the adapter during binding, so it must run before
     * notifyDataSetChanged.
     */
    public void updateGridViewItemSize() {
        if(mRecycleView == null) {
            return;
        }
        float space = 0;
        // Both margins are read from the same dimension resource, so they are always equal.
        float TemplateTitleTopMargin = PurpleRainApp
                .getLastInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.change_layout_declare_top_bottom_margin);
        float hRecyclerViewMargin = PurpleRainApp
                .getLastInstance()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.change_layout_declare_top_bottom_margin);
        // 指示灯栏的高度
        boolean isLandscape = isLandscape();
        float IndicatorHeight = 0;
        // In landscape the indicator bar is hidden, so it takes no height.
        if(!isLandscape) {
            IndicatorHeight = PurpleRainApp.getLastInstance().getResources().getDimensionPixelSize(R.dimen.change_layout_indicator_height);
        }
        // Title height and margin are subtracted only while the title is visible.
        if (mTvTitle.getVisibility() == View.VISIBLE) {
            space = mTitleHeight + TemplateTitleTopMargin;
        }
        float PageRatio = 4 / 3f;
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null && photoBook.isSquare()) {
            PageRatio = 1;
        }

        // PageRatio 现在宽高比是默认的 4:3 , 1:1
        mGridItemHeight = mCurPercent * mTotalHeight / 100 - space - hRecyclerViewMargin - IndicatorHeight;
        mGridItemWidth = mGridItemHeight * PageRatio;
        // 页面左右留出的边距
        float marginResultInPixels = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);

        // With a 10dp margin of 30 pixels, the page view is 1116.7 wide and 837.5 tall at 4:3,
        // padding is 15 on each side, and the vertical margin is (860 - 837.5) / 4, about 5.6.
        mPageViewWidth = mGridItemWidth - marginResultInPixels;
        mPageViewHeight = mPageViewWidth / PageRatio;


        mItemLeftRightPadding = (mGridItemWidth - mPageViewWidth) / 2;
        float vRecyclerViewMargin = (mGridItemHeight - mPageViewHeight) / 2 / 2;
        RelativeLayout.LayoutParams tvTitleLayoutParams = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
        tvTitleLayoutParams.topMargin = (int) (TemplateTitleTopMargin + vRecyclerViewMargin);
        tvTitleLayoutParams.bottomMargin = 0;
        mTvTitle.setLayoutParams(tvTitleLayoutParams);

        // The added and subtracted vertical margin cancel out, so the recycler's top margin equals
        // the title top margin; the bottom margin reserves the indicator height in portrait only.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecycleView.getLayoutParams();
        layoutParams.topMargin = (int) (TemplateTitleTopMargin + vRecyclerViewMargin
                - vRecyclerViewMargin);
        if(isLandscape()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int) IndicatorHeight;
        }

        mRecycleView.setLayoutParams(layoutParams);
            
        Log.d(TAG, " screen width:" + metrics.widthPixels
                        + "   screen height: "
                        + metrics.heightPixels
                        + " mCurPercent:" + mCurPercent
                        + "  minTopPercent:" + mMinTopPercent
                        + "   maxTopPercent:" + mMaxTopPercent
                        + " itemHeight " + mGridItemHeight
                        + "  itemWidth:" + mGridItemWidth
                        + "    pageViewHeight"
                        + mPageViewHeight + " pageViewWidth:"
                        + mPageViewWidth);
    }

    /**
     * Applies a new panel percentage: it sets single-page mode, resizes items, rebinds the adapter
     * and updates the indicators.
     */
    public void updateGridView(float topPercent) {
        this.mCurPercent = topPercent;
        // Exact float equality is used, so single-page mode turns on only when the host passes
        // exactly mMaxTopPercent, and only in portrait.
        if (topPercent == mMaxTopPercent) {
            bMaxTopPercentMode = isLandscape() ? false : true;
        } else {
            // Leaving the maximum resets the recycler's left margin to 0.
            if (mRecycleView != null) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mRecycleView
                        .getLayoutParams();
                if (rl != null) {
                    rl.leftMargin = 0;
                }
            }
            bMaxTopPercentMode = false;
        }
        // Sizes must be recomputed before notifyDataSetChanged, because onBindViewHolder reads
        // them.
        updateGridViewItemSize();
        if (mTemplatePagerAdapter != null) {
            mTemplatePagerAdapter.notifyDataSetChanged();
            setIndicatorVisibility(true);
        }

        if (mRecycleView != null) {
            mRecycleView.setIsSinglePageMode(bMaxTopPercentMode);
        }
    }

    /**
     * Landscape or a hide request hides both the dots and the bar; otherwise single-page mode
     * shows the dots with the bar INVISIBLE, keeping its space, and multi-item mode hides the dots
     * and shows the bar.
     */
    private void setIndicatorVisibility(boolean isShow) {
        if (isLandscape() || !isShow)  {
            mIndicator.setVisibility(View.GONE);
            mIndicatorBar.setVisibility(View.GONE);
        } else {
            if (isShow) {
                mIndicator.setVisibility(
                        bMaxTopPercentMode ? View.VISIBLE : View.GONE);
                if (mIndicatorBar != null) {
                    mIndicatorBar.setVisibility(
                            bMaxTopPercentMode ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    public void setUpdatePanelObserver(IUpdatePanelView mObserver) {
        this.mUpdatePanelObserver = mObserver;
    }

    /**
     * Turns vertical drags on the divider areas into panel resize calls on mUpdatePanelObserver.
     * It uses raw screen Y, so the position is not affected by the view moving under the finger.
     */
    private class DividerTouchListener implements View.OnTouchListener {

        /**
         * Raw Y of the last ACTION_DOWN, the origin for measuring drag distance.
         */
        private float mPreviewDown;

        /**
         * Once a drag passes the threshold it stays a drag until ACTION_UP or ACTION_CANCEL, even
         * if the finger returns near the start.
         */
        private boolean mStartMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {

            // In landscape the touch is not consumed, so dragging does not resize the panel.
            if (isLandscape()) {
                return false;
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPreviewDown = ev.getRawY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float distance = Math.abs(mPreviewDown - ev.getRawY());
                    // A move starts resizing after 20 pixels of vertical travel in either
                    // direction; for example 15 pixels does nothing, while 25 pixels starts live
                    // updates.
                    if (distance > 20 || mStartMove) {
                        if (mUpdatePanelObserver != null) {
                            mUpdatePanelObserver.updatePanelView(ev.getRawY());
                        }
                        mStartMove = true;
                    }
                    break;
                }

                // Finishing passes the signed offset, positive when the finger ended below where
                // it went down, so the observer can settle the panel.
                case MotionEvent.ACTION_UP: {
                    float distance = Math.abs(mPreviewDown - ev.getRawY());
                    if (distance > 20 || mStartMove) {
                        if (mUpdatePanelObserver != null) {
                            mUpdatePanelObserver.finishUpdatePanelView(ev.getRawY() - mPreviewDown);
                        }
                        mStartMove = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mStartMove = false;
                    break;
                }
            }
            // Every event is consumed in portrait so the gesture keeps reaching this listener
            // after ACTION_DOWN.
            return true;
        }
    }


    /**
     * Handles results from the picker (1003), the text editor for normal pages (1011) and the text
     * editor for covers (1007).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results may carry the last album and source; each is copied only when present.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            if (data.getExtras().containsKey("latestAlbum")) {
                mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
            }

            if (data.getExtras().containsKey("latestSource")) {
                mLatestSource = (Source) data.getExtras().get("latestSource");
            }
        }

        if (requestCode == 1011) {
            // The text editor changes the book in place, so the result page is reread from the
            // book at the stored index instead of from the intent.
            int index = WDPageViewSlotProvider.instance().getPageIndex();

            // On success the edited page is re-attached, saved and returned to the caller with the
            // same extras as a direct template choice, then the activity finishes.
            if (resultCode == Activity.RESULT_OK) {

                Intent intent = new Intent();

                WDPage changedPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(index);
                if (changedPage == null) {
                    return;
                }
                if (changedPage.isPreviewMode()) {
                    changedPage.setPreviewMode(false);
                }
                changedPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                changedPage.resetPhotoParent();
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(changedPage, WDPageViewSlotProvider.instance().getPageIndex());
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(changedPage);
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();

                intent.putExtra("page_index", index);
                intent.putExtra("templateID", changedPage.getLayoutTemplate().getTemplateUID());
                intent.putExtra("jumptoeditpage", true);

                if(!changedPage.hasCaptionAdded()) {
                    intent.putExtra("noCaption", true);
                }

                getActivity().setResult(Activity.RESULT_OK, intent);
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                getActivity().finish();
            } else {
                // On cancel the original page is put back at its index and saved, undoing the
                // replacement made before editing, and the previews are rebound.
                WDPage originalPage = WDPageViewSlotProvider.instance().getOriginalPage();

                originalPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                originalPage.resetPhotoParent();
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(originalPage, WDPageViewSlotProvider.instance().getPageIndex());
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(originalPage);
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();

                forceUpdate();
            }
        } else if (requestCode == 1007) {
            // A confirmed cover edit is passed on to the caller unchanged, with jumptoeditpage
            // added when this screen was opened with it.
            if (resultCode == Activity.RESULT_OK) {
                if (bJumptoEditPage) {
                    data.putExtra("jumptoeditpage", true);
                }

                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The template list can change while another screen is in front, so the dot count is
     * refreshed; the strip or declaration choice is then recomputed.
     */
    @Override
    public void onResume() {
        m_layoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        if (mIndicator != null && m_layoutTemplateList != null) {
            mIndicator.setmPageCount(m_layoutTemplateList.size());
        }
        showTemplatePreview(false);
        super.onResume();
    }

    /**
     * The title is always hidden when there are no optional templates or in the old workflow,
     * whatever the caller asks for.
     */
    public void setTitleVisibility(boolean isVisible) {
        if (WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList() == null
                || WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size() <= 0 || isOldWorkFlow) {
            isVisible = false;
        }
        if (mTvTitle != null) {
            mTvTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /*************************************
     * Interfaces for Callbacks
     *************************************/
    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String slotID, Photo photo, CustomParams customParam) {

        // Covers are always allowed to pick a photo; other pages accept picks while fewer than 6
        // photos are selected, for example 5 selected is allowed and 6 selected returns the limit
        // dialog.
        List<WDPhotoItem> allPhotos = WDPageViewSlotProvider.instance().getSelectedWDPhotoList();

        if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront
                || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
        } else {
            if (allPhotos == null) {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            } else if (allPhotos != null && allPhotos.size() < MAXMIMU_PHOTO_NUMBER) {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            } else {
                // 超过最大张数时显示提示弹窗
                SelectPhotoPicker.PhotoWillSelectReturnType result = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                // Both dialog strings get the limit formatted into them before the result is
                // returned.
                result.setDialog(String.format(FPLocalize.getString(R.string.TXT_SELECT_COUNT_TITLE), MAXMIMU_PHOTO_NUMBER), String.format(FPLocalize.getString(R.string.TXT_DLG_MESSAGE_MAX_PHOTO_SELECTED), MAXMIMU_PHOTO_NUMBER));
                return result;
            }
        }
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    /**
     * True only when the last photo change left exactly one optional template and the original
     * page had no photos or one photo.
     */
    public boolean canFloatingButtonGoNext() {
        return bCanGoNext;
    }

    /**
     * Applies the template in the first attached item view, as if the user had tapped it; nothing
     * happens if no item is attached.
     */
    public void FloatingButtonGoNext() {
        View recycleViewItem = mRecycleView.getChildAt(0);
        if (recycleViewItem != null) {
            gotoSelectedLayout(0, recycleViewItem);
        }
    }

    /**
     * Reacts to a picked photo. Covers build a WDPhoto in the book and open the cover selector.
     * Other pages add the photo to the slot provider, work out whether the floating button can go
     * on, and refresh the previews.
     */
    @Override
    public void internalPhotoSelected(View v, String slotID, Photo photo, Album album, WDFaceResult faceResult) {
        if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront
                || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
            WDPage coverPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
            if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
                coverPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
            }

            // The new photo is parented to the front or rear cover and uses face information; its
            // item ID comes from the item the book creates for the slot.
            WDPhoto wdPhoto = new WDPhoto();
            wdPhoto.setParent(coverPage);

            wdPhoto.setUseFaceInfo(true);

            wdPhoto.setItemID(coverPage.getParent().addPhotoForPhotoSlot(wdPhoto, slotID, photo).getItemID());

            PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);

            // The cover selector is started from the activity, so its result under 1006 goes to
            // the activity rather than this fragment; the last known activity is used when the
            // fragment is detached.
            Activity owner = getActivity();

            if (owner == null) {
                owner = FBYActivity.getLastPossibleActivity();
            }

            Intent intent = new Intent(owner, WDSelectCoverActivity.class);

            intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            intent.putExtra("page_index", WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(coverPage));
            intent.putExtra("layoutmode", coverPage.getLayout().getValue());
            intent.putExtra("photo", wdPhoto);
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("coverTemplateListMode", WDPageViewSlotProvider.eCoverTemplateListMode.All);
            owner.startActivityForResult(intent, 1006);
            owner.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

        } else {
            // Face data for the photo is saved alongside it after it is placed in a slot.
            WDPageViewSlotProvider.instance().addPhotoForPhotoSlot(slotID, photo);
            PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
            int tempatesNumber = 0;
            ArrayList<WDLayoutTemplate> optionalLayoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
            if (optionalLayoutTemplateList != null) {
                tempatesNumber = optionalLayoutTemplateList.size();
            }

            // With at most one template, the floating button can go on only when the original page
            // had zero or one photo and exactly one template remains.
            if (optionalLayoutTemplateList != null && optionalLayoutTemplateList.size() <= 1) {
                List<WDPhotoItem> originalPhotos = WDPageViewSlotProvider.instance().getOriginalWDPhotoList();
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

                // 原有0张照片，并且模版列表只有一个
                if (originalPhotos != null && originalPhotos.size() == 0 && optionalLayoutTemplateList.size() == 1) {
                    bCanGoNext = true;
                    showTemplatePreview(true);
                }
                // 原有1张，添加1张
                else if (originalPhotos != null && originalPhotos.size() == 1 && optionalLayoutTemplateList.size() == 1) {
                    bCanGoNext = true;

                    // With one original photo, the strip is shown for social books and otherwise
                    // the declaration area is requested.
                    if (photoBook != null && photoBook.isSocialBook()) {
                        showTemplatePreview(true);
                    } else {
                        showTemplatePreview(false);
                    }

                } else {
                    bCanGoNext = false;
                    showTemplatePreview(false);
                }
            } else {
                bCanGoNext = false;
                if (optionalLayoutTemplateList != null) {
                    bCanGoNext = false;
                    showTemplatePreview(true);
                }
            }

            // The final call recomputes the visibility from counts anyway, so the last state
            // follows showTemplatePreview's own rule.
            showTemplatePreview(true);
            if (mTemplatePagerAdapter != null) {
            mTemplatePagerAdapter.notifyDataSetChanged();
            }
            // Dot count follows the template list, which the slot provider recomputes after the
            // photo change.
            mIndicator.setmPageCount(WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size());

            // Remembers where this photo came from so the picker reopens there.
            setPreviousSourceLocation(photo.from, album);
            pageUpdatedByClient = true;
    }
    }

    /**
     * Mirror of the non-cover part of internalPhotoSelected for a removed photo: it removes it
     * from the slot, recomputes the floating-button flag, and refreshes previews and dots.
     */
    @Override
    public void internalPhotoUnselected(View v, String slotID, Photo photo) {
        WDPageViewSlotProvider.instance().removePhotoFromPhotoSlot(slotID, photo);

        ArrayList<WDLayoutTemplate> optionalLayoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        // Uses the same rule as selection: one template left and zero or one original photo
        // enables the floating button, and every other case disables it.
        if (optionalLayoutTemplateList != null && optionalLayoutTemplateList.size() <= 1) {
            List<WDPhotoItem> originalPhotos = WDPageViewSlotProvider.instance().getOriginalWDPhotoList();

            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // 原有0张照片，并且模版列表只有一个
            if (originalPhotos != null && originalPhotos.size() == 0 && optionalLayoutTemplateList.size() == 1) {
                bCanGoNext = true;
                showTemplatePreview(true);
            } else if (originalPhotos != null && originalPhotos.size() == 1 && optionalLayoutTemplateList.size() == 1) {
                bCanGoNext = true;
                if (photoBook != null && photoBook.isSocialBook()) {
                    showTemplatePreview(true);
                } else {
                    showTemplatePreview(false);
                }
            } else {
                bCanGoNext = false;
                showTemplatePreview(false);
            }
        }
        showTemplatePreview(false);
        if (mTemplatePagerAdapter != null) {
            mTemplatePagerAdapter.notifyDataSetChanged();
        }
        mIndicator.setmPageCount(WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size());

        // Marks the photo set as changed so an earlier edited copy is not used by
        // gotoSelectedLayout.
        pageUpdatedByClient = true;
    }

    /**
     * Rebinds every preview against the current slot-provider state and stored sizes.
     */
    public void forceUpdate() {
        if (mTemplatePagerAdapter != null) {
            mTemplatePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the picker's preselected list from the slot provider without duplicates: each entry
     * uses the photo ID when it has one and otherwise the URI.
     */
    @Override
    public ArrayList<String> getPreviewList() {
        ArrayList<String> urlList = new ArrayList<String>();
        List<WDPhotoItem> photos = WDPageViewSlotProvider.instance().getSelectedWDPhotoList();
        for (WDPhotoItem photo : photos) {
            String id = photo.getPhotoId();
            if (TextUtils.isEmpty(id)) {
                // 本地图片
                if (!urlList.contains(photo.getUri())) {
                    urlList.add(photo.getUri());
                }
            } else {
                // 社交图片
                if (!urlList.contains(id)) {
                    urlList.add(id);
                }
            }
        }

        return urlList;
    }

    @Override
    public void cancelled() {

    }

    @Override
    public HashMap<String, String> getDialogMessages() {
        return null;
    }

    @Override
    public void dismissed(Activity originActivity) {

    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int selectedNumber) {
        return null;
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    /**
     * Stores the editor's page on the page view of the last tapped preview so gotoSelectedLayout
     * can apply it; the value -1, a null page or no tapped item means nothing is stored.
     */
    @Override
    public void onPhotoEdited(WDPage mEditedPage, int updatedPhotoNumber) {
        if (updatedPhotoNumber == -1
                || mEditedPage == null
                || mCurrentClickItemView == null) {
            return;
        }

        LinearLayout linearLayout = (LinearLayout) mCurrentClickItemView
                .findViewById(R.id.item_pageview);
        WDPageView pageView = (WDPageView) linearLayout.getChildAt(0);
        if (pageView != null) {
            pageView.setTag(mEditedPage);
        }
        // Reset so the edited copy counts as current until the next photo change.
        pageUpdatedByClient = false;
    }

    @Override
    public void ProcessingNextOperation(Fragment fragment) {

    }

    @Override
    public void showSaveOrderDialog(Activity originActivity) {

    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity fragment, Source source) {

    }

    /**
     * Creates the adapter once, after the first layout has produced sizes; later calls do nothing.
     */
    private void initController() {
        if (mTemplatePagerAdapter == null) {
            mTemplatePagerAdapter = new TemplatePageAdapter(this);
            mRecycleView.setAdapter(mTemplatePagerAdapter);
            mTemplatePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The mode set here is read by the adapter at bind time, so call forceUpdate after changing it
     * to redraw the previews.
     */
    public void setLayoutMode(WDPage.LayoutMode mode) {
        m_layoutMode = mode;
    }

    public WDPage.LayoutMode getLayoutMode() {
        return m_layoutMode;
    }

    /**
     * Renders a cover preview for a template by building a copy of the current front or rear cover
     * with that template. A loading listener is attached only when caption or raster colours must
     * be picked from the loaded images.
     */
    public static WDPageView createCoverView(final Context context, final String templateUID, int width,
                                             int height) {
        // 此处用拷贝来生成封面
        WDPage originPage = WDPhotoBookManager.getInstance()
                .getCurrentPhotoBook().getPageCoverFront();
        if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
            originPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
        }
        final WDPage copy_coverpage = WDPageViewSlotProvider.instance()
                .createPage(templateUID, originPage, null);
        // Background and select-cover flags are set on the copy before its view is created.
        setBackgroundRelatingFlags(templateUID, copy_coverpage, originPage);

        WDPageView pageView = WDPageView
                .allocPageViewByPageType(context, copy_coverpage
                        .getPageType());

        final boolean finalShouldDetectTextColor = shouldDetectTextColor(templateUID, originPage);

        WDPageView.WDPageViewFlag pageViewFlag = new WDPageView.WDPageViewFlag();
        pageViewFlag.setNeedShowAdd(true);
        pageViewFlag.setNeedGrayPhotoSlotBg(true);
        pageViewFlag.setFromSelectCover(true);
        // Colour detection needs the page's images, so it runs in onPageLoadingComplete;
        // overlapping slots always trigger both caption and raster colour detection.
        copy_coverpage.getPageView(context, width, height, finalShouldDetectTextColor || copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap() ? new WDPageView.PageLoadingListener() {
            @Override
            public void onImageLoadingStarted(WDPageView pageView,
                                              WDPhotoSlot pslot) {

            }

            @Override
            public void onImageLoadingFailed(WDPageView pageView,
                                             WDPhotoSlot pslot) {

            }

            @Override
            public void onImageLoadingComplete(Bitmap b, WDPageView pageView,
                                               WDPhotoSlot pslot) {

            }

            @Override
            public void onPageLoadingComplete(WDPageView pageView) {
                if (finalShouldDetectTextColor || copy_coverpage.isSomeSlotOverlap()) {
                    WDPageView.getProperCaptionColorForCover(pageView, copy_coverpage);
                }

                if (copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap()) {
                    WDPageView.getProperRasterColorForCoverPage(pageView, copy_coverpage);
                }
            }
        } : null, pageViewFlag);
        return pageView;
    }

    /**
     * Flags the new cover page to show the template's default background when the template has
     * one, it is not fixed and the book's cover colour was not set by hand. It also flags
     * select-cover mode when the template differs from the original one.
     */
    private static void setBackgroundRelatingFlags(String templateUID, WDPage newPage, WDPage originPage) {
        if (newPage == null || originPage == null) {
            return;
        }

        // Looks up the template object by UID; the original page's template may be null, which
        // also counts as a different template.
        WDLayoutTemplate newlayoutTemplate = WDLayoutTemplateManager.getInstance()
                .getLayoutTemplate(templateUID);
        WDLayoutTemplate originlayoutTemplate = originPage.getLayoutTemplate();

        if (originPage.isCover() && newlayoutTemplate.getDefaultBackground() != null && !newlayoutTemplate.isBgFixed()
                && !originPage.getParent().isBgColorCoverManuallySet()) {
            newPage.setShouldShowDefaultBackground(true);
        }

        if (originlayoutTemplate == null || !TextUtils.equals(originlayoutTemplate.getTemplateUID(), newlayoutTemplate.getTemplateUID())) {
            newPage.setInSelectCoverMode(true);
        }
    }

    /**
     * Decides whether caption colour must be detected for a cover copy. A page with no captions,
     * whose template has caption slots in its first layout mode, needs it only for overlapping
     * layouts or caption slots; otherwise each pass over the captions sets the answer from the
     * same overlap test while no text colour has been changed by hand.
     */
    private static boolean shouldDetectTextColor(String templateUID, WDPage originPage) {
        boolean shouldDetectColor = false;
        // Any exception during lookup is printed and the value reached so far is returned, false
        // if nothing set it.
        try {
            WDLayoutTemplate newTemplate = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateUID);
            List<WDCaptionSlot> captionSlots = newTemplate.getLayoutTemplateCaptionSlots(newTemplate.getLayoutModes().get(0));
            // 如果是要全新添加字体
            if (originPage.getAllCaptions().size() == 0 && captionSlots != null) {
                // layout为重叠则直接探测
                if (newTemplate.isLayoutOverlap()
                        || newTemplate.hasOverlapCaptionSlot(originPage.getLayout())) {
                    shouldDetectColor = true;
                }
                return shouldDetectColor;
            }

            // The loop body is the same on every pass, so the result for a page with captions is
            // decided by the overlap test whenever hasChangedTextColor is false, and stays false
            // when it is true.
            for (int index = 0; index < originPage.getAllCaptions().size(); index++) {
                originPage.getLayoutTemplate();
                //如果图中所有文字都没有被重新改过颜色
                if (!originPage.hasChangedTextColor()) {
                    if (newTemplate.isLayoutOverlap() || newTemplate.hasOverlapCaptionSlot(originPage.getLayout())) {
                        shouldDetectColor = true;
                    } else {
                        shouldDetectColor = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldDetectColor;
    }

    /**
     * Binds one page preview per optional template in the slot provider, sized from the owning
     * fragment's computed dimensions.
     */
    private static class TemplatePageAdapter extends RecyclerView.Adapter<TemplatePageAdapter.ViewHolder>  {

        /**
         * Held weakly so the adapter does not keep a destroyed fragment alive; binding stops when
         * it has been collected.
         */
        private WeakReference<WDTemplatePagerFragment> mFragment = null;

        public TemplatePageAdapter(WDTemplatePagerFragment owner) {
            mFragment = new WeakReference<>(owner);
        }

        /**
         * IDs are plain positions, so they follow the template order rather than the templates
         * themselves.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads the slot provider each time, so the count follows photo changes after
         * notifyDataSetChanged.
         */
        @Override
        public int getItemCount() {
            return WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList() == null ? 0
                    : WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("onCreateViewHolder", "  parent:" + parent);
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wd_pageview_grid_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Sizes the cell, picks the layout mode the template supports, creates a cover view or
         * template view, disables touch on it and puts it centred in the cell.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d("onBindViewHolder", "  position:" + position);

            WDTemplatePagerFragment owner = mFragment.get();
            if (owner == null) {
                return;
            }

            // Cell size comes from the fragment; before updateGridViewItemSize has run the fields
            // are -1, which becomes -1 as an int layout size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.linear_pageview.getLayoutParams();
            layoutParams.width = (int) owner.mGridItemWidth;
            layoutParams.height = (int) owner.mGridItemHeight;
            holder.linear_pageview.setLayoutParams(layoutParams);

            WDLayoutTemplate template = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList().get(position);
            if (owner.m_layoutMode == null) {
                Log.e(TAG, "TemplatePageAdapter--->getView--->m_layoutMode==null!");
                owner.m_layoutMode = WDPage.LayoutMode.ModeDefault;
            }

            // For a social template reached from a non-social page, any mode other than
            // ModeEnlarge and ModeEnlargeCP is mapped through
            // findRelevantLayoutModeByEnlargeShrink; afterwards, any mode the template lacks is
            // replaced by the template's nearest supported mode.
            WDPage.LayoutMode layoutMode = owner.m_layoutMode;
            if (template.isSocialTemplate() && WDPageViewSlotProvider.instance().getOriginalPage() != null) {
                WDLayoutTemplate originalTemplate = WDPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate();
                // 没有从社交模版切换到除了 ENLARGE SHRINK的其他情况
                if ((originalTemplate == null || !originalTemplate.isSocialTemplate()) &&
                        layoutMode != WDPage.LayoutMode.ModeEnlarge && layoutMode != WDPage.LayoutMode.ModeEnlargeCP) {
                    layoutMode = WDLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(layoutMode);
                }
            }

            if (!template.containsLayoutMode(layoutMode)) {
                layoutMode = template.findRelevantLayoutMode(layoutMode);
            }

            WDPageView newView;
            // Cover templates without a preview thumbnail are rendered live from a copy of the
            // cover; all others come from the slot provider's view for the template and mode.
            if ((WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront
                    || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) && !template.havePreviewThumbnail()) {
                newView = createCoverView(mFragment.get().getActivity(),
                        template.getTemplateUID(), (int) owner.mPageViewWidth,
                        (int) owner.mPageViewHeight);
            } else {
                newView = (WDPageView) WDPageViewSlotProvider
                        .instance()
                        .getViewByTemplate(
                                owner.getActivity(),
                                template,
                                layoutMode,
                                (int) owner.mPageViewWidth,
                                (int) owner.mPageViewHeight,
                                new WDPageView.PageLoadingListener() {

                                    @Override
                                    public void onImageLoadingStarted(
                                            WDPageView pageView,
                                            WDPhotoSlot pslot) {
                                        // The page view is made visible once loading starts and
                                        // again when the page finishes loading.
                                        pageView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onImageLoadingFailed(
                                            WDPageView pageView,
                                            WDPhotoSlot pslot) {

                                    }

                                    @Override
                                    public void onImageLoadingComplete(Bitmap b,
                                            WDPageView pageView,
                                            WDPhotoSlot pslot) {
                                    }

                                    @Override
                                    public void onPageLoadingComplete(
                                            WDPageView pageView) {
                                        pageView.setVisibility(View.VISIBLE);
                                    }
                                });
            }

            // Both calls run on each bound view before touch is disabled, so previews look like
            // the edit page but cannot be interacted with.
            newView.updateViewInEditPageMode();
            newView.showCoverBorder();

            // 封面的情况下,预览状态下显示封面的纯色背景图
            if (WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverFront || WDPageViewSlotProvider.instance().getPageType() == WDPage.PageType.CoverRear) {
                // Inner text-only cover previews in preview mode also show their foreground and
                // background.
                if (newView instanceof WDPageViewInnerTextOnly) {
                    WDPageViewInnerTextOnly newInnerTextOnlyView = (WDPageViewInnerTextOnly) newView;
                    if (newInnerTextOnlyView.isPreviewMode()) {
                        newInnerTextOnlyView.showFgAndBg();
                    }
                }
            }

            // The cell keeps its template as a tag; gotoSelectedLayout reads the page from the
            // page view instead.
            holder.itemView.setTag(template);

            newView.enableTouch(false);
            newView.removeOnClickSupport();

            FrameLayout.LayoutParams pageLayoutParam = null;

            // A view can belong to only one parent, so a reused view is detached before being
            // added here.
            if (newView.getParent() != null) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }

            pageLayoutParam = new FrameLayout.LayoutParams((int) owner.mPageViewWidth, (int) owner.mPageViewHeight);
            pageLayoutParam.gravity = Gravity.CENTER;
            // Old views are cleared so each cell holds just one page view, which
            // gotoSelectedLayout and onPhotoEdited find as child 0.
            holder.linear_pageview.removeAllViews();
            holder.linear_pageview.addView(newView, pageLayoutParam);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout linear_pageview = null;

            public ViewHolder(View itemView) {
                super(itemView);
                linear_pageview = (LinearLayout) itemView.findViewById(R.id.item_pageview);
            }
        }
    }

}
