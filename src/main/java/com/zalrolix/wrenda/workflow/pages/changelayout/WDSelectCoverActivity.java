/*
 * Lists candidate cover layouts for the current photo book page, shows each as a live preview of
 * that page laid out with the template, and applies the one the user taps. initData builds
 * mTemplates, which may be narrowed to foil or non-foil templates. initAllPagesWithSortLogic then
 * creates one preview page per template UID in m_map_pages and orders mTemplates by how much the
 * page's detected faces clash with raster areas or spill out of photo slots. templateArrayList,
 * the adapter's backing list, is filled from mTemplates and later narrowed by the category bar or
 * by a parent template's child level. A tap either opens that child level or commits the preview
 * page to the book, sets the matching rear cover and finishes with RESULT_OK and extras for the
 * caller.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.TemplateCategoryInfo;
import com.zalrolix.wrenda.mode.PBCart;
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
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.CoverBadgesHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.LinkedThemesHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.TemplateCategoryHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.TemplateLevelHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WDSelectCoverActivity extends WDSelectLayoutActivity {
    public static final String TAG = WDSelectCoverActivity.class.getSimpleName();
    /**
     * Rows the grid actually shows; the category callback and refreshUI refill it from mTemplates,
     * so it is a filtered subset of mTemplates in mTemplates' sorted order.
     */
    protected ArrayList<WDLayoutTemplate> templateArrayList = new ArrayList<>();

    /**
     * Set together with isChildMode when a template with a child level is tapped; back press
     * clears isChildMode and passes this template to refreshUI so the grid scrolls back to it.
     */
    private WDLayoutTemplate parentLayoutTemplate;
    private boolean isChildMode = false;

    /**
     * Last category chosen in the bar; null until one is picked, in which case leaving child mode
     * shows all of mTemplates.
     */
    private TemplateCategoryInfo currentTemplateCategory;
    /**
     * Refills templateArrayList in place and only notifies the current adapter, unlike refreshUI,
     * which builds a new adapter.
     */
    TemplateCategoryView.CategoryCallBack categoryCallBack = new TemplateCategoryView.CategoryCallBack() {
        @Override
        public void categorySelected(TemplateCategoryInfo templateCategoryInfo) {
            currentTemplateCategory = templateCategoryInfo;
            templateArrayList.clear();
            templateArrayList.addAll(TemplateCategoryHelper.INSTANCE.getTemplateByCategory(templateCategoryInfo, mTemplates));
            mTemplatePageAdapter.notifyDataSetChanged();
        }
    };

    // Key is template UID, value is cover page
    protected HashMap<String, WDPage> m_map_pages = new HashMap<String, WDPage>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start; paired with the hidden event in onStop, so moving to a child
        // screen and back logs both again.
        AmplitudeValueHelper.selectCoverLayoutScreenDisplayed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.selectCoverLayoutHidden();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu on every resume so it reflects state changed while another
        // screen was in front.
        invalidateOptionsMenu();
    }

    public void onBackPressed() {
        // In child mode, back only leaves the child level and the activity stays open; the parent
        // template is used to restore the scroll position.
        if (isChildMode) {
            //里层，返回上一级
            isChildMode = false;
            refreshUI(parentLayoutTemplate);
        } else {
            // A pending backup tells the undo manager the book changed and returns
            // undo_from_merge_page; otherwise a pending jump to the edit page is cancelled and the
            // cancellation is recorded in PersistData.
            if (needRestoreBackup) {
                try {
                    UndoRedoManager.INSTANCE.bookHasChanged(0);
                    Intent intent = new Intent();
                    intent.putExtra("undo_from_merge_page", true);
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bJumptoEditPage) {
                bJumptoEditPage = false;
                PersistData.instance().putBoolean("isCancelSelectLayout", true);
            }
            // The analytics event is sent after super.onBackPressed, so it fires even though the
            // activity is finishing.
            super.onBackPressed();
            AmplitudeValueHelper.selectCoverLayoutBackButtonTapped();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled; on RESULT_OK the returned intent is reused as
        // this activity's result, so it must be non-null, and the jump and foil-alert flags are
        // added to it.
        if (requestCode == 1007 || requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                if (bJumptoEditPage) {
                    data.putExtra("jumptoeditpage", true);
                }
                if (m_isFromFoilAlert) {
                    data.putExtra("isJumpFromFoilAlert", true);
                }
                // Reads the front cover from the current book rather than mPage, so the background
                // colour and rear cover follow whatever template the child screen left on the
                // book.
                WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
                WDLayoutTemplate wdLayoutTemplate = wdPage.getLayoutTemplate();
                this.saveBgColorToBook(wdPage, wdLayoutTemplate);

                setBackCoverTemplate(wdLayoutTemplate);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * init data
     */
    protected void initData() {
        // mPage may be null; when present it is reset, attached to the current book and the slot
        // provider is initialised for it before the provider's optional template list is read
        // below.
        if (mPage != null) {
            mPage.resetAdjustSlots();
            mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
            WDPageViewSlotProvider.instance().InitPageViewProvider_SelectCover(mPage, mPage.getParent().getPageIndex(mPage), coverTemplateListMode);
        }
        // get templates
        if (m_isFromFoilAlert) {
            ArrayList<WDLayoutTemplate> optionalLayoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
            for (WDLayoutTemplate wdLayoutTemplate : optionalLayoutTemplateList) {
                if (!wdLayoutTemplate.isFoil() && !wdLayoutTemplate.isFoilText()) {
                    if (mTemplates == null) {
                        mTemplates = new ArrayList<>();
                    }
                    mTemplates.add(wdLayoutTemplate);
                }
            }
        } else if (isOnlyShowFoilCover) {
            ArrayList<WDLayoutTemplate> optionalLayoutTemplateList = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
            if (mTemplates == null) {
                mTemplates = new ArrayList<>();
            }
            for (WDLayoutTemplate wdLayoutTemplate : optionalLayoutTemplateList) {
                if (wdLayoutTemplate.isFoil() || wdLayoutTemplate.isFoilText()) {
                    mTemplates.add(wdLayoutTemplate);
                }
            }
        } else {
            mTemplates = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        }
        Log.i(TAG, "mTemplates size " + mTemplates.size());
        mContext = this;
        // Must run before templateArrayList is filled, because it sorts mTemplates; the grid
        // therefore starts in weight order.
        initAllPagesWithSortLogic();
        templateArrayList.addAll(mTemplates);
        mTemplatePageAdapter = new TemplatePageAdapter(mContext);
        // The category bar is shown only for a front cover page; back covers always list every
        // template.
        if (mPage != null && mPage.isCoverFront()) {
            templateCategoryView.setVisibility(View.VISIBLE);
            templateCategoryView.init(categoryCallBack);

            // If the categories have not arrived yet the bar is filled when the LiveData changes,
            // tied to this activity's lifecycle; otherwise the cached value is used at once.
            if (TemplateCategoryHelper.INSTANCE.getTemplateCategoryLiveData().getValue().isEmpty()) {
                TemplateCategoryHelper.INSTANCE.getTemplateCategoryLiveData().observe(this, new Observer<List<TemplateCategoryInfo>>() {
                    @Override
                    public void onChanged(List<TemplateCategoryInfo> templateCategoryInfos) {
                        updateCategoryView(templateCategoryInfos);
                    }
                });
            } else {
                updateCategoryView(TemplateCategoryHelper.INSTANCE.getTemplateCategoryLiveData().getValue());
            }

        } else {
            templateCategoryView.setVisibility(View.GONE);
        }

    }

    public void updateCategoryView(List<TemplateCategoryInfo> templateCategoryInfos) {

        // Categories are filtered against mTemplates; if any survive, a synthetic category named
        // with TXT_ALL is put first, marked selected and applied through the callback, so the grid
        // starts on it.
        List<TemplateCategoryInfo> templateCategory = TemplateCategoryHelper.INSTANCE.filterTemplateCategory(templateCategoryInfos, mTemplates);
        if (!templateCategory.isEmpty()) {
            TemplateCategoryInfo templateCategoryInfo = new TemplateCategoryInfo();
            templateCategoryInfo.setName(getResources().getString(R.string.TXT_ALL));
            templateCategory.add(0, templateCategoryInfo);
            templateCategoryView.updateData(templateCategory);
            templateCategoryInfo.setSelect(true);
            categoryCallBack.categorySelected(templateCategoryInfo);
        } else {
            // With no usable category the bar is hidden and templateArrayList keeps the full
            // mTemplates list set in initData.
            templateCategoryView.setVisibility(View.GONE);
        }
    }

    public void refreshUI(WDLayoutTemplate parent) {
        // Child mode hides the bar, lists the parent's child templates and scrolls to the top;
        // both paths install a fresh adapter on the grid.
        if (isChildMode) {
            templateCategoryView.setVisibility(View.GONE);
            templateArrayList.clear();
            templateArrayList.addAll(TemplateLevelHelper.INSTANCE.getChildLevelTemplate(parent, mTemplates));
            mTemplatePageAdapter = new TemplatePageAdapter(mContext);
            mGridView.setAdapter(mTemplatePageAdapter);
            mGridView.setSelection(0);
        } else {
            // Reapplying the remembered category restores the bar; the callback notifies the old
            // adapter before the new one replaces it.
            if (currentTemplateCategory != null) {
                templateCategoryView.setVisibility(View.VISIBLE);
                categoryCallBack.categorySelected(currentTemplateCategory);
            } else {
                templateArrayList.clear();
                templateArrayList.addAll(mTemplates);
            }
            mTemplatePageAdapter = new TemplatePageAdapter(mContext);
            mGridView.setAdapter(mTemplatePageAdapter);
            // Scrolls to the parent template if it is still in the refilled list; -1 means it was
            // filtered out and the position is left unchanged.
            int index = getIndexOfTemplate(parent);
            if (index >= 0) {
                mGridView.setSelection(index);
            }
        }

    }

    /**
     * init title
     */
    protected void initTitle() {
        // Page index 0 is the front cover; any other index gets the back cover title.
        if (mPageIndex != 0) {
            setTitle(R.string.TXT_SELECT_BACKCOVER);
        } else {
            setTitle(R.string.TXT_SELECT_COVER);
        }
    }

    protected void initUI() {
        super.initUI();
        // When changing the layout of an existing page, the grid opens scrolled to the page's
        // current template, if it is in the list.
        if (fromChangeLayout && mPage != null) {
            int index = getIndexOfTemplate(mPage.getLayoutTemplate());
            if (index >= 0) {
                mGridView.setSelection(index);
            }
        }
    }

    /**
     * Builds one cell per templateArrayList entry: a scaled, non-interactive page preview inside a
     * cover background, with an optional badge and an optional row of linked themes below it.
     */
    protected class TemplatePageAdapter extends BaseTemplatePagerAdapter {
        private DisplayMetrics metrics = new DisplayMetrics();
        /**
         * Positions whose template has linked themes, recorded only in landscape, so the
         * neighbouring odd position can add a spacer of the same height.
         */
        private HashSet<Integer> indexRecommend = new HashSet<>();

        public TemplatePageAdapter(Context context) {
            super(context);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Display metrics are read once per adapter from the default display and only used for
            // the density check in getView.
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }

        @Override
        public int getCount() {
            return templateArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // DimensionHelper is updated with the book's shape and current cell width before the
            // background drawable is looked up below.
            DimensionHelper.getInstance().updateBGValue(book.isSquare(), (int) getCellWidth());
            final WDLayoutTemplate template = templateArrayList.get(position);
            final String UID = template.getTemplateUID();
            final String templateId = template.getTemplateID();
            View viewTemplate = convertView;
            // Cells are reused only when their tag equals orientation plus UID; for example a cell
            // tagged "trueX" is reused for UID X in landscape but rebuilt after rotating to
            // portrait, where the tag would be "falseX".
            if (viewTemplate == null || !viewTemplate.getTag().toString().equals(isLandScape + UID)) {
                // Only screens denser than 3.0 get a 5dp top margin; density exactly 3.0 gets 0
                // because the comparison is strict.
                int mTopMarginVaule = (Float.compare(metrics.density, 3.0f) > 0) ? Utils.dipToPixels(5) : 0;
                // Renders the cached preview page for this UID; touch, editing, taps and swipes
                // are all turned off so the preview acts as a static thumbnail.
                WDPageView pageView = (WDPageView) createPageView(UID);
                if (pageView != null) {
                    pageView.enableTouch(false);
                    pageView.enablePhotoEdit(false);
                    pageView.enableDoubleTap(false);
                    pageView.enableLongTap(false);
                    pageView.enableSwipe(false);
                    pageView.setCaptionEditable(false);
                }

                // Cell hierarchy: a RelativeLayout filling the list cell, a full-width centred
                // FrameLayout, and inside it the cover group; addView gives the FrameLayout
                // RelativeLayout params, which are then edited in place.
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                FrameLayout frameLayout = new FrameLayout(mContext);
                relativeLayout.addView(frameLayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

                SelectLayoutViewGroup selectLayoutViewGroup = new SelectLayoutViewGroup(mContext);

                // The cover group is the cell size plus the front-cover background margins on each
                // side, so the background drawable frames the page preview.
                int width = (int) (getCellWidth() + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                int height = (int) (getCellHeight() + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                FrameLayout.LayoutParams selectLayoutViewGroupParams = new FrameLayout.LayoutParams(width, height);
                selectLayoutViewGroupParams.gravity = Gravity.CENTER;
                selectLayoutViewGroupParams.topMargin = mTopMarginVaule;
                selectLayoutViewGroup.setLayoutParams(selectLayoutViewGroupParams);
                selectLayoutViewGroup.setBackgroundResource(DimensionHelper.getInstance().getDrawableID(getContext(), "page_cover_front_bg", (int) getCellWidth(), book.isSquare()));

                FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(pageView.getPageWidth(), pageView.getPageHeight());
                pageParams.gravity = Gravity.CENTER;
                selectLayoutViewGroup.addView(pageView, pageParams);
                // Outside child mode, a template with a child level opens that level instead of
                // being selected; inside child mode every tap selects.
                selectLayoutViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isChildMode && TemplateLevelHelper.INSTANCE.hasChildLevel(templateId)) {
                            isChildMode = true;
                            parentLayoutTemplate = template;
                            refreshUI(template);
                            return;
                        }

                        // For the front cover, the book's foil flags are taken from the tapped
                        // template and the book is saved before either branch below runs.
                        if (mPage.getPageType() == WDPage.PageType.CoverFront && book != null) {
                            book.setFoilCover(template.isFoil());
                            book.setFoilTextCover(template.isFoilText());
                            AmplitudeValueHelper.selectCoverLayoutCoverSelected(template.getTemplateUID());
                            book.save();
                        }
                        WDLayoutTemplate currentLayoutTemplate = mPage.getLayoutTemplate();
                        // A Boolean tag on the clicked group, when present and true, skips the
                        // same-template shortcut below.
                        boolean b = false;
                        if (v.getTag() != null) {
                            b = (boolean) v.getTag();
                        }
                        // Re-tapping the page's current template on a page that already has photos
                        // or captions, outside cover merge mode, keeps the content: the cached
                        // preview page replaces book page 0 and the design screen opens without
                        // finishing.
                        if (mPage.hasPhotoOrCaptionAdded() &&
                                currentLayoutTemplate.getTemplateUID() != null &&
                                currentLayoutTemplate.getTemplateUID().equals(UID) &&
                                !bIsCoverMergeMode && !b) {
                            if (book != null && m_map_pages != null && m_map_pages.containsKey(currentLayoutTemplate.getTemplateUID())) {
                                clearBackgroundRelatingFlags(m_map_pages.get(currentLayoutTemplate.getTemplateUID()));
                                book.replaceWithNewPage(m_map_pages.get(currentLayoutTemplate.getTemplateUID()), 0);
                            }
                            WDDesignPhotoBookActivity.show(WDSelectCoverActivity.this, null, false);
                        } else {
                            // Any other selection commits the preview page; on the front cover the
                            // book's stored upselling result is cleared first.
                            if (pageView == null) {
                                return;
                            }
                            //clear upselling when change cover template.
                            if (book != null && mPage.getPageType() == WDPage.PageType.CoverFront) {
                                PBCart.getInstance().clearPhotoBookUpsellingFinalResult(book.getUUID());
                            }
                            WDPage page = pageView.getWDPage();
                            if (page != null) {
                                // The preview-only flags set by setBackgroundRelatingFlags are
                                // cleared before the page is saved into the book.
                                page.setShouldFilterBgBlacklist(false);
                                clearBackgroundRelatingFlags(page);
                            }
                            //如果journal新模板photoslot个数和旧模板不同，那么这里要删除友情提示中的多余photo
                            if (page != null && page.getAllPhotos().size() > 0) {
                                WDLayoutTemplate newLayoutTemplate = page.getLayoutTemplate();
                                ArrayList<WDPhoto> wrongPhotoList = new ArrayList<>();
                                ArrayList<WDPhotoSlot> photoSlots = newLayoutTemplate.getLayoutTemplatePhotoSlots(page.getLayout());
                                if (photoSlots != null && photoSlots.size() > 0) {
                                    for (WDPhoto photo : page.getAllPhotos()) {
                                        boolean flag = false;
                                        for (WDPhotoSlot slot : photoSlots) {
                                            if (photo.getSlotName().equalsIgnoreCase(slot.pslotName)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            wrongPhotoList.add(photo);
                                        }
                                    }
                                    for (WDPhoto wrongPhoto : wrongPhotoList) {
                                        page.removePhoto(wrongPhoto);
                                    }
                                }
                            }
                            //select cover page, first editing pages from design page is back cover,if it has no title add edit caption textfield
                            if (mPage.getAllCaptions() != null && mPage.getAllCaptions().size() > 0
                                    && fromChangeLayout && !page.hasExceededCaption(WDSelectCoverActivity.this)) {
                                saveEditInfoToBook(page);
                                saveBgColorToBook(page, template);
                                Intent intent = new Intent();
                                if (bJumptoEditPage) {
                                    intent.putExtra("jumptoeditpage", true);
                                }
                                intent.putExtra("page_index", mPageIndex);
                                setResult(RESULT_OK, intent);
                                setBackCoverTemplate(template);
                                WDSelectCoverActivity.this.finish();
                            } else {
                                saveEditInfoToBook(page);
                                saveBgColorToBook(page, template);
                                // Unless the user renamed the book, a front cover's first
                                // non-empty caption becomes the book name; the result always asks
                                // the caller to open the edit page and show caption editing.
                                if (!book.isManualRenamed()) {
                                    ArrayList<WDCaption> textList = page.getAllCaptions();
                                    if (textList != null && textList.size() > 0 && !TextUtils.isEmpty(textList.get(0).getContent())
                                            && book != null && page.isCoverFront()) {
                                        String photoTitle = textList.get(0).getContent();
                                        book.setName(photoTitle);
                                    }
                                }
                                Intent intent = new Intent();
                                intent.putExtra("jumptoeditpage", true);
                                intent.putExtra("auto_show_edit_caption", true);
                                intent.putExtra("page_index", mPageIndex);
                                setResult(RESULT_OK, intent);
                                setBackCoverTemplate(template);
                                WDSelectCoverActivity.this.finish();
                            }

                        }
                    }
                });
                frameLayout.addView(selectLayoutViewGroup);

                viewTemplate = relativeLayout;
                // This tag is the reuse key checked at the top of getView.
                viewTemplate.setTag(isLandScape + UID);

                // A badge is drawn only when the helper returns a non-empty URL for the template
                // ID.
                String badges = CoverBadgesHelper.getTemplateBadgesUrl(template.getTemplateID());
                if (!TextUtils.isEmpty(badges)) {
                    addBadges(badges, mTopMarginVaule, frameLayout);
                }
                // A null book is treated as non-square when looking up linked themes.
                List<WDBackgroundBase> linkedThemeList = LinkedThemesHelper.INSTANCE.getLinkedThemeList(template.getTemplateID(), book == null ? false : book.isSquare());
                if (linkedThemeList.size() > 0) {
                    if (isLandScape) {
                        indexRecommend.add(position);
                    }
                    addRecommendTheme(relativeLayout, pageView, frameLayout, selectLayoutViewGroup, linkedThemeList);
                } else {
                    //横屏模式下，碰到有两个有推荐主题元素的模板中间夹一个没有推荐主题元素的模板的话，要给他们加上推荐主题布局的底边距加一个LayoutParams="match_parent" height="85dp"的布局撑起来
                    if (isLandScape && position % 2 == 1 && indexRecommend.contains(position - 1)) {
                        // The frame needs an id so the spacer can be anchored below it.
                        frameLayout.setId(ViewCompat.generateViewId());
                        RelativeLayout spacerLayout = new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPixels(mContext, 85));
                        linearLayoutParams.addRule(RelativeLayout.BELOW, frameLayout.getId());
                        relativeLayout.addView(spacerLayout, linearLayoutParams);
                    }
                }
            }
            return viewTemplate;
        }

        /**
         * 给模板添加徽标
         */
        private void addBadges(String badgesUrl, int topMarginVaule, FrameLayout frameLayout) {
            // The badge is square with side 0.35 of the cell height; with centre gravity the
            // margins shift it from the frame's centre toward the cover's top-right corner.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            displayBurst(imageView, badgesUrl);

            float cellViewHeight = getCellHeight();
            float cellViewWidth = getCellWidth();

            float imageHeight = (int) (0.35f * cellViewHeight);
            float imageWidth = imageHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) imageWidth, (int) imageHeight);
            params.gravity = Gravity.CENTER;
            // Worked example with cell 300x400 and no top margin: side 140, left shift 150-14=136,
            // top shift -200+49=-151, so the badge centre sits 136px right of and 151px above the
            // frame's centre.
            params.leftMargin = (int) (cellViewWidth / 2);
            params.topMargin = (int) (-1 * cellViewHeight / 2);

            params.leftMargin -= (int) (imageWidth * 0.5f / 5);
            params.topMargin += (int) (imageHeight * 1.75f / 5) + topMarginVaule;//左右及顶部做5等分外边距

            frameLayout.addView(imageView, params);

            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            float topMargin = Math.abs(params.topMargin);
            // The frame grows by twice the amount the badge sticks out above the cover so it is
            // not clipped: with the numbers above, 400+(70+151-200)*2=442.
            relativeLayoutParams.height = (int) ((cellViewHeight + (imageWidth * 0.5f + topMargin - cellViewHeight * 0.5f) * 2));
            frameLayout.setLayoutParams(relativeLayoutParams);
        }

        private void displayBurst(final ImageView imageView, String url) {
            // Empty URL or null view does nothing; the listener only defers to the base listener
            // for every event.
            if (TextUtils.isEmpty(url))
                return;
            if (imageView == null) {
                return;
            }
            FPImageLoader mImageLoader = FPImageLoader.getInstance();
            FPSimpleImageLoadingListener tempTimebookPageLoadingListener = new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            };

            // Loads through the shared image loader with the app's thumbnail display options.
            mImageLoader.displayImage(url, imageView, PurpleRainApp.getThumbnailDisplayOptions(false), tempTimebookPageLoadingListener);
        }

        private void addRecommendTheme(RelativeLayout relativeLayout, WDPageView pageView, FrameLayout frameLayout, View view, List<WDBackgroundBase> linkedThemeList) {
            // Generated ids let the RelativeLayout rules below anchor the theme row under the
            // frame and the list under its title.
            pageView.setId(ViewCompat.generateViewId());
            frameLayout.setId(ViewCompat.generateViewId());
            // Below the cover: a title and a horizontal list of the themes linked to this template, 85dp high
            RelativeLayout linearLayout = new RelativeLayout(mContext);
            linearLayout.setId(ViewCompat.generateViewId());
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setId(ViewCompat.generateViewId());
            LinearLayoutManager layout = new LinearLayoutManager(mContext);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layout);

            TextView textView = new TextView(mContext);
            textView.setId(ViewCompat.generateViewId());
            textView.setGravity(Gravity.CENTER);
            textView.setText(FPLocalize.getString(R.string.TXT_RECOMMEND_THEME));

            linearLayout.addView(textView);
            linearLayout.addView(recyclerView);
            // The theme row is 85dp high and sits below the frame, so with a badge it starts below
            // the enlarged frame height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPixels(mContext, 85));
            layoutParams.addRule(RelativeLayout.BELOW, frameLayout.getId());
            relativeLayout.addView(linearLayout, layoutParams);

            // The list and title params are edited in place after addView; both are as wide as the
            // page preview and the list sits 10dp below the title.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, textView.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = CommonUtils.dipToPixels(mContext, 10);
            params.width = pageView.getPageWidth();

            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textViewParams.width = pageView.getPageWidth();
            // The adapter receives the cell's clickable group and the preview page view.
            recyclerView.setAdapter(new RecommendThemeAdapter(WDSelectCoverActivity.this, linkedThemeList, view, pageView));
        }
    }

    private void setBackCoverTemplate(WDLayoutTemplate layoutTemplate) {
        // Only a front cover page with a non-null template affects the rear cover.
        if (layoutTemplate != null && mPage.isCoverFront()) {
            WDPhotoBook wdPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            WDPage frontCover = wdPhotoBook.getPageCoverRear();
            // A template naming a rear cover replaces the rear page's photos and template with the
            // latest version of that rear template and saves it; otherwise a rear page on a hidden
            // template is reset to its default layout.
            if (layoutTemplate.hasRearCoverId()) {
                String rearCoverId = layoutTemplate.getRearCoverID();
                frontCover.clearPhotos();
                frontCover.setLayoutTemplate(WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(rearCoverId));
                frontCover.doSave();
            } else {
                if (frontCover.getLayoutTemplate() != null && frontCover.getLayoutTemplate().isHidden()) {
                    frontCover.resetToDefaultLayout();
                }
            }
        }
    }

    /**
     * create each page view
     */
    public View createPageView(String templateUID) {
        // The UID must already be in m_map_pages, filled by initAllPagesWithSortLogic, since the
        // cached page is used without a null check.
        final WDPage copy_coverpage = m_map_pages.get(templateUID);

        // Preview-only background flags are set on the cached page before it is rendered.
        setBackgroundRelatingFlags(templateUID, copy_coverpage, mPage);

        WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();

        flag.setNeedShowAdd(true);
        flag.setNeedGrayPhotoSlotBg(true);
        flag.setFromSelectCover(true);

        final boolean finalShouldDetectTextColor = shouldDetectTextColor(templateUID);

        // The preview is rendered at cell size; when loading completes the listener removes
        // itself, so caption and raster colour detection run once per view, and also whenever
        // slots overlap.
        View ret = copy_coverpage.getPageView(this, (int) getCellWidth(), (int) getCellHeight(), new WDPageView.PageLoadingListener() {

            @Override
            public void onPageLoadingComplete(WDPageView pageView) {
                pageView.setPageLoadingListener(null);
                if (finalShouldDetectTextColor || copy_coverpage.isSomeSlotOverlap()) {
                    WDPageView.getProperCaptionColorForCover(pageView, copy_coverpage);
                }

                if (copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap()) {
                    WDPageView.getProperRasterColorForCoverPage(pageView, copy_coverpage);
                }
            }

            @Override
            public void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingComplete(Bitmap bitmap, WDPageView pageView, WDPhotoSlot slot) {
            }
        }, flag);
        return ret;
    }

    /**
     * Uses only the template's first layout mode; any exception, such as an unknown UID, yields
     * false.
     */
    private boolean shouldDetectTextColor(String templateUID) {
        WDLayoutTemplate layoutTemp;
        boolean bShouldDectectCaptionColor = false;

        try {
            WDPage page = mPage;
            WDLayoutTemplateManager ltm = WDLayoutTemplateManager.getInstance();
            layoutTemp = ltm.getLayoutTemplate(templateUID);
            WDPage.LayoutMode mode = layoutTemp.getLayoutModes().get(0);

            ArrayList<WDCaptionSlot> arrCaptionSlot = layoutTemp.getLayoutTemplateCaptionSlots(mode);
            ArrayList<WDCaption> pageCaptionSlots = page.getAllCaptions();

            // With no captions on the page, detection depends only on the template having caption
            // slots and an overlapping layout or caption slot. With captions, the loop yields true
            // when the page's text colour was not changed by the user and the template overlaps,
            // whatever the caption count.
            if (pageCaptionSlots.size() == 0 && arrCaptionSlot != null) {
                if (layoutTemp.isLayoutOverlap() || layoutTemp.hasOverlapCaptionSlot(mode)) {
                    bShouldDectectCaptionColor = true;
                }
            } else {
                for (int i = 0; i < pageCaptionSlots.size(); i++) {
                    if (page.hasChangedTextColor()) {
                        continue;
                    }
                    if (layoutTemp.isLayoutOverlap() || layoutTemp.hasOverlapCaptionSlot(mode)) {
                        bShouldDectectCaptionColor = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bShouldDectectCaptionColor;
    }

    private void setBackgroundRelatingFlags(String templateUid, WDPage currentCoverPage, WDPage originalPage) {
        // Does nothing without both pages; the flags are undone by clearBackgroundRelatingFlags
        // when a page is committed.
        if (currentCoverPage == null || originalPage == null) {
            return;
        }

        WDLayoutTemplate newLayout = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateUid);
        WDLayoutTemplate originalLayout = originalPage.getLayoutTemplate();
        // A cover shows the new template's default background only if one exists, the template's
        // background is not fixed and the book's cover colour was not set by hand.
        if (originalPage.isCover()) {
            if (newLayout.getDefaultBackground() != null && !newLayout.isBgFixed() && !originalPage.getParent().isBgColorCoverManuallySet()) {
                currentCoverPage.setShouldShowDefaultBackground(true);
            }
        }
        // Select-cover mode is marked when the original page has no template or a different
        // template UID.
        if (originalLayout == null || !TextUtils.equals(originalLayout.getTemplateUID(), newLayout.getTemplateUID())) {
            currentCoverPage.setInSelectCoverMode(true);
        }
    }

    private void clearBackgroundRelatingFlags(WDPage originalPage) {
        if (originalPage == null) {
            return;
        }
        originalPage.setShouldShowDefaultBackground(false);
        originalPage.setInSelectCoverMode(false);
    }

    protected void initAllPagesWithSortLogic() {
        // Nothing to sort when the current photo already has an eye position; only missing pages
        // are created
        if (mPhoto != null && mPhoto.getmEyeCenter() != null && mPhoto.hasEyePosition()) {
            for (WDLayoutTemplate template : mTemplates) {
                String templateUID = template.getTemplateUID();
                if (!m_map_pages.containsKey(templateUID)) {
                    WDPage copy_page = WDPageViewSlotProvider.instance().createPage(templateUID, mPage, mPhoto);
                    copy_page.setShouldFilterBgBlacklist(template.getBackgroundBlackList() != null && template.getBackgroundBlackList().size() > 0);
                    m_map_pages.put(templateUID, copy_page);
                }
            }
            return;
        }

        // The slow path rebuilds every cached page, so earlier previews are discarded.
        if (!m_map_pages.isEmpty()) {
            m_map_pages.clear();
        }

        //init pages
        HashMap<String, Float> coverWeights = new HashMap<String, Float>();
        for (int i = 0; i < mTemplates.size(); i++) {
            WDLayoutTemplate template = mTemplates.get(i);
            String templateUID = template.getTemplateUID();

            WDPage copy_page = WDPageViewSlotProvider.instance().createPage(templateUID, mPage, mPhoto);
            // Pages of templates with a background blacklist are told to filter it during preview.
            if (template.getBackgroundBlackList() != null && template.getBackgroundBlackList().size() > 0) {
                copy_page.setShouldFilterBgBlacklist(true);
            } else {
                copy_page.setShouldFilterBgBlacklist(false);
            }
            m_map_pages.put(templateUID, copy_page);

            // Raster areas are taken for the layout mode of the created page.
            ArrayList<WDSlot> present_slots = copy_page.getLayoutTemplate().getRasterAreasWithLayoutMode(copy_page.getLayout());
            HashMap<String, ArrayList<RectF>> present_face_rects = new HashMap<String, ArrayList<RectF>>();

            List<WDPhoto> pagePhotos = copy_page.getAllPhotos();
            for (WDPhoto photo : pagePhotos) {
                WDPhotoItem sp = photo.getSelectedPhoto();
                // Eye centre, faces and face count are copied from the selected photo item so the
                // edit helper can compute face rectangles.
                if (sp != null) {
                    PointF eyePoint = new PointF((float) sp.eyeCenterX, (float) sp.eyeCenterY);
                    photo.setmEyeCenter(eyePoint);
                    photo.setFaces(sp.faces);
                    photo.setTotalFace(sp.totalFace);
                }
                PhotoEditHelper helper = photo.getPhotoEditHelper();
                // A photo without an edit helper that cannot be created is skipped and contributes
                // no face rectangles to this template's weight.
                if (helper == null) {
                    helper = copy_page.initPhotoEditHelperForCalcFaceRects(copy_page, photo);
                    if (helper == null) {
                        Log.d("Better sort", "initAllPagesWithSortLogic--->photoEditHelper = null! template id = " + templateUID);
                        continue;
                    }
                }
                helper.initFaceRect(photo);
                List<RectF> arrOlFaceRetcs = helper.getFaceRects();
                ArrayList<RectF> arrNewFaceRects = new ArrayList<RectF>();
                if (arrOlFaceRetcs != null) {
                    for (RectF o : arrOlFaceRetcs) {
                        // Face rectangles are mapped into page coordinates and grouped by slot
                        // name; slots with no faces get no entry.
                        RectF rc = copy_page.mapRectFtoPage(o, copy_page, photo.getSlotName());
                        arrNewFaceRects.add(rc);
                    }
                }
                if (arrNewFaceRects.size() > 0) {
                    present_face_rects.put(photo.getSlotName(), arrNewFaceRects);
                }
            }

            //在计算faceReact与rasterReact之间的重叠比例之前要先进行faceReact的位置调整
            if (!mPage.getLayoutTemplate().getTemplateUID().equalsIgnoreCase(templateUID)) {
                copy_page.moveFaceToAvoidOverlapWithRaster(copy_page, present_face_rects, present_slots, null);
            }

            float currentWeight = checkHitAreaWithFace(copy_page, present_face_rects, present_slots);
            coverWeights.put(templateUID, currentWeight);
        }

        //sort this template list
        sortCoverOrders(coverWeights);
    }

    protected float checkHitAreaWithFace(WDPage copy_page, HashMap<String, ArrayList<RectF>> present_face_rects, ArrayList<WDSlot> present_slots) {
        // Lower weight sorts earlier. Tiers: a text-only template with a caption slot scores 300;
        // no faces scores 0; raster hits score their summed coverage plus 200, or plus 100 in mask
        // mode; otherwise the summed spill outside photo slots plus 100 when above zero.
        float weight = 0;
        //如果text only cover pages里面有textslot，就直接不参与排序了，理论上textslot跟rasterslot不能同时存在
        WDLayoutTemplate rasterTemplate = copy_page.getLayoutTemplate();
        if (rasterTemplate != null && rasterTemplate.isTextOnlyTemplate() && rasterTemplate.hasCaptionSlot()) {
            weight = 300f;
            return weight;
        }
        if (present_face_rects == null || present_face_rects.size() <= 0) {
            return weight;
        }

        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        getPageRatio(book.getDimensionVersion());
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);

        // Without raster areas only spill outside photo slots counts; for example one face 40%
        // outside its slot scores 100.4.
        if (present_slots == null || present_slots.size() == 0) {
            float areaHitWithSlots = checkHitAreaExceedPhotoSlot(copy_page, present_face_rects, present_slots);
            weight = areaHitWithSlots;
            if (areaHitWithSlots > 0) {
                weight += 100;
            }
            return weight;
        }

        float areaHitWithRast = checkHitAreaExceedRast(copy_page, present_face_rects, present_slots);
        // Example: a face half covered by a raster area on a non-mask page scores 0.5+200=200.5.
        if (areaHitWithRast > 0) {
            weight = areaHitWithRast;
            if (!copy_page.isMaskMode()) {
                weight += 200;
            } else {
                weight += 100;
            }
        } else {
            float areaHitWithSlots = checkHitAreaExceedPhotoSlot(copy_page, present_face_rects, present_slots);
            weight = areaHitWithSlots;
            if (areaHitWithSlots > 0) {
                weight += 100;
            }
        }
        Log.d("Better sort", "checkHitAreaBetweenRastFace--->template id = " + copy_page.getLayoutTemplate().getTemplateUID() + ", weight = " + weight);
        return weight;
    }

    private float checkHitAreaExceedPhotoSlot(WDPage copy_page, HashMap<String, ArrayList<RectF>> present_face_rects, ArrayList<WDSlot> present_slots) {
        // Sums, per face that touches its photo slot, the fraction of the face lying outside the
        // slot; faces wholly inside add 0 and faces not touching the slot add nothing.
        float areaHitWithSlots = 0;
        if (present_face_rects != null && present_face_rects.size() > 0) {
            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            getPageRatio(book.getDimensionVersion());
            CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);

            ArrayList<RectF> allList = new ArrayList<RectF>();
            List<WDPhoto> pagePhotos = copy_page.getAllPhotos();
            for (WDPhoto photo : pagePhotos) {
                WDPhotoSlot photoSlot = copy_page.getPhotoSlot(photo.getSlotName());
                if (photoSlot == null) {
                    continue;
                }
                RectF slotRect = copy_page.mapPhotoSlottoPage(photoSlot);
                ArrayList<RectF> arrFaceRects = present_face_rects.get(photo.getSlotName());
                if (arrFaceRects == null) {
                    continue;
                }
                for (RectF r : arrFaceRects) {
                    // RectF.intersect changes its receiver, so a copy is tested and the original
                    // face rectangle is kept for the area ratio.
                    RectF newR = new RectF(r.left, r.top, r.right, r.bottom);
                    if (newR.intersect(slotRect)) {
                        RectF hitArea = getIntersectRect(r, slotRect);
                        float hitAreaSquare = hitArea.width() * hitArea.height();

                        Log.d("Better sort", "2 checkHitAreaBetweenRastFace--->   template id = " + copy_page.getLayoutTemplate().getTemplateUID() + ", intersectArea = " + hitAreaSquare);

                        // Face rect lies fully inside the slot
                        if (r.equals(hitArea)) {
                            areaHitWithSlots += 0;
                        } else {
                            // Example: a 100x100 face with a 100x60 overlap adds
                            // (10000-6000)/10000=0.4.
                            float hitPercent = (r.width() * r.height() - hitAreaSquare) / (r.width() * r.height());
                            areaHitWithSlots += hitPercent;
                        }

                    }
                }
            }
        }
        return areaHitWithSlots;
    }

    private float checkHitAreaExceedRast(WDPage copy_page, HashMap<String, ArrayList<RectF>> present_face_rects, ArrayList<WDSlot> present_slots) {
        // Sums, over every raster area and every face from all slots, the fraction of the face
        // covered by that area, 1 when wholly inside.
        float areaHitWithRast = 0;
        if (present_face_rects != null && present_face_rects.size() > 0) {
            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Raster areas are stored as fractions of the page, so they are scaled to a reference
            // page 400dp wide and width times the page ratio high.
            float floatPageRatio = getPageRatio(book.getDimensionVersion());
            float width = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
            float height = width * floatPageRatio;
            float pageWidth = width;
            float pageHeight = height;

            ArrayList<RectF> allList = new ArrayList<RectF>();
            for (Map.Entry<String, ArrayList<RectF>> entry : present_face_rects.entrySet()) {
                allList.addAll(entry.getValue());
            }

            for (WDSlot slot : present_slots) {
                RectF slotRect = new RectF(slot.xslot * pageWidth, slot.yslot * pageHeight, (slot.xslot + slot.wslot) * pageWidth, (slot.yslot + slot.hslot) * pageHeight);

                for (RectF r : allList) {
                    RectF newR = new RectF(r.left, r.top, r.right, r.bottom);
                    if (newR.intersect(slotRect)) {
                        RectF hitArea = getIntersectRect(r, slotRect);
                        float hitAreaSquare = hitArea.width() * hitArea.height();

                        Log.d("Better sort", "3 checkHitAreaBetweenRastFace--->   template id = " + copy_page.getLayoutTemplate().getTemplateUID() + ", intersectArea = " + hitAreaSquare);

                        // Face rect lies fully inside the raster area
                        if (r.equals(hitArea)) {
                            areaHitWithRast += 1;
                        } else {
                            // Example: a 50x50 face with 25x50 inside the raster area adds
                            // 1250/2500=0.5.
                            float hitPercent = hitAreaSquare / (r.width() * r.height());
                            areaHitWithRast += hitPercent;
                        }

                    }
                }
            }
        }
        return areaHitWithRast;
    }

    protected RectF getIntersectRect(RectF rc1, RectF rc2) {
        // Overlap of two rectangles, valid only when they intersect, which callers check first;
        // for example (0,0,10,10) and (5,5,20,20) give (5,5,10,10).
        RectF ret = new RectF();
        ret.left = Math.max(rc1.left, rc2.left);
        ret.top = Math.max(rc1.top, rc2.top);
        ret.right = Math.min(rc1.right, rc2.right);
        ret.bottom = Math.min(rc1.bottom, rc2.bottom);
        return ret;
    }

    protected void sortCoverOrders(final HashMap<String, Float> coverWeights) {
        // Ascending by weight, so the best-fitting covers come first; Collections.sort is stable,
        // so equal weights keep their previous order, and a template missing from the map fails
        // when its weight is unboxed.
        Collections.sort(mTemplates, new Comparator<WDLayoutTemplate>() {

            @Override
            public int compare(WDLayoutTemplate o1, WDLayoutTemplate o2) {
                String templateUID1 = o1.getTemplateUID();
                String templateUID2 = o2.getTemplateUID();
                float weight1 = coverWeights.get(templateUID1);
                float weight2 = coverWeights.get(templateUID2);
                return Float.compare(weight1, weight2);
            }
        });

        for (WDLayoutTemplate temp : mTemplates) {
            Log.d("Better sort", "sortCoverOrders--->checkHitAreaBetweenRastFace, template id = " + temp.getTemplateUID() + ", weight = " + "" + coverWeights.get(temp.getTemplateUID()));
        }
    }

    private int getIndexOfTemplate(WDLayoutTemplate currentLayoutTemplate) {
        // First index in templateArrayList whose UID matches ignoring case; -1 for a null
        // template, an empty list or no match.
        int result = -1;
        if (currentLayoutTemplate != null && templateArrayList != null && templateArrayList.size() > 0) {
            for (int i = 0; i < templateArrayList.size(); i++) {
                WDLayoutTemplate template = templateArrayList.get(i);
                if (currentLayoutTemplate.getTemplateUID().equalsIgnoreCase(template.getTemplateUID())) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

}
