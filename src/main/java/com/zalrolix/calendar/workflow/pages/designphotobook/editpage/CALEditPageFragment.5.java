package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

/**
 * Fragment that shows one page between its neighbours using three recycled containers: alpha, beta
 * and gamma. Each background container's Integer tag is its slot, 0 to 2, and slot 1 is the
 * centre. After each update, m_pageview is the page view in the centre slot.
 */
public class CALEditPageFragment  extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener, CALEditPhotoMenuView.OnPhotoEditListener,CALImageTouchView.ImageChangedListener{
    public static final String TAG;

    private CALDeskRootView m_rootView;

    private RelativeLayout mArrowLand;
    private ImageView m_next;
    private ImageView m_previous;
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mBetaBgContainer;
    private FrameLayout mGammaBgContainer;
    private FrameLayout mAlphaPageViewContainer;
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mGammaPageViewContainer;
    private FrameLayout mAlphaSpineViewContainer;
    private FrameLayout mCenterSpineViewContainer;
    private FrameLayout mGammaSpineViewContainer;
    private boolean isLandscape = false;


    private float margin_top;
    private float page_width;
    private float page_height;
    private float rootview_width;
    private float rootview_height;
    private boolean m_bCaptionMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;
    private int m_indexAfterSwipe = -1;
    private int m_ActionType=0;
    private boolean autoShowEditCaption = false;
    private String autoShowSlotName = null;
    private CALPageView m_pageview;
    private ImageView mAlphaBgImageView;
    private ImageView mBetaBgImageView;
    private ImageView mGammaBgImageView;
    private CALPageViewProvider m_viewProvider;
    private CALPageView mAlphaPageView;
    private CALPageView mGammaPageView;
    private LinearLayout mArrowPortrait;
    private ImageView horizontal_left_arrow;
    private ImageView horizontal_right_arrow;
    // 0: no movement    -1: need to move pre     1:  need to move next
    private int[] marginIndexs;
    private boolean isEditReseted;
    private CALPageView mFakePageView;
    private CALPage m_page_original;
    private int m_page_original_index;
    private View.OnClickListener spineClickListener;


    /**
     * A reload puts the containers back in slots 0, 1 and 2. A plain swipe moves each one by a
     * slot in the moveNext direction. The tags must be set before the index lookups below, because
     * unboxing a null tag throws NullPointerException.
     */
    private void updateSwipeView(int index,final boolean isReload,boolean moveNext){
        if(isReload){
            initBgContainerParam(mAlphaBgContainer,0);
            initBgContainerParam(mBetaBgContainer,1);
            initBgContainerParam(mGammaBgContainer,2);
        }else{
            setBgContainerParam(mAlphaBgContainer,moveNext);
            setBgContainerParam(mBetaBgContainer,moveNext);
            setBgContainerParam(mGammaBgContainer,moveNext);
        }
        setPageViewContainerParam(mAlphaPageViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        setPageViewContainerParam(mCenterPageViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));
        setPageViewContainerParam(mGammaPageViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));
        setSpineViewContainerParam(mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        setSpineViewContainerParam(mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));
        setSpineViewContainerParam(mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));


        // Backgrounds are updated before the page views because updatePageView takes the new
        // background image views.
        mAlphaBgImageView = updateBackgroundView(mAlphaBgImageView,mAlphaBgContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer));
        mGammaBgImageView = updateBackgroundView(mGammaBgImageView,mGammaBgContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer));
        mBetaBgImageView = updateBackgroundView(mBetaBgImageView,mBetaBgContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer));

        // Only the container tagged 1 is the centre, and its returned page view becomes
        // m_pageview.
        if((Integer)mAlphaBgContainer.getTag()==1){
            m_pageview = updatePageView(mAlphaPageView,mAlphaPageViewContainer,mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            updatePageView(m_pageview,mCenterPageViewContainer,mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }else if((Integer)mBetaBgContainer.getTag()==1){
            updatePageView(mAlphaPageView,mAlphaPageViewContainer, mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            m_pageview = updatePageView(m_pageview,mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }else if((Integer)mGammaBgContainer.getTag()==1){
            updatePageView(mAlphaPageView,mAlphaPageViewContainer, mAlphaSpineViewContainer,calNextOrPreviousPageIndex(index,mAlphaBgContainer),mAlphaBgImageView,mAlphaBgContainer,isReload);
            updatePageView(m_pageview,mCenterPageViewContainer, mCenterSpineViewContainer,calNextOrPreviousPageIndex(index,mBetaBgContainer),mBetaBgImageView,mBetaBgContainer,isReload);
            m_pageview = updatePageView(mGammaPageView,mGammaPageViewContainer,mGammaSpineViewContainer,calNextOrPreviousPageIndex(index,mGammaBgContainer),mGammaBgImageView,mGammaBgContainer,isReload);
        }
        // Crop orientation mode is entered only on a reload, not after a plain swipe.
        if(isReload){
            if(m_pageview!=null){
                m_pageview.enterCropOrientationMode();
                updateGesture(true);
            }
        }
        if (isEditReseted){
            //重置后只执行一次
            isEditReseted = false;
        }
        // This must run after m_pageview has been chosen for the centre slot above.
        updatePageViewDataAndListener();
        // In edit-photo mode, gestures are not turned back on after a swipe.
        if(!m_bEditPhotoMode){
            updateGesture(true);
        }
        updateMenu();//执行完swipe动作后，menu回归到初始状态

        // This is a one-shot request. The flag is cleared so the caption editor opens only after
        // this swipe.
        if (autoShowEditCaption) { //自动编辑caption
            onClickFont(autoShowSlotName);
            autoShowEditCaption = false;
        }

    }

    /**
     * Does nothing and logs an error when there is no centre page view.
     */
    private void updatePageViewDataAndListener() {
        if(m_pageview ==null){
            Log.e(TAG,"updatePageViewDataAndListener: m_pageview == null");
            return;
        }
        // A reset snapshot is taken once for each centre page index, and again whenever the centre
        // page changes.
        if(m_page_original == null){
            prepareOriginalDataForReset();
        }else {
           if (m_pageview.getPageIndex() != m_page_original_index) { //reset后，由于bg的循环利用，可能得到的不是预期的CALPageView,所以这里要调整。
               prepareOriginalDataForReset();
           }
        }
        // In caption mode, no gesture listeners are added.
        if(!m_bCaptionMode){
            m_pageview.addGestureListener(true);
            // The fake page view gets its listeners only when the original page shows a spine.
            if(isShowSpine(m_page_original)){
                if(mFakePageView!=null)mFakePageView.addGestureListener(true);
            }
        }
        m_pageview.setPhotoBookListener(new WDPhotoBookListener());
        if(isShowSpine(m_page_original)){
            if(mFakePageView!=null)mFakePageView.setPhotoBookListener(new WDSpineListener());
        }
    }


    /**
     * After this, updateSwipeView must be called with isReload true. The tags are null until the
     * containers are placed again, and unboxing them would throw.
     */
    public void resetSwipeView(){
        // Clear the container tags and the cached views so that the next update rebuilds them.
        mAlphaBgContainer.setTag(null);
        mBetaBgContainer.setTag(null);
        mGammaBgContainer.setTag(null);

        m_pageview=null;
        mFakePageView = null;

        mAlphaBgImageView = null;
        mBetaBgImageView = null;
        mGammaBgImageView = null;
    }

    /**
     * Wraps a slot index into 0 to 2. For example, 0 moving back gives -1, which becomes 2. And 2
     * moving next gives 3, which becomes 0. The parameter hides the field of the same name.
     */
    private int calIndex(int m_indexAfterSwipe,boolean moveNext) {
        int index;
        if(moveNext){
            // Adds 3 until the value is not negative, so that % never returns a negative slot.
            for (index = m_indexAfterSwipe+1; index < 0; index += 3) {}
            return index %3;
        }else{
            for (index = m_indexAfterSwipe-1; index < 0; index += 3) {}
            return index %3;
        }
    }


    /**
     * A margin of 0 keeps the current index. A margin of -1 asks exchangeIndex for the previous
     * index, and 1 asks it for the next.
     */
    private int calNextOrPreviousPageIndex(int currentPageIndex,FrameLayout container){
        if(marginIndexs[(int)container.getTag()]==0){
            return currentPageIndex;
        }
        return exchangeIndex(marginIndexs[(int)container.getTag()] == -1,currentPageIndex);
    }


    /**
     * A true flag steps back one page, and false steps forward. Both return -1 at the ends. For
     * example, with getPageCount() 10, current 7 gives 8, but current 8 gives -1.
     */
    private int exchangeIndex(boolean moveNext,int currentPageIndex) {
        if(moveNext){
            if(currentPageIndex<=0){
                Log.e(TAG, "swipePreviousPage--->index<=0");
                return -1;
            }
            return currentPageIndex-1;
        }else{
            if(currentPageIndex>=m_viewProvider.getPageCount()-2){
                Log.e(TAG,"swipeNextPage--->index>maxcount");
                return -1;
            }
            return currentPageIndex+1;
        }
    }

    /**
     * The spine container is shown only for pages with a spine. It is as wide as the page plus the
     * scaled seam and gap, and centred in the root view.
     */
    private void setSpineViewContainerParam(FrameLayout spineContainer,int pageIndex){
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALPage page = null;
        if(book!=null){
            page = book.getPage(pageIndex);
        }
        if(isShowSpine(page)){
            spineContainer.setVisibility(View.VISIBLE);
            spineContainer.setOnClickListener(spineClickListener);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            if(book.isSquare()){
                // Scales the background constants to pixels. Square books use their own set of
                // constants.
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio;
                params.leftMargin = (int)((rootview_width - fakeBgWidth)/2);
                params.topMargin = CommonUtils.mathRound2Int(margin_top);
            }else{
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio;
                params.leftMargin = (int)((rootview_width - fakeBgWidth)/2);
                params.topMargin = CommonUtils.mathRound2Int(margin_top);
            }
            spineContainer.setLayoutParams(params);
        }else{
            spineContainer.setVisibility(View.GONE);
        }
    }

    /**
     * For a spine page, the page sits to the right of the seam and gap, so page and spine are
     * centred as one block. For example, with rootview_width 1000, page_width 600 and a scaled
     * seam plus gap of 60: fakeBgWidth is 660, the spine starts at 170, and the page starts at
     * 230.
     */
    private void setPageViewContainerParam(FrameLayout mCenterPageViewContainer, int currentPageIndex) {
        final FrameLayout.LayoutParams mBetaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        mBetaParams.gravity = Gravity.LEFT | Gravity.TOP;
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // With no book, the container keeps its previous layout.
        if(book==null){
            return;
        }
        CALPage page = book.getPage(currentPageIndex);
        if(isShowSpine(page)){
            if(book.isSquare()){
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio;
                mBetaParams.leftMargin = (int)((rootview_width - fakeBgWidth)/2+ CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE*ratio);
            }else{
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;//pageWidth/(SLOT宽+边框宽+缝隙宽)
                float fakeBgWidth =  page_width + CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio;
                mBetaParams.leftMargin = (int)((rootview_width - fakeBgWidth)/2+ CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH*ratio + CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH*ratio);
            }
        }else{
            mBetaParams.leftMargin = (int)((rootview_width - page_width)/2);
        }
        mBetaParams.topMargin = CommonUtils.mathRound2Int(margin_top);
        mCenterPageViewContainer.setLayoutParams(mBetaParams);
    }

    private void updateOrientationLayout() {
        // The dip-based height is used only when there is no activity to supply the real edit menu
        // height.
        int editMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP);
        if(m_activity!=null){
            editMenuHeight = m_activity.getEditMenuHeight();
        }

        if(isLandscape) { //横屏时，设置箭头位置
            int paddleHorizontallySpaceWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 50f); //dpi下的间距。
            int arrowHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 30f);               //箭头高度

            //背景固定留白比例
            float pageGap = (float) CALDragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN;
            // Scales the fixed background gap from slot units to pixels, in proportion to the page
            // width.
            int fakeBgGap = (int) (pageGap / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH * page_width);

            //箭头坐落在背景图上，因此箭的外包长就是背景图包含的长度
            int arrowViewWidth = (int) (page_width + 2 * paddleHorizontallySpaceWidth + 2 * fakeBgGap);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(arrowViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;

            // 箭头上下都是居中的，因此可以限定topMargin
            int top = (int) (margin_top + (float) page_height / 2f - (float) arrowHeight / 2f);

            //箭头采用居中放置
            int left = (int) ((rootview_width - arrowViewWidth) / 2f);

            params.setMargins(left, top, 0, 0);
            mArrowLand.setLayoutParams(params);
            mArrowPortrait.setVisibility(View.GONE);
            mArrowLand.setVisibility(View.VISIBLE);
        }else{ //竖屏
            final int finalEditMenuHeight = editMenuHeight;
            // This is posted so that getMeasuredHeight is read after a layout pass. It runs after
            // the rest of this method, so its hiding of mArrowLand comes last.
            mArrowLand.post(new Runnable() {
                @Override
                public void run() {
                    final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    int arrowHeight = mArrowPortrait.getMeasuredHeight();
                    int pageLocationBottom = (int)(margin_top+page_height*1.0299625f*2);
                    int needHeight = (int)(rootview_height-pageLocationBottom-finalEditMenuHeight);
                    // Centres the portrait arrows in the space between the bottom of the page and
                    // the edit menu.
                    int topMargin = pageLocationBottom+needHeight/2-arrowHeight/2;
                    setTextViewVisibility();
                    flp.setMargins(0,topMargin,0,0);
                    mArrowPortrait.setLayoutParams(flp);
                    mArrowLand.setVisibility(View.GONE);
                }
            });
        }

        setImageViewContainerVisibility();
        setTextViewVisibility();

        //同一时刻，swipe,camera,filltheslot可能只需要显示其中一个，因此隐藏其他。
        final TextView tv_swipe = (TextView) m_rootView.findViewById(R.id.swipe_txt);
        final TextView tv_easy_edit1 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt1);
        final TextView tv_easy_edit2 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt2);
        // Types 1 and 2 hide both arrow boxes. Type 4 shows the easy-edit hints. Any other type
        // gives the arrows and swipe text back.
        switch (m_ActionType) {
            case 1:
            case 2:
                if (mArrowLand != null && mArrowPortrait != null) {
                    //横屏和竖屏都先把箭头框全部隐藏
                    mArrowLand.setVisibility(View.GONE);
                    mArrowPortrait.setVisibility(View.GONE);
                }
                break;
            case 4: // easy edit
                if (mArrowLand != null && mArrowPortrait != null) {
                    //横屏和竖屏都先把箭头框全部隐藏
                    mArrowLand.setVisibility(View.GONE);

                    //easyEdit的提示在竖屏的情况下才显示
                    mArrowPortrait.setVisibility(isLandscape?View.GONE:View.VISIBLE);
                    //easyEdit下于方向无关，因此前后箭头均隐藏
                    m_previous.setVisibility(View.GONE);
                    m_next.setVisibility(View.GONE);
                    tv_swipe.setVisibility(View.GONE);
                    //有多个Slot的页面，需同事显示swipe（箭头）--来/去，和fightTheSlot
                    if(m_pageview!=null && m_pageview.isMultiPhotoSlot() ){
                        tv_easy_edit1.setVisibility(View.VISIBLE);
                        tv_easy_edit2.setVisibility(View.VISIBLE);
                        //非多Slot的页面，直接显示fillTheSlot
                    }else if( m_pageview!=null && !m_pageview.isMultiPhotoSlot()){
                        tv_easy_edit1.setVisibility(View.GONE);
                        tv_easy_edit2.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                //将swipe的显示权还原给箭头框布局，将easy edit隐藏
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                tv_swipe.setVisibility(View.VISIBLE);
                tv_easy_edit1.setVisibility(View.GONE);
                tv_easy_edit2.setVisibility(View.GONE);
        }

        //刷新箭头框布局
        mArrowLand.bringToFront();
        mArrowLand.requestLayout();
        mArrowLand.invalidate();

        //背景板的箭头蒙板也在这里集中处理。
        if(m_bCoverColorMode){
            horizontal_right_arrow.setVisibility(View.GONE);
            horizontal_left_arrow.setVisibility(View.GONE);
        }else{
            if(m_indexAfterSwipe<=0){
                // INVISIBLE rather than GONE keeps the arrow's space, so the other arrow does not
                // move.
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.GONE);
                }
            }else if((m_indexAfterSwipe)>(m_viewProvider.getPageCountWithBlankPage()-3)){
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.GONE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }else{
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // This must stay last so that edit-photo mode hides the arrows whatever was set above.
        if (m_bEditPhotoMode) {
            mArrowLand.setVisibility(View.GONE);
            m_previous.setVisibility(View.GONE);
            m_next.setVisibility(View.GONE);
        }
    }


}
