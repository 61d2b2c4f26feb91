/*
 * Process-wide singleton that offers alternative layout templates for one photobook page and
 * builds preview views of the page laid out in each template. InitPageViewProvider snapshots the
 * source page into a working copy, collects its photo items and loads a candidate template list
 * that depends on whether the page is a front cover, a rear cover or an inner page. Adding or
 * removing a photo recomputes that list and drops the cached views. getViewByTemplate builds each
 * preview from getPageByTemplate, which moves the old page's photos and captions onto the new
 * template's slots, and caches the view per template. createPage and processNewPageCaptions build
 * the final page once a template is picked; the other instance methods read the state that
 * InitPageViewProvider sets, so it must run first.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPageCoverFrontTextOnly;
import com.zalrolix.wrenda.mode.WDPageCoverRearTextOnly;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.view.pageview.WDPageViewInnerTextOnly;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * All fields are instance state of a single shared object with no locking, so every call is
 * expected on one thread and each InitPageViewProvider call overwrites what the previous page
 * left.
 */
public class WDPageViewSlotProvider {
    /**
     * Created lazily by instance(); it is never reset here, and release() only clears lists inside
     * it.
     */
    private static WDPageViewSlotProvider mInstance = null;
    /**
     * Preview views keyed by template. Weak references let the views be collected, so a lookup
     * must check both the reference and its referent. The map is cleared on init and whenever the
     * photo list changes, because a view's page depends on those photos.
     */
    private HashMap<WDLayoutTemplate, WeakReference<WDPageView>> m_pageViewList = new HashMap<>();
    /**
     * Working copy built in InitPageViewProvider that holds only the photos found in the current
     * layout's slots. updatePageTemplates reads its layout mode and may switch it, and it is
     * passed as the selected page when previews are built.
     */
    private WDPage m_rootPage = null; //显示的容器
    /**
     * The page passed to InitPageViewProvider, kept by reference rather than copied. It is the
     * root page for getPageByTemplate and the reference for background refreshes of every preview.
     */
    private WDPage m_rootPageOrignial = null; //备份一份原始的
    /**
     * Photo items now chosen for the page. Its size is the photo count used to filter templates
     * and to decide whether a preview's slots are grayed.
     */
    private List<WDPhotoItem> m_photolist = new ArrayList<>();
    /**
     * Assigned only in InitPageViewProvider; addPhotoForPhotoSlot and removePhotoFromPhotoSlot
     * change m_photolist only, so this keeps the items present at init.
     */
    private List<WDPhotoItem> m_OriginalPhotolist = new ArrayList<>();
    /**
     * Candidate templates returned by getOptionalLayoutTemplateList. Most updates replace the
     * list, but the select-shape, text-only and social branches append to it, so its order
     * matters: an entry inserted at index 0 is shown first.
     */
    private ArrayList<WDLayoutTemplate> m_layoutTemplateList = new ArrayList<>();
    /**
     * Page position from init. For single-photo social books its parity picks the template
     * position: an odd index wants position 1, an even index position 2.
     */
    private int mPageIndex = 0;
    /**
     * True when init came from a shape, background or template picker. It selects the template
     * query that includes masks and skips the photo-less text-only handling in
     * updatePageTemplates.
     */
    private boolean fromSelectShape = false;

    /**
     * Filtering applied to cover template lists by updateCoverInitialTemplates; inner pages ignore
     * it.
     */
    public enum eCoverTemplateListMode {
        All,//所有可用的layout
        AllWithoutCaptionOnly,//除去了CaptionOnly
        CaptionOnly//仅仅load出Caption only的layout
    }

    /**
     * Type of the working copy, set during init; inner page until then.
     */
    private WDPage.PageType mPageType = WDPage.PageType.Page;

    public WDPage.PageType getPageType(){
        return mPageType;
    }

    /**
     * Private so instance() is the only way to obtain the provider.
     */
    private WDPageViewSlotProvider() { }

    /**
     * Lazy creation with no synchronization; two threads calling this at once could each create an
     * instance.
     */
    public static WDPageViewSlotProvider instance() {
        if (null == mInstance) {
            mInstance = new WDPageViewSlotProvider();
        }
        return mInstance;
    }

    public int getPageIndex(){
        return mPageIndex;
    }

    /**
     * Default entry: not from a shape picker, and every cover template kept.
     */
    public void InitPageViewProvider(WDPage page_src, int index) {
        InitPageViewProvider(page_src, index, false, eCoverTemplateListMode.All);
    }

    /**
     * Cover pickers use this to choose whether text-only cover templates are kept, dropped or kept
     * alone.
     */
    public void InitPageViewProvider_SelectCover(WDPage page_src, int index, eCoverTemplateListMode mode) {
        InitPageViewProvider(page_src, index, false, mode);
    }

    /**
     * @param fromSelectShape 选择装饰母版队列、选择背景队列、选择母版队列调用（true），否则false
     */
    public void InitPageViewProvider(WDPage page_src, int index, boolean fromSelectShape, eCoverTemplateListMode mode_cover) {
        // Stored before the template lists are built, because updatePageTemplates reads it at the
        // end of this method.
        this.fromSelectShape = fromSelectShape;
        //先克隆一份进来
        WDPage tmp_page = allocWDPage(page_src.getPageType());
        //开始数据进行初始化
        tmp_page.setParent(page_src.getParent());
        // Settings are copied one by one onto a fresh page of the same type; photos and captions
        // are added to it separately below.
        tmp_page.setPageBg(page_src.getBgObj());
        tmp_page.setLayoutTemplateLocal(page_src.getLayoutTemplate());
        tmp_page.setLayout(page_src.getLayout());
        tmp_page.setCacheCaptionsNormal(page_src.getCacheCaptionsNormal());
        tmp_page.setCacheCaptionsSocial(page_src.getCacheCaptionsSocial());
        tmp_page.doSave();
        // Taken from the allocated page, so it matches page_src.getPageType() and picks the cover
        // or page branch below.
        mPageType = tmp_page.getPageType();

        //将当前的layout 拿出来，先过滤出来一部分图片
        //如果是Cover的话，layout只有一个
        ArrayList<WDPhotoSlot> current_slot_list_for_select_layout = null;
        // With no layout template the slot list stays null; then no photos are copied and
        // m_photolist, cleared below, stays empty, so the page is treated as photo-less when
        // templates are filtered.
        if (null != page_src.getLayoutTemplate()) {
            if (mPageType == WDPage.PageType.CoverFront || mPageType == WDPage.PageType.CoverRear)
                current_slot_list_for_select_layout = page_src.getLayoutTemplate().getLayoutTemplatePhotoSlots(page_src.getLayoutTemplate().getLayoutModes().get(0));
            else
                current_slot_list_for_select_layout = page_src.getLayoutTemplate().getLayoutTemplatePhotoSlots(page_src.getLayout());

        }
        //将caption拿出来存储，进行cache
        for (int i = 0; i < page_src.getAllCaptions().size(); ++i) {
            // Every caption of the source page is copied, whatever the current layout holds.
            tmp_page.addCaptionLocal(page_src.getAllCaptions().get(i));
        }
        // Cleared before being filled again so a page without a template keeps an empty list
        // instead of the previous page's photos.
        m_photolist.clear();
        m_pageViewList.clear();
        //复制图片
        if (current_slot_list_for_select_layout != null) {
            ArrayList<WDPhoto> current_photos_for_select_layout = new ArrayList<>();//将需要保留的图片挑拣出来
            for (int i = 0; i < current_slot_list_for_select_layout.size(); ++i) {

                // A photo that fills two slots is added once thanks to the contains check; slots
                // without a photo return null and are skipped.
                WDPhoto ph = page_src.getPhoto(current_slot_list_for_select_layout.get(i).pslotName);
                if (ph != null && current_photos_for_select_layout.contains(ph) == false) {
                    current_photos_for_select_layout.add(ph);
                }
            }
            for (int i = 0; i < current_photos_for_select_layout.size(); ++i) {
                tmp_page.addPhotoLocal(current_photos_for_select_layout.get(i));
            }
        }
        //进行赋值
        mPageIndex = index;
        // Kept by reference, so later reads see any changes made to the source page.
        m_rootPageOrignial = page_src;
        // m_rootPage holds the result of copy(), not tmp_page itself.
        m_rootPage = tmp_page.copy();
        //取本页包含的所有图片
        if (current_slot_list_for_select_layout != null) {
            // Items are read from the whole source page, not from the filtered working copy; this
            // runs only when the current template has a slot list.
            m_photolist = page_src.getAllPhotoItems();
            m_OriginalPhotolist = page_src.getAllPhotoItems();
        }

        // The template manager takes squareness as an int: 1 for a square current book, 0
        // otherwise or when no book is open.
        int isSquare = 0;
        WDPhotoBook book =  WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(book!=null){
            if(book.isSquare()){
                isSquare=1;
            }
        }
        // Front covers of premade books also get the premade cover templates; other books use the
        // list without them.
        if (mPageType == WDPage.PageType.CoverFront) { //如果是Cover的话
            if (book != null && book.isPremadeBook()) {
                m_layoutTemplateList = WDLayoutTemplateManager.getInstance().getAllCoverTemplates(isSquare);
            } else {
                m_layoutTemplateList = WDLayoutTemplateManager.getInstance().getAllCoverTemplatesWithoutPremade(isSquare);
            }
            updateCoverInitialTemplates(mode_cover);
        }else if(mPageType == WDPage.PageType.CoverRear){
            m_layoutTemplateList=WDLayoutTemplateManager.getInstance().getAllRearTemplates(isSquare);

            // Removes at most the first template whose UID starts with "99999". The break right
            // after remove ends the for-each before its iterator advances, which would otherwise
            // throw ConcurrentModificationException.
            for (WDLayoutTemplate template:m_layoutTemplateList){
                String uid=template.getTemplateUID();
                if(uid!=null && uid.startsWith("99999")){//有开头是99999的，就删除
                    m_layoutTemplateList.remove(template);
                    break;
                }
            }
            updateCoverInitialTemplates(mode_cover);
        } else { //如果是Page的话，对母版进行选择，操作一下推荐的方式，先取母版
            // updatePageTemplates works from m_rootPage and m_photolist, so it must run after both
            // are assigned above.
            updatePageTemplates(tmp_page);
        }
    }


    /**
     * CaptionOnly keeps only text-only templates, and only when the page has no photos; with
     * photos the list is left as is. AllWithoutCaptionOnly drops text-only templates, and All
     * changes nothing. Example: 10 templates with 3 text-only, no photos and CaptionOnly give 3;
     * the same list with AllWithoutCaptionOnly gives 7.
     */
    private void updateCoverInitialTemplates(eCoverTemplateListMode mode_cover) {
        if (eCoverTemplateListMode.CaptionOnly == mode_cover) {
            if (m_photolist.size() == 0) {//进行过滤
                if (m_layoutTemplateList != null) {
                    ArrayList<WDLayoutTemplate> tmp_temp_list = new ArrayList<>();
                    for (WDLayoutTemplate template : m_layoutTemplateList) {
                        if (template.isTextOnlyTemplate())
                            tmp_temp_list.add(template);
                    }
                    m_layoutTemplateList = tmp_temp_list;
                }
                // Leaves an empty list, never null, for callers of getOptionalLayoutTemplateList.
                if (m_layoutTemplateList == null)
                    m_layoutTemplateList = new ArrayList<>();
            }
        } else if (eCoverTemplateListMode.AllWithoutCaptionOnly == mode_cover) {
            ArrayList<WDLayoutTemplate> tmp_temp_list = new ArrayList<>();
            for (WDLayoutTemplate template : m_layoutTemplateList) {
                if (!template.isTextOnlyTemplate())
                    tmp_temp_list.add(template);
            }
            m_layoutTemplateList = tmp_temp_list;
        }
    }

    /**
     * function: 非Cover 模板的处理
     * param: page
     */
    private void updatePageTemplates(WDPage page) {
        // Squareness is derived the same way as in init, because this also runs after each photo
        // add or remove.
        int isSquare = 0;
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null && book.isSquare()) {
            isSquare = 1;
        }
        // Shape pickers get the typed templates for the current mode plus those returned for the
        // literal mode argument 3, appended at the end. With no photos the current mode is turned
        // into its caption mode, so a photo-less page asks for caption layouts.
        if(fromSelectShape) {
            m_layoutTemplateList = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(isSquare, 0, m_photolist.size(), (m_photolist.size() == 0) ? WDPage.LayoutMode.convertToCaptionMode(m_rootPage.getLayout()) : m_rootPage.getLayout());
            List<WDLayoutTemplate> tempTemplates =  WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(isSquare, 0, m_photolist.size(), 3);

            if(tempTemplates !=null && tempTemplates.size()>0){
                m_layoutTemplateList.addAll(tempTemplates);
            }
        }else{
            // Other callers use the query without mask templates, with the same caption-mode
            // switch for a photo-less page.
            m_layoutTemplateList = WDLayoutTemplateManager.getInstance().getTypedTemplatesWithoutMaskBy(isSquare, 0, m_photolist.size(), (m_photolist.size() == 0) ? WDPage.LayoutMode.convertToCaptionMode(m_rootPage.getLayout()) : m_rootPage.getLayout());

        }

        // This text-only handling runs only for photo-less pages outside the shape pickers.
        if (m_photolist.size() == 0 && !fromSelectShape) {
            //如果一张照片都没有，那么就只取文字
            if (m_layoutTemplateList == null || m_layoutTemplateList.size() == 0) {
                // When nothing matches, the root page's layout is switched to its opposite mode
                // and the query is repeated. The switch stays on m_rootPage, so later previews and
                // recomputations use the new mode.
                m_rootPage.setLayout(WDPage.LayoutMode.findOppositeMode(m_rootPage.getLayout()));
                // 进行一下状态的switch

                m_layoutTemplateList = WDLayoutTemplateManager.getInstance().getTypedTemplatesWithoutMaskBy(isSquare, 0, m_photolist.size(), (m_photolist.size() == 0) ? WDPage.LayoutMode.convertToCaptionMode(m_rootPage.getLayout()) : m_rootPage.getLayout());
            }
            // Keeps the list non-null before the insert below.
            if (m_layoutTemplateList == null)
                m_layoutTemplateList = new ArrayList<>();

            // A fixed template id, different for square books, is looked up with
            // getLatestLayoutTemplate; when found it is inserted at index 0 so it heads the list
            // for photo-less pages.
            String template_id = "3002";
            if(book != null && book.isSquare()){
                template_id = "1025";
            }
            WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(template_id);
            if(null != template){
                m_layoutTemplateList.add(0, template);
            }
        }

        // Set only for social books with exactly one photo; passed to isSocialMetaAllInvalid just
        // below.
        WDPhotoItem social_book_photo = null;
        if (book != null && book.isSocialBook() && m_photolist.size() == 1) {
            social_book_photo = m_photolist.get(0);
        }

        // Single-photo social books whose social metadata is not all invalid get extra social
        // templates, fetched for the social form of the current layout mode with position -1,
        // appended after the typed ones.
        if (book != null && book.isSocialBook() && m_photolist.size() == 1 && !book.isSocialMetaAllInvalid(m_rootPage, social_book_photo)) {
            WDPage.LayoutMode layout_mode = WDLayoutTemplate.convertNormalModeToSocialMode(m_rootPage.getLayout());
            WDPhotoItem tmp_social_book_photo = m_photolist.get(0);
            // Only photos whose source is social get these templates.
            if (tmp_social_book_photo.getSource().isSocial()) {
                List<WDLayoutTemplate> tmp_common_list = WDLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(isSquare, -1, layout_mode);
                if (tmp_common_list != null && !tmp_common_list.isEmpty()) {
                    // Photo orientation picks the template shape: a landscape photo adds every
                    // shape-2 template whatever its position.
                    if (tmp_social_book_photo.getImageWidth() > tmp_social_book_photo.getImageHeight()) {  //w>h
                        for (WDLayoutTemplate temp : tmp_common_list) {
                            if (temp.getPhotoSharp() == 2)
                                m_layoutTemplateList.add(temp);
                        }
                    }
                    // A portrait photo adds shape-0 templates whose position matches page parity.
                    // Example: mPageIndex 5 is odd, so only position-1 templates are added; index
                    // 4 takes position 2.
                    if (tmp_social_book_photo.getImageWidth() < tmp_social_book_photo.getImageHeight()) {  //w<h
                        for (WDLayoutTemplate temp : tmp_common_list) {
                            if ((temp.getPhotoSharp() == 0) &&
                                    (((mPageIndex % 2) == 1 && temp.getPosition() == 1) || ((mPageIndex % 2) == 0 && temp.getPosition() == 2)))
                                m_layoutTemplateList.add(temp);
                        }
                    }
                    // Square photos, or those isSelectSuqareSize accepts as square, add shape-1
                    // templates with the same parity rule. A near-square photo that is slightly
                    // wider or taller also matched a branch above, so both sets are appended.
                    if (tmp_social_book_photo.isSquare() || PhotoEditHelper.isSelectSuqareSize(new RectF(0, 0, tmp_social_book_photo.getImageWidth(), tmp_social_book_photo.getImageHeight()))) {  //w==h
                        for (WDLayoutTemplate temp : tmp_common_list) {
                            if ((temp.getPhotoSharp() == 1) &&
                                    (((mPageIndex % 2) == 1 && temp.getPosition() == 1) || ((mPageIndex % 2) == 0 && temp.getPosition() == 2)))
                                m_layoutTemplateList.add(temp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live list; updates replace or append to it, so callers should read it again
     * after adding or removing photos.
     */
    public ArrayList<WDLayoutTemplate> getOptionalLayoutTemplateList() {
        return m_layoutTemplateList;
    }

    /**
     * function : 获取page 之中选中的图片
     */
    public List<WDPhotoItem> getSelectedWDPhotoList() {
        // Live list, changed in place by the add and remove methods.
        return m_photolist;
    }

    public List<WDPhotoItem> getOriginalWDPhotoList() {
        return m_OriginalPhotolist;
    }


    /**
     * Does nothing before init. The book creates the item first, then the item ID is compared
     * case-insensitively with the chosen items; when it is already present the method returns
     * without changing templates or the cache.
     */
    public void addPhotoForPhotoSlot(String slot_name, Photo photo) {
        if (null == m_rootPage)
            return;

        WDPhoto wdPhoto = new WDPhoto();
        wdPhoto.setParent(m_rootPage);
        wdPhoto.setUseFaceInfo(true);
        WDPhotoItem item = m_rootPage.getParent().addPhotoForPhotoSlot(wdPhoto, slot_name, photo);
        boolean exist_the_item = false;
        for (int i = 0; i < m_photolist.size(); ++i) {
            WDPhotoItem temp = m_photolist.get(i);
            if (temp != null && 0 == temp.getItemID().compareToIgnoreCase(item.getItemID())) {
                exist_the_item = true;
                break;
            }
        }
        if (exist_the_item)
            return;
        // The new WDPhoto gets the item ID only when the item is new to this page.
        wdPhoto.setItemID(item.getItemID());
        // The photo count has changed, so the template list is rebuilt and cached previews, which
        // used the old photos, are dropped.
        m_photolist.add(item);
        //更新Templates
        updatePageTemplates(m_rootPage);
        refresh_photolist();
    }

    /**
     * No null check on m_rootPage here, so InitPageViewProvider must have run. The item is found
     * through the book by photo id, removed from m_photolist by case-insensitive item ID, then
     * removed from the working page.
     */
    public void removePhotoFromPhotoSlot(String slot_name, Photo photo) {
        WDPhotoItem item_the_remove = m_rootPage.getParent().getItemByPhotoId(photo.id);
        if (item_the_remove == null)
            item_the_remove = m_rootPage.getParent().getItemByPhotoId(photo.id);
        for (int i = 0; i < m_photolist.size(); ++i) {
            WDPhotoItem temp = m_photolist.get(i);
            if (temp != null && item_the_remove != null && 0 == temp.getItemID().compareToIgnoreCase(item_the_remove.getItemID())) {
                m_photolist.remove(i);
            }
        }
        if (item_the_remove != null)
            m_rootPage.removePhoto(item_the_remove.getItemID());
        // Same follow-up as after an add: rebuild the template list for the new count, then drop
        // cached views.
        updatePageTemplates(m_rootPage);
        refresh_photolist();
    }

    /**
     * 利用模板，获取view
     */
    public View getViewByTemplateNoCache(Context context, WDPage template_page, int page_base_width, int page_base_height, WDPageView.PageLoadingListener listener) {
        // Builds from a copy of the given page and never touches the cache. The add button is
        // hidden and the warning button shown.
        WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
        flag.setNeedShowAdd(false);
        flag.setNeedShowWarnBtn(true);
        WDPage page = template_page.copy();
        WDPageView view = page.getPageView(context, page_base_width, page_base_height, listener, flag);
        // The tag holds the copied page so it can be read back from the view.
        view.setTag(page);
        // Backgrounds are refreshed against the original page, as for cached previews.
        view.refreshBackGroundColorPartially(m_rootPageOrignial, true);
        return view;
    }

    /**
     * 利用模板，获取view
     */
    public View getViewByTemplate(Context context, WDLayoutTemplate template, WDPage.LayoutMode layout_mode, int page_base_width, int page_base_height, WDPageView.PageLoadingListener listener) {
        // Cache enabled and thumbnails shown.
        return getViewByTemplate(context, template, layout_mode, page_base_width, page_base_height, listener, true, true);
    }

    /**
     * On a cache hit the view is reused and only resized, so the layout_mode passed now is
     * ignored; a text-only view's page is put back into preview mode. On a miss the page is
     * rebuilt through getPageByTemplate.
     */
    public View getViewByTemplate(Context context, WDLayoutTemplate template, WDPage.LayoutMode layout_mode, int page_base_width, int page_base_height, WDPageView.PageLoadingListener listener, boolean isCacheEnable, boolean is_show_thumbnail) {
        WDPageView view = null;
        // Checks that the key exists, the reference is non-null and the view has not been
        // collected.
        if (isCacheEnable && m_pageViewList.containsKey(template) && m_pageViewList.get(template) != null && m_pageViewList.get(template).get() != null) {
            view = m_pageViewList.get(template).get();
            view.setShowThumbnail(is_show_thumbnail);
            if (view instanceof WDPageViewInnerTextOnly) {
                if (view.getWDPage() != null) {
                    view.getWDPage().setPreviewMode(true);
                }
            }
            view.refreshSizeChanged(page_base_width, page_base_height, listener);
        } else {
            WDPage page = doGetPagebyTemplate(m_rootPage, template, layout_mode);
            WDPage.PageType pageType = page.getPageType();
            // Pages in preview mode, which getPageByTemplate sets for text-only pages, get the
            // text-only view; others get the view for their page type.
            if (page.isPreviewMode()) {
                view = WDPageView.allocTextOnlyPageView(context);
            } else {
                view = WDPageView.allocPageViewByPageType(context, pageType);
            }
            view.setShowThumbnail(is_show_thumbnail);
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(true);
            // Slot backgrounds are grayed when the photo count differs from the template's slot
            // count, e.g. 2 photos on a 3-slot template.
            flag.setNeedGrayPhotoSlotBg(m_photolist.size() != template.getSlotCount());
            view.init(page, page_base_width, page_base_height, listener, flag);
            // Cached only after init, so a lookup never returns a half-built view.
            m_pageViewList.put(template, new WeakReference<WDPageView>(view));
        }
        // Run on both cache hits and misses so every preview shows the original page's background.
        view.refreshBackGroundColorPartially(m_rootPageOrignial, true);
        return view;
    }

    /**
     * Builds a new page for template from rootPage's settings. Photos fill the new slots in three
     * passes: same-named slots first, then the selected page's leftover photos, then unused items
     * from formerPhotoItemList. Captions are then carried over or reset, and caption layout modes
     * are dropped when no caption has text. Needs an open current book and a rootPage with a
     * layout template.
     */
    public static WDPage getPageByTemplate(WDPage currentSelectedPage, WDLayoutTemplate template, WDPage.LayoutMode layout_mode, WDPage rootPage, List<WDPhotoItem> formerPhotoItemList) {
        WDPage page;
        boolean isSquare = WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare();
        // Text-only templates get an inner text-only page for inner pages, or for covers whose
        // template has a preview thumbnail; other text-only cases get the ordinary page for the
        // type.
        if (template.isTextOnlyTemplate()) {
            if (rootPage.getPageType() == WDPage.PageType.Page ||
                    (rootPage.isCover() && template.isTextOnlyTemplate() && template.havePreviewThumbnail())) {
                page = WDPage.allocWDPageInnerTextOnly(rootPage.getPageType(), isSquare);
            } else {
                page = WDPage.allocWDPageByPageType(rootPage.getPageType(), isSquare);
            }
        } else {
            //如果新template不是textonly, 就不需要用inner textonly page了, 少量的preview thumbnail图片也要清掉
            page = WDPage.allocWDPageByPageType(rootPage.getPageType(), isSquare);
        }
        page.setOriginalPage(rootPage);
        page.setParent(rootPage.getParent());
        page.setPageBg(rootPage.getBgObj());
        page.setLayoutTemplateLocal(template);
        // Social templates take the social form of the requested mode.
        page.setLayout(template.isSocialTemplate() ? WDLayoutTemplate.convertNormalModeToSocialMode(layout_mode) : layout_mode);//begin with a default layout.
        page.setCacheCaptionsNormal(rootPage.getCacheCaptionsNormal());
        page.setCacheCaptionsSocial(rootPage.getCacheCaptionsSocial());

        // A text-only template forces the caption form of the layout, after the social conversion
        // above.
        if (page.isTemplateTextOnly()) {
            page.setLayout(WDPage.LayoutMode.convertToCaptionMode(page.getLayout()));
        }
        // Every text-only page kind starts in preview mode, which getViewByTemplate uses to pick a
        // text-only view.
        if (page.isTextOnlyInnerPage()) {
            page.setPreviewMode(true);
        } else if (page instanceof WDPageCoverFrontTextOnly) {
            page.setPreviewMode(true);
        } else if (page instanceof WDPageCoverRearTextOnly) {
            page.setPreviewMode(true);
        }
        page.doSave();
        // Slot names of the new template for the page's final layout; null leaves the page without
        // photos.
        ArrayList<WDPhotoSlot> current_slot_list_for_select_layout = template.getLayoutTemplatePhotoSlots(page.getLayout());

        // Slot name to photo placed by the passes below; entries are added to the page afterwards
        // in template slot order.
        HashMap<String, WDPhoto> photosMap = new HashMap<>();

        //slotname是新模板将要用到的slots
        ArrayList<String> newSlots = new ArrayList<>();
        //slotname是新模板用到而旧模板没有图的slots
        ArrayList<String> emptySlots = new ArrayList<>();
        //slotname是旧模板有但新模板没有用到的slots
        ArrayList<String> unusedSlots = new ArrayList<>();
        //itemid是新模板要用到，旧模板没有用到的图
        ArrayList<String> unusedPhotos = new ArrayList<>();
        //all the selected photos
        for (int i = 0; i < formerPhotoItemList.size(); i++) {
            // Starts with every item ID of formerPhotoItemList in list order; pass three takes
            // from its head, so the list order decides which photo fills a slot.
            unusedPhotos.add(unusedPhotos.size(), formerPhotoItemList.get(i).getItemID());
        }

        if (current_slot_list_for_select_layout != null) {
            for (WDPhotoSlot slot : current_slot_list_for_select_layout) {
                newSlots.add(slot.pslotName);
                emptySlots.add(slot.pslotName);
            }
        }

        // Old slots come from rootPage's current layout and are the ones checked for same-named
        // slots in pass one.
        ArrayList<WDPhotoSlot> oldSlotlist = rootPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(rootPage.getLayout());
        ArrayList<String> oldSlots = new ArrayList<>();
        if (oldSlotlist != null) {
            for (WDPhotoSlot slot : oldSlotlist) {
                oldSlots.add(slot.pslotName);
                unusedSlots.add(slot.pslotName);
            }
        }

        // 排序至字母序
        java.util.Collections.sort(newSlots);
        // Passes two and three walk emptySlots in this sorted order. Example: empty slots "p2" and
        // "p1" with one spare photo give it to "p1".
        java.util.Collections.sort(emptySlots);
        java.util.Collections.sort(unusedSlots);

        // Distinct item IDs of the photos on rootPage; pass one places only photos listed here.
        ArrayList<String> oldPhotoItemIDs = new ArrayList<>();
        List<WDPhoto> oldPhotos = rootPage.getAllPhotos();
        for (WDPhoto oldPhoto : oldPhotos) {
            if (null != oldPhoto) {
                String photoItemId = oldPhoto.getItemID();
                if (!oldPhotoItemIDs.contains(photoItemId)) {
                    oldPhotoItemIDs.add(photoItemId);
                }
            }
        }

        // Distinct item IDs on the selected page; pass two draws from what remains here.
        ArrayList<String> formerPhotoItemIDs = new ArrayList<>();
        List<WDPhoto> formerPhotos = currentSelectedPage.getAllPhotos();
        for (WDPhoto formerPhoto : formerPhotos) {
            if (null != formerPhoto) {
                String photoItemId = formerPhoto.getItemID();
                if (!formerPhotoItemIDs.contains(photoItemId)) {
                    formerPhotoItemIDs.add(photoItemId);
                }
            }
        }
        //第一步处理，将图片填到原来的位置
        for (String slotName : newSlots) {
            //新的layout包含并且旧的包含
            if (oldSlots.contains(slotName)) {
                //先把对应的picture找出来
                WDPhoto oldPhoto = rootPage.getPhoto(slotName);
                // An ID stays blank when the slot has no photo, and the null checks below then
                // skip that source.
                String oldPhotoItemId = "";
                if (oldPhoto != null) {
                    oldPhotoItemId = oldPhoto.getItemID();
                }
                WDPhoto formerPhoto = currentSelectedPage.getPhoto(slotName);
                String formerPhotoItemId = "";
                if (formerPhoto != null) {
                    formerPhotoItemId = formerPhoto.getItemID();
                }

                //此原来slot名称的图片挑选过
                if (oldPhoto != null && oldPhotoItemIDs.contains(oldPhotoItemId)) {
                    // rootPage's photo wins for a slot shared by both templates. It is placed only
                    // when its item is also in formerPhotoItemList, so a photo whose item is no
                    // longer chosen is left out.
                    for (WDPhotoItem item : formerPhotoItemList)
                        if (item.getItemID().equalsIgnoreCase(oldPhotoItemId)) {
                            unusedPhotos.remove(oldPhotoItemId);
                            //保持相同的slot
                            WDPhoto photo = new WDPhoto();
                            photo.setParent(page);
                            photo.setUseFaceInfo(true);
                            photo.setItemID(oldPhotoItemId);
                            photo.setSlotIndex(slotName);
                            // Edit info comes from the photo placed: here the root page's, in the
                            // branch below the selected page's.
                            photo.setEditInfo(rootPage.getPhoto(slotName).getEditInfo());
                            photo.setImageEdited(oldPhoto.isImageEdited());
                            // Edit info is rebuilt for the slot from the item's image size,
                            // keeping the copied edit info and edited flag.
                            page.initEditInfo(slotName, photo, new PhotoEditHelperBase.BitmapObject(item.getItemID(), item.getImageWidth(), item.getImageHeight()));
                            photosMap.put(slotName, photo);
                            // The slot is no longer empty or unused, and the ID is removed from
                            // every tracking list so no later pass places the same photo again.
                            emptySlots.remove(slotName);
                            unusedSlots.remove(slotName);

                            if (unusedPhotos.contains(oldPhotoItemId)) {
                                unusedPhotos.remove(oldPhotoItemId);
                            }
                            if (oldPhotoItemIDs.contains(oldPhotoItemId)) {
                                oldPhotoItemIDs.remove(oldPhotoItemId);
                            }
                            if (formerPhotoItemIDs.contains(oldPhotoItemId)) {
                                formerPhotoItemIDs.remove(oldPhotoItemId);
                            }
                            break;
                        }
                } else if (formerPhoto != null && formerPhotoItemIDs.contains(formerPhotoItemId)) {
                    for (WDPhotoItem item : formerPhotoItemList)
                        if (item.getItemID().equalsIgnoreCase(formerPhotoItemId)) {
                            unusedPhotos.remove(formerPhotoItemId);
                            //保持相同的slot
                            WDPhoto photo = new WDPhoto();
                            photo.setParent(page);
                            photo.setUseFaceInfo(true);
                            photo.setItemID(formerPhotoItemId);
                            photo.setSlotIndex(slotName);
                            photo.setEditInfo(formerPhoto.getEditInfo());
                            photo.setImageEdited(formerPhoto.isImageEdited());
                            page.initEditInfo(slotName, photo, new PhotoEditHelperBase.BitmapObject(item.getItemID(), item.getImageWidth(), item.getImageHeight()));
                            photosMap.put(slotName, photo);
                            emptySlots.remove(slotName);
                            unusedSlots.remove(slotName);

                            if (unusedPhotos.contains(formerPhotoItemId)) {
                                unusedPhotos.remove(formerPhotoItemId);
                            }
                            if (oldPhotoItemIDs.contains(formerPhotoItemId)) {
                                oldPhotoItemIDs.remove(formerPhotoItemId);
                            }
                            if (formerPhotoItemIDs.contains(formerPhotoItemId)) {
                                formerPhotoItemIDs.remove(formerPhotoItemId);
                            }
                            break;
                        }
                }
            }
        }

        // 第二步处理，将新的layout上的空位用老的图填满,跳过已用过的图
        if (emptySlots.size() != 0) {
            // Pass two: each empty slot takes the first remaining selected-page ID that is in
            // formerPhotoItemList. Filled slot names are gathered in usedItemIds and removed from
            // emptySlots after the loop, because emptySlots cannot change while it is being
            // iterated.
            ArrayList<String> usedItemIds = new ArrayList<>();
            for (String slotName : emptySlots) {
                boolean find = false;
                WDPhoto oldPhoto = rootPage.getPhoto(slotName);
                WDPhoto formerPhoto = currentSelectedPage.getPhoto(slotName);
                for (String photoItemId : formerPhotoItemIDs) {
                    if (photoItemId == null || photoItemId.isEmpty())
                        continue;
                    WDPhoto photo = new WDPhoto();
                    photo.setParent(page);
                    photo.setUseFaceInfo(true);
                    photo.setItemID(photoItemId);
                    photo.setSlotIndex(slotName);
                    // The edited flag comes from whatever photo sat in this slot name before,
                    // rootPage's first.
                    if (oldPhoto != null) {
                        photo.setImageEdited(oldPhoto.isImageEdited());
                    } else if (formerPhoto != null) {
                        photo.setImageEdited(formerPhoto.isImageEdited());
                    }
                    photosMap.put(slotName, photo);
                    unusedSlots.remove(slotName);
                    // Finding the ID in the pool also removes it from formerPhotoItemIDs; the
                    // break just after ends the ID loop, so that removal never happens while the
                    // list is still being walked.
                    for (WDPhotoItem item : formerPhotoItemList) {
                        if (item.getItemID().equalsIgnoreCase(photoItemId)) {
                            unusedPhotos.remove(photoItemId);
                            formerPhotoItemIDs.remove(photoItemId);
                            find = true;
                            page.initEditInfo(slotName, photo, new PhotoEditHelperBase.BitmapObject(item.getItemID(), item.getImageWidth(), item.getImageHeight()));
                            break;
                        }
                    }
                    if (find) {
                        if (!usedItemIds.contains(slotName))
                            usedItemIds.add(slotName);
                        break;
                    }
                }
            }

            for (String slotName : usedItemIds) {
                if (emptySlots.contains(slotName)) {
                    emptySlots.remove(slotName);
                }
            }

            // Pass three: slots still empty take the head of unusedPhotos in turn. Example: pool
            // [a, b, c] with a and b already placed and one empty slot gives that slot c; once the
            // list is empty, further slots stay empty.
            for (String slotName : emptySlots) {
                if (unusedPhotos.size() > 0) {
                    WDPhoto oldPhoto = rootPage.getPhoto(slotName);
                    WDPhoto formerPhoto = currentSelectedPage.getPhoto(slotName);
                    String photoItemId = unusedPhotos.get(0);
                    WDPhotoItem selectedItem = null;
                    for (WDPhotoItem item : formerPhotoItemList) {
                        if (item.getItemID().compareToIgnoreCase(photoItemId) == 0) {
                            selectedItem = item;
                            break;
                        }
                    }
                    WDPhoto photo = new WDPhoto();
                    photo.setParent(page);
                    photo.setUseFaceInfo(true);
                    photo.setItemID(selectedItem.getItemID());
                    photo.setSlotIndex(slotName);
                    if (oldPhoto != null) {
                        photo.setImageEdited(oldPhoto.isImageEdited());
                    } else if (formerPhoto != null) {
                        photo.setImageEdited(formerPhoto.isImageEdited());
                    }
                    page.initEditInfo(slotName, photo, new PhotoEditHelperBase.BitmapObject(selectedItem.getItemID(), selectedItem.getImageWidth(), selectedItem.getImageHeight()));
                    photosMap.put(slotName, photo);
                    unusedPhotos.remove(selectedItem.getItemID());
                }
            }
        }

        // Photos are added in the template's slot order; slots with no entry stay empty.
        if (current_slot_list_for_select_layout != null) {
            for (int i = 0; i < current_slot_list_for_select_layout.size(); ++i) {

                if (photosMap.containsKey(current_slot_list_for_select_layout.get(i).pslotName)) {
                    page.addPhotoLocal(photosMap.get(current_slot_list_for_select_layout.get(i).pslotName));
                }
            }
        }

        //找到所有的photoitem
        List<WDPhotoItem> all_photo_items = page.getAllPhotoItems();
        // Captions collected here decide later whether a caption layout mode is kept.
        List<WDCaption> cali_caption_for_old = new ArrayList<>();
        //状态如果是一致的，那么就对caption进行相应处理，
        if (!rootPage.isSocialMode() && !page.isSocialMode()) {
            //Handle Caption 将caption逐一放回去，
            for (int i = 0; i < rootPage.getAllCaptions().size(); ++i) {
                // Each caption copied into the new page is also collected for the content check
                // further down.
                WDCaption caption = currentSelectedPage.getAllCaptions().get(i);
                page.addCaptionLocal(caption);
                cali_caption_for_old.add(caption);
            }
        } else if (rootPage.isSocialMode() && !page.isSocialMode()) {
            //自有图社交图->优美,直接将所有的social的caption给删掉哟
            page.removeCaptions();
            // Going from a social root page to a non-social page leaves no captions.
            page.doSave();
        } else {
            //普通图-》
            ArrayList<WDCaption> social_caption_list = page.getCaptionCacheByPhotoItem(all_photo_items.get(0));
            // The cache lookup just above uses the first photo item, so a page reaching this
            // branch must hold at least one photo.
            if (social_caption_list != null)
                cali_caption_for_old.addAll(social_caption_list);
        }
        // A root page with content goes through the text-only transitions; a fresh page gets
        // default captions if it is a text-only inner page or a cover in preview mode, and none
        // otherwise.
        if (rootPage.hasPhotoOrCaptionAdded()) {

            //文字到文字的情况：文字=>文字
            if ((rootPage.isTemplateTextOnly() && page.isTemplateTextOnly())||(!rootPage.isTemplateTextOnly() && page.isTemplateTextOnly())) {
                // Captions from a text-only root move across by index: extra target slots get
                // empty captions and surplus old captions are dropped. Example: 3 old captions and
                // 2 slots keep the first two. Each gets the target slot's name and vertical
                // alignment.
                if (rootPage.isTemplateTextOnly() && rootPage.hasCaptionAdded()){
                    //找到目标页的caption
                    page.removeCaptions();
                    List<WDCaption> currentCaptions = rootPage.getAllCaptions();
                    List<WDCaptionSlot> toCaptionSlots = page.getLayoutTemplate()
                            .getLayoutTemplateCaptionSlots(page.getLayout());
                    for (int i = 0; i < toCaptionSlots.size(); i++) {
                        WDCaptionSlot toCaptionSlot = toCaptionSlots.get(i);
                        if (i >= currentCaptions.size()) {
                            WDCaption caption = new WDCaption(page, toCaptionSlot);
                            try {
                                caption.setSlotName(toCaptionSlot.pslotName);
                                caption.setContent("");
                                page.addCaptionLocal(caption);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            WDCaption caption = currentCaptions.get(i);
                            // Built from the JSON data, so the new page gets its own caption
                            // object instead of the root page's.
                            WDCaption captionNew = new WDCaption(caption.getJsonRaw());
                            //保证slotname正确
                            try {
                                captionNew.setSlotName(toCaptionSlot.pslotName);
                                WDCaption.VerticalAlign values = toCaptionSlot.VerticalAlignType;
                                if(captionNew.getVerticalAlign()!= values){
                                    captionNew.setVerticalAlign(values);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            page.addCaptionLocal(captionNew);
                        }
                    }
                }else{
                    // Root without captions, or a photo layout moving to text-only: the slots get
                    // defaults.
                    addDefaultCaptionForTextOnly(page, page.getLayoutTemplate());
                }
            } else if (rootPage.isTemplateTextOnly() && !page.isTemplateTextOnly()) {
                //从文字到照片
                page.removeCaptions();
            } else if(!rootPage.isTemplateTextOnly() && page.isTemplateTextOnly()) {
                //照片到文字
                //for pagecover, page has different ui, ignore
                if (!page.isTemplateTextOnly()) {
                    addDefaultCaptionForTextOnly(page, page.getLayoutTemplate());
                }
            }
        } else {
            // Fresh pages: text-only inner pages and cover previews get default captions; every
            // other page is cleared.
            if ((page.isInnerPage() && page.isTemplateTextOnly()) ||
                    (page.isCover() && page.isPreviewMode())) {
                addDefaultCaptionForTextOnly(page, page.getLayoutTemplate());
            } else {
                page.removeCaptions();
            }
        }

        // For non-social photo layouts, when none of the collected captions has text the caption
        // modes collapse: ModeEnlargeCP becomes ModeEnlarge and ModeDefaultCP becomes ModeDefault,
        // and other modes stay. An empty collection, as in the social-to-normal case, counts as no
        // text.
        if (!page.isSocialMode()) { //没有caption内容时，去掉带caption的布局模式
            if (!page.isTemplateTextOnly()) {
                boolean has_caption_content = false;
                for (WDCaption caption : cali_caption_for_old) {
                    if (!TextUtils.isEmpty(caption.getContent())) {
                        has_caption_content = true;
                        break;
                    }
                }
                if (!has_caption_content) {
                    WDPage.LayoutMode mode_org = page.getLayout();
                    WDPage.LayoutMode mode_new = mode_org;
                    switch (mode_org) {
                        case ModeEnlargeCP:
                        case ModeEnlarge:
                            mode_new = WDPage.LayoutMode.ModeEnlarge;
                            break;
                        case ModeDefaultCP:
                        case ModeDefault:
                            mode_new = WDPage.LayoutMode.ModeDefault;
                            break;
                    }
                    page.setLayout(mode_new);
                    page.doSave();
                }
            }
        }
        // Saved once more so the final layout and captions are stored even when the branches above
        // did not save.
        page.doSave();

        return page;
    }

    /**
     * Clears the page's captions, then creates one for each caption slot of its current layout.
     * Covers get a styled caption with the template's default text; other pages get an empty
     * caption bound to the slot.
     */
    public static void addDefaultCaptionForTextOnly(WDPage page, WDLayoutTemplate template) {
        page.removeCaptions();

        //选取一个合适的caption
        List<WDCaptionSlot> caption_slot_list = template.getLayoutTemplateCaptionSlots(page.getLayout());
        // With no caption slots the page is left without captions.
        if (caption_slot_list == null) {
            return;
        }
        for (int i = 0; i < caption_slot_list.size(); ++i) {
            //如果page还没有caption,那么就重新拨一个
            WDCaptionSlot captionSlot = caption_slot_list.get(i);
            if (captionSlot == null) {
                continue;
            }

            // Captions were removed above, so this mainly skips a slot listed twice.
            if (!page.isCaptionAdded(captionSlot)) {
                if (page.isCover()) {
                    WDCaption caption = new WDCaption(page);
                    try {
                        caption.setFont(WDCaption.fontNameByNameString(caption_slot_list.get(i).font_face));
                        caption.setSlotName(caption_slot_list.get(i).pslotName);
                        caption.setSize(WDCaption.Size.SMALL);
                        // Default text is taken for the template's first layout mode, not the
                        // page's current one.
                        caption.setContent(template.getDefaultCaptionText(caption_slot_list.get(i).pslotName, template.getLayoutModes().get(0)));
                        int colorint = page.getDefaultCaptionColorForSlot(caption_slot_list.get(i).pslotName);
                        // When the layout has raster elements, the first graphic slot's color
                        // replaces the slot's default caption color; if that fails the default is
                        // kept.
                        if (template.hasRasterElementWithLayoutMode(page.getLayout())) {
                            List<WDGraphicSlot> graphics = template.getLayoutTemplateCoverSlots(page.getLayout());
                            if (graphics!=null && graphics.size()>0) {
                                try {
                                    String colorstr = page.getRasterElementColorByRasterKeyConsiderCaptionColor(graphics.get(0).gslotName);
                                    colorint = CommonUtils.colorWithHexString(colorstr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        caption.setColor(CommonUtils.hexStringForColor(colorint));
                        caption.setAlgin(caption_slot_list.get(i).AlignType);
                        caption.setVerticalAlign(caption_slot_list.get(i).VerticalAlignType);
                        page.addCaptionLocal(caption);
                        page.doSave();
                    } catch (Exception e) {
                        // Failures are sent to analytics and this slot is left without a caption;
                        // the loop goes on to the next slot.
                        MyLog.sendExceptionToGA(e);
                    }
                } else {
                    WDCaption caption = new WDCaption(page, caption_slot_list.get(i));
                    try {
                        caption.setSlotName(caption_slot_list.get(i).pslotName);
                        caption.setContent("");
                        // Inner pages get an empty caption tied to the slot.
                        page.addCaptionLocal(caption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * The working copy serves as the selected page, the original as root page and m_photolist as
     * the pool, so the original's photos win same-named slots.
     */
    private WDPage doGetPagebyTemplate(WDPage page, WDLayoutTemplate template, WDPage.LayoutMode layout_mode) {
        return getPageByTemplate(page, template, layout_mode, m_rootPageOrignial, m_photolist);
    }

    public WDPage getOriginalPage(){
        return  m_rootPageOrignial;
    }

    /**
     * Only the view cache is dropped; the photo list itself stays as it is.
     */
    private void refresh_photolist() {
        m_pageViewList.clear();//只需要将其中的缓存清空
    }

    /**
     * Clears the lists but keeps the page references and page index; the singleton stays alive for
     * the next init.
     */
    public void release(){
        if(null != m_layoutTemplateList){
            m_layoutTemplateList.clear();
        }
        if(null != m_pageViewList){
            m_pageViewList.clear();
        }
        if(null != m_photolist ){
            m_photolist.clear();
        }
    }

    /**
     * Needs an open current book, since its squareness is read without a null check.
     */
    private static WDPage allocWDPage(WDPage.PageType pagetype) {
        boolean isSquare = WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare();
        return WDPage.allocWDPageByPageType(pagetype, isSquare);
    }

    /*
    功能：在重选模版后，生成新的page，填入选择的模版与图片信息
     */
    public WDPage createPage(String templateUid, WDPage oldPage, WDPhoto wdPhoto)
    {
        // Works on a copy of oldPage, so oldPage is left unchanged. Sets the new template, then
        // the background, selection mode and sentiment, places photos in the template's first
        // layout mode, and rebuilds captions.
        WDPage newPage = oldPage.copy();
        WDLayoutTemplate wdTemplate = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateUid);
        newPage.setLayoutTemplate(wdTemplate);
        WDLayoutTemplate oldTemplate = oldPage.getLayoutTemplate();
        // Covers show the new template's default background only when it has one, it is not fixed,
        // and the cover color was not set by hand.
        if ((oldPage.isCover()) && wdTemplate.getDefaultBackground() != null && !wdTemplate.isBgFixed() && !oldPage.getParent().isBgColorCoverManuallySet()) {
            newPage.setShouldShowDefaultBackground(true);
        }
        // UIDs are compared as strings; a missing old template counts as a change and turns
        // select-cover mode on.
        if (oldTemplate != null
                && TextUtils.equals(oldTemplate.getTemplateUID(), wdTemplate.getTemplateUID())) {
            newPage.setInSelectCoverMode(false);
        } else {
            newPage.setInSelectCoverMode(true);

            // When the new template offers sentiments and the old page's selection is not one of
            // them, the template's default is applied; the default lookup's result is used without
            // a null check.
            List<WDLayoutTemplateManager.SentimentSetting> sentimentSettings = WDLayoutTemplateManager.getInstance().getSentiments(wdTemplate.getTemplateUID());
            boolean needSetDefaultSentiment = false;
            if (sentimentSettings != null && !sentimentSettings.isEmpty()) {
                String candiateSelection = oldPage.getCandidateSelection();
                needSetDefaultSentiment = true;
                for (WDLayoutTemplateManager.SentimentSetting settings: sentimentSettings) {
                    if (TextUtils.equals(settings.getKey(), candiateSelection)) {
                        needSetDefaultSentiment = false;
                        break;
                    }
                }
                if (needSetDefaultSentiment) {
                    WDLayoutTemplateManager.SentimentSetting settings = WDLayoutTemplateManager
                            .getInstance().getSentimentDefault(wdTemplate.getTemplateUID());
                    newPage.setCandidateSelection(settings.getKey());
                }
            }
        }
        WDPhoto copyPhoto = null;
        if (wdPhoto != null) {
            copyPhoto = wdPhoto.copy();
        }
        if(copyPhoto == null) {
            // Without a given photo, existing photos are moved onto the first layout mode's slots.
            newPage.setLayout(wdTemplate.getLayoutModes().get(0));
            // The cast requires getAllPhotos to return an ArrayList.
            ArrayList<WDPhoto> allPhotos = (ArrayList<WDPhoto>) newPage.getAllPhotos();
            ArrayList<WDPhotoSlot> nowAvailableSolts = wdTemplate.getLayoutTemplatePhotoSlots(wdTemplate.getLayoutModes().get(0));
            if(nowAvailableSolts!=null && nowAvailableSolts.size()>0)
            {
                // Working copies let matched photos and slots be removed while the original lists
                // are iterated.
                ArrayList<WDPhoto> needDeployPhotos = new ArrayList<WDPhoto>(allPhotos);
                ArrayList<WDPhotoSlot> needDeploySlots = new ArrayList<WDPhotoSlot>(nowAvailableSolts);
                // Slot names match case-insensitively. Edit info is rebuilt only for unedited
                // photos that have a selected photo, so the user's crops survive.
                for (WDPhotoSlot wdPhotoSlot : nowAvailableSolts) {
                    for (WDPhoto tempPhoto : allPhotos) {
                        if (wdPhotoSlot.pslotName.equalsIgnoreCase(tempPhoto.getSlotName())) {
                            tempPhoto.setSlotIndex(wdPhotoSlot.pslotName);
                            if(tempPhoto.getSelectedPhoto() != null && !tempPhoto.isImageEdited()) {
                                newPage.initEditInfo(tempPhoto.getSlotName(), tempPhoto, new PhotoEditHelperBase.BitmapObject(tempPhoto.getSelectedPhoto().getItemID(), tempPhoto.getSelectedPhoto().getImageWidth(), tempPhoto.getSelectedPhoto().getImageHeight()));
                            }
                            needDeployPhotos.remove(tempPhoto);
                            needDeploySlots.remove(wdPhotoSlot);
                        }
                    }
                }
                // Leftover photos fill free slots in order. Example: slots A, B, C and photos in A
                // and X: A stays, X moves to B and C stays empty. Photos beyond the free slots
                // keep their old slot name.
                for (WDPhotoSlot wdPhotoSlot : needDeploySlots) {
                    if (needDeployPhotos.size() > 0) {
                        WDPhoto temp = needDeployPhotos.get(0);
                        temp.setSlotIndex(wdPhotoSlot.pslotName);
                        if(temp.getSelectedPhoto() != null && !temp.isImageEdited()) {
                            newPage.initEditInfo(temp.getSlotName(), temp, new PhotoEditHelperBase.BitmapObject(temp.getSelectedPhoto().getItemID(), temp.getSelectedPhoto().getImageWidth(), temp.getSelectedPhoto().getImageHeight()));
                        }
                        needDeployPhotos.remove(0);
                    }
                }
            }
        }
        else{
            ArrayList<WDPhotoSlot> nowAvailableSolts = wdTemplate.getLayoutTemplatePhotoSlots(wdTemplate.getLayoutModes().get(0));
            if (nowAvailableSolts != null && nowAvailableSolts.size() > 0) {
                // A given photo replaces whatever sits in the first slot of the first layout mode.
                String slotName = nowAvailableSolts.get(0).pslotName;
                if(slotName != null && !slotName.isEmpty())
                {
                    WDPhoto photo = newPage.getPhoto(slotName);
                    // Removed first so the slot does not end up with two photos.
                    if(photo != null)
                        newPage.removePhotoLocal(photo);
                    copyPhoto.setSlotIndex(slotName);
                    newPage.addPhotoLocal(copyPhoto);
                }
            }
            newPage.setLayout(wdTemplate.getLayoutModes().get(0));
            // Edit info is always rebuilt for the given photo, even if it was edited, unlike the
            // branch above.
            if(copyPhoto.getSelectedPhoto()!=null)
                newPage.initEditInfo(copyPhoto.getSlotName(), copyPhoto, new PhotoEditHelperBase.BitmapObject(copyPhoto.getSelectedPhoto().getItemID(), copyPhoto.getSelectedPhoto().getImageWidth(), copyPhoto.getSelectedPhoto().getImageHeight()));
        }

        // Text-only templates keep no photos, whichever branch ran.
        if (wdTemplate.isTextOnlyTemplate()) {
            newPage.removeAllPhotos();
        }

        // Runs after the layout is set, because caption colors read the page's layout.
        processNewPageCaptions(wdTemplate, newPage, oldPage);

        newPage.doSave();
        return newPage;
    }


    /*
    功能： 提取formerPage中的caption，根据参数模版的结构，建立新模版中的caption信息，并写入newPage中。
     */
    private void processNewPageCaptions(WDLayoutTemplate wdTemplate, WDPage newPage, WDPage formerPage)
    {
        // Clears the new page's captions, then fills each caption slot of the template's first
        // layout mode. Old captions are used in order; a slot gets the template's default text
        // instead when the template changed and the slot is emoji-only, or when the old captions
        // have run out.
        newPage.removeCaptions();
        WDLayoutTemplate oldTemplate = formerPage.getLayoutTemplate();

        List<WDCaptionSlot> slotList = wdTemplate.getLayoutTemplateCaptionSlots(wdTemplate.getLayoutModes().get(0));
        if (slotList == null || slotList.isEmpty()) {
            return;
        }

        List<WDCaption> oldCaptions = formerPage.getAllCaptions();
        int captionIndex = 0;
        for (int index = 0; index < slotList.size() ; index ++) {
            WDCaptionSlot slot = slotList.get(index);
            try {
                WDCaption caption = null;
                if ((isSameTemplate(oldTemplate, wdTemplate) || !slot.isEmojiOnly())
                        && (captionIndex < oldCaptions.size())) {
                    WDCaption oldCaption = oldCaptions.get(captionIndex).copy();
                    caption = new WDCaption(oldCaption.getJsonRaw());
                    caption.setParent(oldCaption.getParent());
                    // Single-line slots get the text with its line breaks removed, and the break
                    // data is cleared.
                    if (!slot.isMultiLine) {
                        if (caption.getLineBreaks() != null && caption.getLineBreaks().size() > 0) {
                            String captionContent = caption.removeWhiteSpaceWithLineBreaks();
                            caption.setContent(captionContent);
                            caption.setReferContent(captionContent);
                            caption.clearAllLineBreaksInfos();
                        }
                    }
                    captionIndex++;
                } else {
                    caption = new WDCaption(newPage);
                    caption.setSize(WDCaption.Size.SMALL);
                    caption.setContent(wdTemplate.getDefaultCaptionText(slot.pslotName, wdTemplate.getLayoutModes().get(0)));
                }
                //caption，引用的是原page的datahandler，与现在的slotName可能不一致
                caption.setFont(WDCaption.fontNameByNameString(slot.font_face));
                caption.setSlotName(slot.pslotName);
                // The raster-element color overrides the slot default only when the template
                // changed; the same template keeps the slot's default color.
                int colorint = newPage.getDefaultCaptionColorForSlot(slot.pslotName);
                try{
                    if(!isSameTemplate(oldTemplate, wdTemplate) && wdTemplate.hasRasterElementWithLayoutMode(newPage.getLayout())) {
                        List<WDGraphicSlot> graphics = wdTemplate.getRasterElementWithLayoutMode(newPage.getLayout());
                        if (graphics != null && graphics.size() > 0) {
                            String colorstr = newPage.getRasterElementColorByRasterKeyConsiderCaptionColor(graphics.get(0).gslotName);
                            colorint = ColorUtil.colorWithHexString(colorstr);
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                caption.setColor(ColorUtil.hexStringForColor(colorint));
                caption.setAlgin(slot.AlignType);
                caption.setVerticalAlign(slot.VerticalAlignType);
                // Unlike the other builders, this uses addCaption rather than addCaptionLocal.
                newPage.addCaption(caption);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Templates are the same when both exist and their UIDs are equal; a null on either side
     * returns false, and UIDs are compared case-sensitively.
     */
    private boolean isSameTemplate(WDLayoutTemplate template, WDLayoutTemplate otherTemplate) {
        return template != null && otherTemplate != null && template.getTemplateUID().equals(otherTemplate.getTemplateUID());
    }


}
