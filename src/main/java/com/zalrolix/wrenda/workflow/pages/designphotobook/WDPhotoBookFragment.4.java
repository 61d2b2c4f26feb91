package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener,WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,WDPageNumberDialog.IQuantityUpdate{
    public static final String TAG = WDPhotoBookFragment.class.getSimpleName();

    /**
     * Fraction of the desk width kept as margin on each side; portrait applies it twice, so the
     * page gets the remaining 70% of the width.
     */
    private static final float MARGIN_LEFT = (float) 0.15;

    /**
     * Menu popup geometry passed into updateLayout, which reads only newMenuHeight and
     * bBeyondScreeen; reset() returns every field to its zero or false default.
     */
    public static class MSGOBJ_MENUPOPUP {
        public float yDelta = 0;
        public int menuDelta = 0;
        public boolean bSinglePage = false;
        public boolean bBeyondScreeen = false;
        public int newMenuHeight = 0;
        public int oldMenuHeight = 0;

        public void reset() {
            yDelta = 0;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    }

    private CurlView mCurlView;

    //real view
    private LinearLayout mRealView;
    private LinearLayout mSpineLayout;

    //page view
    private View m_rootView;
    private ImageView m_bg_cover, m_bg_page_left, m_bg_page_right;

    private TextView m_txt_page_left;

    //layout
    private int mScreenMode = 2;//1: left page, 2: right page, 0: landscape
    private int mDisplayMode_Portrait = 0;//0: Navigate by LAND and PORT, 1: Fix PORT
    private int mDisplayMode = 1; //0:two page, 1: one page
    private boolean m_bIsLeftPage = false;
    private int mViewWidth = 0, mViewHeight = 0;

    private int m_PB_count = 0, m_PB_curIndex = 0;//index is page index
    boolean bNeedInitRealView = true;
    private boolean m_bFirstLaunch = true;

    private boolean mIsJumpFromShoppingCart = false;
    private boolean m_isJumpFromSelectSameCover = true;
    boolean m_isDirectFlip = false;

    //landscape layout
    float pageW, pageH;
    float pageW_land, pageW_port;
    float pageH_land, pageH_port;
    float margin_left, margin_right, margin_bottom;
    //landscape
    float deskW, deskH;
    private int newheightActionBar;

    private boolean m_bJumpFromUpload = false;
    int msg_animationMode = 1;

    //default menu height
    int m_defaultMenuH= 0;

    //photobook object
    private WDPageView fakePageView;
    private LinearLayout mMagniferView;
    int magniferViewH;

    /**
     * Recomputes page size, margins and background placement from the root view's current size,
     * then repositions the curl view, real view, spine, cover or page backgrounds and magnifier.
     * The portrait branch and the landscape branch each write their own cached page size.
     */
    private void updateLayout(final MSGOBJ_MENUPOPUP infos) {
        pageW = 0; pageH = 0;
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();

        //[assert
        if (Float.compare(deskW, 0) == 0 && Float.compare(deskH, 0) == 0) {
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }

        //portrait or landscape
        if (Float.compare(pageW_land, 0) == 0 && Float.compare(pageH_land, 0) == 0 &&
                Float.compare(pageW_port, 0) == 0 && Float.compare(pageH_port, 0) == 0) {
            isLandscape = deskW > deskH ? true : false;
        }

        //get default menu height
        if (m_defaultMenuH <= 0 && m_commonMenuView != null) {
            m_defaultMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }

        //portrait, page view use single page flip
        if (!isLandscape && mDisplayMode_Portrait != 1) {
            hideRealView(true);
        } else {
            hideRealView(false);
        }

        //[portrait
        if (!isLandscape && mDisplayMode_Portrait != 1)
        {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");

            // Example: deskW 1000 gives margins of 150 on each side and pageW 700.
            pageW = deskW - deskW * MARGIN_LEFT - deskW * MARGIN_LEFT;

            float newMarginLeft = deskW * MARGIN_LEFT;
            margin_left = newMarginLeft;
            margin_right = newMarginLeft;
            // The ratio is height over width, so a ratio of 1.4 turns pageW 700 into pageH 980.
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_port = pageW;
            pageH_port = pageH;

            //landscape -> portrait
            if (mScreenMode == 0) {
                if (m_bIsLeftPage) {
                    mScreenMode = 1;
                } else {
                    mScreenMode = 2;
                }
            }
            //bottom margin = menu + (desk height - menu - page height)/2
            if (m_activity.getSupportActionBar().isShowing()) {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight
                            + (deskH - infos.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight + (deskH - infos.newMenuHeight - pageH) / 2;
                }
            }

            int top = 0;
            //real view between top and menu
            if (m_activity.getSupportActionBar().isShowing()) {
                top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight + newheightActionBar);

                int realViewHeight = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int) (pageW * 2 + margin_left + margin_right), realViewHeight);
                realViewParam.gravity = Gravity.BOTTOM;

                int left = 0, right = 0;
                // The two-page-wide view is shifted left by one page width so that only its right
                // half shows. Example: 150 - 700 = -550.
                if (mScreenMode == 2) {
                    right = (int) (margin_right);
                    left = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) {
                    left = (int) (margin_left);
                    right = (int) (margin_left - pageW);
                }
                mCurlView.setMargins(left, top,right, CommonUtils.mathRound2Int(margin_bottom));
            } else {
                top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight);

                int realViewHeight = (int) (deskH - infos.newMenuHeight);
                FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int) (pageW * 2 + margin_left + margin_right), realViewHeight);
                realViewParam.gravity = Gravity.BOTTOM;

                int left = 0, right = 0;
                if (mScreenMode == 2) {
                    right = (int) (margin_right);
                    left = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) {
                    left = (int) (margin_left);
                    right = (int) (margin_left - pageW);
                }
                mCurlView.setMargins(left, top,right, CommonUtils.mathRound2Int(margin_bottom));
            }

            //real view
            FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int)(pageW*2), (int) pageH);
            realViewParam.gravity = Gravity.BOTTOM;

            int left = 0, right = 0;
            if (mScreenMode == 2) {
                right = (int) (margin_right);
                left = (int) (margin_left - pageW);
                realViewParam.rightMargin = right;
                realViewParam.leftMargin = left;
            } else if (mScreenMode == 1) {
                left = (int) (margin_left);
                right = (int) (margin_left + pageW);
                realViewParam.leftMargin = left;
                realViewParam.rightMargin = right;
            }

            realViewParam.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, realViewParam);
        }

        //[ landscape
        else {
            Log.i("bugtest", "-------------------------updateLayout---Landscape-----------------------------");
            // Landscape always uses screen mode 0, whatever the previous portrait mode was.
            msg_animationMode = -1;
            mScreenMode = 0;

            // Measured height plus 10 dp; this is 0 plus 10 dp if the caption has not been
            // measured yet.
            int captionH = m_txt_page_left.getMeasuredHeight() + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);

            //根据页面高度，计算页面宽度
            float left2HeightModulus = DimensionHelper.getInstance().getCurrentBookPageRatio();
            // The page height that fits is the desk height minus two caption bands and the menu.
            // From it the matching width follows, and the side margin is the larger of 15% of the
            // width and half of the width left over. Example: deskW 2000, deskH 1200, captions 50,
            // menu 200, ratio 1.0 gives pageHeight 900, pageW_by_H 900 and leftover 200. The
            // margin is then max(300, 100) = 300, so pageW is 700.
            float pageHeight = (deskH - captionH * 2 - infos.newMenuHeight);
            float pageW_by_H = (pageHeight / left2HeightModulus);
            float pageW_default = deskW * MARGIN_LEFT;
            float pageW_resolve = deskW - pageW_by_H * 2;
            //按平均值计算
            float newMarginLeft = Math.max(pageW_default, pageW_resolve / 2.0f);
            margin_left = newMarginLeft;
            margin_right = newMarginLeft;

            float newPageW = (deskW - margin_left - margin_right) / 2.0f;
            pageW = newPageW;
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_land = pageW;
            pageH_land = pageH;

            // In two-page display mode the spread slides half a page so the active page is
            // centred. The margin is truncated to an int before the half page is added.
            if (m_bIsLeftPage) {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) + pageW/2.0f;
                    margin_right = (int) (margin_right) - pageW/2.0f;
                }
            } else {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) - pageW/2.0f;
                    margin_right = (int) (margin_right) + pageW/2.0f;
                }
            }

            //bottom off real view
            if (m_activity.getSupportActionBar() != null && m_activity.getSupportActionBar().isShowing()) {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight
                            + (deskH - infos.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight + (deskH - infos.newMenuHeight - pageH) / 2;
                }
            }

            //根据当前页码设置边位
            if (!m_isDirectFlip) {
                if (m_PB_curIndex == 0) {
                    margin_left = margin_left - newPageW / 2.0f;
                    margin_right = margin_right + newPageW / 2.0f;
                } else if (m_PB_curIndex == m_PB_count) {
                    margin_left = margin_left + newPageW / 2.0f;
                    margin_right = margin_right - newPageW / 2.0f;
                }
            }

            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            //curlview height
            if (m_activity.getSupportActionBar().isShowing()) {
                int realViewHeight = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams curlviewParam = new FrameLayout.LayoutParams((int) (deskW), realViewHeight);
                curlviewParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight
                        + newheightActionBar);
                mCurlView.setMargins(margin_left, top, margin_right, CommonUtils.mathRound2Int(margin_bottom));
            } else {
                int menuH = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams curlviewParam = new FrameLayout.LayoutParams((int) (deskW), menuH);
                curlviewParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight);
                mCurlView.setMargins(margin_left, top, margin_right, CommonUtils.mathRound2Int(margin_bottom));
            }

            //map view of real view
            int captionTextH = m_txt_page_left.getMeasuredHeight();
            int scaledPageW = (int)(pageW*0.88f);
            int pageWithCaptionH = (int)(pageH + captionTextH);
            final int realviewHeight4Layout = Math.max(scaledPageW, pageWithCaptionH);
            int menuBarMarginBottom = scaledPageW > pageWithCaptionH ? (int)(scaledPageW - pageH) : captionTextH;
            final int realviewWidth4Layout = (int)(pageW * 2);

            FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams(realviewWidth4Layout, realviewHeight4Layout);
            // Odd sizes are rounded down to even so that halving either size gives a whole pixel
            // count.
            if (realViewParam.width%2 == 1) {
                realViewParam.width = realViewParam.width-1;
            }
            if (realViewParam.height%2 == 1) {
                realViewParam.height = realViewParam.height-1;
            }
            realViewParam.gravity = Gravity.LEFT| Gravity.BOTTOM;
            realViewParam.leftMargin = (int) margin_left;
            realViewParam.bottomMargin = CommonUtils.mathRound2Int(margin_bottom) - menuBarMarginBottom;
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, realViewParam);

            //show tutorial ui
            if (m_activity != null && m_activity.isShowTutorial()) {
                m_activity.showTutorialBg();
                showTutorial(realViewParam);
            }

            //spine
            if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
                //spine view
                if (mSpineLayout.getChildCount() > 0) {
                    mSpineLayout.removeAllViews();
                }
                if (fakePageView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) fakePageView.getParent();
                    parent.removeView(fakePageView);
                }
                if (isSquareBook()) {
                    // The scale converts the DragAdapter design constants into pixels for the
                    // current page width.
                    float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    FrameLayout.LayoutParams spineLayoutParams = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    spineLayoutParams.width = (int)pageW;
                    spineLayoutParams.height = (int)pageH;

                    spineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    spineLayoutParams.leftMargin = (int)(-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE + 25) * scale);
                    // The spine constant is subtracted and added back, so the net bottom margin
                    // equals round(margin_bottom).
                    spineLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);
                    mSpineLayout.setLayoutParams(spineLayoutParams);
                } else {
                    DimensionHelper.getInstance().updateBGValue(false, (int)pageW, false);
                    float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    FrameLayout.LayoutParams spineLayoutParams = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    spineLayoutParams.width = (int)pageW;
                    spineLayoutParams.height = (int)pageH;
                    spineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    spineLayoutParams.leftMargin = (int)(4-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24) * scale);
                    spineLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);
                    mSpineLayout.setLayoutParams(spineLayoutParams);
                }
                mSpineLayout.addView(fakePageView);

                //spine click event
                mSpineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onSpineClicked!");
                        WDPage pageCoverFront = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
                        if (pageCoverFront != null && !pageCoverFront.hasPhotoOrCaptionAdded()) {
                            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageCoverFront);
                            pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                        } else {
                            WDEditPageFragment.WDParamPageViewInfo viewInfo = new WDEditPageFragment.WDParamPageViewInfo();
                            viewInfo.pageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverFrontPageIndex();
                            viewInfo.jumpToEditCaption = true;
                            viewInfo.autoShowSlotName = "spine_slot";
                            viewInfo.startPos = null;//spine slot
                            m_activity.showEditPageFragment(viewInfo);
                        }
                    }
                });
            }

            //log current book info
            String book_name = null, book_dimension_engname = null;
            WDPhotoBook book = null;
            // A failure reading the current book is only logged, and the names then print as null.
            try {
                book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                book_dimension_engname = book.getDimensionVersion();
                book_name = book.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "book name = " + book_name + ", dimensionVersion = " + book_dimension_engname);
            // Background values must be refreshed for the new page width before the page ratio and
            // drawables below are read.
            DimensionHelper.getInstance().updateBGValue(isSquareBook(), (int) pageW);
            float pageRateio = getPageRatio();
            //封面图
            if (m_PB_curIndex == 0) {
                m_bg_cover.setVisibility(View.VISIBLE);
                if (isShowSpine(m_PB_curIndex)) {
                    mSpineLayout.setVisibility(View.VISIBLE);
                }

                if (isShowSpine(m_PB_curIndex)) {
                    if (isSquareBook()) {
                        m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                        float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                        float width = (int)(pageW + (DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE) * scale);
                        float height = (int)(pageW*pageRateio + (DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE) * scale);
                        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
                        bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        bgLayoutParams.leftMargin = (int)(-DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE*scale);
                        bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE*scale);
                        m_bg_cover.setLayoutParams(bgLayoutParams);
                    } else {
                        DimensionHelper.getInstance().updateBGValue(false, (int)pageW, false);
                        m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine);
                        float scale = pageW / DragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                        float width = (int)((DragAdapter.COVER_BG_FRONT_WIDTH + DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN +DragAdapter. COVER_BG_FRONT_DIFF_RIGHTMARGIN) * scale);
                        float height = (int)((DragAdapter.COVER_BG_FRONT_HEIGHT) * scale);
                        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
                        bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        bgLayoutParams.leftMargin = (int)(4-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER)*scale);
                        bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int((float)margin_bottom - (DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN)*scale);
                        m_bg_cover.setLayoutParams(bgLayoutParams);
                    }
                }

                else {
                    m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int) pageW, book.isSquare()));
                    int bg_width = (int) (pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    int bg_height = (int) (pageW * pageRateio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(bg_width, bg_height);
                    bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    bgLayoutParams.leftMargin = 4;
                    bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int((float)margin_bottom - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    m_bg_cover.setLayoutParams(bgLayoutParams);
                }

                // On the cover, the inner-page backgrounds are collapsed to zero size; both share
                // one params object.
                FrameLayout.LayoutParams leftPageBGLayoutParams = new FrameLayout.LayoutParams(0, 0);
                m_bg_page_left.setLayoutParams(leftPageBGLayoutParams);
                m_bg_page_right.setLayoutParams(leftPageBGLayoutParams);
            }
            //rear cover
            else if ((m_PB_curIndex == (m_PB_count - 1) && WDPageViewProvider.instance().getPageCount()%2 == 1)
                    || (m_PB_curIndex == (m_PB_count) && WDPageViewProvider.instance().getPageCount()%2 == 0)) {
                m_bg_cover.setVisibility(View.VISIBLE);
                mSpineLayout.setVisibility(View.GONE);

                m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int) pageW, book.isSquare()));
                int bg_width = (int) (pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                int bg_height = (int) (pageW * pageRateio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(bg_width, bg_height);
                bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int((float)margin_bottom - DragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                m_bg_cover.setLayoutParams(bgLayoutParams);
            }
            //inner page
            else {
                m_bg_cover.setVisibility(View.GONE);
                mSpineLayout.setVisibility(View.GONE);

                // A 1 dp downward nudge, raised to 3 dp on screens at density 1.5 or below and on
                // tablets larger than 7 inches.
                int extraOffset = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1);
                if (metrics.density <= 1.5f || (PurpleRainApp.getLastInstance().isPossibleTabletDevice() && PurpleRainApp.getLastInstance().getTabletScreenSize() > 7.0d)) {
                    extraOffset += CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)pageW, (int)(pageW * pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                // The background is PAGE_BG_BOTTOMMARGIN taller than the page. Since pageH equals
                // pageW times the ratio, this works out to about menuBarMarginBottom -
                // PAGE_BG_BOTTOMMARGIN + extraOffset. That negative or small margin lets the
                // background's extra strip hang below the page bottom.
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW*pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - menuBarMarginBottom)*-1 + extraOffset;
                m_bg_page_left.setLayoutParams(layoutParams);
                m_bg_page_left.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_left", (int)pageW, book.isSquare()));

                layoutParams = new FrameLayout.LayoutParams((int)pageW, (int)(pageW * pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW*pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - menuBarMarginBottom)*-1 + extraOffset;
                m_bg_page_right.setLayoutParams(layoutParams);
                m_bg_page_right.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_right", (int)pageW, book.isSquare()));
            }
        }

        //update others
        mViewWidth = (int)pageW;
        mViewHeight = (int)pageH;

        //curl view
        initCurlViews(m_PB_curIndex);

        // The real view is built only once, on the first pass that gets this far.
        if (bNeedInitRealView) {
            initRealView(m_rootView);
            bNeedInitRealView = false;
        }

        //Magnifer view portrait
        if (!isLandscape && mDisplayMode_Portrait != 1) {
            magniferViewH = (int) (margin_bottom-infos.newMenuHeight);
            FrameLayout.LayoutParams magniferParams = (FrameLayout.LayoutParams) mMagniferView.getLayoutParams();
            magniferParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

            magniferParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            magniferParams.height = magniferViewH;
            magniferParams.bottomMargin = infos.newMenuHeight;
            mMagniferView.setLayoutParams(magniferParams);
        }

        //first view
        if (m_bFirstLaunch) {
            if (m_isJumpFromSelectSameCover) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPageToIndex(0);
                        //如果键盘是打开状态，需要让其自动关闭
                        if (getActivity() != null)
                            hideSoftKeyboard(getActivity().getCurrentFocus());
                    }
                }, 200);
            } else if (!m_bJumpFromUpload) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPageToIndex(1);
                    }
                }, 200);
            }
            if (m_bFirstLaunch) {
                m_bFirstLaunch = false;
            }
        }
        // One-shot: after coming from the shopping cart, the book is refreshed and flipped back to
        // index 0 after 200 ms, then the flag is cleared.
        if (mIsJumpFromShoppingCart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPhotoBookChanged();
                    notifyFlipToPageByIndex(0);
                }
            }, 200);
            mIsJumpFromShoppingCart =false;
        }

    }

}
