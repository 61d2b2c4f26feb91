package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate {
    public static final String TAG;

    private static final float MARGIN_LEFT;

    private View m_rootView;
    private LinearLayout mRealView;
    private CALCurlView mCurlView;
    private LinearLayout mMagniferView;

    private ImageView m_bg_page_left;
    private ImageView m_bg_page_right;
    private ImageView m_bg_cover;
    private TextView m_txt_page_left;

    private LinearLayout mSpineLayout;
    private CALPageView fakePageView;

    float deskW, deskH;
    float pageW, pageH;
    /**
     * These are the last page sizes computed per orientation. Once any of them is nonzero,
     * updateLayout no longer re-derives isLandscape.
     */
    float pageW_land, pageH_land;
    float pageW_port, pageH_port;
    float margin_left, margin_right, margin_bottom;
    private int newheightActionBar;
    int magniferViewH;

    /**
     * mScreenMode: 0 is the two-page spread, 1 is the single left page, 2 is the single right page
     * in portrait.
     */
    private int mScreenMode = 2;
    private int mDisplayMode_Portrait = 0;
    private int mDisplayMode = 1;
    private boolean m_bIsLeftPage = false;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int m_PB_count = 0;
    private int m_PB_curIndex = 0;
    boolean bNeedInitRealView = true;
    private boolean m_bFirstLaunch = true;
    private boolean mIsJumpFromShoppingCart = false;
    private boolean m_isJumpFromSelectSameCover = false;
    boolean m_isDirectFlip = false;
    private boolean m_bJumpFromUpload = false;
    int msg_animationMode = 1;
    int m_defaultMenuH = 0;

    /**
     * These are menu popup values read by updateLayout. newMenuHeight is the space kept free at
     * the bottom; bBeyondScreeen switches to a fixed 90 px gap above the menu. reset() returns
     * every field to zero or false.
     */
    public static class MSGOBJ_MENUPOPUP
    {

        public float yDelta = 0.0f; 
        public int menuDelta = 0; 
        public boolean bSinglePage = false; 
        public boolean bBeyondScreeen = false; 
        public int newMenuHeight = 0;
        public int oldMenuHeight = 0;

        public void reset()
        {
            yDelta = 0.0f;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    };

    /**
     * Recomputes page size, margins and every page-related view's layout from the root view's
     * current size and the menu height in msg. pageW and pageH are zeroed first, so after the
     * early return below they stay 0 rather than keeping stale values.
     */
    private void updateLayout(MSGOBJ_MENUPOPUP msg) {
        float fZeroValue = 0.0f;
        pageW = fZeroValue;
        pageH = fZeroValue;
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();
        // Both sizes must be zero to bail out (the root view has not been measured yet). A view
        // with only one zero side still goes through the full calculation.
        if(Float.compare(deskW, 0.0f) == 0 && Float.compare(deskH,0.0f)==0){
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }
        // The orientation is derived from the root view's shape only until a page size has been
        // cached for either orientation. After the first successful pass, isLandscape is left as
        // it is.
        if (Float.compare(pageW_land, 0.0f) == 0 && Float.compare(pageH_land,0.0f)==0
                && Float.compare(pageW_port,0.0f) == 0 && Float.compare(pageH_port,0.0f)==0) {
            isLandscape = (deskW > deskH) ? true : false;
        }
        // The menu height is read once. It is retried only while still <= 0 and a menu view
        // exists.
        if(m_defaultMenuH <= 0&& m_commonMenuView  != null){
            m_defaultMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }
        // Two-page spread mode applies in landscape, or in portrait when mDisplayMode_Portrait is
        // 1. Otherwise a single page is shown and the real view is hidden.
        if (isLandscape || (!isLandscape && mDisplayMode_Portrait == 1)) {
            hideRealView(false);
        } else {
            hideRealView(true);
        }
        if (isLandscape || (!isLandscape && mDisplayMode_Portrait == 1)) {
            Log.i("bugtest" , "-------------------------updateLayout---Landscape-----------------------------");
            msg_animationMode = -1;
            mScreenMode = 0;

            int pageTipHeight = m_txt_page_left.getMeasuredHeight() + CommonUtils.dipToPixels(AppInfo.getApplication(), 10);
            // This is the page width at which two page tips, the menu and one page height fill
            // deskH exactly. Example: deskH 1000, tip 50, menu 200, ratio 1.25 gives
            // (1000-100-200)/1.25 = 560.
            float possibleWidth = (deskH - pageTipHeight * 2 - msg.newMenuHeight)
                    / CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            float margin = deskW * MARGIN_LEFT;
            float margin2 = (deskW - possibleWidth * 2) / 2;
            // The larger margin wins, so the spread is bounded by whichever of width or height is
            // tighter. Example: deskW 1600 and possibleWidth 560 give margin2 (1600-1120)/2 = 240,
            // used if deskW*MARGIN_LEFT is smaller.
            margin_left = margin = Math.max(margin, margin2);
            margin_right = margin;
            // Each page takes half the space between the margins. Example: 1600 - 240 - 240 =
            // 1120, so pageW 560 and pageH 700 at ratio 1.25.
            pageW = (deskW - margin_left - margin_right) / 2;
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_land = pageW;
            pageH_land = pageH;
            // In display mode 0 the spread is shifted half a page so one page sits centred: right
            // for the left page, left otherwise. The margins are truncated to whole pixels before
            // the shift.
            if (m_bIsLeftPage) {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) + pageW / 2;
                    margin_right = (int) (margin_right) - pageW / 2;
                }
            } else {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) - pageW / 2;
                    margin_right = (int) (margin_right) + pageW / 2;
                }
            }
            // The page is centred vertically in the space above the menu, excluding the action bar
            // when it shows. When bBeyondScreeen is set, it instead sits a fixed 90 px above the
            // menu.
            if(m_activity.getSupportActionBar().isShowing()){
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH - newheightActionBar)
                            / 2.0f;
                }
            } else {
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH) / 2.0f;
                }
            }

            // The front cover (index 0) and the last position (index == m_PB_count) show a single
            // page, so the spread moves half a page to centre it. A direct flip skips this shift
            // once; the flag is consumed right after.
            if (!m_isDirectFlip) {
                if (m_PB_curIndex == 0) {
                    margin_left -= (pageW / 2);
                    margin_right += (pageW / 2);
                } else if (m_PB_curIndex == m_PB_count) {
                    margin_left += (pageW / 2);
                    margin_right -= (pageW / 2);
                }
            }

            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            if(m_activity.getSupportActionBar().isShowing()){                 
                FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)deskW,
                        (int)(deskH - msg.newMenuHeight - newheightActionBar));
                curlLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // The top margin is the space above the page: margin_bottom less the menu height,
                // plus the action bar height while it shows.
                mCurlView.setMargins(margin_left, CommonUtils.mathRound2Int((margin_bottom - msg.newMenuHeight + newheightActionBar)),
                margin_right, CommonUtils.mathRound2Int(margin_bottom));
            } else{                 
                FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)deskW,
                        (int)(deskH - msg.newMenuHeight - newheightActionBar));
                curlLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                mCurlView.setMargins(margin_left, CommonUtils.mathRound2Int(margin_bottom - msg.newMenuHeight),
                margin_right, CommonUtils.mathRound2Int(margin_bottom));
            }
            // The real view is at least page height plus the page tip, or 0.88*pageW if that is
            // taller. realViewHeight is the part below the page. Example: pageW 560, pageH 700,
            // tip 40 gives contentSize 492 and heightTmp 740, so height 740 and realViewHeight 40.
            int bottomOffset = m_txt_page_left.getMeasuredHeight();
            int contentSize = (int) (pageW * 0.88f);
            int heightTmp = (int) (bottomOffset + pageH);
            int textTranslationY = contentSize > heightTmp ? contentSize : heightTmp;
            int realViewHeight = contentSize > heightTmp ? (int) (contentSize - pageH) : bottomOffset;
            FrameLayout.LayoutParams frameParam2 = new FrameLayout.LayoutParams((int) (pageW * 2), textTranslationY);
            // Width and height are forced even; for example 1121 becomes 1120, so half the width
            // is a whole pixel.
            if (frameParam2.width % 2 == 1) {
                frameParam2.width -= 1;
            }
            if (frameParam2.height % 2 == 1) {
                frameParam2.height -= 1;
            }
            frameParam2.gravity = Gravity.BOTTOM | Gravity.LEFT;
            frameParam2.leftMargin = (int) margin_left;
            // The bottom margin is lowered by realViewHeight so the page itself still sits at
            // margin_bottom and the extra height hangs below it.
            frameParam2.bottomMargin = CommonUtils.mathRound2Int(margin_bottom) - realViewHeight;
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, frameParam2);
            if (m_activity != null && m_activity.isShowTutorial()) {
                m_activity.showTutorialBg();
                showTutorial(frameParam2);
             }
            // The spine is rebuilt on every pass. fakePageView is detached from any earlier parent
            // first, because Android throws when adding a view that already has a parent.
            if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
                if (mSpineLayout.getChildCount() > 0) {
                    mSpineLayout.removeAllViews();
                }
                if(fakePageView.getParent()!=null){
                    ((ViewGroup)fakePageView.getParent()).removeView(fakePageView);
                }
                if (isSquareBook()) {
                    // Spine constants are in background-image units; ratio scales them to the
                    // current page width.
                    float ratio = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    tmpLp.width = (int) pageW;
                    tmpLp.height = (int) pageH;
                    tmpLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    tmpLp.leftMargin = (int) (-(CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE
                            + 25) * ratio); 
                    // The two spine bottom-margin constants cancel, so the net bottom margin is
                    // margin_bottom rounded.
                    tmpLp.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                            - CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);
                    mSpineLayout.setLayoutParams(tmpLp);
                } else{
                    CALDimensionHelper.getInstance().updateBGValue(false, (int) (pageW),"1.3",false);
                    float ratio = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    tmpLp.width = (int) pageW;
                    tmpLp.height = (int) pageH;
                    tmpLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    tmpLp.leftMargin = (int) (4 - (CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24)
                            * ratio); 
                    tmpLp.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);
                    mSpineLayout.setLayoutParams(tmpLp);
                }

                mSpineLayout.addView(fakePageView);
                mSpineLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onSpineClicked!");
                        // A cover with no photo or caption opens photo picking for the cover.
                        // Otherwise the editor opens on the front cover with caption editing and
                        // the spine slot shown.
                        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                        CALPage coverPage = photoBook.getPageCoverFront();
                        if (coverPage != null && !coverPage.hasPhotoOrCaptionAdded()) {
                            CALPhotoBookManager.getInstance().getCurrentPhotoBook().
                                    setCurrentPage(coverPage);
                            pickPhotosForCover(v,CALPhotoBookManager.getInstance().
                                    getCurrentPhotoBook().getCurrentPage());
                        } else {
                            CALEditPageFragment.WDParamPageViewInfo param = new CALEditPageFragment.WDParamPageViewInfo();
                            param.pageIndex = CALPhotoBookManager.getInstance().
                                    getCurrentPhotoBook().getCoverFrontPageIndex();
                            param.jumpToEditCaption = true;
                            param.autoShowSlotName = "spine_slot";
                            param.startPos = null;
                            m_activity.showEditPageFragment(param);
                        }
                    }
                });
            }
            CALPhotoBook photoBook = null;
            String dimensionVersion = null;
            String name = null;
            // If the book lookup throws, name and dimensionVersion stay null and are logged and
            // passed on as null.
            try {
                photoBook = CALPhotoBookManager.getInstance()
                        .getCurrentPhotoBook();
                dimensionVersion = photoBook.getDimensionVersion();

                name = photoBook.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "book name = " + name + ", dimensionVersion = " + dimensionVersion);
            CALDimensionHelper.getInstance().updateBGValue(isSquareBook(), (int) (pageW), dimensionVersion);
            float ratio = getPageRatio();

            // Background choice: index 0 uses the front cover. The last spread uses the rear
            // cover; that is index m_PB_count-1 when the page count is odd (e.g. 5 pages) and
            // m_PB_count when it is even. Everything else uses the inner left and right page
            // backgrounds.
            if (m_PB_curIndex == 0) {
                m_bg_cover.setVisibility(View.VISIBLE);
                if (isShowSpine(m_PB_curIndex))
                    mSpineLayout.setVisibility(View.VISIBLE);

                if (isShowSpine(m_PB_curIndex)) {
                    if (isSquareBook()) {
                        m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                        float ratio2 = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                        float newCoverWidth = (int) (pageW
                                + (CALDragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE + CALDragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE)
                                * ratio2);
                        float newCoverHeight = (int) (pageW
                                * ratio
                                + (CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE)
                                * ratio2);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                (int) newCoverWidth, (int) newCoverHeight);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.leftMargin = (int) (-(CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE)
                                * ratio2);
                        layoutParams.bottomMargin = CommonUtils
                                .mathRound2Int(margin_bottom
                                        - CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE
                                        * ratio2);
                        m_bg_cover.setLayoutParams(layoutParams);
                    } else {
                        CALDimensionHelper.getInstance().updateBGValue(false, (int) (pageW), dimensionVersion, false);
                        m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                        // Cover width and height are scaled from the full cover image size by
                        // ratio2 (page width over slot width), not built from pageW directly.
                        float ratio2 = pageW / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                        float newCoverWidth = (int) ((CALDragAdapter.COVER_BG_FRONT_WIDTH + CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN
                                + CALDragAdapter.COVER_BG_FRONT_DIFF_RIGHTMARGIN)
                                * ratio2);
                        float newCoverHeight = (int) (CALDragAdapter.COVER_BG_FRONT_HEIGHT * ratio2);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                (int) newCoverWidth, (int) newCoverHeight);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.leftMargin = (int) (4 - (CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER) * ratio2);
                        layoutParams.bottomMargin = CommonUtils
                                .mathRound2Int(margin_bottom
                                        - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN
                                        * ratio2);
                        m_bg_cover.setLayoutParams(layoutParams);
                    }
                } else {
                    m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int) (pageW), photoBook.isSquare()));
                    float newCoverWidth = (int) (pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    float newCoverHeight = (int) (pageW * ratio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            (int) newCoverWidth, (int) newCoverHeight);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams.leftMargin = 4; 
                    layoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                            - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    m_bg_cover.setLayoutParams(layoutParams);
                }

                // The inner page backgrounds are collapsed to 0x0 while a cover is shown. One
                // params object is shared by both views.
                FrameLayout.LayoutParams framLLayoutParams = new FrameLayout.LayoutParams(0, 0);
                m_bg_page_left.setLayoutParams(framLLayoutParams);
                m_bg_page_right.setLayoutParams(framLLayoutParams);
            } else if ((m_PB_curIndex == (m_PB_count - 1)
                            && (CALPageViewProvider.instance().getPageCount() % 2) == 1)
                    || (m_PB_curIndex == m_PB_count
                            && (CALPageViewProvider.instance().getPageCount() % 2) == 0)) {
                m_bg_cover.setVisibility(View.VISIBLE);
                mSpineLayout.setVisibility(View.GONE);
                m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int) (pageW), photoBook.isSquare()));
                float newCoverWidth = (int) (pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN
                        + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                float newCoverHeight = (int) (pageW * ratio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN
                        + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) newCoverWidth, (int) newCoverHeight);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                        - CALDragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                m_bg_cover.setLayoutParams(layoutParams);
            } else {
                m_bg_cover.setVisibility(View.GONE);
                mSpineLayout.setVisibility(View.GONE);
                // The background is nudged down by 1 dp, plus 2 dp more on densities up to 1.5 or
                // on tablets larger than 7.
                int deltaPixel = CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                if (metrics.density <= 1.5f || (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) && AppInfo.getApplication().getTabletScreenSize() > 7)) {
                    deltaPixel += CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (pageW), (int) (pageW * ratio
                                + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                // The background is taller than the page by PAGE_BG_BOTTOMMARGIN, and the margin
                // lines its top up with the page top. Example: background 730, pageH 700,
                // realViewHeight 40 gives -(730-700-40) = 10, plus deltaPixel.
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW * ratio
                        + CALDragAdapter.PAGE_BG_BOTTOMMARGIN)
                        - CommonUtils.mathRound2Int(pageH) - realViewHeight)
                        * -1
                        + deltaPixel;
                m_bg_page_left.setLayoutParams(layoutParams);
                m_bg_page_left
                        .setImageResource(CALDimensionHelper.getInstance().getDrawableID(
                                m_context, "page_bg_left", (int) (pageW), photoBook.isSquare()));

                layoutParams = new FrameLayout.LayoutParams((int) (pageW),
                        (int) (pageW * ratio + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW * ratio
                        + CALDragAdapter.PAGE_BG_BOTTOMMARGIN)
                        - CommonUtils.mathRound2Int(pageH) - realViewHeight)
                        * -1
                        + deltaPixel;
                m_bg_page_right.setLayoutParams(layoutParams);
                m_bg_page_right.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_bg_right", (int) (pageW), photoBook.isSquare()));

            }
        } else { 
            // Portrait single-page mode: one page spans the width between the margins.
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            float margin = deskW * MARGIN_LEFT;
            margin_left = margin;
            margin_right = margin;
            pageW = (deskW - margin_left - margin_right);
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_port = pageW;
            pageH_port = pageH;
            // Mode 0 is the spread layout. Coming back to portrait turns it into 1 (left page) or
            // 2 (right page) according to m_bIsLeftPage.
            if (mScreenMode == 0) {
                if (m_bIsLeftPage) {
                    mScreenMode = 1;
                } else {
                    mScreenMode = 2;
                }
            }
            if(m_activity.getSupportActionBar().isShowing()){
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH - newheightActionBar)
                            / 2.0f;
                }
            } else{
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH) / 2.0f;
                }
            }
            {
                if(m_activity.getSupportActionBar().isShowing()){                 
                    FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)(margin_left + pageW
                            * 2 + margin_right),(int)( deskH - (float) (msg.newMenuHeight + newheightActionBar)));
                    curlLayoutParams.gravity = Gravity.BOTTOM;
                    int localMargin = 0;
                    int rightMargin = 0;
                    // For the right page, the left margin is pulled back by a full page width so
                    // the left half of the two-page view lies off screen.
                    if (mScreenMode == 2) { // right
                        rightMargin = (int) (margin_right);
                        localMargin = (int) (margin_left - pageW);
                    } else if (mScreenMode == 1) { // left

                        localMargin = (int) (margin_left);
                        rightMargin = (int) (margin_left - pageW);
                    }
                    mCurlView.setMargins(localMargin, (int) (CommonUtils.mathRound2Int(margin_bottom - msg.newMenuHeight + newheightActionBar)),
                            rightMargin, (int) CommonUtils.mathRound2Int(margin_bottom));
                    
                } else{                 
                    FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)(margin_left + pageW
                            * 2 + margin_right),(int)( deskH - (float) (msg.newMenuHeight)));
                    curlLayoutParams.gravity = Gravity.BOTTOM;
                    int localMargin = 0;
                    int rightMargin = 0;
                    if (mScreenMode == 2) { // right
                        rightMargin = (int) (margin_right);
                        localMargin = (int) (margin_left - pageW);
                    } else if (mScreenMode == 1) { // left

                        localMargin = (int) (margin_left);
                        rightMargin = (int) (margin_left - pageW);
                    }
                    mCurlView.setMargins(localMargin, (int) (CommonUtils.mathRound2Int(margin_bottom - (float) (msg.newMenuHeight))),
                            rightMargin, (int) CommonUtils.mathRound2Int(margin_bottom));
                    
                }
                FrameLayout.LayoutParams frameParam2 = new FrameLayout.LayoutParams(
                        (int) (pageW * 2), (int) (pageH));
                frameParam2.gravity = Gravity.BOTTOM;
                // The real view is two pages wide here too, and is offset by mScreenMode in the
                // same way as the curl view.
                if (mScreenMode == 2) { // right
                    frameParam2.rightMargin = (int) (margin_right);
                    frameParam2.leftMargin = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) { // left

                    frameParam2.leftMargin = (int) (margin_left);
                    frameParam2.rightMargin = (int) (margin_left + pageW);
                }
                frameParam2.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
                ((ViewGroup)m_rootView).updateViewLayout(mRealView, frameParam2);
            }
        }

        // The page size is stored as whole pixels before initCurlViews uses it. The real view is
        // initialised only once, after the curl views.
        mViewWidth = (int) pageW;
        mViewHeight = (int) pageH;
        initCurlViews(m_PB_curIndex);
        if (bNeedInitRealView) {
            initRealView(m_rootView);
            bNeedInitRealView = false;
        }
        // This is true only in single-page portrait. The magnifier fills the gap between the menu
        // top and the page bottom.
        if (!isLandscape && !(!isLandscape && mDisplayMode_Portrait == 1)) {
            magniferViewH = (int) ( margin_bottom - msg.newMenuHeight);
            FrameLayout.LayoutParams mLp = (FrameLayout.LayoutParams) mMagniferView.getLayoutParams();
            mLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            mLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mLp.height = magniferViewH;
            mLp.bottomMargin =(int) (msg.newMenuHeight);
            mMagniferView.setLayoutParams(mLp);
        }

        // This runs once per fragment, and only after a pass that got a real size. The initial
        // page is set 200 ms later on this thread's looper: index 0 when coming from the
        // same-cover choice, otherwise index 1 unless coming from upload.
        if (m_bFirstLaunch) {
            if (m_isJumpFromSelectSameCover) {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        initPageToIndex(0);

                        hideSoftKeyboard(getActivity().getCurrentFocus());
                    }
                }, 200);
            } else if (!m_bJumpFromUpload) {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        initPageToIndex(1);
                    }
                }, 200);
            }

            if (m_bFirstLaunch) {
                m_bFirstLaunch = false;
            }
        }

        // This is one-shot. The flag is cleared now, although the refresh and the flip to index 0
        // run 200 ms later.
        if (this.mIsJumpFromShoppingCart) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    notifyPhotoBookChanged();
                    CALPhotoBookFragment.this.notifyFlipToPageByIndex(0);
                }
            }, 200);

            mIsJumpFromShoppingCart = false;
        }
    }

}
