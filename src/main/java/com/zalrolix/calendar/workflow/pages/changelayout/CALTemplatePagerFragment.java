/*
 * Shows a single horizontally scrolling row of previews, one per layout template offered by the
 * CALPageViewSlotProvider singleton for the page being edited, and commits the tapped template
 * into the current photo book. The host CALChangeLayoutActivity supplies screen metrics and the
 * panel's height percentages through setMaxAndMinTopPercent, and updateGridView then sets the
 * panel percentage from which updateGridViewItemSize derives every cell and preview size.
 * Photo-picker callbacks add and remove photos in the slot provider, which changes the template
 * list, so the adapter is rebound after each change. Tapping a preview either finishes the host
 * with a result intent or first opens the caption editor, and onActivityResult completes or rolls
 * back that page change.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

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

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditTextActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALEditorActivity;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择排版模板的界面
 */
public class CALTemplatePagerFragment extends CALCLBaseFragment implements SelectPhotoMainFragment.InternalSelectPhotoUpdater, CALEditorActivity.EditorUpdate  {
    private static final float MIN_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;
    private static final float MAX_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;
    private static final float MIN_PAGE_VIEW_COLUMN_VERTICAL = 1f;
    private static final float MAX_PAGE_VIEW_COLUMN_VERTICAL = 2.2f;
    /**
     * Width-to-height ratio of a cell and of its page preview for non-square books, about 4:3;
     * square books use 1 instead.
     */
    private static final float PAGE_VIEW_WIDTH_HEIGHT_RATIO = 1.3333334f;
    //最大选择数目
    private static final int MAXMIMU_PHOTO_NUMBER = 6;
    /**
     * TAG名字
     */
    private static final String TAG = "CALTemplatePagerFragment";
    /**
     * Plain bar shown under the row when single-page mode is off; in single-page mode the dot
     * indicator shows instead.
     */
    private View mIndicatorBar = null;
    //RecyclerView of Template Pager
    protected CALCustomRecyclerView mRecycleView = null;
    /**
     * Created in onCreateView with span count 1 in horizontal orientation, so the templates form
     * one row that scrolls sideways.
     */
    private GridLayoutManager mLayoutManager = null;
    /**
     * Stays null until initController runs from the first global layout pass, so that cell sizes
     * exist before any item is bound.
     */
    protected TemplatePageAdapter mTemplatePagerAdapter;
    /**
     * Root view whose size-change callback re-applies the current panel percentage.
     */
    protected CALDeskRootView mRootView;
    //是否手动更新照片
    protected boolean pageUpdatedByClient = false;
    /**
     * 每个GridView Item的尺寸
     */
    private float mGridItemWidth = -1f, mGridItemHeight = -1f;
    /**
     * 排版后的照片边框的尺寸
     */
    private float mPageViewWidth = -1f, mPageViewHeight = -1f;
    private float mItemLeftRightPadding = 0;
    //可以使用的排版模板列表
    private ArrayList<CALLayoutTemplate> m_layoutTemplateList = new ArrayList<>();
    protected CALFakeCircleIndicator mIndicator;
    protected ICALUpdatePanelView mUpdatePanelObserver;
    private TextView mTvTitle;
    /**
     * Total panel dimensions in pixels, supplied by the host through setMaxAndMinTopPercent.
     */
    private float mTotalHeight = 0;
    private float mTotalWidth = 0;
    private float mActionBarHeight = 0;
    /**
     * Bounds, in percent of mTotalHeight, for the panel height; only mMaxTopPercent is read here,
     * to detect single-page mode.
     */
    private float mMinTopPercent;
    private float mMaxTopPercent;
    /**
     * Current panel height in percent of mTotalHeight; 0 means updateGridView has not been called,
     * and the root size-change callback does nothing until then.
     */
    private float mCurPercent = 0;
    /**
     * Measured height in pixels of the title text, 0 until the title has been laid out with a
     * positive height.
     */
    private int mTitleHeight = 0;
    /**
     * True only when the "changlayout" argument is set and the original page exists and is not an
     * inner text-only template page; it hides the title.
     */
    private  boolean isOldWorkFlow = false;
    //配制模板之后是否跳转到编辑页面
    protected boolean bJumptoEditPage = false;
    /**
     * True only when the panel is at exactly the maximum percentage in portrait; it switches the
     * recycler to single-page paging and shows the dot indicator.
     */
    private boolean bMaxTopPercentMode = false;
    //没有配置模板，floatingnext是否允许跳转到下一个页面
    private boolean bCanGoNext = false;
    /**
     * Layout mode the previews are rendered in; onBindViewHolder falls back to ModeDefault and
     * stores it here when it is still null.
     */
    CALPage.LayoutMode m_layoutMode = null;
    /**
     * Item view last tapped; onPhotoEdited tags its page view with the edited page so that a later
     * tap on the same preview can reuse that page.
     */
    private View mCurrentClickItemView ;
    protected RelativeLayout mDeclareRelative;
    protected LinearLayout mIndicatorContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is only overwritten when the launching intent actually carries the
        // "jumptoeditpage" extra; otherwise it keeps its false default.
        Intent intent = this.getActivity().getIntent();
        if(intent.getExtras().containsKey("jumptoeditpage"))
            bJumptoEditPage = intent.getBooleanExtra("jumptoeditpage", false);
        if(getArguments()!=null) {
            isOldWorkFlow = getArguments().getBoolean("changlayout",false)
                    && CALPageViewSlotProvider.instance().getOriginalPage()!=null &&
                    !CALPageViewSlotProvider.instance().getOriginalPage().isPageInnerTemplateTextOnly();
        }
        // The fragment's root must be a CALDeskRootView, since the cast and the size-change
        // observer below depend on it.
        mRootView = (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_template_pager, container, false);
        if (mRootView == null)
            return mRootView;
        mIndicator = (CALFakeCircleIndicator)mRootView.findViewById(R.id.indicator);
        mIndicatorBar = mRootView.findViewById(R.id.indicator_bar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_change_layout_declare);
        if(isOldWorkFlow)
        {
            mTvTitle.setVisibility(View.GONE);
        }
        mRecycleView = (CALCustomRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mDeclareRelative = (RelativeLayout) mRootView.findViewById(R.id.declare);
        mIndicatorContainer=(LinearLayout)mRootView.findViewById(R.id.indicator_container);
        // Span count 1 with HORIZONTAL orientation gives a single row in which each child is one
        // full-height template cell.
        mLayoutManager = new GridLayoutManager(m_context,1,GridLayoutManager.HORIZONTAL,false);
        mRecycleView.setLayoutManager(mLayoutManager);
        // Sizes depend on the laid-out recycler and on values the host computes, so sizing and
        // adapter creation wait for a layout pass rather than running in onCreateView.
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("gridview", "global layout observer");
                calMaxAndMinTopPercent();
                updateGridViewItemSize();
                initController();
                // The listener is removed only once the computed item height is neither 0 nor the
                // initial -1; until then every later layout pass repeats the computation.
                if(mGridItemHeight!=0&&mGridItemHeight!=-1f) {
                    // removeOnGlobalLayoutListener exists from API level 16; older platforms only
                    // offer the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16)
                        mRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        mRecycleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        mTvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is reported once, at the first pass with a positive measurement, so
                // the panel observer can reserve room for the title; the listener then unregisters
                // itself.
                if(mTvTitle.getMeasuredHeight()>0) {
                    mTitleHeight = mTvTitle.getMeasuredHeight();
                    mUpdatePanelObserver.onLayoutSizeChanged(mTitleHeight,(mTvTitle.getVisibility()==View.VISIBLE));
                    mTvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mRootView.setSizeChangedObserver(new CALDeskRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                Log.d(TAG,"DeskRootView RootSizeChangedObserver onSizeChanged width:" + w
                        + " height:" + h + "  oldw:" + oldw + " oldh:" + oldh);
                // A non-zero mCurPercent shows the panel has been sized at least once; after a
                // root resize it rebinds, lets the host recompute the metrics and percentages, and
                // re-applies the same percentage to the new dimensions.
                if(mCurPercent!=0) {
                    forceUpdate();
                    calMaxAndMinTopPercent();
                    updateGridView(mCurPercent);
                }
            }
        });
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only when scrolling has settled is the dot indicator moved to the first visible
                // adapter position, so it does not flicker during a fling.
                if(newState== RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastScreenIndex = mLayoutManager.findFirstVisibleItemPosition();
                    if(mIndicator != null)
                        mIndicator.setCurrentItem(lastScreenIndex);
                }

            }
        });

        mRecycleView.setOnItemClickListener(new CALCustomRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Exceptions from committing a template are caught and printed, so a failed tap
                // leaves the screen open instead of crashing.
                try {
                    gotoSelectedLayout(position,v);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
        // The adapter field is normally still null here; initController creates the real adapter
        // and attaches it after the first layout pass.
        mRecycleView.setAdapter(mTemplatePagerAdapter);
        // Dragging on the indicator row or on the declaration area resizes the panel through
        // DividerTouchListener.
        mIndicatorContainer.setOnTouchListener(new DividerTouchListener());
        mDeclareRelative.setOnTouchListener(new DividerTouchListener());
        mRootView.findViewById(R.id.indicator_container).setOnTouchListener(new DividerTouchListener());
        // Keeps a reference to the provider's current template list; onResume fetches it again.
        m_layoutTemplateList = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        calMaxAndMinTopPercent();
        CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // True for a front or rear cover, or when more than one photo or more than one template is
        // present.
        boolean b = CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront
                || CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear || CALPageViewSlotProvider.instance().getSelectedWDPhotoList().size() > 1 || CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size() > 1;
        showTemplatePreview(b);

        return mRootView;
    }
    //判断当前页面是否为大view模式
    public boolean isLargePageMode(){
        // A zero width returns false instead of dividing by zero.
        if(mGridItemWidth==0)
            return false;
        // Large mode means one cell is nearly as wide as the screen; for instance 1080 / 1000 =
        // 1.08 is below 1.2, while 1080 / 500 = 2.16 is not.
        return metrics.widthPixels/mGridItemWidth<1.2f;
    }
    private Source mLatestSource;
    private Album mLatestAlbum;
    public void setLatestAlbum(Album album,Source source)
    {
        mLatestAlbum = album;
        mLatestSource = source;
    }
    private void gotoSelectedLayout(int position,View v) {
        // Lets the host activity persist the album the user last picked from before the page is
        // replaced.
        if(getActivity()!=null&&getActivity() instanceof  CALChangeLayoutActivity)
        {
            ((CALChangeLayoutActivity)getActivity()).saveLatesAlbum();
        }
        mCurrentClickItemView = v;
        // Each item is a FrameLayout whose first child contains the item_pageview container, and
        // the preview CALPageView is the container's only child as added in onBindViewHolder.
        FrameLayout framelayout = (FrameLayout)v;
        View linearItem = framelayout.getChildAt(0);
        CALPageView pageView = (CALPageView)((LinearLayout)linearItem.findViewById(R.id.item_pageview)).getChildAt(0);
        if(pageView==null)
        {
            Log.e(TAG,"pageview is null");
            return;
        }
        CALPageView localPageView = pageView;
        CALPage selectedPage = localPageView.getWDPage();
        // The tag is an edited copy of the page stored by onPhotoEdited, or null when this preview
        // was never edited.
        CALPage pageEdited = (CALPage)localPageView.getTag();
        // The edited copy is reused only if it has the same photo count and the same template UID,
        // compared ignoring case, and no photo was added or removed since; e.g. if a photo is
        // selected after editing, pageUpdatedByClient is true and the fresh preview page is used.
        boolean pageEditted = (pageEdited!=null && selectedPage.getAllPhotos().size() == pageEdited.getAllPhotos().size() && selectedPage.getLayoutTemplate().getTemplateUID().compareToIgnoreCase(pageEdited.getLayoutTemplate().getTemplateUID()) == 0);
        pageEditted = pageEditted && pageUpdatedByClient == false;
        Intent intent = new Intent();
        if (pageEditted) {
            selectedPage = pageEdited;
        }
        List<CALPhotoItem> selectedWDPhotoList = CALPageViewSlotProvider.instance().getSelectedWDPhotoList();
        // With zero or one photo, the template's slot count must equal the photo count; for
        // example one photo against a two-slot template shows the declaration dialog and nothing
        // is committed. With two or more photos this check is skipped.
        if ((selectedWDPhotoList.size() == 0 || selectedWDPhotoList.size() == 1) && selectedPage.getLayoutTemplate().getSlotCount() != selectedWDPhotoList.size()) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE)
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).create();
            dialog.show();
        } else {
            boolean needToOpenEdit = false;
            // text-only templates use the caption layout mode
            if (selectedPage.isTemplateTextOnly()) {

                // Text-only templates are stored with the caption variant of the page's current
                // layout mode.
                selectedPage.setLayout(CALPage.LayoutMode.convertToCaptionMode(selectedPage.getLayout()));
            }
            // clear line breaks cache if we select another inner Text-only template
            if (!selectedPage.getLayoutTemplate().getTemplateUID().equals(CALPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate().getTemplateUID())) {
                if (selectedPage.isPageInnerTemplateTextOnly()) {
                    Iterator<CALCaption> captions = selectedPage.getAllCaptions().iterator();
                    while (captions.hasNext()) {
                        CALCaption caption = captions.next();
                        caption.clearAllLineBreaksInfos();
                    }
                }
            }
            // A text-only template with a default caption, or with a caption that exceeds its
            // space, opens the caption editor, but only when the template actually changes from
            // the original page's.
            if ((selectedPage.isTemplateTextOnly() && (selectedPage.hasDefaultCaption() || selectedPage.hasExceededCaption(getActivity())))){
                if(!selectedPage.getLayoutTemplate().getTemplateUID().equals(CALPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate().getTemplateUID())) {
                    needToOpenEdit = true;
                }
            }
            // Front or rear covers on a text-only template always go through the caption editor.
            boolean isTextTemplate = (selectedPage.getPageType() == CALPage.PageType.CoverFront
                    || selectedPage.getPageType() == CALPage.PageType.CoverRear)
                    && selectedPage.getLayoutTemplate().isTextOnlyTemplate();
            if(isTextTemplate)
            {
                needToOpenEdit = true;
            }
            intent.putExtra("page_index", CALPageViewSlotProvider.instance().getPageIndex());
            // The chosen page is attached to the current book, its photos are re-parented, and it
            // replaces the page at the provider's index, becomes the current page and is saved
            // before either exit path runs.
            selectedPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
            selectedPage.resetPhotoParent();
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(selectedPage, CALPageViewSlotProvider.instance().getPageIndex());
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(selectedPage);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            if (selectedPage.isPreviewMode()) {
                selectedPage.setPreviewMode(false);
            }
            if ( needToOpenEdit) {
                Intent intent2Edit = new Intent(this.getActivity(), CALEditTextActivity.class);
                intent2Edit.putExtra("page_index", CALPageViewSlotProvider.instance().getPageIndex());
                // Covers that are not on a text-only template are edited with the select-cover
                // source and request code EDITTEXT_EDIT_CAPTION, whose OK result is forwarded
                // directly by onActivityResult.
                if (selectedPage.isCover() && !selectedPage.getLayoutTemplate().isTextOnlyTemplate()) {
                    intent2Edit.putExtra("from", CALSelectCoverActivity.TAG);
                    intent2Edit.putExtra("jumptoeditpage", true);
                    this.startActivityForResult(intent2Edit, CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION);
                    this.getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
                } else {
                    // Other pages use request code TEXT_ONLY_TEMPLATE_EDIT_CAPTION, whose result
                    // either confirms the committed page or restores the original one.
                    intent2Edit.putExtra("from", CALChangeLayoutActivity.TAG);
                    this.startActivityForResult(intent2Edit, CALConstants.REQUEST_CODE_TEXT_ONLY_TEMPLATE_EDIT_CAPTION);
                    this.getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
                }
            } else {
                intent.putExtra("templateID", selectedPage.getLayoutTemplate().getTemplateUID());
                // The slot selected on the preview, if any, is passed by name so that the caller
                // can focus it.
                if (localPageView.getSelectedPhotoSlot() != null) {
                    intent.putExtra("selectedPhotoSlotName", localPageView.getSelectedPhotoSlot().pslotName);
                }
                intent.putExtra("jumptoeditpage", true);
                // noCaption is only added when the page has no caption, so the caller must treat a
                // missing extra as false.
                if(!selectedPage.hasCaptionAdded()){
                    intent.putExtra("noCaption",true);
                }
                this.getActivity().setResult(Activity.RESULT_OK, intent);
                // Clears the static photo-picker callback, which internalPhotoSelected and
                // internalPhotoUnselected use, before the host closes.
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                this.getActivity().finish();
            }

        }
    }



    public void scrollToFirstVisibleItem(){
        // Re-scrolls to the first visible item, which brings that cell back into view after sizes
        // change.
        if(mLayoutManager!=null&&mRecycleView!=null)
        mRecycleView.scrollToPosition(mLayoutManager.findFirstVisibleItemPosition());
    }

    @Override
    protected void release() {
        super.release();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the orientation, then recomputes the percentages and sizes and rebinds, because
        // cells, indicator height and title visibility all depend on it.
        this.isLandscape = this.isLandscape();
        calMaxAndMinTopPercent();
        updateGridViewItemSize();
        forceUpdate();
        setTitleVisibility(!isLargePageMode()&&!isLandscape());
    }

    public void setPreviousSourceLocation(Source loc, Album sloc) {
        mLatestSource = loc;
        mLatestAlbum = sloc;
    }
    private void showTemplatePreview(boolean bshow){
        // Decides what is shown from the selected photo count, the number of templates and the
        // workflow: templates are shown only if at least one exists and the old workflow does not
        // have one photo or none.
        int selectPhotoItemSize = CALPageViewSlotProvider.instance().getSelectedWDPhotoList().size();
        int templateCount = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList()==null?
                0:CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size();
        Log.d(TAG, "showTemplatePreview: photoCount = " + selectPhotoItemSize + " templateCount = " + templateCount);
        boolean showTemplate = templateCount>0&&!(isOldWorkFlow && selectPhotoItemSize<=1);
        String title = CALFPLocalize.getString(R.string.TXT_FAKE_TEXT_TEMPLATE_MSG);
        // With no photos, covers get their own message; with photos, the old workflow and the new
        // one each get a different declaration text.
        if(selectPhotoItemSize ==0)
        {
            if(CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront
                    ||CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear)
            {
                title = CALFPLocalize.getString(R.string.TXT_FAKE_TEXT_TEMPLATE_MSG_COVER);
            }
        }else
        {
            if(isOldWorkFlow)
            {
                title = CALFPLocalize.getString(R.string.TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE);
            }else
            {
                title = CALFPLocalize.getString(R.string.TXT_SELECT_PHOTO_DECLARE_FOR_TITLE);
            }

        }
        mTvTitle.setText(title);
        setTitleVisibility(!isLargePageMode()&&!isLandscape());
        // The title is measured again after the new text has been laid out, and a positive height
        // is reported to the panel observer.
        mTvTitle.post(new Runnable() {
            @Override
            public void run() {
                if(mTvTitle.getMeasuredHeight()>0) {
                    mTitleHeight = mTvTitle.getMeasuredHeight();
                    mUpdatePanelObserver.onLayoutSizeChanged(mTitleHeight, (mTvTitle.getVisibility() == View.VISIBLE));
                }
            }
        });
        // This logs the height from the previous measurement, because the posted runnable has not
        // run yet.
        Log.d(TAG,"showTemplatePreview: titleHeight " + mTitleHeight);
        // When templates are shown, the row and indicator appear and the declaration text is
        // hidden; otherwise the row becomes INVISIBLE, keeping its space, while the indicator row
        // is removed and the declaration shows.
        if (showTemplate) {
            if(mRecycleView!=null)
                mRecycleView.setVisibility(View.VISIBLE);
            if(mIndicatorContainer!=null)
                mIndicatorContainer.setVisibility(View.VISIBLE);
            setIndicatorVisibility(true);
            if(mDeclareRelative!=null)
                mDeclareRelative.setVisibility(View.GONE);
            mRootView.requestLayout();

        } else {
            if(mRecycleView!=null)
                mRecycleView.setVisibility(View.INVISIBLE);
            if(mIndicatorContainer!=null)
                mIndicatorContainer.setVisibility(View.GONE);
            setIndicatorVisibility(false);
            if(mDeclareRelative!=null)
                mDeclareRelative.setVisibility(View.VISIBLE);
            mRootView.requestLayout();
        }
        // Reports the current title height and visibility right away as well, so the observer does
        // not wait for the posted measurement.
        if(mUpdatePanelObserver!=null)
        {
            mUpdatePanelObserver.onLayoutSizeChanged(mTitleHeight, (mTvTitle.getVisibility() == View.VISIBLE));
        }
        mRootView.requestLayout();
    }
    /**
     * Called by the host with screen metrics, total panel size and the allowed percentage range;
     * these values feed updateGridViewItemSize and isLargePageMode.
     */
    public void  setMaxAndMinTopPercent(DisplayMetrics metrics,
                                        float mTotalWidth,
                                        float mTotalHeight ,
                                        float mMaxTopPercent ,float mMinTopPercent) {
        this.metrics = metrics;
        this.mTotalHeight= mTotalHeight;
        this.mTotalWidth = mTotalWidth;
        this.mMaxTopPercent = mMaxTopPercent;
        this.mMinTopPercent = mMinTopPercent;
    }
    private void calMaxAndMinTopPercent() {
        // Only CALChangeLayoutActivity can recompute the values; under any other host the stored
        // ones stay as they are.
        if(getActivity()!=null&&getActivity() instanceof  CALChangeLayoutActivity)
        {
            CALChangeLayoutActivity act = (CALChangeLayoutActivity)getActivity();
            act.calMaxAndMinTopPercent();
        }
    }
    public void updateGridViewItemSize(){
        if(mRecycleView==null)
            return;
        // The same margin dimension is read twice, once as the space above the title and once as
        // the space below it.
        float mTitleMarginHeight = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        //Title的下边界
        float titleBottomMargin = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        //指示器的高度
        float indicatorHeight = isLandscape()?0:AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_indicator_height);
        // A hidden title contributes no height, so the cells grow to fill that space.
        float titleTotalHeight = mTvTitle.getVisibility()== View.VISIBLE?mTitleHeight+mTitleMarginHeight:0;
        float widthHeightRatio = PAGE_VIEW_WIDTH_HEIGHT_RATIO;
        CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(currentPhotoBook!=null&&currentPhotoBook.isSquare())
            widthHeightRatio = 1f;
        //计算每个cell的宽高
        mGridItemHeight = mTotalHeight*mCurPercent/100 - titleTotalHeight - titleBottomMargin - indicatorHeight;
        mGridItemWidth = mGridItemHeight*widthHeightRatio;
        // Continuing the example at density 3, 10dp is 30 pixels, so the preview is 850 wide and
        // 850 / 1.3333334 = 637.5 high, leaving a 15-pixel side padding.
        mPageViewWidth = mGridItemWidth - CommonUtils.dipToPixels(AppInfo.getApplication(), 10f);
        mPageViewHeight = mPageViewWidth/widthHeightRatio;
        mItemLeftRightPadding= (mGridItemWidth-mPageViewWidth)/2;
        // Half of the spare height, halved again; in the example (660 - 637.5) / 4 = 5.625, which
        // makes the title's top margin int(25.625) = 25.
        float pageViewVerticalOffset = (mGridItemHeight - mPageViewHeight)/2/2;
        float pageViewTopMargin = mTitleMarginHeight+pageViewVerticalOffset;
        // set margin and padding

        RelativeLayout.LayoutParams titleparams = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
        titleparams.topMargin = (int)pageViewTopMargin;
        titleparams.bottomMargin = 0;
        mTvTitle.setLayoutParams(titleparams);

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mRecycleView.getLayoutParams();
        // Subtracting the offset again puts the row's top margin at the plain margin dimension, 20
        // in the example.
        layoutparams.topMargin = (int)(pageViewTopMargin-pageViewVerticalOffset);
        if(isLandscape())
        {
            layoutparams.bottomMargin = 0;
        }else
        {
            // In portrait the row stops above the indicator by exactly the indicator height.
            layoutparams.bottomMargin = (int)indicatorHeight;
        }
        mRecycleView.setLayoutParams(layoutparams);

        Log.d(TAG, " screen width:"+metrics.widthPixels+"   screen height: "+metrics.heightPixels+" mCurPercent:"+ mCurPercent +"  minTopPercent:"+mMinTopPercent +"   maxTopPercent:"+mMaxTopPercent +" itemHeight "+ mGridItemHeight +"  itemWidth:"+ mGridItemWidth +"    pageViewHeight" +mPageViewHeight + " pageViewWidth:" + mPageViewWidth);

    }
    /**
     * @param factor percentage of the total height used by the template panel
     */
    public void updateGridView(float factor){
        mCurPercent = factor;
        // Exact float equality: single-page mode starts only when the host passes the same value
        // it stored as mMaxTopPercent, and only in portrait.
        if(mCurPercent==mMaxTopPercent)
        {
            bMaxTopPercentMode = !isLandscape();
        }else
        {
            if(mRecycleView!=null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRecycleView.getLayoutParams();
                if(layoutParams!=null)
                {
                    // Outside single-page mode the row's left margin is reset to 0 before
                    // resizing.
                    layoutParams.leftMargin = 0;
                }
            }
            bMaxTopPercentMode = false;
        }
        // Sizes are recomputed before rebinding, because onBindViewHolder reads the cell and
        // preview sizes from this fragment.
        updateGridViewItemSize();
        if(mTemplatePagerAdapter!=null) {
            mTemplatePagerAdapter.notifyDataSetChanged();
            setIndicatorVisibility(true);
        }
        if(mRecycleView!=null)
            mRecycleView.setIsSinglePageMode(bMaxTopPercentMode);
    }

    private void setIndicatorVisibility(boolean bshow) {
        boolean isLandScape = isLandscape();
        // In landscape, or when hiding, both the dot indicator and the bar are removed.
        if(isLandScape||!bshow)
        {
            mIndicator.setVisibility(View.GONE);
            mIndicatorBar.setVisibility(View.GONE);
        }else if(bshow) {
            // In portrait, single-page mode shows the dots and leaves the bar INVISIBLE so it
            // still takes space; otherwise the bar shows and the dots are removed.
            mIndicator.setVisibility(bMaxTopPercentMode ? View.VISIBLE : View.GONE);
            if(mIndicatorBar!=null)
                mIndicatorBar.setVisibility(bMaxTopPercentMode ? View.INVISIBLE: View.VISIBLE);
        }


    }

    public void setUpdatePanelObserver(ICALUpdatePanelView observer)
    {
        mUpdatePanelObserver = observer;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1003 only stores the album and source the picker reports, when the
        // corresponding extras are present.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            if (data.getExtras().containsKey("latestAlbum"))
                mLatestAlbum = (Album)data.getExtras().get("latestAlbum");
            if (data.getExtras().containsKey("latestSource"))
                mLatestSource = (Source)data.getExtras().get("latestSource");
        }
        if(requestCode == CALConstants.REQUEST_CODE_TEXT_ONLY_TEMPLATE_EDIT_CAPTION) {
            int pageIndex = CALPageViewSlotProvider.instance().getPageIndex();
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                // The committed page is read back from the book at the provider's index, since the
                // caption editor may have changed it; a missing page ends handling without a
                // result.
                CALPage updatePage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageIndex);
                if (updatePage == null) {
                    return;
                }
                if (updatePage.isPreviewMode()) {

                    updatePage.setPreviewMode(false);
                }
                updatePage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                updatePage.resetPhotoParent();
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(updatePage, CALPageViewSlotProvider.instance().getPageIndex());
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(updatePage);
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                intent.putExtra("page_index", pageIndex);
                intent.putExtra("templateID", updatePage.getLayoutTemplate().getTemplateUID());
                intent.putExtra("jumptoeditpage", true);
                // Builds the same result extras as a direct commit in gotoSelectedLayout, so the
                // caller cannot tell which path produced them.
                if (!updatePage.hasCaptionAdded()) {
                    intent.putExtra("noCaption", true);
                }
                this.getActivity().setResult(Activity.RESULT_OK, intent);
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                this.getActivity().finish();
            } else {

                // Cancelling the caption editor puts the original page back at the same index and
                // saves the book, undoing the commit made before the editor opened, and then
                // rebinds the previews.
                CALPage originalPage = CALPageViewSlotProvider.instance().getOriginalPage();
                originalPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                originalPage.resetPhotoParent();
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(originalPage, CALPageViewSlotProvider.instance().getPageIndex());
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(originalPage);
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

                forceUpdate();
            }
        }else
        if(requestCode == CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // The editor's result intent is passed through, with jumptoeditpage added only
                // when the launching intent asked for it.
                if(bJumptoEditPage)
                    data.putExtra("jumptoeditpage",true);
                this.getActivity().setResult(Activity.RESULT_OK, data);
                this.getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        // The template list may have changed while another screen was on top, so the list and the
        // indicator's page count are refreshed.
        m_layoutTemplateList =CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        if(mIndicator!=null&&m_layoutTemplateList!=null)
            mIndicator.setmPageCount(m_layoutTemplateList.size());
        showTemplatePreview(false);
        super.onResume();
    }
    public void setTitleVisibility(boolean visible)
    {
        boolean everShownTitle = visible;
        // The title never shows when there are no templates or in the old workflow, whatever the
        // caller asks.
        if(CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList()==null||
                CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size()<=0)
        {
            everShownTitle = false;
        }
        if(isOldWorkFlow)
            everShownTitle = false;
        if(mTvTitle!=null)
            mTvTitle.setVisibility(everShownTitle?View.VISIBLE:View.GONE);
    }
    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String albumName,Photo photo, CustomParams lastSelectedPhotoDimension) {
        List<CALPhotoItem> selectedPhotos = CALPageViewSlotProvider.instance().getSelectedWDPhotoList();
        // Cover pages always accept the picked photo; for other pages the limit is
        // MAXMIMU_PHOTO_NUMBER, so with 5 selected one more is allowed, and with 6 the dialog
        // result is returned.
        if (CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront
                || CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;

        } else if(selectedPhotos==null) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        } else if (selectedPhotos!=null&&selectedPhotos.size() < MAXMIMU_PHOTO_NUMBER) {

            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        } else {
            SelectPhotoPicker.PhotoWillSelectReturnType result = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            // The dialog title and message are both formatted with the limit of 6.
            result.setDialog(String.format(CALFPLocalize.getString(R.string.TXT_SELECT_COUNT_TITLE), MAXMIMU_PHOTO_NUMBER), String.format(CALFPLocalize.getString(R.string.TXT_DLG_MESSAGE_MAX_PHOTO_SELECTED), MAXMIMU_PHOTO_NUMBER));
            return result;
        }
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity parent, Source sourceForPickingPhotos) {
    }

    public boolean canFloatingButtonGoNext()
    {
        // Set by the photo selection callbacks when exactly one template remains and the original
        // page had zero or one photo.
        return bCanGoNext;
    }
    public void FloatingButtonGoNext() {
        // Uses the first child attached to the recycler and reports it as position 0; nothing
        // happens when no child is attached.
        View itemView = mRecycleView.getChildAt(0);
        if(itemView!=null)
            gotoSelectedLayout(0,itemView);
    }

    @Override
    public HashMap<String, String> getDialogMessages() {
        return null;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int imageCount) {
        return null;
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void cancelled() {

    }

    @Override
    public void dismissed(Activity parent) {

    }

    @Override
    public void showSaveOrderDialog(Activity parent) {

    }

    @Override
    public void ProcessingNextOperation(Fragment parent) {

    }

    @Override
    public void internalPhotoSelected(View view,String albumName, Photo photo, Album album, WDFaceResult faceResult) {
        // Cover pages bypass this screen: the photo is attached to the front or rear cover and the
        // cover template picker is opened with request code 1006.
        if (CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear) {
            CALPage cover;
            if (CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront)
                cover = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
            else
                cover = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
            CALPhoto cp = new CALPhoto();
            cp.setParent(cover);
            cp.setUseFaceInfo(true);
            // The book registers the picked photo and returns its item, whose ID links the new
            // CALPhoto to it.
            CALPhotoItem pi = cover.getParent().addPhotoForPhotoSlot(cp,albumName, photo);
            cp.setItemID(pi.getItemID());
            CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult,photo);
            Activity activity = getActivity();
            // When this fragment is detached, the cover picker is started from the last activity
            // CALActivity can provide.
            if(activity == null)
            {
                activity = CALActivity.getLastPossibleActivity();
            }
            Intent cover_template_intent = new Intent(activity, CALSelectCoverActivity.class);
            cover_template_intent.addCategory(Intent.CATEGORY_DEFAULT);
            cover_template_intent.putExtra("page_index",CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(cover));
            cover_template_intent.putExtra("layoutmode", cover.getLayout().getValue());
            cover_template_intent.putExtra("photo", cp);
            cover_template_intent.putExtra("jumptoeditpage", true);
            cover_template_intent.putExtra("coverTemplateListMode", CALPageViewSlotProvider.eCoverTemplateListMode.All);
            activity.startActivityForResult(cover_template_intent, 1006);
            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

        }else {
            // For other pages the photo goes into the slot provider, which changes the optional
            // template list read next.
            CALPageViewSlotProvider.instance().addPhotoForPhotoSlot(albumName, photo);
            CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
            List<CALLayoutTemplate> layoutTemplates = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
            int tCnt = layoutTemplates!=null?layoutTemplates.size():0;
            // With at most one template, going next is allowed only when exactly one template
            // exists and the original page had zero or one photo; e.g. an original page with two
            // photos and one template keeps bCanGoNext false.
            if(layoutTemplates !=null&&tCnt <= 1)
            {
                List<CALPhotoItem> selectWDItem =  CALPageViewSlotProvider.instance().getOriginalWDPhotoList();
                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                if(selectWDItem!=null&&selectWDItem.size()==0&&layoutTemplates.size()==1)
                {
                    bCanGoNext = true;
                    showTemplatePreview(true);
                }else if(selectWDItem!=null&&selectWDItem.size()==1&&layoutTemplates.size()==1)
                {
                    bCanGoNext = true;
                    if(photoBook!=null&&photoBook.isSocialBook())
                    {
                        showTemplatePreview(true);
                    }else
                    {
                        showTemplatePreview(false);
                    }

                }else
                {
                    bCanGoNext =  false;
                    showTemplatePreview(false);
                }


            }else
            {
                // With two or more templates the floating button cannot skip the choice.
                bCanGoNext =  false;
                if(layoutTemplates !=null)
                {
                    bCanGoNext = false;
                    showTemplatePreview(true);
                }
            }
            // Visibility is re-evaluated once more after the branches above, from the updated
            // photo and template counts.
            showTemplatePreview(true);

            if (mTemplatePagerAdapter != null)
                mTemplatePagerAdapter.notifyDataSetChanged();
            // The dot indicator is given one page per template in the new list.
            mIndicator.setmPageCount(CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size());
            setPreviousSourceLocation(photo.from, album);
            // Marks the previews as fresh, so an edited page tagged on a preview is no longer
            // reused by gotoSelectedLayout.
            pageUpdatedByClient = true;
        }

    }

    @Override
    public void internalPhotoUnselected(View view,String albumName, Photo photo) {
        // Mirrors internalPhotoSelected for removal: the photo leaves the provider, bCanGoNext is
        // re-derived from the template count and the original page's photo count, and the previews
        // and indicator are refreshed.
        CALPageViewSlotProvider.instance().removePhotoFromPhotoSlot(albumName, photo);
		List<CALLayoutTemplate> layoutTemplates = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        if(layoutTemplates !=null&&layoutTemplates.size()<=1){
			List<CALPhotoItem> selectWDItem =  CALPageViewSlotProvider.instance().getOriginalWDPhotoList();
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			if(selectWDItem!=null&&selectWDItem.size()==0&&layoutTemplates.size()==1)
            {
                bCanGoNext = true;
                showTemplatePreview(true);
            }else if(selectWDItem!=null&&selectWDItem.size()==1&&layoutTemplates.size()==1)
            {
                bCanGoNext = true;
                if (photoBook != null && photoBook.isSocialBook()) {
                    showTemplatePreview(true);
                } else {
                    showTemplatePreview(false);
                }
            }else
            {
                bCanGoNext =  false;
                showTemplatePreview(false);
            }
		}
        showTemplatePreview(false);
        if (mTemplatePagerAdapter != null)
            mTemplatePagerAdapter.notifyDataSetChanged();
        mIndicator.setmPageCount(CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size());
        pageUpdatedByClient = true;

    }
    public void forceUpdate()
    {
        // Rebinds every preview with the current sizes and template list; nothing happens before
        // initController has created the adapter.
        if(mTemplatePagerAdapter!=null)
            mTemplatePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<String> getPreviewList() {
        ArrayList<String> previewList = new ArrayList<String>();
        // Collects one entry per selected photo, in selection order: its photo ID, or its URI when
        // the ID is empty; an entry already in the list is not added twice.
        Iterator<CALPhotoItem> photos = CALPageViewSlotProvider.instance().getSelectedWDPhotoList().iterator();
        while (photos.hasNext()) {
            CALPhotoItem photoItem = photos.next();
            String strRaw = photoItem.getPhotoId();
            // fall back to the uri when the photo has no id
            if (TextUtils.isEmpty(strRaw)) {
                if (!previewList.contains(photoItem.getUri())) {
                    previewList.add(photoItem.getUri());
                }
            } else {
                if (!previewList.contains(strRaw)) {
                    previewList.add(strRaw);
                }
            }
        }
        return previewList;
    }

    @Override
    public void onPhotoEdited(CALPage page, int pageIndex) {
        // Ignored for an invalid index, a null page, or when no preview has been tapped yet.
        if(pageIndex==-1||page==null||mCurrentClickItemView==null)
            return;
        CALPageView pageView = (CALPageView)((LinearLayout)mCurrentClickItemView.findViewById(R.id.item_pageview)).getChildAt(0);
        if(pageView!=null) {
            // Stores the edited page on the tapped preview, where gotoSelectedLayout looks for it.
            pageView.setTag(page);
        }
        // Cleared so the stored edited page counts as current until the photos change again.
        pageUpdatedByClient = false;
    }

    /**
     * Turns vertical drags on the divider areas into panel resize calls; in landscape it returns
     * false and leaves the touch unconsumed.
     */
    private class DividerTouchListener implements View.OnTouchListener{
        private float mPreviewDown;
        private boolean mStartMove = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(isLandscape())
                return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw screen Y is used because the dragged panel moves the view itself.
                    mPreviewDown = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // A drag starts after moving more than 20 pixels and then continues on every
                    // move; e.g. down at 500, a move to 515 is ignored, one to 525 starts the
                    // drag, and a later move back to 510 is still forwarded.
                    if (Math.abs(mPreviewDown - event.getRawY()) > 20||mStartMove) {
                        if(mUpdatePanelObserver!=null)
                            mUpdatePanelObserver.updatePanelView(event.getRawY());
                        mStartMove = true;
                    }

                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    mStartMove = false;
                    break;
                case MotionEvent.ACTION_UP: {
                    // On release the observer gets the total signed distance from the touch-down
                    // point, for instance 525 - 500 = 25.
                    if (Math.abs(mPreviewDown-event.getRawY())>20||mStartMove) {
                        if(mUpdatePanelObserver!=null)
                            mUpdatePanelObserver.finishUpdatePanelView(event.getRawY()-mPreviewDown);
                        mStartMove = false;
                    }
                }
                break;
                default:
            }
            // Every portrait touch is consumed, so taps on these areas do not reach the views
            // below.
            return true;
        }
    }

    /**
     * template gridview适配器负责处理不同页面模板的PageView创建
     */
    private static class TemplatePageAdapter extends RecyclerView.Adapter<TemplatePageAdapter.ViewHolder>  {
        /**
         * Held weakly so the adapter does not keep a destroyed fragment alive; binding stops once
         * the fragment has been collected.
         */
        private WeakReference<CALTemplatePagerFragment> mFragment = null;

        public TemplatePageAdapter(CALTemplatePagerFragment fragment) {
            mFragment = new WeakReference<CALTemplatePagerFragment>(fragment);
        }

        @Override
        public TemplatePageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("onCreateViewHolder","  parent:"+parent);
            View layout = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.cal_wd_pageview_grid_item, parent, false);

            return new TemplatePageAdapter.ViewHolder(layout);

        }

        @Override
        public void onBindViewHolder(TemplatePageAdapter.ViewHolder holder, int position) {
            Log.d("onBindViewHolder","  position:"+position);
            if (mFragment == null || mFragment.get() == null)
                return;

            // The cell takes the fragment's current computed size, so updateGridViewItemSize must
            // have run before binding.
            RelativeLayout.LayoutParams relaLayoutParams = (RelativeLayout.LayoutParams) holder.linear_pageview.getLayoutParams();
            relaLayoutParams.width = (int)mFragment.get().mGridItemWidth;
            relaLayoutParams.height = (int)mFragment.get().mGridItemHeight;
            holder.linear_pageview.setLayoutParams(relaLayoutParams);
            CALLayoutTemplate templatePage = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().get(position);

            if(mFragment.get().m_layoutMode==null){
                Log.e("WDTemplatePagerFragment","TemplatePageAdapter--->getView--->m_layoutMode==null!");
                mFragment.get().m_layoutMode= CALPage.LayoutMode.ModeDefault;
            }

            CALPage.LayoutMode layoutMode = mFragment.get().m_layoutMode;
            // A social template previewed for a page whose original template is not social, and
            // whose mode is not one of the enlarge modes, maps the mode through the enlarge/shrink
            // mapping.
            if (templatePage.isSocialTemplate() && CALPageViewSlotProvider.instance().getOriginalPage() != null) {
                CALLayoutTemplate layoutTemplate = CALPageViewSlotProvider.instance().getOriginalPage().getLayoutTemplate();

                if ((layoutTemplate == null || !layoutTemplate.isSocialTemplate()) && (layoutMode != CALPage.LayoutMode.ModeEnlarge) && (layoutMode != CALPage.LayoutMode.ModeEnlargeCP)) {
                    layoutMode = CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(layoutMode);
                }
            }
            // The mode is used as is when the template supports it; otherwise the template picks a
            // related mode.
            CALPage.LayoutMode findmode = templatePage.containsLayoutMode(layoutMode) ? layoutMode : templatePage.findRelevantLayoutMode(layoutMode);

            CALPageView pView = null;
            // Cover templates without a preview thumbnail are rendered from a copy of the real
            // cover page; all others come from the slot provider.
            if ((CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear)
                    && !templatePage.havePreviewThumbnail()) {
                pView = createCoverView(mFragment.get().getActivity(),
                        templatePage.getTemplateUID(), (int)mFragment.get().mPageViewWidth, (int)mFragment.get().mPageViewHeight);
            } else {
                pView = (CALPageView) CALPageViewSlotProvider.instance().getViewByTemplate(mFragment.get().getActivity(), templatePage,
                        findmode, (int)mFragment.get().mPageViewWidth, (int)mFragment.get().mPageViewHeight, new CALPageView.PageLoadingListener() {
                            @Override
                            public void onImageLoadingStarted(CALPageView view, CALPhotoSlot slot) {
                                // Previews are made visible once loading starts and again when the
                                // whole page has loaded.
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onImageLoadingFailed(CALPageView view, CALPhotoSlot slot) {

                            }

                            @Override
                            public void onImageLoadingComplete(Bitmap bitmap, CALPageView view, CALPhotoSlot slot) {
                            }

                            @Override
                            public void onPageLoadingComplete(CALPageView view) {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
            }
            pView.updateViewInEditPageMode();
            pView.showCoverBorder();
            if ((CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear)
                    && pView instanceof CALPageViewInnerTextOnly) {
                CALPageViewInnerTextOnly pviot = (CALPageViewInnerTextOnly) pView;
                if (pviot.isPreviewMode()) {
                    pviot.showFgAndBg();
                }
            }
            // The template is attached to the item view so it can be read from the view.
            holder.itemView.setTag(templatePage);
            // Touch and click handling on the preview are turned off, so taps reach the recycler's
            // item click listener instead.
            pView.enableTouch(false);
            pView.removeOnClickSupport();
            // A view may have only one parent, and the provider can return a view that is still
            // attached elsewhere, so it is detached first.
            if (pView.getParent() != null)
                ((ViewGroup)pView.getParent()).removeView(pView);

            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int)mFragment.get().mPageViewWidth, (int)mFragment.get().mPageViewHeight);
            layoutparams.gravity = Gravity.CENTER;
            // Clears the previous preview from a recycled cell before adding the new one, centered
            // at the computed preview size.
            holder.linear_pageview.removeAllViews();
            holder.linear_pageview.addView(pView, layoutparams);
        }

        @Override
        public int getItemCount() {
            // An absent template list shows as an empty row.
            return CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList()==null?0:
                    CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout linear_pageview = null;
            public ViewHolder(View view) {
                super(view);
                linear_pageview = (LinearLayout)view.findViewById(R.id.item_pageview);

            }
        }
    }


    /**
     * Creates and attaches the adapter once; later layout passes keep the existing adapter.
     */
    private void initController() {
        if (mTemplatePagerAdapter == null) {
            mTemplatePagerAdapter = new TemplatePageAdapter(this);
            mRecycleView.setAdapter(mTemplatePagerAdapter);
            mTemplatePagerAdapter.notifyDataSetChanged();
        }
    }
    public void setLayoutMode(CALPage.LayoutMode layoutMode) {
        m_layoutMode = layoutMode;
    }

    public CALPage.LayoutMode getLayoutMode() {
        return m_layoutMode;
    }
    /**
     * Builds a cover preview from a copy of the front cover, or the rear cover when the provider
     * is editing the rear, so the real cover is not changed while browsing.
     */
    public static CALPageView createCoverView(Context context, String templateUID, int viewWidth, int viewHeight) {
        CALPage currentPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
        if (CALPageViewSlotProvider.instance().getPageType() == CALPage.PageType.CoverRear) {
            currentPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
        }

        final CALPage copy_coverpage = CALPageViewSlotProvider.instance().createPage(templateUID, currentPage, null);
        setBackgroundRelatingFlags(templateUID, copy_coverpage, currentPage);
        // The view class is picked from the copy's page type.
        CALPageView pageview = CALPageView.allocPageViewByPageType(context, copy_coverpage.getPageType());
        final boolean shouldDetectTextColor = shouldDetectTextColor(templateUID, currentPage);
        // A loading listener is passed only when caption colour, raster colour or overlapping
        // slots require colours to be computed from the loaded images; otherwise null.
        pageview.init_SelectCover(copy_coverpage, viewWidth, viewHeight, shouldDetectTextColor || copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap() ? new CALPageView.PageLoadingListener() {
            @Override
            public void onImageLoadingStarted(CALPageView view, CALPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingFailed(CALPageView view, CALPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingComplete(Bitmap loadedImage, CALPageView view, CALPhotoSlot slot) {

            }

            @Override
            public void onPageLoadingComplete(CALPageView view) {
                // Caption colour is derived for a detected text colour or overlapping slots, and
                // raster colour for raster detection or overlapping slots, once the page has
                // loaded.
                if (shouldDetectTextColor || copy_coverpage.isSomeSlotOverlap()) {
                    CALPageView.getProperCaptionColorForCover(view, copy_coverpage);
                }
                if (copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap()) {
                    CALPageView.getProperRasterColorForCoverPage(view, copy_coverpage);
                }
            }
        } : null, false, false);
        return pageview;
    }

    /**
     * Does nothing unless both pages are present.
     */
    private static void setBackgroundRelatingFlags(String templateUID, CALPage copy_coverpage, CALPage currentCoverPage) {
        if (copy_coverpage != null && currentCoverPage != null) {
            CALLayoutTemplate templateToBePlaced = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateUID);
            CALLayoutTemplate currentTemplate = currentCoverPage.getLayoutTemplate();
            // The template's default background is shown only on a cover when that background is
            // not fixed and the book's cover colour was not set manually.
            if (currentCoverPage.isCover() && templateToBePlaced.getDefaultBackground() != null && !templateToBePlaced.isBgFixed()) {
                if (!currentCoverPage.getParent().isBgColorCoverManuallySet()) {
                    copy_coverpage.setShouldShowDefaultBackground(true);
                }
            }
            // A template other than the cover's current one, or a cover without any template, puts
            // the copy into select-cover mode.
            if (currentTemplate == null || !TextUtils.equals(currentTemplate.getTemplateUID(), templateToBePlaced.getTemplateUID())) {
                copy_coverpage.setInSelectCoverMode(true);
            }
        }
    }

    private static boolean shouldDetectTextColor(String templateUID, CALPage currentCoverPage) {
        boolean shouldDetectTextColor = false;
        try {
            CALLayoutTemplate templateToBePlaced = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateUID);
            // Caption slots are read for the template's first layout mode.
            ArrayList<CALCaptionSlot> captionSlots = templateToBePlaced.getLayoutTemplateCaptionSlots(templateToBePlaced.getLayoutModes().get(0));
            // A cover with no captions needs detection only when the template has caption slots
            // and either its layout overlaps or it has an overlapping caption slot in the cover's
            // layout; e.g. no captions and an overlapping layout gives true.
            if (currentCoverPage.getAllCaptions().size() == 0 && captionSlots != null) {
                if (templateToBePlaced.isLayoutOverlap() || templateToBePlaced.hasOverlapCaptionSlot(currentCoverPage.getLayout())) {
                    shouldDetectTextColor = true;
                }
            } else {
                // With captions present the overlap test runs once per caption, but only while the
                // text colour has not been changed, and it gives the same value each time; a
                // changed text colour leaves false.
                for (int i = 0; i < currentCoverPage.getAllCaptions().size(); ++i) {
                    currentCoverPage.getLayoutTemplate();
                    if (!currentCoverPage.hasChangedTextColor()) {
                        shouldDetectTextColor = templateToBePlaced.isLayoutOverlap() || templateToBePlaced.hasOverlapCaptionSlot(currentCoverPage.getLayout());
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return shouldDetectTextColor;
    }
}
