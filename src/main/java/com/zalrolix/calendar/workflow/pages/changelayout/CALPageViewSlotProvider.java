/*
 * Holds the state for re-laying out one calendar page: a working copy of the page, its photo
 * items, a filtered list of candidate layout templates, and preview views built for those
 * templates. InitPageViewProvider must run first, because it fills the working and original pages
 * that every later call reads. addPhotoForPhotoSlot and removePhotoFromPhotoSlot change the photo
 * list, rebuild the candidate templates and drop cached previews. getViewByTemplate turns a
 * template into a preview by way of getPageByTemplate, which maps photos and captions into the new
 * template's slots. createPage separately builds a finished page from a template UID.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.LayoutMode;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPageCoverFrontTextOnly;
import com.zalrolix.calendar.mode.CALPageCoverRearTextOnly;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CALPageViewSlotProvider {
	/**
	 * Filters the cover template list in updateCoverInitialTemplates. All leaves it as loaded,
	 * AllWithoutCaptionOnly drops text-only templates, and CaptionOnly keeps only text-only
	 * templates, but only when the page has no photos.
	 */
	public enum eCoverTemplateListMode {
		All,
		AllWithoutCaptionOnly,
		CaptionOnly
	};

	/**
	 * Created on the first call to instance(). Every field below is reused from page to page, so
	 * each Init call overwrites the previous page's state.
	 */
	private static CALPageViewSlotProvider mInstance;

	private int mPageIndex;
	private PageType mPageType;

	/**
	 * Preview views keyed by template, held weakly so unused views can be collected. It is cleared
	 * on init and after every photo change, because a cached view shows the photo set it was built
	 * with.
	 */
	private HashMap<CALLayoutTemplate, WeakReference<CALPageView>> m_pageViewList = new HashMap<>();
	/**
	 * m_rootPage is the working copy built in Init and passed as sourcePage to getPageByTemplate.
	 * m_rootPageOrignial is the page the caller passed in; it acts as selectedPage and as the
	 * background source for previews.
	 */
	private CALPage m_rootPage = null;
	private CALPage m_rootPageOrignial = null;
	/**
	 * Photo items currently chosen for the page. Its size drives template filtering in
	 * updatePageTemplates.
	 */
	private List<CALPhotoItem> m_photolist = new ArrayList<>();

	private List<CALPhotoItem> m_OriginalPhotolist = new ArrayList<>();

	private ArrayList<CALLayoutTemplate> m_layoutTemplateList = new ArrayList<>();

	/**
	 * When true, updatePageTemplates also adds mask templates and skips the text-only fallback and
	 * first entry.
	 */
	private boolean fromSelectShape = false;

	private CALPageViewSlotProvider() {
		this.mPageIndex = 0;
		this.mPageType = PageType.Page;
	}

	public PageType getPageType() {
		return mPageType;
	}

	public static CALPageViewSlotProvider instance() {
		if (mInstance == null) {
			mInstance = new CALPageViewSlotProvider();
		}
		return mInstance;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void InitPageViewProvider(CALPage page, int pageIndex) {
		InitPageViewProvider(page, pageIndex, false, eCoverTemplateListMode.All);
	}

	/**
	 * Same as the four-argument form, but lets the caller choose how the cover template list is
	 * filtered.
	 */
	public void InitPageViewProvider_SelectCover(CALPage page, int pageIndex, eCoverTemplateListMode mode) {
		InitPageViewProvider(page, pageIndex, false, mode);
	}

	/**
	 * Builds a fresh page of the same type as page, carrying its background, template, layout,
	 * caption caches, captions and photos. It stores a copy of that page as the working page and
	 * loads the candidate templates for it. Covers take their own template lists and return early;
	 * inner pages go through updatePageTemplates.
	 */
	public void InitPageViewProvider(CALPage page, int pageIndex, boolean bFromSelectShape, eCoverTemplateListMode mode) {
		fromSelectShape = bFromSelectShape;

		CALPage wdPage = allocWDPage(page.getPageType());
		wdPage.setParent(page.getParent());
		wdPage.setPageBg(page.getBgObj());
		wdPage.setLayoutTemplateLocal(page.getLayoutTemplate());
		wdPage.setLayout(page.getLayout());
		wdPage.setCacheCaptionsNormal(page.getCacheCaptionsNormal());
		wdPage.setCacheCaptionsSocial(page.getCacheCaptionsSocial());
		// Saved before captions and photos are added, so the page holds its template and layout
		// when they arrive.
		wdPage.doSave();
		mPageType = wdPage.getPageType();

		ArrayList<CALPhotoSlot> photoSlotArrayList = null;
		if (null != page.getLayoutTemplate()) {
			// Covers read slots from the template's first layout mode rather than from the page's
			// own layout.
			if (mPageType == PageType.CoverFront || mPageType == PageType.CoverRear) {
				photoSlotArrayList = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayoutTemplate().getLayoutModes().get(0));
			} else {
				photoSlotArrayList = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout());
			}
		}

		for (int i = 0; i < page.getAllCaptions().size(); i++) {
			wdPage.addCaptionLocal(page.getAllCaptions().get(i));
		}

		// Emptied here so a page with no template slots ends up with no photo items and no cached
		// previews from a previous page.
		m_photolist.clear();
		m_pageViewList.clear();

		if (null != photoSlotArrayList) {
			ArrayList<CALPhoto> photoList = new ArrayList<>();

			// Collects distinct photos from the template's slots, so a photo that sits in more
			// than one slot is added once.
			for (int i = 0; i < photoSlotArrayList.size(); i++) {

				CALPhoto wdPhoto = page.getPhoto(photoSlotArrayList.get(i).pslotName);
				if (wdPhoto != null && !photoList.contains(wdPhoto)) {
					photoList.add(wdPhoto);
				}
			}
			for (int j = 0; j < photoList.size(); j++) {
				wdPage.addPhotoLocal(photoList.get(j));
			}
		}

		this.mPageIndex = pageIndex;
		this.m_rootPageOrignial = page;
		this.m_rootPage = wdPage.copy();

		// Each list comes from its own call to getAllPhotoItems on the original page. Without
		// slots, both lists keep their previous contents; m_photolist is empty from the clear
		// above.
		if (null != photoSlotArrayList) {
			m_photolist = m_rootPageOrignial.getAllPhotoItems();
			m_OriginalPhotolist = m_rootPageOrignial.getAllPhotoItems();
		}

		CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		// Shape flag passed to the template manager: 1 for a square book, 0 otherwise, including
		// when there is no current book.
		int shape = 0;
		if (photobook != null && photobook.isSquare()) {
			shape = 1;
		}
		if (mPageType == PageType.CoverFront) {
			if (photobook != null && photobook.isPremadeBook()) {
				m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getAllCoverTemplates(shape);
			} else {
				m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getAllCoverTemplatesWithoutPremade(shape);
			}
			updateCoverInitialTemplates(mode);
			return;
		}
		if (mPageType == PageType.CoverRear) {
			m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getAllRearTemplates(shape);

			// Drops the first rear template whose UID starts with the fixed prefix. The break is
			// needed because removing from the list during a for-each and then continuing would
			// throw ConcurrentModificationException; only one match is removed.
			for (CALLayoutTemplate tplate : m_layoutTemplateList) {
				String uid = tplate.getTemplateUID();
				if (uid != null && uid.startsWith("99999")) {
					m_layoutTemplateList.remove(tplate);
					break;
				}
			}
			updateCoverInitialTemplates(mode);

			return;
		}

		updatePageTemplates(wdPage);
	}

	/**
	 * Narrows m_layoutTemplateList in place according to mode. With CaptionOnly and at least one
	 * photo, or with All, the list is unchanged.
	 */
	private void updateCoverInitialTemplates(eCoverTemplateListMode mode) {
		ArrayList<CALLayoutTemplate> tmplateList;
		if (mode == eCoverTemplateListMode.CaptionOnly) {
			if (m_photolist.size() == 0) {
				if (m_layoutTemplateList != null) {
					tmplateList = new ArrayList<>();
					for (CALLayoutTemplate tplate : m_layoutTemplateList) {
						if (tplate.isTextOnlyTemplate()) {
							tmplateList.add(tplate);
						}
					}
					m_layoutTemplateList = tmplateList;
				}

				if (m_layoutTemplateList == null) {
					m_layoutTemplateList = new ArrayList<>();
				}

			}
		} else if (mode == eCoverTemplateListMode.AllWithoutCaptionOnly) {
			tmplateList = new ArrayList<>();
			for (CALLayoutTemplate tplate : m_layoutTemplateList) {
				if (tplate.isTextOnlyTemplate() == false) {
					tmplateList.add(tplate);
				}
			}
			m_layoutTemplateList = tmplateList;
		}
	}

	/**
	 * Rebuilds m_layoutTemplateList from the current photo count and the working page's layout. It
	 * runs at init and after every photo add or remove. The wdPage argument is not read;
	 * m_rootPage is used throughout.
	 */
	private void updatePageTemplates(CALPage wdPage) {
		CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

		int shape = 0;

		if (photobook != null && photobook.isSquare()) {
			shape = 1;
		}
		if (fromSelectShape) {
			// With no photos, the query uses the caption form of the layout; otherwise it uses the
			// page's layout as is. The photo count is passed in either way, so with three photos
			// the query is made with count 3.
			m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(shape, 0, m_photolist.size(), m_photolist.size() == 0 ? LayoutMode.convertToCaptionMode(m_rootPage.getLayout()) : m_rootPage.getLayout());
			// A second query with mode value 3 is appended after the regular list, but only in
			// select-shape mode.
			List<CALLayoutTemplate> templatesForMask = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(shape, 0, m_photolist.size(), 3);
			if (templatesForMask != null && templatesForMask.size() > 0)
				m_layoutTemplateList.addAll(templatesForMask);
		} else {
			m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesWithoutMaskBy(shape, 0, m_photolist.size(), m_photolist.size() == 0 ? LayoutMode.convertToCaptionMode(m_rootPage.getLayout()) : m_rootPage.getLayout());
		}
		// With no photos and nothing found, the working page's layout is flipped with
		// findOppositeMode and the query is retried. This change to m_rootPage persists, so later
		// previews use the flipped layout.
		if (m_photolist.size() == 0 && !fromSelectShape) {
			if (m_layoutTemplateList == null || m_layoutTemplateList.size() == 0) {
				LayoutMode tempLayoutMode = m_rootPage.getLayout();
				tempLayoutMode = LayoutMode.findOppositeMode(tempLayoutMode);
				m_rootPage.setLayout(tempLayoutMode);
				m_layoutTemplateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesWithoutMaskBy(shape, 0, m_photolist.size(), LayoutMode.convertToCaptionMode(m_rootPage.getLayout()));
			}

			if (m_layoutTemplateList == null) {
				m_layoutTemplateList = new ArrayList<>();
			}

			// A fixed text-only template UID, with a different one for square books. It is
			// inserted at index 0 so it is always the first option on an empty page.
			String tpUid = "3002";
			if (photobook != null && photobook.isSquare()) {
				tpUid = "1025";
			}
			CALLayoutTemplate textOnlyTemplate = CALLayoutTemplateManager.getInstance().getLatestLayoutTemplate(tpUid);
			if (null != textOnlyTemplate) {
				m_layoutTemplateList.add(0, textOnlyTemplate);
			}
		}
		CALPhotoItem firstItem = null;
		// Social books with exactly one photo get extra social templates appended, chosen by that
		// photo's orientation, unless isSocialMetaAllInvalid rejects the page.
		if (photobook != null && photobook.isSocialBook() && m_photolist.size() == 1) {
			firstItem = m_photolist.get(0);
		}
		if (photobook != null && photobook.isSocialBook() && m_photolist.size() == 1 &&
			!photobook.isSocialMetaAllInvalid(m_rootPage, firstItem)) {
			LayoutMode llmode = CALLayoutTemplate.convertNormalModeToSocialMode(m_rootPage.getLayout());
			CALPhotoItem wdphoto = m_photolist.get(0);
			if (wdphoto.getSource().isSocial()) {
				List<CALLayoutTemplate> llist = CALLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(shape, -1, llmode);
				if (llist != null && !llist.isEmpty()) {
					// Landscape photos add every social template whose getPhotoSharp is 2,
					// whatever its position.
					if (wdphoto.getImageWidth() > wdphoto.getImageHeight()) {
						for (CALLayoutTemplate tpt : llist) {
							if (tpt.getPhotoSharp() == 2) {
								m_layoutTemplateList.add(tpt);
							}
						}
					}
					// Portrait photos add templates with getPhotoSharp 0 whose position matches
					// the page parity. Odd page index 3 takes position 1; even index 4 takes
					// position 2.
					if (wdphoto.getImageWidth() < wdphoto.getImageHeight()) {
						for (CALLayoutTemplate tpt : llist) {
							if (tpt.getPhotoSharp() == 0) {
								if (mPageIndex % 2 == 1 && tpt.getPosition() == 1 ||
										mPageIndex % 2 == 0 && tpt.getPosition() == 2) {
									m_layoutTemplateList.add(tpt);
								}
							}
						}
					}
					// This check is independent of the two above, so a photo that passes the
					// square test and also one orientation test gets both sets of templates.
					if (wdphoto.isSquare() ||
							CALPhotoEditHelper.isSelectSuqareSize(new RectF(0, 0, wdphoto.getImageWidth(), wdphoto.getImageHeight()))) {
						for (CALLayoutTemplate tpt : llist) {
							if (tpt.getPhotoSharp() == 1) {
								if (mPageIndex % 2 == 1 && tpt.getPosition() == 1 ||
										mPageIndex % 2 == 0 && tpt.getPosition() == 2) {
									m_layoutTemplateList.add(tpt);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the field itself. The rebuilds reassign the field, so a reference held by a caller
	 * does not follow later rebuilds.
	 */
	public ArrayList<CALLayoutTemplate> getOptionalLayoutTemplateList() {
		return m_layoutTemplateList;
	}

	public List<CALPhotoItem> getSelectedWDPhotoList() {
		return m_photolist;
	}

	public List<CALPhotoItem> getOriginalWDPhotoList() {
		return m_OriginalPhotolist;
	}

	/**
	 * Adds the photo through the parent book, which returns its item. If an item with the same ID,
	 * compared case-insensitively, is already listed, it returns before the templates are rebuilt.
	 * The book-level add has happened either way.
	 */
	public void addPhotoForPhotoSlot(String slotName, Photo photo) {
		CALPhoto addPhoto = new CALPhoto();
		addPhoto.setParent(m_rootPage);
		addPhoto.setUseFaceInfo(true);
		CALPhotoItem photoItem = m_rootPage.getParent().addPhotoForPhotoSlot(addPhoto, slotName, photo);

		boolean bFind = false;
		for (int i = 0; i < m_photolist.size(); i++) {
			CALPhotoItem item = m_photolist.get(i);
			if (item != null && item.getItemID().compareToIgnoreCase(photoItem.getItemID()) == 0) {
				bFind = true;
				break;
			}
		}
		if (bFind) {
			return;
		}

		addPhoto.setItemID(photoItem.getItemID());
		m_photolist.add(photoItem);

		// Templates are rebuilt for the new count before the view cache is dropped, so the next
		// previews match both.
		updatePageTemplates(m_rootPage);

		refresh_photolist();
	}

	/**
	 * Finds the book item for the photo, drops list entries whose item ID matches it
	 * case-insensitively, removes it from the working page, and then rebuilds templates and clears
	 * cached views. If no item is found, only the rebuild and the cache clear happen.
	 */
	public void removePhotoFromPhotoSlot(String slotName, Photo photo) {
		CALPhotoItem wdItem = m_rootPage.getParent().getItemByPhotoId(photo.id);

		if (wdItem == null) {
			wdItem = m_rootPage.getParent().getItemByPhotoId(photo.id);
		}

		for (int i = 0; i < m_photolist.size(); i++) {
			CALPhotoItem item = m_photolist.get(i);
			if (item != null && wdItem != null && item.getItemID().compareToIgnoreCase(wdItem.getItemID()) == 0) {
				m_photolist.remove(i);
			}
		}

		if (wdItem != null) {
			m_rootPage.removePhoto(wdItem.getItemID());
		}

		updatePageTemplates(m_rootPage);

		refresh_photolist();
	}

	/**
	 * Builds an uncached preview for an arbitrary page. The view is initialised with a copy of
	 * wdPage and tagged with it, so edits made through the view do not reach the caller's page.
	 */
	public View getViewByTemplateNoCache(Context context, CALPage wdPage, int containerWidth, int containerHeight, CALPageView.PageLoadingListener listener) {
		CALPage newPage = wdPage.copy();
		final CALPageView pageView = CALPageView.allocPageViewByPageType(context, newPage.getPageType());
		pageView.setTag(newPage);
		pageView.init(newPage, containerWidth, containerHeight, listener, false, true);
		pageView.refreshBackGroundColorPartially(m_rootPageOrignial, true);
		return pageView;
	}
	/**
	 * Same as the full form with the cache enabled and thumbnails shown.
	 */
	public View getViewByTemplate(Context context, CALLayoutTemplate layoutTemplateInfo, LayoutMode pageMode, int containerWidth, int containerHeight, CALPageView.PageLoadingListener listener) {
		return getViewByTemplate(context, layoutTemplateInfo, pageMode, containerWidth, containerHeight, listener, true, true);
	}

	/**
	 * A live cached view for the template is reused and resized. Otherwise a page is built with
	 * doGetPagebyTemplate, a text-only view is chosen for preview-mode pages, and the new view is
	 * cached. Both paths then refresh the background from the original page.
	 */
	public View getViewByTemplate(Context context, CALLayoutTemplate layoutTemplateInfo, LayoutMode pageMode, int containerWidth, int containerHeight, CALPageView.PageLoadingListener listener,
								  boolean useCache, boolean showThumb) {
		boolean usePageView = true;
		CALPageView pageView = null;
		if (useCache && m_pageViewList.containsKey(layoutTemplateInfo)) {
			if (m_pageViewList.get(layoutTemplateInfo) != null && m_pageViewList.get(layoutTemplateInfo).get() != null) {
				pageView = m_pageViewList.get(layoutTemplateInfo).get();
				pageView.setShowThumbnail(showThumb);

				if (pageView instanceof CALPageViewInnerTextOnly && pageView.getWDPage() != null) {
					pageView.getWDPage().setPreviewMode(true);
				}
				pageView.refreshSizeChanged(containerWidth, containerHeight, listener);
				usePageView = false;
			}
		}
		if (usePageView) {
			CALPage wdPage = doGetPagebyTemplate(m_rootPage, layoutTemplateInfo, pageMode);

			PageType cpageType = wdPage.getPageType();

			if (wdPage.isPreviewMode()) {
				pageView = CALPageView.allocTextOnlyPageView(context);
			} else {
				pageView = CALPageView.allocPageViewByPageType(context, cpageType);
			}
			pageView.setShowThumbnail(showThumb);

			// The last flag is true when the photo count differs from the template's slot count;
			// for example, two photos with a three-slot template pass true.
			pageView.init(wdPage, containerWidth, containerHeight, listener, false, false, true,
										this.m_photolist.size() != layoutTemplateInfo.getSlotCount());

			m_pageViewList.put(layoutTemplateInfo, new WeakReference<>(pageView));
		}
		pageView.refreshBackGroundColorPartially(m_rootPageOrignial, true);

		return pageView;
	}

	/**
	 * Builds a page for layoutTemplateInfo in three slot-filling stages. Slots shared with the old
	 * template keep their photo; the remaining open slots take the source page's leftover photos;
	 * any slots still open take the remaining selected items in order. A photo is only placed if
	 * its ID is among selectedPhotoItems. Captions are then copied or defaulted, and the layout
	 * may be reduced to a non-caption mode.
	 */
	public static CALPage getPageByTemplate(CALPage sourcePage, CALLayoutTemplate layoutTemplateInfo, LayoutMode mode, CALPage selectedPage, List<CALPhotoItem> selectedPhotoItems) {

		CALPage wdPage = null;
		// Expects a current photo book; the result is dereferenced directly.
		boolean bSquarePhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare();

		// A text-only template gets the inner text-only page class for inner pages, and for covers
		// whose template has a preview thumbnail. Every other case gets the regular class for the
		// page type.
		if (layoutTemplateInfo.isTextOnlyTemplate()) {
			if (selectedPage.getPageType() == PageType.Page ||
					(selectedPage.isCover() && layoutTemplateInfo.isTextOnlyTemplate() && layoutTemplateInfo.havePreviewThumbnail())) {
				wdPage = CALPage.allocWDPageInnerTextOnly(selectedPage.getPageType(), bSquarePhotoBook);
			} else {
				wdPage = CALPage.allocWDPageByPageType(selectedPage.getPageType(), bSquarePhotoBook);
			}
		} else {
			wdPage = CALPage.allocWDPageByPageType(selectedPage.getPageType(), bSquarePhotoBook);
		}

		wdPage.setOriginalPage(selectedPage);
		wdPage.setParent(selectedPage.getParent());
		wdPage.setPageBg(selectedPage.getBgObj());
		wdPage.setLayoutTemplateLocal(layoutTemplateInfo);


		// Social templates get the social form of the requested mode.
		wdPage.setLayout(layoutTemplateInfo.isSocialTemplate() ?
				CALLayoutTemplate.convertNormalModeToSocialMode(mode) : mode);
		wdPage.setCacheCaptionsNormal(selectedPage.getCacheCaptionsNormal());
		wdPage.setCacheCaptionsSocial(selectedPage.getCacheCaptionsSocial());

		if (wdPage.isTemplateTextOnly()) {
			wdPage.setLayout(LayoutMode.convertToCaptionMode(wdPage.getLayout()));
		}

		// Text-only inner pages and both text-only cover classes are rendered in preview mode,
		// which getViewByTemplate uses to pick a text-only view.
		if (wdPage.isTextOnlyInnerPage()) {
			wdPage.setPreviewMode(true);
		} else if (wdPage instanceof CALPageCoverFrontTextOnly) {
			wdPage.setPreviewMode(true);
		} else if (wdPage instanceof CALPageCoverRearTextOnly) {
			wdPage.setPreviewMode(true);
		}

		wdPage.doSave();

		ArrayList<CALPhotoSlot> newTemplatePhotoSlots = layoutTemplateInfo.getLayoutTemplatePhotoSlots(wdPage.getLayout());

		// tempHashPhotoMap maps a slot name to the photo built for it. The Ori list holds new
		// slots not yet filled, oldTemplatePhotoSlotsname holds old slots not yet consumed, and
		// unRepeatedPhotoList holds selected item IDs not yet placed.
		HashMap<String, CALPhoto> tempHashPhotoMap = new HashMap<>();
		ArrayList<String> newTemplatePhotoSlotsname = new ArrayList<>();
		ArrayList<String> newTemplatePhotoSlotsnameOri = new ArrayList<>();
		ArrayList<String> oldTemplatePhotoSlotsname = new ArrayList<>();
		ArrayList<String> unRepeatedPhotoList = new ArrayList<>();

		for (int i = 0; i < selectedPhotoItems.size(); i++) {
			// Appending at the end keeps the order of selectedPhotoItems, which is why stage three
			// takes index 0 first.
			unRepeatedPhotoList.add(unRepeatedPhotoList.size(), selectedPhotoItems.get(i).getItemID());
		}

		if (null != newTemplatePhotoSlots) {
			for (CALPhotoSlot slot : newTemplatePhotoSlots) {
				newTemplatePhotoSlotsname.add(slot.pslotName);
				newTemplatePhotoSlotsnameOri.add(slot.pslotName);
			}
		}

		ArrayList<CALPhotoSlot> originTemplatePhotoSlots = selectedPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(selectedPage.getLayout());


		ArrayList<String> originPhotoSlotsName = new ArrayList<>();
		if (originTemplatePhotoSlots != null) {
			for (CALPhotoSlot oldName : originTemplatePhotoSlots) {
				originPhotoSlotsName.add(oldName.pslotName);
				oldTemplatePhotoSlotsname.add(oldName.pslotName);
			}
		}

		// Slots are processed in natural String order, so "slot10" comes before "slot2" during
		// filling. Final placement on the page still follows template order.
		Collections.sort(newTemplatePhotoSlotsname);
		Collections.sort(newTemplatePhotoSlotsnameOri);
		Collections.sort(oldTemplatePhotoSlotsname);

		ArrayList<String> originalPhotoListInOldPage = new ArrayList<>();

		for (CALPhoto photo : selectedPage.getAllPhotos()) {
			if (photo != null) {
				String photoID = photo.getItemID();
				if (!originalPhotoListInOldPage.contains(photoID)) {
					originalPhotoListInOldPage.add(photoID);
				}
			}
		}

		ArrayList<String> initialPhotoID = new ArrayList<>();
		for (CALPhoto photo : sourcePage.getAllPhotos()) {
			if (photo != null) {
				String photoID = photo.getItemID();
				if (!initialPhotoID.contains(photoID)) {
					initialPhotoID.add(photoID);
				}
			}
		}

		String oldPhotoID;
		// Stage one, for slot names present in both templates. The old page's photo wins if it is
		// among the selected items; otherwise the source page's photo in that slot is used. Edit
		// info is copied from whichever page supplied the photo.
		for (String slot : newTemplatePhotoSlotsname) {
			if (originPhotoSlotsName.contains(slot)) {
				CALPhoto oldph = selectedPage.getPhoto(slot);
				oldPhotoID = oldph != null ? oldph.getItemID() : "";
				String initialPhotoID2 = sourcePage.getPhoto(slot) != null ? sourcePage.getPhoto(slot).getItemID() : "";
				if (oldph != null && originalPhotoListInOldPage.contains(oldPhotoID)) {
					for (CALPhotoItem wdItem : selectedPhotoItems) {

						if (wdItem.getItemID().equalsIgnoreCase(oldPhotoID)) {

							// The placed ID is removed from every tracking list so later stages
							// cannot place it again. List.remove drops one occurrence, so the
							// second check drops a repeat of the same ID.
							unRepeatedPhotoList.remove(oldPhotoID);

							CALPhoto wdPhoto = new CALPhoto();
							wdPhoto.setParent(wdPage);
							wdPhoto.setUseFaceInfo(true);
							wdPhoto.setItemID(oldPhotoID);
							wdPhoto.setSlotIndex(slot);
							wdPhoto.setEditInfo(selectedPage.getPhoto(slot).getEditInfo());
							wdPhoto.setImageEdited(oldph.isImageEdited());
							wdPage.initEditInfo(slot, wdPhoto, new CALPhotoEditHelperBase.BitmapObject(wdItem.getItemID(),
									wdItem.getImageWidth(), wdItem.getImageHeight()));
							tempHashPhotoMap.put(slot, wdPhoto);
							newTemplatePhotoSlotsnameOri.remove(slot);
							oldTemplatePhotoSlotsname.remove(slot);
							if (unRepeatedPhotoList.contains(oldPhotoID)) {
								unRepeatedPhotoList.remove(oldPhotoID);
							}
							if (originalPhotoListInOldPage.contains(oldPhotoID)) {
								originalPhotoListInOldPage.remove(oldPhotoID);
							}
							if (initialPhotoID.contains(oldPhotoID)) {
								initialPhotoID.remove(oldPhotoID);
							}
							break;
						}
					}
				} else if (sourcePage.getPhoto(slot) != null && initialPhotoID.contains(initialPhotoID2)) {
					for (CALPhotoItem wdItem : selectedPhotoItems) {

						if (wdItem.getItemID().equalsIgnoreCase(initialPhotoID2)) {

							unRepeatedPhotoList.remove(initialPhotoID2);

							CALPhoto wdPhoto = new CALPhoto();
							wdPhoto.setParent(wdPage);
							wdPhoto.setUseFaceInfo(true);
							wdPhoto.setItemID(initialPhotoID2);
							wdPhoto.setSlotIndex(slot);
							wdPhoto.setEditInfo(sourcePage.getPhoto(slot).getEditInfo());
							wdPhoto.setImageEdited(sourcePage.getPhoto(slot).isImageEdited());
							wdPage.initEditInfo(slot, wdPhoto, new CALPhotoEditHelperBase.BitmapObject(wdItem.getItemID(),
									wdItem.getImageWidth(), wdItem.getImageHeight()));
							tempHashPhotoMap.put(slot, wdPhoto);

							newTemplatePhotoSlotsnameOri.remove(slot);
							oldTemplatePhotoSlotsname.remove(slot);

							if (unRepeatedPhotoList.contains(initialPhotoID2)) {
								unRepeatedPhotoList.remove(initialPhotoID2);
							}
							if (originalPhotoListInOldPage.contains(initialPhotoID2)) {
								originalPhotoListInOldPage.remove(initialPhotoID2);
							}
							if (initialPhotoID.contains(initialPhotoID2)) {
								initialPhotoID.remove(initialPhotoID2);
							}
							break;
						}
					}

				}
			}
		}

		// Stage two runs only if some new slots are still open.
		if (newTemplatePhotoSlotsnameOri.size() != 0) {
			ArrayList<String> repeatedPhoteToBeDeleted = new ArrayList<>();

			/** fill the still empty slots with the remaining photos of the source page
			 *   **/
			for (String slotName : newTemplatePhotoSlotsnameOri) {
				CALPhoto oldph = selectedPage.getPhoto(slotName);
				CALPhoto originalPhotoInSelectedPage = sourcePage.getPhoto(slotName);
				boolean bfind = false;
				for (String slot : initialPhotoID) {
					if (slot != null && !slot.isEmpty()) {
						CALPhoto wdPhoto = new CALPhoto();
						wdPhoto.setParent(wdPage);
						wdPhoto.setUseFaceInfo(true);
						wdPhoto.setItemID(slot);
						wdPhoto.setSlotIndex(slotName);

						if (oldph != null) {
							wdPhoto.setImageEdited(oldph.isImageEdited());
						} else {
							if (originalPhotoInSelectedPage != null) {
								wdPhoto.setImageEdited(originalPhotoInSelectedPage.isImageEdited());
							}
						}

						tempHashPhotoMap.put(slotName, wdPhoto);
						oldTemplatePhotoSlotsname.remove(slotName);

						for (CALPhotoItem wdItem : selectedPhotoItems) {
							if (wdItem.getItemID().equalsIgnoreCase(slot)) {
								unRepeatedPhotoList.remove(slot);
								initialPhotoID.remove(slot);
								wdPage.initEditInfo(slotName, wdPhoto, new CALPhotoEditHelperBase.BitmapObject(wdItem.getItemID(),
										wdItem.getImageWidth(), wdItem.getImageHeight()));
								bfind = true;
								break;
							}
						}
						if (bfind) {
							if (!repeatedPhoteToBeDeleted.contains(slotName)) {
								repeatedPhoteToBeDeleted.add(slotName);
							}
							// Leaving the outer loop right after initialPhotoID.remove is what
							// avoids a ConcurrentModificationException on that list.
							break;
						}
					}
				}
			}

			/** delete all repeated slot
			 * **/
			for (String name : repeatedPhoteToBeDeleted) {
				if (newTemplatePhotoSlotsnameOri.contains(name)) {
					newTemplatePhotoSlotsnameOri.remove(name);
				}
			}


			// Stage three: each remaining open slot takes the first unplaced selected ID while any
			// are left. Every such ID came from selectedPhotoItems, so the lookup finds its item.
			// With three open slots and one unplaced ID, only the first slot is filled.
			for (String slotName : newTemplatePhotoSlotsnameOri) {
				if (unRepeatedPhotoList.size() > 0) {
					CALPhoto oldph = selectedPage.getPhoto(slotName);
					CALPhoto originalPhotoInSelectedPage = sourcePage.getPhoto(slotName);

					String selectedPhotoItemID = unRepeatedPhotoList.get(0);
					CALPhotoItem wdItem = null;
					for (CALPhotoItem ph : selectedPhotoItems) {
						if (ph.getItemID().compareToIgnoreCase(selectedPhotoItemID) == 0) {
							wdItem = ph;
							break;
						}
					}

					CALPhoto wdPhoto = new CALPhoto();
					wdPhoto.setParent(wdPage);
					wdPhoto.setUseFaceInfo(true);
					wdPhoto.setItemID(wdItem.getItemID());
					wdPhoto.setSlotIndex(slotName);
					if (oldph != null) {
						wdPhoto.setImageEdited(oldph.isImageEdited());
					} else {
						if (originalPhotoInSelectedPage != null) {
							wdPhoto.setImageEdited(originalPhotoInSelectedPage.isImageEdited());
						}
					}
					wdPage.initEditInfo(slotName, wdPhoto, new CALPhotoEditHelperBase.BitmapObject(wdItem.getItemID(),
							wdItem.getImageWidth(), wdItem.getImageHeight()));
					tempHashPhotoMap.put(slotName, wdPhoto);

					unRepeatedPhotoList.remove(wdItem.getItemID());
				}
			}
		}

		// Photos are added in the template's own slot order, not the sorted order used above.
		if (null != newTemplatePhotoSlots) {
			for (int i = 0; i < newTemplatePhotoSlots.size(); i++) {
				if (tempHashPhotoMap.containsKey(newTemplatePhotoSlots.get(i).pslotName)) {
					wdPage.addPhotoLocal(tempHashPhotoMap.get(newTemplatePhotoSlots.get(i).pslotName));
				}
			}
		}

		List<CALPhotoItem> newWDPhotoList = wdPage.getAllPhotoItems();
		ArrayList<CALCaption> newwdcaList = new ArrayList<>();

		/** copy captions from the source page
		 * */
		if (selectedPage.isSocialMode() || wdPage.isSocialMode()) {
			if (selectedPage.isSocialMode() && !wdPage.isSocialMode()) {
				wdPage.removeCaptions();
				wdPage.doSave();
			} else {
				List<CALCaption> wACaptionList = wdPage.getCaptionCacheByPhotoItem(newWDPhotoList.get(0));
				if (null != wACaptionList) {
					newwdcaList.addAll(wACaptionList);
				}
			}
		} else {
			for (int i = 0; i < selectedPage.getAllCaptions().size(); i++) {
				CALCaption wdCaption = sourcePage.getAllCaptions().get(i);
				wdPage.addCaptionLocal(wdCaption);
				newwdcaList.add(wdCaption);
			}
		}

		/** copy captions for text only template
		 * */
		if (selectedPage.hasPhotoOrCaptionAdded()) {
			// This condition is true whenever the new page is text-only, whatever the selected
			// page is.
			if (selectedPage.isTemplateTextOnly() && wdPage.isTemplateTextOnly() || (!selectedPage.isTemplateTextOnly() && wdPage.isTemplateTextOnly())) {
				if (selectedPage.isTemplateTextOnly() && selectedPage.hasCaptionAdded()) {
					wdPage.removeCaptions();
					List<CALCaption> oldCaptionList = selectedPage.getAllCaptions();
					List<CALCaptionSlot> newCaptionSlots = wdPage.getLayoutTemplate().getLayoutTemplateCaptionSlots(wdPage.getLayout());
					// Old captions are re-pointed to new slots by index, and missing ones are
					// padded with empty captions. With three new slots and two old captions, slots
					// 0 and 1 reuse them and slot 2 gets an empty caption.
					for (int i = 0; i < newCaptionSlots.size(); i++) {
						CALCaptionSlot newCapSlot = newCaptionSlots.get(i);
						if (i >= oldCaptionList.size()) {
							CALCaption newCap = new CALCaption(wdPage, newCapSlot);
							try {
								newCap.setSlotName(newCapSlot.pslotName);
								newCap.setContent("");
								wdPage.addCaptionLocal(newCap);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							CALCaption oldCap = oldCaptionList.get(i);
							// Built from the old caption's JSON so the new page does not share the
							// old caption object; the slot's vertical alignment then overrides the
							// old one.
							CALCaption cCap = new CALCaption(oldCap.getJsonRaw());
							try {
								cCap.setSlotName(newCapSlot.pslotName);
								if (cCap.getVerticalAlign() != newCapSlot.VerticalAlignType) {
									// reset the caption's vertical type to slot's verticaltype
									cCap.setVerticalAlign(newCapSlot.VerticalAlignType);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							wdPage.addCaptionLocal(cCap);
						}
					}
				} else {
					addDefaultCaptionForTextOnly(wdPage, wdPage.getLayoutTemplate());
				}

			} else if (selectedPage.isTemplateTextOnly() && !wdPage.isTemplateTextOnly()) {
				wdPage.removeCaptions();
			}
		} else {
			// For a page with nothing added, text-only inner pages and preview covers get default
			// captions, and every other page is left without captions.
			if ((wdPage.isInnerPage() && wdPage.isTemplateTextOnly()) || (wdPage.isCover() && wdPage.isPreviewMode())) {
				addDefaultCaptionForTextOnly(wdPage, wdPage.getLayoutTemplate());
			} else {
				wdPage.removeCaptions();
			}
		}

		// If none of the recorded captions has text, including when none were recorded, the
		// caption-bearing modes fall back to their plain forms: ModeDefaultCP becomes ModeDefault
		// and ModeEnlargeCP becomes ModeEnlarge. Other modes are left as they are.
		if (!wdPage.isSocialMode() && !wdPage.isTemplateTextOnly()) {
			boolean bfind = false;

			for (CALCaption cur_caption : newwdcaList) {
				if (!TextUtils.isEmpty(cur_caption.getContent())) {
					bfind = true;
					break;
				}
			}

			if (!bfind) {
				LayoutMode temp_mode = wdPage.getLayout();
				switch (temp_mode) {
					case ModeDefault:
					case ModeDefaultCP:
						temp_mode = LayoutMode.ModeDefault;
						break;
					case ModeEnlarge:
					case ModeEnlargeCP:
						temp_mode = LayoutMode.ModeEnlarge;
						break;
					default:
						break;
				}
				wdPage.setLayout(temp_mode);
				wdPage.doSave();
			}
		}
		wdPage.doSave();
		return wdPage;
	}

	/**
	 * Clears the page's captions and adds one per caption slot of the page's layout. Covers get
	 * styled captions with font, default text, colour and alignment; inner pages get empty
	 * captions. A failing cover caption is logged and the loop moves on.
	 */
	public static void addDefaultCaptionForTextOnly(CALPage wdPage, CALLayoutTemplate wpTemplate) {
		wdPage.removeCaptions();
		List<CALCaptionSlot> captionSlotList = wpTemplate.getLayoutTemplateCaptionSlots(wdPage.getLayout());
		if (captionSlotList == null) {
			return;
		}

		for (int i = 0; i < captionSlotList.size(); i++) {
			CALCaptionSlot slot = captionSlotList.get(i);
			if (slot != null) {
				if (wdPage.isCaptionAdded(slot) == false) {
					if (wdPage.isCover()) {
						CALCaption caption = new CALCaption(wdPage);
						try {
							caption.setFont(CALCaption.fontNameByNameString(captionSlotList.get(i).font_face));
							caption.setSlotName(captionSlotList.get(i).pslotName);
							caption.setSize(CALCaption.Size.SMALL);
							// Default text is looked up for the template's first layout mode, not
							// the page's current layout.
							caption.setContent(wpTemplate.getDefaultCaptionText(captionSlotList.get(i).pslotName, wpTemplate.getLayoutModes().get(0)));
							int capcolor = wdPage.getDefaultCaptionColorForSlot(captionSlotList.get(i).pslotName);

							if (wpTemplate.hasRasterElementWithLayoutMode(wdPage.getLayout())) {
								List<CALGraphicSlot> list = wpTemplate.getLayoutTemplateCoverSlots(wdPage.getLayout());
								if (list != null && list.size() > 0) {
									try {
										// The first cover graphic slot's colour replaces the slot
										// default; if reading or parsing it fails, the default
										// colour stays.
										capcolor = CommonUtils.colorWithHexString(wdPage.getRasterElementColorByRasterKeyConsiderCaptionColor(list.get(0).gslotName));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							caption.setColor(CommonUtils.hexStringForColor(capcolor));

							caption.setAlgin(captionSlotList.get(i).AlignType);

							caption.setVerticalAlign(captionSlotList.get(i).VerticalAlignType);
							wdPage.addCaptionLocal(caption);
							wdPage.doSave();
						} catch (Exception e) {
							CALMyLog.sendExceptionToGA(e);
						}
					} else {
						CALCaption newCap = new CALCaption(wdPage, slot);
						try {
							newCap.setSlotName(slot.pslotName);
							newCap.setContent("");
							wdPage.addCaptionLocal(newCap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	/**
	 * Ties the static builder to this instance's working page, original page and current photo
	 * list.
	 */
	private CALPage doGetPagebyTemplate(CALPage page, CALLayoutTemplate wta, LayoutMode mode) {
		return getPageByTemplate(page, wta, mode, m_rootPageOrignial, m_photolist);
	}

	public CALPage getOriginalPage() {
		return m_rootPageOrignial;
	}

	/**
	 * Drops only the cached preview views, so the next getViewByTemplate builds them again with
	 * the current photos.
	 */
	private void refresh_photolist() {
		m_pageViewList.clear();
	}

	/**
	 * Empties the template list, view cache and photo list. The pages, m_OriginalPhotolist and the
	 * select-shape flag stay set.
	 */
	public void release() {
		if (null != m_layoutTemplateList) {
			m_layoutTemplateList.clear();
		}

		if (null != m_pageViewList) {
			m_pageViewList.clear();
		}

		if (null != m_photolist) {
			m_photolist.clear();
		}
	}


	/**
	 * Expects a current photo book; its square flag picks the page class.
	 */
	private static CALPage allocWDPage(PageType pageType) {
		boolean bSquarePhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare();
		return CALPage.allocWDPageByPageType(pageType, bSquarePhotoBook);
	}

	/**
	 * Returns a copy of pageSelected switched to the template with the given UID. Photos are kept
	 * or replaced, captions are rebuilt for the new slots, the candidate sentiment is checked, and
	 * a sentiment matching the calendar's start year takes precedence.
	 */
	public CALPage createPage(String uid, CALPage pageSelected, CALPhoto photo) {

		CALPage page = pageSelected.copy();
		CALLayoutTemplate layoutTemplate = CALLayoutTemplateManager.getInstance().getLayoutTemplate(uid);
		page.setLayoutTemplate(layoutTemplate);

		CALLayoutTemplate oldLayout = pageSelected.getLayoutTemplate();

		// A cover is set to show the new template's default background only if that background is
		// not fixed and the book's cover background was not set by hand.
		if (pageSelected.isCover() && layoutTemplate.getDefaultBackground() != null && layoutTemplate.isBgFixed() == false) {

			if (pageSelected.getParent().isBgColorCoverManuallySet() == false) {
				page.setShouldShowDefaultBackground(true);
			}
		}

		String selected_key = "";

		// Choosing the same template leaves select-cover mode off. A different template turns it
		// on and resets the candidate selection to the template's default key when the current one
		// is not among its sentiments.
		if (oldLayout != null && TextUtils.equals(oldLayout.getTemplateUID(), layoutTemplate.getTemplateUID())) {
			page.setInSelectCoverMode(false);
		} else {
			page.setInSelectCoverMode(true);
			ArrayList<CALLayoutTemplateManager.SentimentSetting> list = CALLayoutTemplateManager.getInstance().getSentiments(layoutTemplate.getTemplateUID());
			if (list != null && list.isEmpty() == false) {

				String strCandidateSelection = pageSelected.getCandidateSelection();
				boolean bfind = false;
				for (CALLayoutTemplateManager.SentimentSetting item : list) {
					if (TextUtils.equals(item.getKey(), strCandidateSelection)) {
						bfind = true;
						break;
					}
				}

				if (!bfind) {
					selected_key = CALLayoutTemplateManager.getInstance().getSentimentDefault(layoutTemplate.getTemplateUID()).getKey();
					page.setCandidateSelection(selected_key);
				}
			}
		}
		CALPhoto tphoto = null;
		if (photo != null) {
			// The page receives photo.copy(), not the caller's object.
			tphoto = photo.copy();
		}
		// With no new photo, existing photos keep slots whose names match the template's
		// first-mode slots. Leftover photos fill the remaining slots in order. Old slots "a" and
		// "c" against new slots "a" and "b" keep "a" and move the photo from "c" to "b".
		if (tphoto == null) {
			page.setLayout(layoutTemplate.getLayoutModes().get(0));
			ArrayList<CALPhoto> oldPhotolist = (ArrayList<CALPhoto>) page.getAllPhotos();
			ArrayList<CALPhotoSlot> newSlots = layoutTemplate.getLayoutTemplatePhotoSlots(layoutTemplate.getLayoutModes().get(0));
			if (null != newSlots && newSlots.size() > 0) {
				// Working copies, so entries can be removed while the original lists are iterated.
				ArrayList<CALPhoto> unplacedPhotos = new ArrayList<>(oldPhotolist);
				ArrayList<CALPhotoSlot> newSlotList = new ArrayList<>(newSlots);

				for (CALPhotoSlot slot : newSlots) {
					for (CALPhoto wdPh : oldPhotolist) {
						if (slot.pslotName.equalsIgnoreCase(wdPh.getSlotName())) {
							wdPh.setSlotIndex(slot.pslotName);
							// Edit info is reinitialised only for unedited photos that have a
							// selected photo, so manual crops survive the switch.
							if (wdPh.getSelectedPhoto() != null && !wdPh.isImageEdited()) {
								page.initEditInfo(wdPh.getSlotName(), wdPh, new CALPhotoEditHelperBase.BitmapObject(wdPh.getSelectedPhoto().getItemID(),
										wdPh.getSelectedPhoto().getImageWidth(), wdPh.getSelectedPhoto().getImageHeight()));
							}
							unplacedPhotos.remove(wdPh);
							newSlotList.remove(slot);
						}
					}
				}
				for (CALPhotoSlot s1 : newSlotList) {
					if (unplacedPhotos.size() > 0) {
						CALPhoto willinit = unplacedPhotos.get(0);
						willinit.setSlotIndex(s1.pslotName);
						if (willinit.getSelectedPhoto() != null && !willinit.isImageEdited()) {
							page.initEditInfo(willinit.getSlotName(), willinit, new CALPhotoEditHelperBase.BitmapObject(willinit.getSelectedPhoto().getItemID(),
									willinit.getSelectedPhoto().getImageWidth(), willinit.getSelectedPhoto().getImageHeight()));
						}
						unplacedPhotos.remove(0);
					}
				}
			}
		} else {
			// A supplied photo replaces whatever occupies the first slot of the template's first
			// layout mode.
			ArrayList<CALPhotoSlot> slots = layoutTemplate.getLayoutTemplatePhotoSlots(layoutTemplate.getLayoutModes().get(0));
			if (null != slots && slots.size() > 0) {
				String slotName = slots.get(0).pslotName;
				if (slotName != null && !slotName.isEmpty()) {
					CALPhoto oldPhoto = page.getPhoto(slotName);
					if (oldPhoto != null) {
						page.removePhotoLocal(oldPhoto);
					}
					tphoto.setSlotIndex(slotName);
					page.addPhotoLocal(tphoto);
				}
			}
			page.setLayout(layoutTemplate.getLayoutModes().get(0));
			if (tphoto.getSelectedPhoto() != null) {
				page.initEditInfo(tphoto.getSlotName(), tphoto, new CALPhotoEditHelperBase.BitmapObject(tphoto.getSelectedPhoto().getItemID(),
						tphoto.getSelectedPhoto().getImageWidth(), tphoto.getSelectedPhoto().getImageHeight()));
			}
		}

		// Text-only templates end up with no photos, including one just placed above.
		if (layoutTemplate.isTextOnlyTemplate()) {
			page.removeAllPhotos();
		}
		processNewPageCaptions(layoutTemplate, page, pageSelected);

		ArrayList<CALLayoutTemplateManager.SentimentSetting> sentiments = CALLayoutTemplateManager.getInstance().getSentiments(uid);
		CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		CALStartDate sartCalendar = photobook.getCalendarStartDate();
		// Sentiments with a positive year equal to the calendar's start year override the
		// candidate selection; if several match, the last one wins.
		if (sartCalendar != null && sentiments != null && sentiments.size() > 0) {
			for (int i = 0; i < sentiments.size(); i++) {
				CALLayoutTemplateManager.SentimentSetting sentiment = sentiments.get(i);
				if (sentiment.getYear() <= 0) {
					continue;
				}
				int startYear = sartCalendar.getYear();
				if (sentiment.getYear() == startYear) {
					page.setCandidateSelection(sentiment.getKey());
				}
			}
		}
		page.doSave();
		return page;

	}

	/**
	 * Rebuilds captions for the new template's first-mode slots, taking the old page's captions in
	 * order. A default small caption is made when the old captions run out, or for an emoji-only
	 * slot when the template changed; that case does not use up an old caption. Old captions X and
	 * Y with new slots title, emoji and sub give title X, emoji a default, and sub Y.
	 */
	private void processNewPageCaptions(CALLayoutTemplate nlayoutTemplate, CALPage newCPage, CALPage oldCPage) {
		int captionIndex = 0;
		newCPage.removeCaptions();

		List<CALCaptionSlot> ondLayoutTemplateCaptionSlots;
		CALLayoutTemplate oldLayoutTemplate = oldCPage.getLayoutTemplate();

		ondLayoutTemplateCaptionSlots = nlayoutTemplate.getLayoutTemplateCaptionSlots(nlayoutTemplate.getLayoutModes().get(0));

		if (null != ondLayoutTemplateCaptionSlots && !ondLayoutTemplateCaptionSlots.isEmpty()) {
			List<CALCaption> oldCaptionList = oldCPage.getAllCaptions();
			for (int i = 0; i < ondLayoutTemplateCaptionSlots.size(); i++) {
				CALCaptionSlot slot = ondLayoutTemplateCaptionSlots.get(i);
				CALCaption caption = null;
				try {
					if ((isSameTemplate(oldLayoutTemplate, nlayoutTemplate) == false && slot.isEmojiOnly()) ||
							captionIndex >= oldCaptionList.size()) {
						caption = new CALCaption(newCPage);
						caption.setSize(CALCaption.Size.SMALL);

						caption.setContent(nlayoutTemplate.getDefaultCaptionText(slot.pslotName,
								nlayoutTemplate.getLayoutModes().get(0)));
					} else {
						CALCaption oldCaption = oldCaptionList.get(captionIndex).copy();
						caption = new CALCaption(oldCaption.getJsonRaw());
						caption.setParent(oldCaption.getParent());

						// Single-line slots get line breaks stripped from the reused text.
						if (!slot.isMultiLine) {
							if (null != caption.getLineBreaks() && caption.getLineBreaks().size() > 0) {
								String newString = caption.removeWhiteSpaceWithLineBreaks();
								caption.setContent(newString);
								caption.setReferContent(newString);
								caption.clearAllLineBreaksInfos();
							}
						}
						captionIndex++;
					}

					caption.setFont(CALCaption.fontNameByNameString(slot.font_face));
					caption.setSlotName(slot.pslotName);

					// Starts from the slot's default colour. Only when the template changed is it
					// replaced by the first raster element's colour; a failure keeps the default.
					int captionColor = newCPage.getDefaultCaptionColorForSlot(slot.pslotName);
					try {
						if ((isSameTemplate(oldLayoutTemplate, nlayoutTemplate) == false) &&
							nlayoutTemplate.hasRasterElementWithLayoutMode(newCPage.getLayout())) {
							List<CALGraphicSlot> graphicSlotList = nlayoutTemplate.getRasterElementWithLayoutMode(newCPage.getLayout());
							if (graphicSlotList != null && graphicSlotList.size() > 0) {
								CALGraphicSlot graphicSlot = graphicSlotList.get(0);
								String hexcolorString = newCPage.getRasterElementColorByRasterKeyConsiderCaptionColor(graphicSlot.gslotName);
								captionColor = ColorUtil.colorWithHexString(hexcolorString);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					caption.setColor(ColorUtil.hexStringForColor(captionColor));
					caption.setAlgin(slot.AlignType);
					caption.setVerticalAlign(slot.VerticalAlignType);
					newCPage.addCaption(caption);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Templates match by UID, and a null template never matches, so a page without a template
	 * counts as changed.
	 */
	private boolean isSameTemplate(CALLayoutTemplate template1, CALLayoutTemplate template2) {
		if (template1 == null || template2 == null) {
			return false;
		}

		return template1.getTemplateUID().equals(template2.getTemplateUID());
	}
}
