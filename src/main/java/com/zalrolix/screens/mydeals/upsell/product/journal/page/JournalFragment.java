/*
 * Shows a journal product as two pages, front and back, in a ViewPager with a fading page switch,
 * and above it two small thumbnails that the user taps to change page; the user picks a photo,
 * edits captions, chooses a quantity and adds the journal to the cart. onCreateView looks up the
 * template, picks the SKU and builds or reuses the current JournalItem, which is held by the
 * JournalItemManager singleton and read by most methods here. The editable page views are laid out
 * in initOverlayControls, which updateCurrentOverlay posts for each page, while the thumbnails are
 * built in initTopJournalView after layout. Adding goes doAddOrder, then an optional warning
 * dialog, then addToOrder, which first removes any item marked by cleanSelectedUpsellItem, writes
 * the cart through procDoAddOrder and then moves on or offers another journal. MDUpsellManager and
 * MDCart singletons carry the selected cart item, preview ids and cart contents between screens.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class JournalFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {

    private static final String TAG = "JournalFragment";
    private AddAnotherDialog addAnotherDialog;
    private ViewGroup frontView;
    private ViewGroup backView;
    private JournalTemplate journalTemplate;
    private String templateId;
    private TextView m_choose_quantity_text;
    private TextView m_choose_quantity_name;
    private TextView m_choose_quantity;
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private AppCompatButton m_btn_addtoorder;
    private LinearLayout frontJournalLayout;
    private LinearLayout backJournalLayout;
    private JournalView frontJournalView;

    /**
     * Item marked by cleanSelectedUpsellItem; doRemoveOrder takes its cart entries out at the next
     * add and then sets this back to null.
     */
    private JournalItem journalItemNeedToRemoveWhenBack;
    /**
     * First measured body height and width in initOverlayControls; a later pass with the same
     * width reuses this height, so the page layout keeps a stable height.
     */
    private int lastBodyHeight = 0;
    private int lastBodyWidth = 0;
    /**
     * Set true once the journal is in the cart, either when a cart item is restored in initSku or
     * after procDoAddOrder writes one.
     */
    private boolean isAddOrder = false;
    private JournalView backJournalView;
    private RelativeLayout front_layout;
    private RelativeLayout back_layout;
    private TextView front_txt;
    private TextView bark_txt;
    private LinearLayout chooseQuantityLayout;

    /**
     * Passed to selectPhoto from the page views; when a picked photo finishes loading, the front
     * thumbnail is redrawn so it shows the same photo.
     */
    JournalView.PhotoLoadingListener photoLoadingListener = new JournalView.PhotoLoadingListener() {
        @Override
        public void onPhotoLoadingComplete(JournalView view) {
            if (frontJournalView != null) {
                frontJournalView.refresh();
            }
        }

        @Override
        public void onPhotoLoadingStarted(JournalView view){}

        @Override
        public void onPhotoLoadingFailed(JournalView view){}
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated and null is returned when the product info check fails.
        if (!checkProductInfo()) {
            return null;
        }
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_journal, container, false);
        m_rootView.setBackgroundColor(0xFFFFFFFF);

        // Views must be found first, because every init step below touches them.
        findView();

        // The arguments are only consulted when setTemplateId has not already supplied an id.
        if (templateId == null && getArguments() != null) {
            templateId = getArguments().getString("templateId");
            journalTemplate =(JournalTemplate)TemplateManager.getInstance().getTemplate(templateId);
        }

        Log.i(TAG, "onCreateView mTemplateId "+templateId);
        // initSku must run before initJournalItem, because a new JournalItem takes its SKU key
        // from m_frameSKU; initPageView must run before initJournalView, which walks the pager's
        // children.
        initSku();
        initAddButton();
        initPageView();
        JournalItem journalItem = initJournalItem();
        initQuantityView(journalItem);
        initJournalView(journalItem);
        initTopButton();

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAddOrder();
            }
        });

        return m_rootView;
    }

    @Override
    public void onResume() {
        // Re-checked on every resume so the quantity and add controls follow whether the current
        // JournalItem has a cart item by the time the user comes back.
        super.onResume();
        isEnableButton();
    }

    /**
     * Pushes the template id and item into each JournalView already attached to the pager, then
     * puts the highlight box on the thumbnail of the shown page; a current item other than 0 or 1
     * leaves both backgrounds as they are.
     */
    private void initJournalView(JournalItem currentJournalItem) {
        for (int i = 0, s = pagerPreview.getChildCount(); i < s; i++) {
            RelativeLayout photoViewLayout = pagerPreview.getChildAt(i).findViewById(R.id.photo_view_layout);
            JournalView journalView = (JournalView) photoViewLayout.getChildAt(0);
            journalView.refreshTemplate(templateId, currentJournalItem);
        }

        int currentItem = pagerPreview.getCurrentItem();
        switch (currentItem) {
            case 0:
                frontJournalLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                backJournalLayout.setBackground(null);
                break;
            case 1:
                frontJournalLayout.setBackground(null);
                backJournalLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                break;
        }
    }

    private void initSku() {
        // The first SKU is the fallback, so an empty SKU list makes get(0) throw here.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        m_frameSKU = skuInfos.get(0);

        String skuKey = null;
        // Coming from My Deals with journal upsell items already in the cart, the first such item
        // becomes the selected one, and its first SKU key and saved quantity are restored;
        // otherwise the manager's default key is used.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL).size()>0) {
            MDCart.MDCartItem item = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL).get(0);
            selectedCartItem = item;
            MDUpsellManager.getInstance().setSelectedCartItem(item);
            skuKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.JOURNAL).get(0);
            m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(skuKey) + "");
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            skuKey = MDUpsellManager.getInstance().getDefKey();
        }

        // Finds the SKU whose key matches; with a null or empty key no entry matches and the first
        // SKU stays, and if keys repeat the last match wins.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (skuKey == null || skuKey.isEmpty()) {
                continue;
            }

            if (skuKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }
    }

    private void initQuantityView(JournalItem currentJournalItem) {
        // Deeplink entry hides the quantity picker completely; any other source shows it.
        if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK) {
            chooseQuantityLayout.setVisibility(View.GONE);
        } else {
            chooseQuantityLayout.setVisibility(View.VISIBLE);
            final JournalItem journalItem = currentJournalItem;
            int quantity = 1;
            if (currentJournalItem != null) {

                m_choose_quantity_text.setText(currentJournalItem.getQuantity()>1?R.string.TXT_JOURNALS:R.string.TXT_JOURNAL);
                // A stored quantity of 0 is shown as 1, and a quantity above 1 switches the label
                // to the plural string.
                m_choose_quantity.setText(String.valueOf(currentJournalItem.getQuantity() != 0 ? currentJournalItem.getQuantity() : quantity));
            } else {
                m_choose_quantity_text.setText(R.string.TXT_JOURNAL);
                m_choose_quantity.setText(String.valueOf(1));
            }

            // The picker opens seeded with the number now shown; its result updates the text, the
            // singular or plural label and the JournalItem captured above, so procDoAddOrder later
            // reads the count from the text view.
            chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                    dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                        @Override
                        public void onResult(int count, String name) {
                            m_choose_quantity.setText(count + "");
                            if (count > 1) {
                                m_choose_quantity_text.setText(R.string.TXT_JOURNALS);
                            } else {
                                m_choose_quantity_text.setText(R.string.TXT_JOURNAL);
                            }
                            journalItem.setQuantity(count);
                        }
                    });
                    Bundle args = new Bundle();
                    args.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                    args.putString("type", "count");
                    dialog.setArguments(args);
                    dialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                    dialog.show(getChildFragmentManager(), "SizeAndCountPickerDialog");
                }
            });
        }
    }

    private void findView() {
        front_layout = (RelativeLayout) m_rootView.findViewById(R.id.front_layout);
        back_layout = (RelativeLayout) m_rootView.findViewById(R.id.back_layout);
        frontJournalLayout = (LinearLayout) m_rootView.findViewById(R.id.front_mug_layout);
        backJournalLayout = (LinearLayout) m_rootView.findViewById(R.id.back_mug_layout);
        frontView = (ViewGroup) m_rootView.findViewById(R.id.front_view_stub);
        backView = (ViewGroup) m_rootView.findViewById(R.id.back_view_stub);
        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_choose_quantity_name = (TextView) m_rootView.findViewById(R.id.choose_quantity_name);
        m_btn_addtoorder = (AppCompatButton) m_rootView.findViewById(R.id.button_purchase);
        front_txt = (TextView) m_rootView.findViewById(R.id.front_txt);
        bark_txt = (TextView) m_rootView.findViewById(R.id.back_txt);
    }

    private void initAddButton() {
        // Deeplink and drawer entry label the button Continue; other sources label it Add to your
        // order.
        MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
        if (MDUpsellFrom.isFromDeeplink(mdUpsellFrom) || MDUpsellFrom.isFromDrawer(mdUpsellFrom)) {
            m_btn_addtoorder.setText(FPLocalize.getString(R.string.TXT_BUTTON_CONTINUE));
        } else {
            m_btn_addtoorder.setText(FPLocalize.getString(R.string.TITLE_UPSELL_ADDTOYOURORDER));
        }
    }

    /**
     * Reuses the last JournalItem for this template and makes its first cart item the selected one
     * in both this fragment and MDUpsellManager; without one, a fresh item is made with the chosen
     * SKU key. Either way it becomes the manager's current item, which the other methods read.
     */
    private JournalItem initJournalItem() {
        JournalItem journalItem = JournalItemManager.getInstance().getLastJournalItem(templateId);
        if (journalItem == null) {
            journalItem = new JournalItem(templateId);
            journalItem.setSkuKey(m_frameSKU.getKey());
        } else {
            selectedCartItem = journalItem.getCartItem(0);
            MDUpsellManager.getInstance().setSelectedCartItem(journalItem.getCartItem(0));
        }
        JournalItemManager.getInstance().setCurrentJournalItemItem(journalItem);
        return journalItem;
    }

    protected void initPageView() {
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this, templateId);
        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.setBackgroundColor(0x00FF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
        pagerPreview.setPageTransformer(true, new FadeInOutTransformer());
        // Selecting page 0 is posted with a 10 ms delay instead of done directly; the null check
        // guards the field when the runnable fires.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (pagerPreview != null)
                    pagerPreview.setCurrentItem(0);
            }
        }, 10);

        pagerPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the thumbnail highlight on the page now shown, the same rule
                // initJournalView applies at start.
                switch (position) {
                    case 0:
                        frontJournalLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                        backJournalLayout.setBackground(null);
                        break;
                    case 1:
                        frontJournalLayout.setBackground(null);
                        backJournalLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                        break;
                }

                // Only the newly selected page's JournalView is asked to reload its photo.
                refreshViewPagerItemView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 500 is the scroll duration in milliseconds handed to ViewPagerScroller.
        setViewPagerScrollSpeed(pagerPreview, 500);

    }

    /**
     * Each page view is tagged with its position in initOverlayControls; the first child whose tag
     * parses to the given position gets refreshPhoto(false, null) and the loop stops. For position
     * 1 that is the back page tagged 1. A child without the photo layout or with a non-numeric tag
     * throws, and the exception is only printed.
     */
    public void refreshViewPagerItemView(int position) {
        try {
            for (int i = 0, s = pagerPreview.getChildCount(); i < s; i++) {
                RelativeLayout photoViewLayout = pagerPreview.getChildAt(i).findViewById(R.id.photo_view_layout);
                JournalView journalView = (JournalView) photoViewLayout.getChildAt(0);
                if (journalView.getTag() != null && Integer.parseInt(journalView.getTag().toString()) == position) {
                    journalView.refreshPhoto(false, null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopButton() {
        // Posted so the thumbnails are built after layout, because initTopJournalView sizes
        // everything from the container's measured width and height.
        frontView.post(new Runnable() {
            @Override
            public void run() {
                frontJournalView = initTopJournalView(frontView, 0);
            }
        });
        front_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        front_txt.getPaint().setAntiAlias(true);//抗锯齿
        backView.post(new Runnable() {
            @Override
            public void run() {
                backJournalView = initTopJournalView(backView, 1);
            }
        });
        bark_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bark_txt.getPaint().setAntiAlias(true);//抗锯齿
        // Tapping a thumbnail switches the pager to that page: front is 0, back is 1.
        front_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerPreview.setCurrentItem(0);
            }
        });
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerPreview.setCurrentItem(1);
            }
        });
    }

    /**
     * Both arguments are ignored; the preview always comes from the adapter's front page view.
     */
    @Override
    public Bitmap getPreviewBitmap(View rootView, HashMap<View,Integer> map) {

        View view = ((MDBaseUpsellFragment.TemplateImagePagerAdapter)pagerAdapter).getFrontView();
        return super.getPreviewBitmap(view, null);
    }

    /**
     * Builds one thumbnail: the overlay image is loaded into the container while a spinner shows,
     * and a JournalView sized to the template's drawable area is placed over it. Returns null when
     * no journal template is set.
     */
    private JournalView initTopJournalView(ViewGroup view, int position) {
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105),
                MDUpsellManager.getInstance().getProductInfo().getType());

        JournalView journalView = null;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.template_container);
        final ProgressBar progressBar = getProgressBar(view);
        final ImageView photoOverlay = (ImageView) view.findViewById(R.id.photo_overlay);
        RelativeLayout photoViewLayout = (RelativeLayout) view.findViewById(R.id.photo_view_layout);
        frameLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        photoOverlay.getLayoutParams().width = frameLayout.getWidth();
        photoOverlay.getLayoutParams().height = frameLayout.getHeight();
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final String overlayUrl = getOverlayUrl(position);
        // The tag marks which URL this ImageView expects, so a load that finishes for a different
        // URL is dropped in the callback below.
        photoOverlay.setTag(overlayUrl);

        MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(template.originalWidth, template.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (loadedBitmap != null && overlayUrl.equals(photoOverlay.getTag().toString())) {

                    frameLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoOverlay.setImageBitmap(loadedBitmap);
                }
            }
        });
        // The drawable area is widened by 6 template units on each side, 2 at the top and 12 at
        // the bottom before scaling.
        RectF drawRect = new RectF(template.originalDrawableRect);

        drawRect.left -= 6;
        drawRect.top -= 2;
        drawRect.right += 6;
        drawRect.bottom += 12;

        // The widened rect is kept aside because drawRect.left is overwritten before the right
        // edge is worked out from the width.
        RectF cacheRect = new RectF(drawRect);
        // The back page mirrors the area horizontally. With originalWidth 1000 and a widened rect
        // from 94 to 494, left becomes 1000 - 494 = 506 and right 506 + 400 = 906.
        if (position == 1) {
            drawRect.left = template.originalWidth - cacheRect.right;
            drawRect.right = drawRect.left + cacheRect.width();
        }

        // dx and dy are the gaps left on each side once the template is fitted into the container
        // at this scale, so the margins below line up with the centred overlay.
        float scale = CommonUtils.getScaleForFitCenter(view.getWidth(), view.getHeight(), template.originalWidth, template.originalHeight);
        float dx = (view.getWidth() - template.originalWidth * scale) / 2.0f;
        float dy = (view.getHeight() - template.originalHeight * scale) / 2.0f;

        // draw photoWrapper view
        FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams((int) (drawRect.width()*scale + 0.5f), (int) (drawRect.height()*scale + 0.5f));

        // Sizes are rounded by adding 0.5, while the margins are truncated.
        parmas.leftMargin = (int) (drawRect.left*scale + dx);
        parmas.topMargin = (int) (drawRect.top*scale + dy);
        parmas.gravity = Gravity.TOP | Gravity.LEFT;
        photoViewLayout.setLayoutParams(parmas);

        if (journalTemplate != null) {
            final JournalItem currentJournalItem = JournalItemManager.getInstance().getCurrentJournalItem();
            final JournalViewManager journalViewManager = JournalViewManager.getInstance();
            FragmentActivity activity = getActivity();
            JournalTemplate journalTemplate = this.journalTemplate;
            int journalWidth = parmas.width;
            int journalHeight = parmas.height;
            // Page 0 uses index 0 and any other position index 1; the thumbnail view is disabled
            // once created.
            JournalView.JournalViewFlag mugViewFlag = new JournalView.JournalViewFlag(false, false, true, false, false, position==0?0:1);
            journalView = journalViewManager.getView(activity, currentJournalItem, journalTemplate, journalWidth, journalHeight, mugViewFlag, null);
            journalView.setEnabled(false);

            photoViewLayout.removeAllViews();
            photoViewLayout.addView(journalView);
        }
        return journalView;
    }

    /**
     * The quantity controls and the add button are enabled only when the current JournalItem
     * exists and has a cart item at index 0.
     */
    private void isEnableButton() {
        JournalItem currentJournalItem = JournalItemManager.getInstance().getCurrentJournalItem();
        boolean isEnable = false;
        if (currentJournalItem != null && JournalItemManager.getInstance().getCurrentJournalItem().getCartItem(0) != null) {
            isEnable = true;
        }
        m_choose_quantity.setEnabled(isEnable);
        m_choose_quantity_text.setEnabled(isEnable);
        chooseQuantityLayout.setEnabled(isEnable);
        m_btn_addtoorder.setEnabled(isEnable);
    }

    private String getOverlayUrl(int position) {
        return "drawable://" + (position == 0 ? R.drawable.pcu_overlay_journal_front : R.drawable.pcu_overlay_journal_back);
    }

    /**
     * Stores the id and its template, then removes this fragment with commitAllowingStateLoss; the
     * stored id stops onCreateView from reading the arguments. The fragment must be attached,
     * because the activity's fragment manager is used.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        journalTemplate = (JournalTemplate)TemplateManager.getInstance().getTemplate(templateId);
        FragmentActivity activity = getActivity();
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Uses reflection to swap ViewPager's private mScroller for a ViewPagerScroller with a fixed
     * duration; if the field is missing or cannot be set, the stack trace is printed and the pager
     * keeps its own scroller.
     */
    private void setViewPagerScrollSpeed(ViewPager viewPager, int speed) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setDuration(speed);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Warns that the default caption is unchanged. Proceed adds the journal anyway; Back opens
     * text editing for the page now shown. Any exception while building or showing the dialog is
     * only printed.
     */
    private void showNoEditWarnDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.setMessage(R.string.TXT_JOURNAL_WARNING_TXT_EDIT).setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    addToOrder();
                }
            }).setNegativeButton(R.string.TXT_BACK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem());
                    dialog.dismiss();

                }
            }).create();
            // The buttons are coloured in the show listener because the dialog only hands out its
            // buttons once it is shown.
            dialog.setOnShowListener(dialogInterface -> {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                int color = getResources().getColor(R.color.colorPrimary);
                positiveButton.setTextColor(color);
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(color);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when there is no current JournalItem. A quantity of 0 or less, or a null
     * SKU, skips the cart write but still returns true, so addToOrder goes on. The quantity text
     * must parse as an int.
     */
    public boolean procDoAddOrder() {
        MDCart.MDCartItem item = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        int quntity = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quntity > 0) {

            if (skuInfo != null) {
                JournalItem currentJournalItem = JournalItemManager.getInstance().getCurrentJournalItem();
                if (currentJournalItem == null) {
                    return false;
                }

                JournalCaption defaultCaption = currentJournalItem.getDefaultCaption();
                // A caption never edited locally and still empty is filled with the template's
                // default caption text before the cart is written; a JSON error there is printed
                // and the caption stays empty.
                if (defaultCaption != null && !defaultCaption.isLocalEdited() && TextUtils.isEmpty(defaultCaption.getContent())) {
                    if (journalTemplate != null) {
                        try {
                            defaultCaption.setContent(journalTemplate.getDefaultCaptionSlot().default_caption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The selected cart item gets the SKU key, the quantity and the default photo's
                // edit info, and the JournalItem gets the same quantity and the SKU colour.
                item.setPCUCountAndEditInfo(skuInfo.getKey(), quntity, currentJournalItem.getDefaultPhoto().getEditInfo());
                currentJournalItem.setQuantity(quntity);
                currentJournalItem.setColor(skuInfo.getColor());
                // The preview snapshot is taken before the latest preview id is stored on the
                // item.
                snapshotPreviewPhoto();
                currentJournalItem.setPreviewItemId(MDUpsellManager.getInstance().getLastPreviewId());
                MDCart.getInstance().addItem(item);
                JournalItemManager.getInstance().addJournalItem(currentJournalItem);

                // The selected preview id list is rebuilt from every stored JournalItem, so it
                // matches the manager's items after this add.
                MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
                for (JournalItem journalItem : JournalItemManager.getInstance().getJournalItems()) {
                    MDUpsellManager.getInstance().getSelectedPreviewIds().add(journalItem.getPreviewItemId());
                }
                isAddOrder = true;
                updateAddToOrderButton();
            }
        }
        updateNothanksContinueButton();
        // Registers this fragment with MDUpsellManager; doRemoveOrder sets the listener back to
        // null.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    /**
     * Lays out one editable page: the overlay image loads into the container while a spinner
     * shows, and a fresh, enabled JournalView tagged with its position fills the drawable area
     * computed by getOverlayLayoutParams.
     */
    @Override
    public void initOverlayControls(ViewGroup body, PhotoFrameTemplate template, int borderWidth, int paddingForShadow, int position) {

        int height = body.getHeight();
        int width = body.getWidth();

        // Example: a first pass at 1080x1400 stores both values; a later pass at 1080x1200 reuses
        // 1400; a pass at 720 wide keeps its own height, and the stored pair stays unchanged
        // because neither value is 0.
        if ((lastBodyHeight > 0) && lastBodyWidth == width) {
            height = lastBodyHeight;
        }

        // The size is stored only while either stored value is still 0.
        if ((lastBodyHeight == 0) || lastBodyWidth == 0) {
            lastBodyHeight = height;
            lastBodyWidth = width;
        }

        FrameLayout frameOverlay = (FrameLayout) body.findViewById(R.id.template_container);
        final ProgressBar progressBar = getProgressBar(body);
        final ImageView photoOverlay = (ImageView) body.findViewById(R.id.photo_overlay);
        RelativeLayout photoViewLayout = (RelativeLayout) body.findViewById(R.id.photo_view_layout);
        frameOverlay.setVisibility(View.INVISIBLE);
        frameOverlay.getLayoutParams().height = height;
        progressBar.setVisibility(View.VISIBLE);

        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final String overlayUrl = getOverlayUrl(position);
        photoOverlay.setTag(overlayUrl);

        MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(template.originalWidth, template.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (loadedBitmap != null && overlayUrl.equals(photoOverlay.getTag().toString())) {

                    frameOverlay.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoOverlay.setImageBitmap(loadedBitmap);
                }
            }
        });

        FrameLayout.LayoutParams params = getOverlayLayoutParams(width, height, template, photoViewLayout, position);
        if (journalTemplate != null) {
            JournalItem currentJournalItem = JournalItemManager.getInstance().getCurrentJournalItem();

            final JournalView journalView = new JournalView(getActivity());
            JournalView.JournalViewFlag mugViewFlag = new JournalView.JournalViewFlag(true, position==0, true, position==0, position==0, position==0?0:1);
            // Tapping a caption before any photo is added opens the single photo picker; once a
            // photo is there, it opens text editing for the page now shown.
            journalView.addCaptionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!journalView.isPhotoAdded()) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, journalView, templateId, "", photoLoadingListener);
                    } else {
                        ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem());
                    }
                }
            });
            journalView.setEnabled(true);
            // The position tag is what refreshViewPagerItemView matches on.
            journalView.setTag(position);
            // Any photo change in a page is mirrored into the front thumbnail.
            journalView.setPhotoChangedListener(new JournalView.IPhotoChangedListener() {
                @Override
                public void imageChanged(View view) {
                    if (frontJournalView != null) {
                        frontJournalView.refreshPhoto(false, null);
                    }
                }
            });
            photoViewLayout.removeAllViews();
            photoViewLayout.addView(journalView);
            // Only the front page, position 0, gets a loading listener; the back page gets null
            // and so gets none of the photo tap handlers added below.
            journalView.init(getActivity(), currentJournalItem, journalTemplate, params.width, params.height, mugViewFlag, position == 0?new JournalView.PageLoadingListener() {
                @Override
                public void onImageLoadingComplete(JournalView view) {

                    // Both the plain view click and the ImageTouchView click open the same picker,
                    // and the touch area is then enlarged inside the overlay container.
                    view.addPhotoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, view, templateId, "", photoLoadingListener);

                        }
                    });

                    view.addPhotoClickListener(new ImageTouchView.ImageOnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, view, templateId, "", photoLoadingListener);

                        }
                    });

                    enlargeTouchArea(frameOverlay, view.getImageTouchView());
                }

                @Override
                public void onImageLoadingStarted(JournalView view) {

                }

                @Override
                public void onImageLoadingFailed(JournalView view) {

                }
            }:null);
        }
    }

    /**
     * Maps the template's drawable area into the body's pixels with fit-centre scaling and applies
     * it to the photo layout. The back page shifts the area 24 template units to the left.
     * imageOffset is 0, so it changes nothing in the sums. Sizes and margins are truncated here.
     */
    private FrameLayout.LayoutParams getOverlayLayoutParams(int width, int height, PhotoFrameTemplate template, RelativeLayout photoViewLayout, int position) {
        RectF drawRect = new RectF(template.originalDrawableRect);

        int imageOffset = 0;

        if (position == 1) {
            drawRect.left = template.originalDrawableRect.left - 24;
            drawRect.right = template.originalDrawableRect.right - 24;
        }
        float scale = CommonUtils.getScaleForFitCenter(width, height, template.originalWidth, template.originalHeight);
        int dx = (int) ((width - template.originalWidth * scale) / 2.0f);
        // For example, with a 1080x1400 body, a 1000x1000 template and a scale of 1.08, dx is
        // (1080 - 1080) / 2 = 0 and dy is (1400 - 1080) / 2 = 160.
        int dy = (int) ((height - template.originalHeight * scale) / 2.0f);


        // draw photoWrapper view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((drawRect.width() + imageOffset) * scale), (int) ((drawRect.height() + imageOffset) * scale));
        params.leftMargin = (int) ((drawRect.left - imageOffset) * scale) + dx;
        params.topMargin = (int) ((drawRect.top - imageOffset) * scale) + dy;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        photoViewLayout.setLayoutParams(params);
        // Each call overwrites the stored width and height, so the values from the last page laid
        // out remain.
        PersistData.instance().putInt("journal_base_width", params.width);
        PersistData.instance().putInt("journal_base_height", params.height);
        return params;
    }

    @Override
    public void updateCurrentOverlay(boolean refresh) {
        // Finds each page container by its tag and stops at the first one that does not exist yet;
        // layout is posted so the container has its measured size when initOverlayControls runs.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final ViewGroup view = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + i);
            if (view == null) {
                break;
            }
            final PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                    MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105),
                    MDUpsellManager.getInstance().getProductInfo().getType());

            final int position = i;
            view.post(new Runnable() {
                @Override
                public void run() {
                    initOverlayControls(view, template, borderWidth, paddingForShadow, position);
                }
            });
        }
    }

    /**
     * Only marks the current item for removal and tells the manager; the cart entries are removed
     * later in doRemoveOrder, run at the start of the next add.
     */
    @Override
    public void cleanSelectedUpsellItem() {
        journalItemNeedToRemoveWhenBack = JournalItemManager.getInstance().getCurrentJournalItem();
        JournalItemManager.getInstance().setJournalItemNeedToRemoveWhenBack(journalItemNeedToRemoveWhenBack!=null);
    }

    @Override
    public void addAnother(boolean anotherSelected) {
        addAnotherDialog.dismiss();
        // Choosing another journal clears the current item, this fragment's template and id, and
        // the item map, keeps a preview bitmap of the pager in the cart, and opens the gallery;
        // the cleared id makes the next onCreateView read the template from its arguments again.
        // Declining goes on to the next screen.
        if (anotherSelected) {
            McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("");
            JournalItemManager.getInstance().setCurrentJournalItem(null);

            journalTemplate = null;
            templateId = null;

            JournalItemManager.getInstance().getJournalItemMap().clear();
            MDCart.getInstance().setPreviewBitmap(super.getPreviewBitmap(pagerPreview, null));
            ((MDUpsellTemplateActivity) getActivity()).jumpToGallery();
        } else {
            McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("");
            ((MDUpsellTemplateActivity) getActivity()).GotoNext();
        }
    }

    @Override
    public void updateNothanksContinueButton() {
    }

    @Override
    public boolean doAddOrder() {
        // A first caption still at its default text opens the warning dialog and returns false;
        // the add then happens only if the user picks Proceed there.
        if (JournalItemManager.getInstance().getCurrentJournalItem().isDefualtCaption(0)) {
            showNoEditWarnDlg();
            return false;
        }
        addToOrder();
        return true;
    }

    private void addToOrder() {
        // Any marked older entry is removed before the new one is written, so adding again
        // replaces the earlier cart entries for this journal.
        doRemoveOrder();
        if (!procDoAddOrder()) {
            return;
        }
        // With no add-another value on the SKU the flow goes straight to the next screen;
        // otherwise the dialog asks, and its answer comes back through addAnother.
        if (TextUtils.isEmpty(m_frameSKU.getAddAnotherPo())) {
            ((MDUpsellTemplateActivity) getActivity()).GotoNext();
        } else {
            addAnotherDialog = new AddAnotherDialog(getActivity(), JournalFragment.this);
            addAnotherDialog.show();
        }

    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap photoBitmap, ViewGroup viewStub, ViewGroup.LayoutParams params, ImageTouchView imgPhoto, boolean needUpdateEffect) {
    }

    @Override
    public void resetWarningButtons(ViewGroup rootView, PhotoFrameTemplate template) {
    }

    @Override
    public void checkoutEnable(boolean enable) {
    }

    /**
     * Does nothing when no item is marked. Otherwise each of the marked item's cart items is
     * deleted from the cart and loses the current SKU's count and edit info, and the item leaves
     * the manager's list. The item is reset only when it is not the current one, so the current
     * item keeps its content for the new add. An empty cart list still clears the marker and the
     * listener; any exception is only printed.
     */
    @Override
    public void doRemoveOrder() {
        try {
            if (journalItemNeedToRemoveWhenBack == null) {
                return;
            }

            if (journalItemNeedToRemoveWhenBack.getCartItems() != null && journalItemNeedToRemoveWhenBack.getCartItems().size() > 0) {
                for (MDCart.MDCartItem cartItem : journalItemNeedToRemoveWhenBack.getCartItems()) {
                    MDCart.getInstance().deleteItem(cartItem);
                    cartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
                }

                if (journalItemNeedToRemoveWhenBack != JournalItemManager.getInstance().getCurrentJournalItem()) {
                    journalItemNeedToRemoveWhenBack.resetJournalItem();
                }

                JournalItemManager.getInstance().getJournalItems().remove(journalItemNeedToRemoveWhenBack);
            }

            updateAddToOrderButton();
            updateNothanksContinueButton();
            MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
            journalItemNeedToRemoveWhenBack = null;
            JournalItemManager.getInstance().setJournalItemNeedToRemoveWhenBack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroller whose every scroll lasts mDuration milliseconds; mDuration is 0 until setDuration
     * is called.
     */
    public static class ViewPagerScroller extends Scroller {
        private int mDuration;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int time) {
            mDuration = time;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // the passed duration is ignored so every scroll uses mDuration
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Stacks the pages in place and cross-fades them instead of sliding them. transformPage resets
     * each page, sets its offset and alpha, and then hides pages at or beyond 0.99 of a page away.
     */
    public static class FadeInOutTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            onPreTransform(page, position);
            onTransform(page, position);
            onPostTransform(page, position);
        }

        protected void onPreTransform(View view, float position) {
            final float width = view.getWidth();

            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            // With paging turned off, the offset of -width * position cancels the pager's own
            // slide, so every page sits at the same spot.
            view.setTranslationX(isPagingEnabled() ? 0f : -width * position);

            if (hideOffscreenPages()) {
                // Pages a full page or more away are made fully transparent.
                view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setAlpha(1f);
            }
        }

        protected void onTransform(View view, float position) {
            // Alpha falls linearly with distance; a page at position 0.25 gets 0.75 and one at
            // -0.6 gets 0.4.
            view.setTranslationX(view.getWidth() * -position);
            if (position <= -1f || position >= 1f) {
                view.setAlpha(0f);
            } else if (position == 0f) {
                view.setAlpha(1f);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setAlpha(1f - Math.abs(position));
            }
        }

        protected void onPostTransform(View view, float position) {
            if (position > -0.99f && position < 0.99f) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

        }

        protected static float min(float val, float min) {
            return Math.max(val, min);
        }

        /**
         * Fixed to false, so onPreTransform always applies the offset that cancels the slide.
         */
        protected boolean isPagingEnabled() {
            return false;
        }

        protected boolean hideOffscreenPages() {
            return true;
        }
    }
}
