package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlPage;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import java.util.ArrayList;
import java.util.List;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate
{
    public static final String TAG;
    
    private View m_rootView;
    private CurlView mCurlView;
    /**
     * Six bitmaps feed the curl sheets. updatePage reads slots 0 to 5 and paints a null slot as a
     * blank face.
     */
    private Bitmap[] mCurlDatas = new Bitmap[4+2];
    /**
     * In updatePage, m_PB_curIndex equal to m_PB_count marks the end of the book.
     */
    private int m_PB_count = 0, m_PB_curIndex = 0;
    private WDPageView menu_PageView;
    private List<WDConstants.MenuType> menu_List = new ArrayList<WDConstants.MenuType>();
    private boolean m_bNeedRefreshPageView = false;//初始化或需要刷新左右页
    private ImageView mRightWarning;
    private ImageView mLeftWarning;

    /**
     * Supplies the curl animation with its sheet count and with face contents from mCurlDatas. The
     * count changes only through setPageCount.
     */
    private class CurlPageProvider implements CurlView.PageProvider
    {
        private int pageCount = 0;

        public void setPageCount(int count) { pageCount = count; }

        @Override
        public int getPageCount()
        {
            return pageCount;
        }

        @Override
        public void updateLeftPage(CurlPage page, Bitmap bitmap, int width, int height, int currentIndex)
        {
        }

        @Override
        public void updateRightPage(CurlPage page, Bitmap bitmap, int width, int height, int currentIndex)
        {
        }

        /**
         * Fills both faces of one curl sheet. Face 1 is the front and takes a bitmap as it is;
         * face 2 is the back and takes it through getBitmapFlipper. A missing bitmap falls back to
         * the white smoke color, so a null slot never leaves a face unset.
         */
        @Override
        public void updatePage(CurlPage page, int width, int height, int index)
        {
            Log.i(TAG, "CurlPageProvider--->updatePage, count = " + this.pageCount + ", index = " + index + ", [" + width + ", " + height + "]");

            // A two-sheet curl uses only slots 0 to 2, and the blank face moves depending on which
            // end of the book is shown.
            if(this.pageCount == 2)
            {
                // At the start (index 0), the blank face is the back of sheet 1: sheet 0 is 0/1
                // and sheet 1 is 2/blank. At the end (index equal to m_PB_count), it is the front
                // of sheet 0: sheet 0 is blank/0 and sheet 1 is 1/2.
                if(m_PB_curIndex == 0)
                {
                    switch(index)
                    {
                        case 0:
                            if(mCurlDatas[0] != null) {
                                page.setTexture(mCurlDatas[0], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            if(mCurlDatas[1] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[1]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1, " + mCurlDatas[1]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[2] != null) {
                                page.setTexture(mCurlDatas[2], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                            break;
                    }
                }
                else if(m_PB_curIndex == m_PB_count)
                {
                    switch(index)
                    {
                        case 0:
                            page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                            if(mCurlDatas[0] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[1] != null) {
                                page.setTexture(mCurlDatas[1], 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1, " + mCurlDatas[1]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1---");
                            }
                            if(mCurlDatas[2] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            break;
                    }
                }
                // Two-sheet layouts never fall through to the four-sheet mapping below.
                return;
            }

            // With four sheets, the six bitmaps are laid out in order: sheet 0 is blank/0, sheet 1
            // is 1/2, sheet 2 is 3/4 and sheet 3 is 5/blank. Only the two outermost faces stay
            // blank.
            switch(index)
            {
                case 0:
                    page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                    if(mCurlDatas[0] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 0");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 0---");
                    }
                    break;
                case 1:
                    if(mCurlDatas[1] != null) {
                        page.setTexture(mCurlDatas[1], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 1");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 1---");
                    }
                    if(mCurlDatas[2] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 2");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 2---");
                    }
                    break;
                case 2:
                    if(mCurlDatas[3] != null) {
                        page.setTexture(mCurlDatas[3], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 3");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 3---");
                    }
                    if(mCurlDatas[4] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[4]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 4");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 4---");
                    }
                    break;
                case 3:
                    if(mCurlDatas[5] != null) {
                        page.setTexture(mCurlDatas[5], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 5");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 5---");
                    }
                    page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                    break;
            }
        }
    }

    private class WDPhotoBookListener implements IWDPhotoBookListener
    {

        @Override
        public void onPhotoBookChanged(int curPageIndex)
        {
            m_bNeedRefreshPageView = true;//init or refresh
            initPhotoBookDatas();
            // Turns a page index into a spread index. Page 4 gives 4/2 = 2. Odd page 5 sets 2 and
            // then 3, so an odd page ends on the following spread.
            int size = curPageIndex/2;
            setIndexOfBook(size);
            if (curPageIndex%2 == 1) setIndexOfBook(size+1);
            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            // The curl view starts at 0 only at the start of the book; every other position starts
            // at 2.
            mCurlView.setCurrentIndex(m_PB_curIndex==0?0:2);
            // The flag is cleared only after the real and curl views are rebuilt, so every init
            // call above runs with it set.
            m_bNeedRefreshPageView = false;
        }

        @Override
        public void setDirty(boolean isDirty)
        {

        }

        @Override
        public void onPageChanged(WDPageView pageView)
        {
            //refresh curlview
            refreshCurlView(pageView);
            // refreshCurlView runs before the null check, so it is also called with a null
            // pageView.
            if(pageView == null)
            {
                Log.e(TAG, "onPageChanged--->pageView==null!");
                return;
            }
            // Odd page indexes are left-hand pages. Only the warning on this page's side changes;
            // the other side keeps its state.
            boolean isLeft = pageView.getPageIndex() % 2 == 1;
            if (pageView.hasLowResolutionPhotoSlot()) {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.VISIBLE);
                } else {
                    mRightWarning.setVisibility(View.VISIBLE);
                }
            } else {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.GONE);
                } else {
                    mRightWarning.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageClicked(WDPageView pageView, View slotView, boolean selectedByParent, boolean multipleSelect) {
            forceCloseBackgroundColorMenu();
            menu_PageView = pageView;
            String tag = null;
            if(slotView != null)
            {
                // Any non-null slotView must be an ImageTouchView with a String tag, or these
                // casts throw.
                ImageTouchView touchView = (ImageTouchView)slotView;
                tag = (String)touchView.getTag();
            }
            // Unlike onPageChanged, this method dereferences pageView without a null check here
            // and below.
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                ((WDDesignPhotoBookActivity)getActivity()).rememberLastClickedPageIndex(pageView.getPageIndex());
            }

            WDPage pg = pageView.getWDPage();
            if(pageView.getPageType() == WDPage.PageType.Page)
            {
                // A multi-select tap on a slot whose photo isn't added always goes to the layout
                // change. Otherwise, an add-slot that isn't a multi-photo slot also goes to the
                // layout change under multi-select. The rest open the editor when the page has a
                // photo or caption and pick a layout when it is empty.
                if (pageView.isSelectedPhotoSlotAdded(tag) || !multipleSelect){
                    if (pageView.isSlotAdd() && !pageView.isMultiPhotoSlot() && multipleSelect) {
                        gotoChangeLayout(pageView);
                    } else {
                        if (pg.hasPhotoOrCaptionAdded()) {
                            jumpToEditPage(pageView);
                        } else {
                            gotoChangeLayout(pageView);
                        }
                    }
                } else {
                    gotoChangeLayout(pageView);
                }
            }
            else if(pageView.getPageType() == WDPage.PageType.CoverFront)
            {
                if(pg.hasPhotoOrCaptionAdded())
                {
                    jumpToEditPage(pageView);
                }
                else
                {
                    // An empty front cover is made the current page first, so pickPhotosForCover
                    // receives it through getCurrentPage.
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageView.getWDPage());
                    pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                }

            }
            else if(pageView.getPageType() == WDPage.PageType.CoverRear)
            {
                // Records the first rear-cover tap; the write happens only while the flag is still
                // false.
                if(!PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false))
                    PersistData.instance().putBoolean(WDConstants.getKeyRearCoverBadgeClicked(), true);

                menu_List.clear();
                // A social book always opens the editor for the rear cover, even when the cover is
                // empty.
                if(isSocialBook()) {
                    jumpToEditPage(pageView);
                } else {
                    if (pg.hasPhotoOrCaptionAdded()) {
                        jumpToEditPage(pageView);
                    } else {
                        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageView.getWDPage());
                        pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                    }
                }
            }
            else if(pageView.getPageType() == WDPage.PageType.CoverFrontBack || pageView.getPageType() == WDPage.PageType.CoverRearBack)
            {
                // Inside covers are not edited here. The dialog only informs, and its OK button
                // does nothing beyond closing it.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER).setMessage(R.string.DLG_TXT_ALERTINSIDECOVER).
                        setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                alertDialog.show();
            }
        }

        @Override
        public void onPageDoubleClicked(WDPageView pageView, View slotView)
        {
            forceCloseBackgroundColorMenu();
            // Covers with a multi-photo slot ignore double taps; every other page goes on to
            // enlarge or shrink.
            if((pageView.getPageType() == WDPage.PageType.CoverFront || pageView.getPageType() == WDPage.PageType.CoverRear))
            {
                if(pageView.isMultiPhotoSlot())
                {
                    Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                    return;
                }
            }

            doEnlargeShrink(pageView, m_IEnlargeShrinkListener);
        }

        @Override
        public boolean onCaptionClicked(WDPageView pageView, View slotView, WDCaptionSlot captionSlot)
        {
            forceCloseBackgroundColorMenu();
            return false;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageView, View slotView, WDGraphicSlot graphicSlot)
        {
            return false;
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageView) {}

        @Override
        public void onPageRightSwipe(WDPageView pageView) {}

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageView) {
            WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Uses >=, so the warning shows once the count reaches the maximum, which depends on
            // whether the book is square. Returning true tells the caller the dialog was shown.
            if(pb.getInternalPageCount() >= DeveloperPreferences.pageMaxNum(pb.isSquare()))
            {
                WDPhotoBook.showMaximumWarningDialog(getActivity(), pb.isSquare());
                return true;
            }
            return false;
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageView, View slotView)
        {

        }

        @Override
        public void onPageLongPressed(WDPageView pageView, View slotView)
        {
            forceCloseBackgroundColorMenu();
            menu_List.clear();
            if(pageView.getPageType() == WDPage.PageType.CoverRear)
            {
                // A long press on the rear cover asks to flip the logo; the argument is the
                // opposite of its current state.
                AlertBackCoverLogo(!pageView.getWDPage().isLogoShown());
            }

        }

        @Override
        public void onShowMenuItems(WDPageView pageView, View slotView, List<WDConstants.MenuType> menuList)
        {
            Log.i("menu !!!", "onShowMenuItems--->menu_PageView = " + pageView.getPageIndex());
            menu_PageView = pageView;
            // Keeps the caller's list object, not a copy, so the later menu_List.clear() calls
            // empty that same list.
            menu_List = menuList;
            m_rootView.showContextMenu();
        }
    }

}
