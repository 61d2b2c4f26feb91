/*
 * Shows a looping carousel of holiday card templates under a promo banner, with a personalize
 * button and a link to decline or save for later. onCreateView wires the views and starts the
 * banner load, and the load callback calls initPageView. initPageView merges cart and template IDs
 * into m_list_templateIDs, installs a fresh ImagePagerAdapter and parks the Gallery near the
 * middle of an Integer.MAX_VALUE range so it can scroll either way. The adapter maps each Gallery
 * position to a real list index by modulo and caches one CustomePage view per index. currentItem
 * holds the real index of the selected page, and the personalize actions and the resize code read
 * it. m_pageitem_width is the square card size: it is first estimated from the screen width, then
 * shrunk to the Gallery's measured height.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.OverlayDialog;

import java.util.ArrayList;
import java.util.List;

public class MDHolidayCardFragment extends MDBaseHolidayCardFragment {

  private static final String TAG = "MDHolidayCardFragment";
  private ImageButton btnLeft;
  private ImageButton btnRight;

  protected Gallery pagerPreview;
  /**
   * Real index into m_list_templateIDs of the selected page, not the Gallery's position; it is set
   * from getItemId, which is already reduced modulo the list size.
   */
  protected int currentItem = 0;
  /**
   * Ordered template IDs without duplicates, shown by the carousel; initDatas only appends to it,
   * so IDs from earlier calls keep their place.
   */
  protected List<String> m_list_templateIDs = new ArrayList<String>();

  protected ImagePagerAdapter m_ImagePagerAdapter;
  protected ImageView m_img_banner;
  protected RelativeLayout container_pager;

  private TextView m_txt_price;
  private TextView m_txt_nothanks;
  private Button m_btn_personalize;

  /**
   * Card edge length in pixels, used as both width and height; 0 means not yet computed, and once
   * positive, onResume and the layout listener only replace it with a measured height no larger
   * than it.
   */
  private int m_pageitem_width = 0;

  public MDHolidayCardFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Needed so onOptionsItemSelected receives the home item.
    setHasOptionsMenu(true);

    ActionBar actionBar = ((AppCompatActivity) getActivity())
        .getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);

      AppInfo.getCountry();
      COUNTRY country = COUNTRY.COUNTRY_US;
      if(actionBar.isShowing()){
        actionBar.hide();
      }
    }

    m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard, container,
        false);

    pagerPreview = (Gallery) m_rootView.findViewById(R.id.pager);
    m_img_banner = (ImageView) m_rootView.findViewById(R.id.image_navigation);
    // The banner URL defaults to the B image and checkout entry switches it to A; the bundled
    // drawable shows at once and is replaced when the remote image arrives.
    String url = MDHolidayCardPriceTable.getBannerBUrl();
    if (MDHolidayCardActivity.getComeFrom() == COME_FROM.CHECKOUT) {
      url = MDHolidayCardPriceTable.getBannerAUrl();
      CommonUtils.setImageResource(AppInfo.getApplication(), m_img_banner, R.drawable.banner_slot_hc_a);
    } else {
      CommonUtils.setImageResource(AppInfo.getApplication(), m_img_banner, R.drawable.banner_slot_hc_b);
    }
    MDResourceHelper.getInstance().loadImage(url, m_img_banner, new MDResourceHelper.OnImageLoadedListener() {
      @Override
      public void onLoadingCompleted(final String imageUri,
          final View view, final Bitmap loadedImage) {
        // When a bitmap arrived, the banner is stretched to screen width and its height is scaled
        // by the image's ratio, multiplying before dividing to keep integer precision: a 750x300
        // image on a 1080-pixel screen gets 1080*300/750 = 432. A null bitmap keeps the layout
        // size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view
            .getLayoutParams();
        if(null != loadedImage) {
          lp.width = CommonUtils.getScreenWidth(getActivity());
          lp.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
        }
        view.setLayoutParams(lp);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        // The carousel is built here, after the banner load reports completion, so the pager stays
        // empty until then.
        initPageView();
      }
    });
    m_img_banner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OverlayDialog overlayDialog = new OverlayDialog(getActivity(), false) {
          @Override
          protected String getUrl() {
            return MDHolidayCardPriceTable.getPromoOverlayUrl();
          }
        };
        overlayDialog.show();
      }
    });

    btnRight = (ImageButton) m_rootView.findViewById(R.id.rightButton);
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickRightButton();
      }
    });

    btnLeft = (ImageButton) m_rootView.findViewById(R.id.leftButton);
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickLeftButton();
      }
    });
    container_pager = (RelativeLayout) m_rootView.findViewById(R.id.container_pager);

    m_txt_price = (TextView) m_rootView.findViewById(R.id.txt_price);
    // At 240 dpi or lower the price line is hidden and takes no layout space.
    if (getResources().getDisplayMetrics().densityDpi <= 240) {
      m_txt_price.setVisibility(View.GONE);
    }

    m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
    // setFlags replaces the whole flag set, which clears anti-aliasing, so it is turned back on
    // next.
    m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    m_txt_nothanks.getPaint().setAntiAlias(true);
    m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The link's text, set by refreshBottomText, picks the action: after edits it reads
        // save-for-later and asks for confirmation, otherwise the upsell is declined.
        if (m_txt_nothanks.getText().toString()
            .equals(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER))) {
          ((MDHolidayCardActivity) getActivity()).showSaveForLaterConfirmDlg();
        } else {
          ((MDHolidayCardActivity) getActivity()).refuseUpsell();
        }
      }
    });


    m_btn_personalize = (Button)m_rootView.findViewById(R.id.button_purchase);
    // Empty color strings from the price table leave the layout's own colors.
    if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_color())) {
      int color = CommonUtils.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_color());
      ViewCompat.setBackgroundTintList(m_btn_personalize, ColorStateList.valueOf(color));
    }
    if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color())) {
      m_btn_personalize.setTextColor(CommonUtils.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color()));
    }
    m_btn_personalize.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ArrayList<MDHolidayCardTemplate> list = MDHolidayCardTemplateManager
            .getInstance().getAllHolidayCardTemplates();
        // Personalizing runs only when the template manager is ready and the ID list is non-empty
        // and holds at least as many IDs as the manager has templates, so getCurrentTemplateID
        // reads a non-empty list.
        if (MDHolidayCardTemplateManager.isReady() && m_list_templateIDs != null
            && list != null && m_list_templateIDs.size() > 0
            && m_list_templateIDs.size() >= list.size()) {
          ((MDHolidayCardActivity) getActivity()).jumpToPersonalize(getCurrentTemplateID());
        }
      }
    });


    return m_rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if(actionBar.isShowing()){
      actionBar.hide();
    }
    refreshBottomText();

    // Page width is only lowered here: it becomes the Gallery's measured height when that height
    // is positive and no larger than the width; width 780 and height 640 gives 640, while a height
    // of 0 before layout changes nothing.
    if (m_pageitem_width < pagerPreview.getMeasuredHeight() || pagerPreview.getMeasuredHeight() <= 0)
      return;

    m_pageitem_width = pagerPreview.getMeasuredHeight();
    Log.d("HolidayCard_Size", "onResume, page_width: " + m_pageitem_width);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home is routed to back navigation; every item is reported as handled by returning true.
    if (item.getItemId() == android.R.id.home) {
      getActivity().onBackPressed();
    }
    return true;
  }

  /**
   * initial PageView
   */
  protected void initPageView() {

    // Without an activity there is no screen width or inflater for the pages, so nothing is built.
    if (getActivity() == null)
      return;

    // A stale index from a shorter list is reset to the first page before the adapter is rebuilt.
    if (currentItem >= m_list_templateIDs.size())
      setCurrentItem(0);

    reInitializePagerPreview();
    updateLeftRightBtnVisibility();

    if (m_pageitem_width <= 0) {
      // First estimate: screen width minus 40 dp and 60 dp; a 1080-pixel screen at density 3 gives
      // 1080 - 120 - 180 = 780. Pages are inflated in the layout pass that follows setAdapter, so
      // they start at this size.
      m_pageitem_width = (DeviceUtil.getScreenWidth(getActivity()) - CommonUtils.dipToPixels(
          AppInfo.getApplication(), 40) - CommonUtils.dipToPixels(AppInfo.getApplication(), 60));
      Log.d("HolidayCard_Size", "initPageView, page_width: " + m_pageitem_width);
    }

    pagerPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself first, so it runs after a single layout pass.
          pagerPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

          // Proceeds only when the Gallery has a positive measured height and the width is unset
          // or larger than that height; the card size then shrinks to the height so a square card
          // fits vertically.
          if (!((m_pageitem_width > pagerPreview.getMeasuredHeight() || m_pageitem_width <=0) && pagerPreview.getMeasuredHeight() > 0))
            return;

          m_pageitem_width = pagerPreview.getMeasuredHeight();
          try {
            // Every cached page already built at the old size is resized in place; w and h both
            // stay the page width whichever branch runs, so each card is refreshed as a square.
            View[] pagerViews = m_ImagePagerAdapter
                    .getListViews();
            for (int index = 0; index < pagerViews.length; index++) {
              if (pagerViews[index] != null) {
                ViewGroup root = (ViewGroup) pagerViews[index]
                        .findViewById(R.id.template_container);
                CardView view = (CardView) root
                        .getChildAt(0);
                if (view != null) {
                  MDHolidayCardTemplate template = view.getTemplate();
                  int w = m_pageitem_width;
                  int h = m_pageitem_width;
                  if(null != template) {
                    if (Math.abs(template.getWebW() - template.getWebH()) < 8) {
                      w = m_pageitem_width;
                      h = m_pageitem_width;
                    }
                  }
                  view.refreshAfterScreenRotate(w, h);
                }
                Log.d("HolidayCard_Size", "index: " + index
                        + " page_width: " + m_pageitem_width);
              }
            }
          } catch (Exception e) {
            // An exception stops the resizing of the remaining pages.
            e.printStackTrace();
          }
        }
      });

  }

  /**
   * Appends IDs to m_list_templateIDs and returns that same list. Cart IDs the template manager
   * does not know go first, then the manager's templates in their order, each skipped if blank or
   * already present. Example: templates A, B and cart C, A give C, A, B; a later call with
   * template D added appends only D.
   */
  protected List<String> initDatas(){
    ArrayList<MDHolidayCardTemplate> templates = MDHolidayCardTemplateManager
        .getInstance().getAllHolidayCardTemplates();
    Log.d("zzzzz", "initDatas--->templates.size = "
        + (templates == null ? 0 : templates.size()));
    List<String> templateIds = new ArrayList<String>();
    if (templates != null && templates.size() > 0) {
      for (int i = 0; i < templates.size(); i++) {
        MDHolidayCardTemplate template = templates.get(i);
        if (template.getTemplateID() != null && template.getTemplateID().length() > 0) {
          templateIds.add(template.getTemplateID());
        }
      }
    }
    List<MDHolidayCardCart.CardItem> items = MDHolidayCardCart.getInstance().getItems();
    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        MDHolidayCardCart.CardItem item = items.get(i);
        if (item.getTemplateId() != null && item.getTemplateId().length() > 0) {
          if (!m_list_templateIDs.contains(item.getTemplateId())){
            if (!templateIds.contains(item.getTemplateId())) {
              m_list_templateIDs.add(item.getTemplateId());
            }
          }
        }
      }
    }

    if (templates != null && templates.size() > 0) {
      for (int i = 0; i < templates.size(); i++) {
        MDHolidayCardTemplate template = templates.get(i);
        if (template.getTemplateID() != null
            && template.getTemplateID().length() > 0) {
          if (!m_list_templateIDs.contains(template.getTemplateID()))
            m_list_templateIDs.add(template.getTemplateID());
        }
      }
    }

    return m_list_templateIDs;
  }

  private void reInitializePagerPreview() {
    // initDatas may have grown the list, and the adapter's cache array is sized at construction,
    // so a new adapter replaces the old one and its cached pages are not carried over.
    initDatas();

    m_ImagePagerAdapter = new ImagePagerAdapter(m_list_templateIDs);
    pagerPreview.setAdapter(m_ImagePagerAdapter);
    pagerPreview.setBackgroundColor(0x00FF0000);
    pagerPreview.setBackgroundResource(R.drawable.empty);

    pagerPreview
        .setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view,
              int position, long id) {
            // id is the real index from getItemId, so currentItem stays within the list.
            if (currentItem != id) {
              setCurrentItem((int) id);
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
        });

    pagerPreview.setOnItemClickListener(new Gallery.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        ((MDHolidayCardActivity) getActivity()).jumpToPersonalize(getCurrentTemplateID());
      }
    });

    // The start is the multiple of the list size just below Integer.MAX_VALUE / 2 (1073741823),
    // which maps to real index 0, plus the last edited template's index. With 4 IDs, 1073741823 %
    // 4 = 3 gives 1073741820 plus the index; an ID not in the list gives indexOf -1 and lands on
    // the last template.
    if (m_list_templateIDs.size() > 0) {
      String templateID = MDHolidayCardCart.getInstance().getLastEditTemplateId();
      if (!TextUtils.isEmpty(templateID)) {
        int position = m_list_templateIDs.indexOf(templateID);
        pagerPreview.setSelection((Integer.MAX_VALUE / 2)
            - (Integer.MAX_VALUE / 2) % m_list_templateIDs.size() + position);
      } else {
        pagerPreview.setSelection((Integer.MAX_VALUE / 2)
            - (Integer.MAX_VALUE / 2) % m_list_templateIDs.size());
      }
    }
  }

  /**
   * Builds one carousel page for a template ID and keeps its views so the loading listener can
   * switch between the spinner and the card box.
   */
  class CustomePage {
    public CustomePage(String templateID) {
      this.templateID = templateID;
    }

    private String templateID;

    public View getImageLayout() {
      return imageLayout;
    }

    public void reset() {
      imageLayout = null;
      root = null;
      viewBox = null;
      spinner = null;
    }

    View imageLayout;
    FrameLayout root;
    ViewGroup viewBox;
    ProgressBar spinner;

    public View instantiateItem(LayoutInflater inflater, ViewGroup container, int index) {

      // The layout is inflated once per page object; the tag carries the real index so
      // updateImageView can find the page with findViewWithTag.
      if (imageLayout == null) {
        imageLayout = inflater.inflate(R.layout.md_item_holidaycard_template,
                container, false);
      }
      imageLayout.setTag("holidaycard_template_container" + index);
      root = (FrameLayout) imageLayout.findViewById(R.id.template_root);
      // Cards are requested square, at the current page width.
      int w = m_pageitem_width;
      int h = m_pageitem_width;

      viewBox = (ViewGroup) imageLayout.findViewById(R.id.template_container);
      spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

      // A blank ID or any exception leaves the page without a card, but the layout is still
      // returned.
      try {
        if (templateID != null && templateID.length() > 0) {
          MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
          Log.d("HolidayCard_Size", "instantiateItem, index: "
              + index + " page_width: " + m_pageitem_width);
          CardView templateView = CardViewManager.getInstance().getView(
              getActivity(), template, w, h, new CardView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(CardView view) {
                  if(spinner != null) {
                    spinner.setVisibility(View.VISIBLE);
                  }
                  if(viewBox != null){
                    viewBox.setVisibility(View.INVISIBLE);
                  }
                }

                @Override
                public void onImageLoadingFailed(CardView view) {
                  if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                  }
                  if(viewBox != null){
                    viewBox.setVisibility(View.VISIBLE);
                  }
                }

                @Override
                public void onImageLoadingComplete(CardView view) {
                  if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                  }
                  if(viewBox != null){
                    viewBox.setVisibility(View.VISIBLE);
                  }
                  if (view != null) {
                    view.resetEditInfo();
                  }
                }
              });
          // Inserted at index 0 so the resize code's getChildAt(0) finds the card.
          viewBox.addView(templateView, 0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      return imageLayout;
    }
  }

  /**
   * Presents the ID list as an endless sequence: a non-empty list reports Integer.MAX_VALUE items
   * and every position is reduced to a real index.
   */
  protected  class ImagePagerAdapter extends BaseAdapter {

    private List<String> templateIDs;
    private View[] listViews;

    public View[] getListViews() {
        return listViews;
    }

    ImagePagerAdapter(List<String> templateIDs) {
      this.templateIDs = templateIDs;
      listViews = new View[templateIDs.size()];
    }

    @Override
    public int getCount() {
      if (templateIDs == null || templateIDs.size() <= 0) {
        return 0;
      } else {
        return Integer.MAX_VALUE;
      }
    }

    @Override
    public Object getItem(int position) {
      return templateIDs.get(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
      return getRealPosition(position);
    }

    private int getRealPosition(int position) {
      // Positions below the size pass through and larger ones wrap: with 3 IDs, position 7 maps to
      // 1. getCount reports 0 for an empty list, so no position is requested then.
      return position >= templateIDs.size() ? position
          % templateIDs.size() : position;
    }

    @Override
    public View getView(final int defaultposition, View convertView,
        ViewGroup parent) {

      int position = getRealPosition(defaultposition);

      // One view is cached per real index and convertView is ignored, so each template's CardView
      // is built once and reused on every wrap-around, unless that view is already on screen at
      // another position, in which case an uncached page is built. The array is sized when the adapter is
      // built, so the adapter must be rebuilt whenever the ID list grows.
      if (listViews[position] == null) {
        CustomePage page = new CustomePage(templateIDs.get(position));
        listViews[position] = page.instantiateItem(
            getLayoutInflater(),
            parent,
            position);
      }
      // also prepare the following page in advance
      int nextPosition = position + 1;
      // The index after the last wraps to 0: with 3 IDs, index 2 prefetches index 0; with one ID
      // the next page is the current one, already built.
      nextPosition = getRealPosition(nextPosition);
      if (listViews[nextPosition] == null) {
        CustomePage page = new CustomePage(templateIDs.get(nextPosition));
        listViews[nextPosition] = page.instantiateItem(
            getLayoutInflater(),
            parent,
            nextPosition);
      }

      if (listViews[position].getParent() != null) {
        return new CustomePage(templateIDs.get(position)).instantiateItem(
            getLayoutInflater(),
            parent,
            position);
      }
      return listViews[position];
    }
  }

  /**
   * Moves the Gallery position, not the real index, one step with animation; the endless count
   * leaves no edge to stop at, and the selection listener then updates currentItem.
   */
  protected void onClickLeftButton() {
    pagerPreview.setSelection(pagerPreview.getSelectedItemPosition() - 1, true);
    updateLeftRightBtnVisibility();
  }

  protected void onClickRightButton() {
    pagerPreview.setSelection(pagerPreview.getSelectedItemPosition() + 1, true);
    updateLeftRightBtnVisibility();
  }

  protected int getCurrentItem() {
    return currentItem;
  }

  protected void setCurrentItem(int position) {
    try {
      if (position >= m_list_templateIDs.size()) {
        currentItem = m_list_templateIDs.size() - 1;
      }
      currentItem = position;
    } catch (Exception e) {
      currentItem = 0;
    }
  }

  /**
   * Does nothing in this class; it is protected, so an override runs after each button move and
   * each page rebuild.
   */
  protected void updateLeftRightBtnVisibility() {
  }

  protected String getCurrentTemplateID(){
    // Throws if currentItem is not a valid index, including on an empty list.
    return m_list_templateIDs.get(currentItem);
  }



  /**
   * Public entry that resizes the selected card; any exception is printed and ignored.
   */
  public void updateCurentImageView(boolean isLandScape) {
    try {
      if (currentItem > -1 && pagerPreview != null) {
        updateImageView(currentItem, isLandScape);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateImageView(int currentItem, boolean isLandScape) {
    if (m_list_templateIDs.size() < 1 || currentItem >= m_list_templateIDs.size()) {
      return;
    }
    String templateID = m_list_templateIDs.get(currentItem);
    if (templateID == null || templateID.length() <= 0) {
      Log.e(TAG, "updateImageView--->templateID==null! i = " + currentItem);
      return;
    }
    // Finds the page by the tag set in instantiateItem, so only pages attached to the Gallery are
    // found; unlike the layout listener, this gives the card the page width and the Gallery's
    // measured height, so it need not be square.
    ViewGroup imgBox = (ViewGroup) pagerPreview.findViewWithTag("holidaycard_template_container" + currentItem);
    if (imgBox != null) {
      ViewGroup root = (ViewGroup) imgBox.findViewById(R.id.template_container);
      CardView view = (CardView) root.getChildAt(0);
      if (view != null) {
        view.refreshAfterScreenRotate(m_pageitem_width, pagerPreview.getMeasuredHeight());
      }
    }
  }

  /**
   * Release All.
   */
  public void clearMemory() {
    // Each cached page is passed to unbindDrawables and dropped from the cache; the adapter stays,
    // so a later getView rebuilds the page for that index.
    if (null == m_ImagePagerAdapter) {
      return;
    }
    View[] pagerViews = m_ImagePagerAdapter.getListViews();
    if (null == pagerViews) {
      return;
    }
    for (int index = 0; index < pagerViews.length; index++) {
      if (pagerViews[index] != null) {
        unbindDrawables(pagerViews[index]);
        pagerViews[index] = null;
      }
    }
  }

  public void refreshBottomText() {
    if (m_txt_nothanks == null) {
      return;
    }
    // hasEdited decides the label, which the link's click handler compares to choose its action;
    // without an activity the no-thanks text is used.
    if (getActivity() != null && ((MDHolidayCardActivity)getActivity()).hasEdited()) {
      m_txt_nothanks.setText(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER));
    } else {
      m_txt_nothanks.setText(FPLocalize.getString(R.string.TXT_NO_THANKS));
    }
  }

}
