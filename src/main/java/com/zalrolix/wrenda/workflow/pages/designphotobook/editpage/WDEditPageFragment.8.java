package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

/**
 * Edits one page or cover, covering delete mode, caption editing, background colour and photo
 * edits. Backup copies of the page let each mode be cancelled.
 */
public class WDEditPageFragment extends WDPageBaseFragment implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener {
    public static final String TAG;

    private DeskRootView m_rootView;
    private WDPageView m_pageview;
    private WDPage m_page_original;
    private WDPage m_deleting_original_page;
    private WDBackgroundBase m_coverbg_original;
    private int m_page_original_index;
    private View.OnTouchListener onTouchListener;
    private boolean isEditReseted;

    private boolean m_bDeleteMode = false;
    private boolean m_bCaptionMode = false;
    private boolean m_bCoverColorMode = false;
    private float delete_height;
    private EditPageScrollView mScrollView;
    private WDPageView mFakePageView;
    private LinearLayout m_deletePageLayout;
    private FrameLayout mContainerEditCaptionMenu;
    private WDEditCaptionFragment mEditCaptionFragment;
    private EditCaptionViewModel mEditCaptionViewModel;

    public void enterDeleteMode(boolean bEnter) {
        if (null == m_pageview) {
            Log.e(TAG, "enterDeleteMode: m_pageview == null");
            return;
        }
        m_bDeleteMode = bEnter;
        if (m_activity != null) {
            m_activity.enableBottomMenubar(m_pageview.getWDPage(), !m_bDeleteMode);
        }
        if (bEnter) {
            // 备份当前页面，取消删除时用于恢复
            prepareOriginalDataForRestWhenDeleting();
            setActionType(2);

            WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (null != m_deletePageLayout) {
                int ipc = pb.getInternalPageCount();
                // The delete bar shows for inner pages only while the book has more than the
                // minimum page count. Covers always qualify here because they remove an image, not
                // the page.
                if (ipc > DeveloperPreferences.pageMinNum() || m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                        m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                    // delete_height follows the bar: 80dp while it is visible, 0 whenever it is
                    // hidden.
                    delete_height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 80);
                    m_deletePageLayout.setVisibility(View.VISIBLE);

                    if (m_pageview != null && (m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                            m_pageview.getPageType() == WDPage.PageType.CoverRear)) {

                        TextView deletePageTitle = m_deletePageLayout.findViewById(R.id.editpage_delete_title);
                        if (deletePageTitle != null) {
                            deletePageTitle.setText(R.string.TXT_REMOVE_IMAGE);
                        }
                        // A cover with several slots, or with an empty slot, gets no remove
                        // button, and its bar height falls back to 0.
                        if (m_pageview.isMultiPhotoSlot() || !m_pageview.isAllPhotoSlotAdded()) {
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                        }
                    } else if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                        TextView deletePageTitle = m_deletePageLayout.findViewById(R.id.editpage_delete_title);
                        if (deletePageTitle != null) {
                            deletePageTitle.setText(R.string.TXT_PAGE_REMOVE);
                        }
                        // Self-service books hide the delete title and icon
                        if (pb.isSelfServiceBook()) {
                            if(deletePageTitle != null) {
                                deletePageTitle.setVisibility(View.INVISIBLE);
                            }

                            ImageView deleteImage = m_deletePageLayout.findViewById(R.id.editpage_delete_imageview);
                            if(deleteImage != null) {
                                deleteImage.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // This replaces any earlier listener on each entry to delete mode. An inner
                    // page is removed from the book outright, while a cover only loses the image
                    // in its current slot and stays in delete mode.
                    m_deletePageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                                delete_height = 0;
                                m_deletePageLayout.setVisibility(View.GONE);

                                WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                                pb.removePage(m_pageview.getWDPage());

                                // Reset delete mode
                                m_bDeleteMode = false;
                                // Leaving delete mode here restores add, caption and menu state
                                // and hides the bar before the book is saved and the screen
                                // closes.
                                enterDeleteMode(false);
                                try {
                                    m_activity.notifyDataUpdated();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                                WDPhotoBookManager.getInstance().broadcastBookEdited();
                                m_activity.performBackPressedByDone();
                                if (m_activity != null) {
                                    m_activity.refreshActionBar(false);
                                }
                            } else if (m_pageview != null && (m_pageview.getPageType() == WDPage.PageType.CoverFront ||
                                    m_pageview.getPageType() == WDPage.PageType.CoverRear)) {

                                WDPhotoSlot currentPhotoSlot = m_pageview.getCurrentPhotoSlot();
                                m_pageview.removeImage(currentPhotoSlot, null);
                            }
                        }
                    });
                }
            }
            if (m_pageview != null) {
                m_pageview.setDeletePageMode(true);
                m_pageview.enableShowAdd(false);
                m_pageview.setCaptionEditable(false);
            }
            updateLayout();

            if (m_pageview != null) {
                // A social book's rear cover keeps two menu options enabled in delete mode, while
                // every other page gets all of them disabled.
                if (pb.isSocialBook() && m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                    m_activity.updateEditMenu(m_pageview.getWDPage(), true, true);
                } else {
                    m_activity.updateEditMenu(m_pageview.getWDPage(), false, false, false, false, false, false, false);
                }
            }
        } else {
            setActionType(0);
            delete_height = 0;
            if (m_pageview != null) {
                m_pageview.setDeletePageMode(false);
                m_pageview.enableShowAdd(true);
                m_pageview.setCaptionEditable(true);
            }

            setTextViewVisibility();
            m_deletePageLayout.setVisibility(View.GONE);
            updateLayout();

            updateMenu();
            refreshHomeIcon(null);
        }
    }
    public boolean onBackPressed() {
        if (m_bCoverColorMode) {
            AmplitudeValueHelper.editCoverScreenBackButtonTapped();
        } else {
            AmplitudeValueHelper.editPageScreenCancelButtonTapped();
        }

        // The caption editor gets the back press first. If it does not consume it, the editor is
        // popped, so true is returned either way. false means no caption editor is open and the
        // caller handles back.
        if (getActivity() != null && mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
            if (mEditCaptionFragment.onBackPressed()){
                return true;
            }else {
                popEditCaptionFragment();
                return true;
            }
        }
        return false;
    }

    public void popEditCaptionFragment() {
        if (getActivity() != null) {
            if (m_pageview != null) {
                m_pageview.setIsEditingCaption(false);
            }

            if (mEditCaptionFragment != null) {
                mEditCaptionFragment.hideCaptionMenu();
            }

            getChildFragmentManager().popBackStack();

            if (mContainerEditCaptionMenu != null) {
                mContainerEditCaptionMenu.setVisibility(View.GONE);
            }

            // 处理封底留言：内容为空时移除
            if (m_pageview.getWDPage().isCoverRear()) {
                // The view model's page holds the edited caption, so the empty-dedication check
                // reads from it. A null caption is left as it is, and only an empty one is removed
                // and saved.
                WDPage page = mEditCaptionViewModel.getPage().getValue();
                if (page != null) {
                    WDCaption caption = page.getDedicationCaption();
                    if (caption != null && TextUtils.isEmpty(caption.getContent())) {
                        page.setDedicationCaption(null);
                        page.setShowDediction(false);
                        page.doSave();
                    }
                }
            }

            // The front cover is reloaded from the book, while other pages take the view model's
            // edited page.
            if (m_pageview.getWDPage().isCoverFront()) {
                m_pageview.setWDPage(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront());
            } else {
                m_pageview.setWDPage(mEditCaptionViewModel.getPage().getValue());
            }
            enterSpineAndTextEditMode(false);

            if (m_pageview != null) {
                m_pageview.forbidAllTouch(false);
                m_pageview.setPhotoBookListener(new WDPhotoBookListener());
            }
            if (isShowSpine(m_page_original) && mFakePageView != null) {
                mFakePageView.forbidAllTouch(false);
                mFakePageView.setPhotoBookListener(new WDSpineListener());
                mFakePageView.refresh();
            }
            if (m_pageview != null) {
                m_pageview.refresh();
            }
            CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());

            m_activity.showEditMenu(true, m_pageview.getWDPage());
            // Deferred via postInMainQuery so the orientation layout and scroll flag apply after
            // the caption menu is hidden and the page views are refreshed.
            PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                @Override
                public void run() {
                    updateOrientationLayout();
                    if (mScrollView != null) {
                        mScrollView.setShouldScroll(false);
                    }
                }
            });
        }
    }

    public void setCaptionMode(boolean bEnter) {
        m_bCaptionMode = bEnter;
        // In caption mode, root touches and page clicks are detached so input reaches the caption
        // editor. Leaving restores the saved root listener and the page gestures.
        if (m_bCaptionMode) {
            m_rootView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.removeOnClickSupport();
            }
        } else {
            m_rootView.setOnTouchListener(onTouchListener);
            if (m_pageview != null)
                m_pageview.addGestureListener(true);
        }
    }

    public void resetPhotoEdit() {
        if (null == m_page_original) {
            Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
            return;
        }
        Log.d(TAG, "resetPhotoEdit--->save!");

        if (m_pageview != null) {
            // Cancel puts the backup copy back at the current index, makes it the current page and
            // saves the book. Dropping both page views lets updateLayout() rebuild them, so later
            // calls that need m_pageview return early until then.
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_page_original,
                    m_pageview.getPageIndex());
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_page_original);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            m_pageview.setWDPage(m_page_original);
            isEditReseted = true;
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
            Log.d(TAG, "resetPhotoEdit--->save!");
        }
    }

    /**
     * Edits are committed first and the new reset target is taken last, so a later reset returns
     * to this saved state rather than the earlier one.
     */
    public void savePhotoEdit() {
        if (m_pageview != null) {
            // Save滤镜和自动修补到持久对象中
            m_pageview.saveEditInfoToPhoto();
            // 将临时的手势修改过的Slot信息，改到持久对象中，并需要刷新容器的view
            m_pageview.savePhotoSlotCache2Real();
            // 二次刷新，保证两边的数据一致性
            m_pageview.refresh();
            // 为了下一次Reset做准备，将刚刚保存的作为下一次的Reset的目标
            prepareOriginalDataForReset();
        }
    }

    /**
     *  声明在接口WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener中
     */
    @Override
    public void onBackgroundColorSelected(WDBackgroundBase item) {
        if (null == m_activity || null == WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
            return;
        }
        Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + item.getColorName());

        WDPage page = null;
        if (m_pageview != null) {
            page = m_pageview.getWDPage();
        }
        WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // A theme picked for an inner page opens the theme pattern menu instead of applying a
        // colour directly.
        if (page != null && page.getPageType() == WDPage.PageType.Page && item instanceof WDBackgroundTheme) {
            m_activity.showPageThemePatternMenuView(true, page, pb.isSquare(), (WDBackgroundTheme) item);
        } else {
            m_activity.setDirty(true);

            // 通知颜色变化
            WDPhotoBookManager.getInstance().broadcastBookEdited();
            mSelectedBgColor = item;
            if (null != pb && m_pageview != null && m_pageview.getWDPage() != null) {
                // A cover colour is stored on the book and flagged as set by hand, while an inner
                // page stores its own background and recolours its captions.
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(item);
                } else if (page.getPageType() == WDPage.PageType.Page) {
                    page.setPageBg(item);
                    page.setBgManuallySet(true);

                    page.adjustCaptionColorsAccodingBg();
                }

                //caption的各种颜色要决定于背景色
                for (WDCaption caption : page.getAllCaptions()) {
                    m_pageview.refreshSlotPartially(caption.getSlotName());
                }
                // Photo slots on the rear cover are redrawn as well as its captions when the
                // background changes.
                if (page.getPageType() == WDPage.PageType.CoverRear) {
                    if (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty()) {
                        for (WDPhotoSlot slot : page.getPhotoSlotList()) {
                            m_pageview.refreshSlotPartially(slot.pslotName);
                        }
                    }

                }
                m_pageview.refreshBackGroundColorPartially();
            }

            // 更新cover
            if (page != null && page.isCover() && mFakePageView != null) {
                if (mFakePageView.getWDPage() != null) {
                    mFakePageView.getWDPage().setPageBg(item);
                }
                mFakePageView.refresh();
            }
        }
    }

    // 退出设置封面颜色功能
    public void resetCoverColor() {
        // 造成reset那样的效果
        if (null != m_page_original) {
            // The colour is re-applied before resetPhotoEdit() because that call sets m_pageview
            // to null, after which onBackgroundColorSelected would skip the cover and page
            // updates.
            Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + m_coverbg_original.getColorName());
            onBackgroundColorSelected(m_coverbg_original);
        }
        resetPhotoEdit();
        setDirty(false);
    }

    // 退出设置普通页颜色功能
    public void resetPagerColor() {
        if (m_page_original != null) {
            // Only the colour is re-applied here; unlike resetCoverColor, the page backup is not
            // restored.
            onBackgroundColorSelected(m_coverbg_original);
        }
        setDirty(false);
    }

    /**
     * Falls back to Page when the view holds no page.
     */
    public WDPage.PageType getPageType() {
        WDPage curPage = m_pageview.getWDPage();
        if (curPage != null) {
            return curPage.getPageType();
        }
        return WDPage.PageType.Page;
    }

    public void saveCoverColor() {
        if (m_pageview != null) {
            // 为了下一次Reset做准备，将刚刚保存的作为下一次的Reset的目标
            m_pageview.refresh();
            // The backup is taken after refresh, so the next reset returns to the colour just
            // saved.
            prepareOriginalDataForReset();
        }
    }

    /**
     * Cancelling deletions restores the copy taken on entering delete mode, then rebuilds the
     * views the same way resetPhotoEdit does. The dirty flag is cleared even when there is no page
     * view.
     */
    public void resetDeletePhotos() {
        if (m_pageview != null) {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_deleting_original_page,
                    m_pageview.getPageIndex());
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_deleting_original_page);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            m_pageview.setWDPage(m_deleting_original_page);
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
        }
        setDirtyAfterDelete(false);
    }

    public void saveDeletePhotos() {
        if(m_pageview != null) {
            m_pageview.refresh();
        }
    }

    // 保存当前页面，进入设置备份当前的状态，在Reset和Save的时候要用到
    private void prepareOriginalDataForReset() {
        if (null == m_pageview) {
            Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
            return;
        }

        // A copy is kept so that later edits on the live page do not change the reset target.
        m_page_original = m_pageview.getWDPage().copy();
        m_page_original_index = m_pageview.getPageIndex();
    }

    private void prepareOriginalDataForRestWhenDeleting() {
        if (null == m_pageview) {
            Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: pageview == null");
            return;
        }

        // The delete-mode backup is separate from the edit backup, so cancelling deletions never
        // uses or overwrites m_page_original.
        m_deleting_original_page = m_pageview.getWDPage().copy();
    }
}
