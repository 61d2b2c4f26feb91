package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;

public class CALEditPageFragment extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener, CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener {

    // 日志tag
    public final static String TAG;

    // editMode组件
    private View.OnTouchListener onTouchListener;
    private boolean isLandscape = false;
    // 拖动页面时获取页码，传到底部菜单栏
    private int m_indexAfterSwipe = -1;
    // editPage当前所编辑的pageview
    private CALPageView m_pageview;
    // editPage 的布局，只含有一个RootView；  需要在此类中对该布局进行一些操作，所以获取引用

    private CALDeskRootView m_rootView;

    //放大等时所初始化的参数
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mAlphaBgContainer;
    private CALPageView mFakePageView;
    private CALDeskRootView mContentView;
    private float content_height;
    private float page_height;
    private float margin_top_bg;

    float zoom_scale_value;
    float zoom_pivot_x;
    float zoom_pivot_y;
    float zoom_translation_y;
    private boolean m_isZoomIn = false;

    static final int EDIT_CAPTION_TOP_MARGIN;

    // editPage 的底部箭头
    private LinearLayout mArrowPortrait;
    private RelativeLayout mArrowLand;

    //edit caption组件
    private CALEditCaptionFragment mEditCaptionFragment;
    private CALEditPageScrollView mScrollView;
    private FrameLayout mContainerEditCaptionMenu;
    private CALEditCaptionViewModel mEditCaptionViewModel;
    private boolean isChangingToEditCatpion = false;

    private Handler mHandler_Swipe;

    /**
     * Resets the zoom fields first, so zooming out always applies an identity transform: pivot 0,
     * scale 1, no translation. A zoom-in that returns early, or finds a zero caption width, leaves
     * these defaults in place.
     */
    public void zoomPageView(boolean isZoomIn) {
        m_isZoomIn = isZoomIn;
        // 初始化参数值，放大移动的参数
        zoom_pivot_x = 0f;
        zoom_pivot_y = 0f;
        zoom_scale_value = 1f;
        zoom_translation_y = 0f;

        if (isZoomIn) {
            //找出字体编辑条的位置
            final TextView editView = m_pageview.getDefaultOneCaptionEditView();
            if (editView == null) {
                Log.e(TAG, "zoomPageView--->editView==null");
                return;
            }
            // Both early returns happen after m_isZoomIn and the zoom fields are set, so the
            // container keeps whatever transform it already had.
            if (getActivity() == null) {
                Log.e(TAG, "zoomPageView:  activity == null");
                return;
            }
            //得到屏幕宽度
            final float screen_width = ((WindowManager) (getActivity().getSystemService(CALEditPageFragment.this.getActivity().WINDOW_SERVICE)))
                    .getDefaultDisplay().getWidth();
            // The caption's size and top margin are read only after the next layout pass, when
            // they are measured. The listener removes itself first so it runs once. Each zoom-in
            // call registers a new listener.
            editView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            editView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // 得到caption的宽度
                            float edit_width = editView.getWidth();
                            // 得到当前caption的高度
                            float edit_height = editView.getHeight();
                            //算出缩放比例
                            if (Float.compare(edit_width, 0f) == 0) {
                                Log.e(TAG, "zoomPageView--->edit_width==0");
                            } else {
                                // The caption is scaled to fill the screen width. For example, a
                                // 1080 px screen and a 540 px caption give a scale of 2.
                                zoom_scale_value = screen_width / edit_width;
                                // Integer division happens before the cast, so an odd width such
                                // as 1081 gives a pivot of 540.
                                zoom_pivot_x = (float) (mCenterPageViewContainer
                                        .getWidth() / 2);
                                // 得到当前caption定格位置
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editView
                                        .getLayoutParams();
                                int edit_topMargin = lp.topMargin;
                                // 轴心计算得到所需要的数值，求中点
                                zoom_pivot_y = edit_topMargin + edit_height / 2;
                                // In landscape the page moves up 160dp, less half the caption
                                // height. In portrait it moves up a fixed 80dp.
                                zoom_translation_y = isLandscape ? -1
                                        * CommonUtils.dipToPixels(
                                        AppInfo.getApplication(), 160f)
                                        + edit_height / 2
                                        : -1 * CommonUtils.dipToPixels(
                                        AppInfo.getApplication(), 80f);
                            }
                            mCenterPageViewContainer
                                    .setPivotX(zoom_pivot_x);
                            mCenterPageViewContainer
                                    .setPivotY(zoom_pivot_y);
                            mCenterPageViewContainer
                                    .setScaleX(zoom_scale_value);
                            mCenterPageViewContainer
                                    .setScaleY(zoom_scale_value);
                            mCenterPageViewContainer
                                    .setTranslationY(zoom_translation_y);
                        }
                    });
        } else {
            //单击结束编辑的话就按原来的参数返回
            mCenterPageViewContainer.setPivotX(0f);
            // The fields were reset above, so this restores pivot Y 0, scale 1 and translation 0.
            mCenterPageViewContainer.setPivotY(zoom_pivot_y);
            mCenterPageViewContainer.setScaleX(zoom_scale_value);
            mCenterPageViewContainer.setScaleY(zoom_scale_value);
            mCenterPageViewContainer.setTranslationY(zoom_translation_y);
        }
    }


    @Override
    public void onLayoutChanged(CALLayoutTemplate layout) {
        if (m_pageview != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            m_pageview.changeLayout(layout);
            if (m_pageview.getWDPage() != null) {
                m_pageview.getWDPage().doSave();
            }
        }
    }

    public void setRootViewOnTouchListener() {
        mContentView.setOnTouchListener(this.onTouchListener);
    }

    /**
     * The landscape arrow is shown only in landscape and only while no caption is being edited.
     */
    public void setImageViewContainerVisibility() {
        if (mArrowLand != null) {
            if (isLandscape) {
                mArrowLand.setVisibility(!isEditingCaption() ? View.VISIBLE : View.GONE);
            } else {
                mArrowLand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The portrait arrow is hidden in landscape and while delete mode is on.
     */
    public void setTextViewVisibility() {
        if (mArrowPortrait != null) {
            if (isLandscape) {
                mArrowPortrait.setVisibility(View.GONE);
            } else if (getDeleteMode()) {
                mArrowPortrait.setVisibility(View.GONE);
            } else {
                mArrowPortrait.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHideImageAndText() {
        if (mArrowPortrait != null) {
            mArrowPortrait.setVisibility(View.GONE);
        }
        if (mArrowLand != null) {
            mArrowLand.setVisibility(View.GONE);
        }
    }

    // 按钮的处理
    // 裁剪按钮
    @Override
    public void onClickCrop() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickCrop--->m_pageview==null!");
            return;
        }
        CALPhotoSlot selectedPhotoSlot = m_pageview.getSelectedPhotoSlot();//上一步选中的imageview
        CALImageTouchView image = m_pageview.getM_gesture_imageView();
        if (selectedPhotoSlot == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }

        CALPhoto photo = m_pageview.getWDPage().getPhoto(selectedPhotoSlot.pslotName);

        if (image == null || selectedPhotoSlot == null || photo == null) {
            Log.e(TAG, "onClickCrop: selected image view == null");
            return;
        }
        // 传送数据给下一级界面
        // 必要参数传入imageview所在page的索引，与需要编辑的imageview的相关参数
        Intent intent = new Intent(getActivity(), CALEditEasierActivity.class);
        // Stays -1 if no swipe has set it yet, and the crop screen then receives -1 as the page
        // index.
        intent.putExtra("page_index", m_indexAfterSwipe);
        intent.putExtra("slot_name", selectedPhotoSlot.pslotName);
        intent.putExtra("imageview_width", image.getWidth());
        intent.putExtra("imageview_height", image.getHeight());
        // 传入imageview对应模板的长宽
        intent.putExtra("pageview_width", m_pageview.getPageWidth());
        intent.putExtra("pageview_height", m_pageview.getPageHeight());
        // 传入imageview所在的photo对象
        intent.putExtra("photo", photo);
        // 传入imageview对应模板的留边属性值
        intent.putExtra("bleeding", m_pageview.generateBleeding(selectedPhotoSlot.pslotName));
        // 使用带回调的活动开启方法，Activity最后需要重写onActivityResult方法，当退出该Activity后，返回操作结果
        getActivity().startActivityForResult(intent, 1009);
        getActivity().overridePendingTransition(R.anim.no_animation,
                R.anim.no_animation);
    }

    @Override
    public void onClickBackground_Cover() {
        enterCoverColorMode(true);
        setHideImageAndText();
    }

    // 放大等按钮
    @Override
    public void onClickEnlargeShrink() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickEnlargeShrink: m_pageview == null");
            return;
        }
        setDirty(true);
        m_pageview.doEnlargeShrink();
        // Runs after the enlarge or shrink has been applied to the view. m_pageview is checked
        // again because it may be cleared before the runnable runs.
        m_pageview.post(new Runnable() {

            @Override
            public void run() {
                if (m_pageview != null) {
                    m_pageview.enterCropOrientationMode();
                    // 执行放大时改变gesture大小
                    updateGesture(true);
                }
            }
        });
        //重置topbar编辑条上面的按钮
        m_activity.resetEditMenu(m_pageview.getWDPage());
    }

    @Override
    public void onClickDedication(CALMenuViewItem menuItem) {
        // Nothing happens without a back-cover preference. Every later step depends on it.
        if (CALDeveloperPreferences.getBackCoverPreference() == null || m_pageview == null) {
            return;
        }
        // The badge flag is written only once, the first time it is still false.
        if (!CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
            CALPersistData.instance().putBoolean(CALConstants.getKeyRearCoverBadgeClicked(), true);
        }

        CALPage page = m_pageview.getWDPage();
        if (page != null) {
            page.setBackCoverConfig(CALDeveloperPreferences.getBackCoverPreference());
            //如果dedictaion当前不显示
            boolean shouldShow = page.isShowDediction();
            if (!shouldShow) {
                //如果dediction caption 还没有，自动创建一个
                if (page.getDedicationCaption() == null) {
                    CALCaption dedicationCaption = new CALCaption(page, page.getDedicationSlot());
                    // If any setter throws, the caption is still attached, possibly without its
                    // placeholder or alignment.
                    try {
                        dedicationCaption.setSlotName("dedication");
                        dedicationCaption.setContent(CALDedicationCaptionSlot.getDedicationSlot(CALDeveloperPreferences.getBackCoverPreference()).place_holder);
                        dedicationCaption.setVerticalAlign(page.getDedicationSlot().VerticalAlignType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    page.setDedicationCaption(dedicationCaption);
                }
                // The editor for the dedication slot is opened before the dedication is made
                // visible.
                onClickFont("dedication");
            }
            m_pageview.doShowDedication(!shouldShow);
        }
    }

    // 编辑文字按钮
    @Override
    public void onClickFont() {
        onClickFont(null);
    }

    // 编辑文字按钮
    public void onClickFont(final String slotName) {
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null
                || m_pageview == null
                || m_pageview.getWDPage() == null) {
            return;
        }

        CALPage page = m_pageview.getWDPage();

        // 如果点击事件不在屏蔽范围内，则执行下一步操作
        if (shouldShowSentiment(page) || shouldShowCaptionTab(page)) {
            //如果是前封面，或者用户点击的是back cover的dedication
            if (page.isCoverFront() || (page.isCoverRear() && TextUtils.equals(slotName, "dedication"))) {
                if (!isEditingCaption()) {
                    // This flag is cleared only in the runnable below, and only when
                    // mHandler_Swipe is non-null.
                    isChangingToEditCatpion = true;
                    enterSpineAndTextEditMode(true);
                    m_pageview.setIsEditingCaption(true);
                    setSpineAndTextFocusBorder(slotName);

                    if (getActivity() != null && mEditCaptionViewModel != null) {
                        int bgHeight = (int) (margin_top_bg + mAlphaBgContainer.getLayoutParams().height);
                        // Height left for the caption editor: content height plus two menu-bar
                        // heights, minus the background block, the page height times 1.0425 and
                        // the top margin. For example, 1800 + 300 − (500 + 834 + 40) = 726 px.
                        int captionFragmentHeight = (int) (this.content_height + CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP * 2) - (bgHeight + this.page_height * 1.0425f + EDIT_CAPTION_TOP_MARGIN));
                        if (m_pageview != null && m_pageview.getWDPage() != null) {
                            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
                        }
                        mEditCaptionFragment = CALEditCaptionFragment.newInstance(captionFragmentHeight, slotName, new Size(m_pageview.getPageWidth(), m_pageview.getPageHeight()));
                        // If the commit throws, the exception is swallowed and the menu hiding and
                        // container display below still run.
                        try {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_edit_caption, mEditCaptionFragment)
                                    .addToBackStack(null)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        m_activity.showEditMenu(false, null);

                        if (mContainerEditCaptionMenu != null) {
                            mContainerEditCaptionMenu.setVisibility(View.VISIBLE);
                        }

                        // Called from a click on the UI thread, runOnUiThread runs this body
                        // immediately rather than queueing it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setHideImageAndText();
                                m_rootView.requestLayout();
                                m_rootView.invalidate();

                                if (mScrollView != null) {
                                    mScrollView.setShouldScroll(true);
                                }

                                if (mHandler_Swipe != null) {
                                    isChangingToEditCatpion = false;
                                    if (m_pageview != null) {
                                        m_pageview.forbidAllTouch(true);
                                    }
                                    if (mFakePageView != null) {
                                        mFakePageView.forbidAllTouch(true);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // Defers launching the editor to a later message on this thread's looper. The
                // activity and page are checked again because either may be gone by then.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            Log.e(TAG, "run: getActivity() == null");
                            return;
                        }
                        if (m_pageview == null || m_pageview.getWDPage() == null) {
                            Log.e(TAG, "page is null");
                            return;
                        }
                        // A rear cover with no captions has nothing to edit, so the text editor is
                        // not opened.
                        if (m_pageview.getWDPage().isCoverRear()
                                && (m_pageview.getWDPage().getAllCaptions() == null
                                || m_pageview.getWDPage().getAllCaptions().isEmpty())) {
                            Log.e(TAG, "no caption");
                            return;
                        }

                        Intent intent = new Intent(getActivity(), CALEditTextActivity.class);
                        // Inner pages are switched to caption layout mode before the editor is
                        // launched.
                        if (m_pageview.getWDPage().getPageType() == CALPage.PageType.Page) {
                            m_pageview.getWDPage().changeToCaptionLayoutMode();
                        }
                        intent.putExtra("page_index", m_pageview.getPageIndex());
                        intent.putExtra("page_width", m_pageview.getPageWidth());
                        // Extra keys are case-sensitive, so the receiving activity must read these
                        // exact names, including "page_Height".
                        intent.putExtra("page_Height", m_pageview.getPageHeight());
                        intent.putExtra("socialcaption_comments_maxline", m_pageview.getSocialCaptionCommentsMaxLineCount());
                        intent.putExtra("socialcaption_comments_fontsize", m_pageview.getSocialCaptionCommentsFontSize());
                        preparePageViewSizeForTextEditor(intent);

                        // 使用带回调的活动开启方法，Activity最后需要重写onActivityResult方法，当退出该Activity后，返回操作结果
                        getActivity().startActivityForResult(intent, 1007);
                        getActivity().overridePendingTransition(R.anim.slide_in_down,
                                R.anim.slide_out_up);
                        //隐藏上下左右键
                        setHideImageAndText();
                    }
                });
            }
        }
    }

    private boolean shouldShowSentiment(CALPage page) {
        if (page == null) {
            return false;
        }
        ArrayList<CALLayoutTemplateManager.SentimentSetting> sentiments = CALLayoutTemplateManager.getInstance().getSentiments(page.getTemplateId());
        // A single sentiment is not a choice, so at least two are required.
        return sentiments != null && sentiments.size() > 1;
    }

    /**
     * page must not be null. It is dereferenced without a check, unlike shouldShowSentiment.
     */
    public boolean shouldShowCaptionTab(CALPage page) {
        ArrayList<CALCaption> captions = page.getAllCaptions();
        return captions != null && captions.size() > 0;
    }

    // 页面变换按钮
    @Override
    public void onClickLayout() {
        // Only an inner page with nothing added yet passes false. Every other page, including one
        // with no page view, passes true.
        if (m_pageview != null
                && m_pageview.getWDPage() != null
                && m_pageview.getWDPage().isInnerPage()
                && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
            _onClickLayout(false, null);
        } else {
            _onClickLayout(true, null);
        }
    }

    // 页面变换按钮
    private void _onClickLayout(boolean supportUseFacebookCover, View layoutButton) {
        if (m_pageview == null) {
            Log.e(TAG, "_onClickLayout: m_pageview == null");
            return;
        }
        // Any exception is swallowed, and then setHideImageAndText is skipped.
        try {
            //如果是前封面或者后封面
            if (m_pageview.getPageType() == CALPage.PageType.CoverFront
                    || m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                // A cover that has content and is not text-only opens the cover chooser, with
                // result 1006. Otherwise the layout picker opens in place.
                if (m_pageview.getWDPage().hasPhotoOrCaptionAdded() && !m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                    //如果添加了照片，将弹出选择封面的页面
                    Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("page_index", m_pageview.getPageIndex());
                    intent.putExtra("FROM_CHANGE_LAYOUT", true);
                    getActivity().startActivityForResult(intent, 1006);
                    getActivity().overridePendingTransition(R.anim.slide_in_down,
                            R.anim.no_animation);
                } else {
                    //否则弹出布局选择
                    if (m_activity != null) {
                        m_activity.doPopupSelectPhotoPicker(layoutButton, m_pageview.getWDPage());
                    }
                }
            } else {
                //如果选择的是内页或其他非封面的页面
                updatePhotoLastLocation();
                // The slot provider is initialised for this page before the picker that reads it
                // is shown.
                CALPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(), m_pageview.getPageIndex());
                m_pageview.doPopupSelectPhotoPicker(layoutButton);
            }
            setHideImageAndText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDelete() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickDelete--->m_pageview==null!");
            return;
        }
        //进入删除模式
        enterDeleteMode(true);
        //屏蔽底部箭头
        setHideImageAndText();
    }

}
