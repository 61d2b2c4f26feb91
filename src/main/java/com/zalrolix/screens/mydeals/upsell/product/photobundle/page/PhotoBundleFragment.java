/*
 * Runs the photo-bundle designer screen. The user picks one photo for the main slot, the other
 * slots are derived from it, and the chosen quantity, finish and background are written into the
 * selected cart item. Every branch of initLiveBanner ends by posting initPCUView, which builds a
 * PhotoBundleView from the "default_template_id" template and bundle item. Photo loading callbacks
 * run refreshAfterLoading, which registers secondary slots, may switch orientation and rebuild,
 * and applies backgrounds through refreshBg. isAddOrder decides whether controls are enabled;
 * doAddOrder and doRemoveOrder toggle it and register or clear this fragment as the upsell clean
 * listener, whose removal is deferred to onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.PhotoBundleViewManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleOverlay;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundlePhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplate;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundlePhotoView;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.slazzer.SlazzerApiHelper;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the upsell add/remove listener so that doAddOrder can register this fragment with
 * MDUpsellManager; the cleanSelectedUpsellItem callback only flags a removal that onResume carries
 * out.
 */
public class PhotoBundleFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    public static final String TAG = "PhotoBundleFragment";
    /**
     * Product tag passed to TrackRepository.getTrackParams for both the add_photo event and the
     * screen-enter event.
     */
    public static final String SCHOOL_PHOTOS = "school_photos";
    /**
     * Screen id sent with every tracking event from this screen, including the Slazzer failure
     * tracking.
     */
    public static final String PHOTO_BUNDLE_DESIGN_SCREEN_ID = "school_photos_designer";
    /**
     * PersistData key that turns true the first time the change-background row is tapped; once
     * set, updateBackgroundName never shows the "new" badge again.
     */
    public static final String PHOTO_BUNDLE_HAS_SHOW_NEW = "school_photos_has_show_new";

    private ImageView m_banner;

    /**
     * Matte and glossy rows act as a two-way radio pair: the tapped row gets bg_finish_select, the
     * other bg_radio_white, and isMatte follows the tap.
     */
    private LinearLayout llMatte;
    private LinearLayout llGlossy;

    private TextView tvBgNew;
    private TextView tvQty;
    private TextView tvBackgroundName;
    private TextView tvCustomBackground;

    private PhotoBundleView mPCUView;

    /**
     * Background id currently applied to the design; compared in the background sheet callback to
     * skip repeats and written to every size by doAddOrder. An empty id means the original,
     * unprocessed photo is used.
     */
    private String selectBackgroundInfoId;
    private RelativeLayout llSelectQty;
    private RelativeLayout llChangeBackground;
    private RelativeLayout llEditPhoto;
    private Button m_btn_addtoorder;
    protected RelativeLayout mBannerLayout;
    private FrameLayout m_layout_content;

    /**
     * Starts false, but photoSelected calls llMatte.performClick, so after a photo is picked the
     * finish defaults to matte.
     */
    private boolean isMatte = false;

    private ImageView ivBack;

    /**
     * Main-thread handler used to queue initPCUView; the nested m_layout_content.post makes the
     * call wait for the content frame's pending layout so its width and height are measured.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while the bundle is in the order; it disables the editing controls through
     * updateAddToOrderButton and stops isEnableButton from enabling them again.
     */
    private boolean isAddOrder = false;
    /**
     * Set only by cleanSelectedUpsellItem and cleared by onResume after it calls doRemoveOrder, so
     * the removal happens when the screen is visible again.
     */
    private boolean needRemoveOrder = false;
    /**
     * True when a background change crosses between an empty and a non-empty id, meaning the cart
     * photo itself must switch between the original and the Slazzer photo rather than only the
     * backdrop.
     */
    private boolean isPhotoChange = false;

    /**
     * SKUs of the current upsell product; the first is the default SKU, and
     * updateNothanksContinueButton sums cart quantities across all of them.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    /**
     * Bundle quantity, starting at 1; changed by the quantity picker and applied to every size
     * only when doAddOrder runs.
     */
    private int countBundle = 1;

    /**
     * Tutorial gif view, created at most once per fragment by showDesignGif and hidden when its
     * single loop ends or when it is tapped.
     */
    private ImageView gifImageView;

    /**
     * Set by initPCUView; refreshAfterLoading, getPhotoSlotById, doAddOrder and showPhotoEdit all
     * read it, so they rely on initPCUView having already found the template.
     */
    private PhotoBundleTemplate template;

    /**
     * Built lazily by initSelectBgFragment and reset to null when a new photo is picked, so the
     * next opening creates a sheet that reflects the new BackgroundManager state.
     */
    private SelectBackgroundSheetFragment selectBackgroundSheetFragment;

    /**
     * Orientation selects which slot list the template returns; refreshAfterLoading switches it
     * from the first photo's shape.
     */
    public PhotoBundleTemplate.ORIENTATION getOrientation() {
        return orientation;
    }

    public void setOrientation(PhotoBundleTemplate.ORIENTATION orientation) {
        this.orientation = orientation;
    }

    /**
     * Starts in portrait until a loaded photo proves to be landscape.
     */
    private PhotoBundleTemplate.ORIENTATION orientation = PhotoBundleTemplate.ORIENTATION.Portrait;

    /**
     * Selection state shared across the screen: album, face result, original and Slazzer photos,
     * their separate edit infos, the clicked slot name, and whether the Slazzer photo is in use.
     * It is also handed to PhotoBundleViewManager when slot parameters are built.
     */
    private final PhotoSelectResult photoSelectResult = new PhotoSelectResult();

    /**
     * Display options for the tutorial gif: exact scaling, a single loop, and an animation
     * callback that hides the view once that loop ends.
     */
    private final FPDisplayImageOptions localOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .gifLoopCount(1)// 动画只播放一次
            .animationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // 播放完动画隐藏 view
                    if (gifImageView != null) {
                        gifImageView.setVisibility(View.GONE);
                    }
                }
            })
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    /**
     * Shared by the initial pick and by the replace-photo path in onActivityResult, so both the
     * slot refresh and the button state update go through the same callbacks.
     */
    private final PhotoListener photoListener = new PhotoListener() {

        @Override
        public void onPhotoLoadingStarted(PCUPhotoView imageView) {

        }

        @Override
        public void onPhotoLoadingFailed(PCUPhotoView imageView) {

        }

        @Override
        public void onPhotoLoadingComplete(PCUPhotoView imageView) {
            // False means the view is rebuilt only when the photo's shape changes the orientation;
            // otherwise slots are refreshed in place.
            refreshAfterLoading(false);
            isEnableButton();
        }

        @Override
        public void photoSelected(Photo selectedPhoto, Album originalAlbum, WDFaceResult faceResult, String selectedSlot) {
            // Stores the new pick and clears the Slazzer photo and both edit infos, which belonged
            // to the previous photo.
            photoSelectResult.album = originalAlbum;
            photoSelectResult.faceResult = faceResult;
            photoSelectResult.selectedPhoto = selectedPhoto;

            photoSelectResult.selectedSlazzerPhoto = null;
            photoSelectResult.editInfo = null;
            photoSelectResult.editInfoSlazzer = null;

            // A new pick always starts with the original photo; a background with an id later
            // switches this back on.
            photoSelectResult.isUseSlazzerPhoto = false;
            // 选择相册初始化底背景
            initSelectPhoto(selectedPhoto);
            // 默认选择 Matte
            llMatte.performClick();
            selectBackgroundSheetFragment = null;
            MDAmplitudeEventHelper.getInstance().myDealsDesignerAddPhotoPhotoSelected();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        isEnableButton();

        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and given a white background; if product validation fails the
        // activity is finished, but the bare root is still returned so the fragment has a view.
        m_rootView = inflater.inflate(R.layout.md_layout_school_photo, null);
        m_rootView.setBackgroundColor(Color.WHITE);
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        llChangeBackground = m_rootView.findViewById(R.id.llChangeBackground);
        llMatte = m_rootView.findViewById(R.id.llMatte);
        llGlossy = m_rootView.findViewById(R.id.llGlossy);
        llEditPhoto = m_rootView.findViewById(R.id.llEditPhoto);
        m_layout_content = m_rootView.findViewById(R.id.layout_content);
        mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        llSelectQty = m_rootView.findViewById(R.id.llSelectQty);
        tvQty = m_rootView.findViewById(R.id.tvQty);
        tvBackgroundName = m_rootView.findViewById(R.id.tvBackgroundName);
        tvBgNew = m_rootView.findViewById(R.id.tvBgNew);
        tvCustomBackground = m_rootView.findViewById(R.id.tvCustomBackground);

        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        m_banner = m_rootView.findViewById(R.id.image_banner);

        ivBack = m_rootView.findViewById(R.id.ivBack);

        initLiveBanner();
        // m_frameSKU defaults to the first SKU and is replaced below only when a SKU key matches
        // the default key.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        m_frameSKU = skuInfos.get(0);
        String defaultKey;

        // When coming from my deals with a photo-bundle entry already in the cart, that entry
        // becomes the selected item, its first photo-bundle upsell key becomes the default, and
        // the screen starts in the added state with controls disabled.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE) != null
                && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE).size() > 0) {
            MDUpsellManager.getInstance().setSelectedCartItem(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE).get(0));
            defaultKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.PHOTOBUNDLE).get(0);
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            defaultKey = MDUpsellManager.getInstance().getDefKey();
        }

        // The last SKU whose key equals defaultKey wins; with a null, empty or unmatched key the
        // first SKU stays. Example: keys [A, B] and defaultKey "B" select B.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (defaultKey != null && !TextUtils.isEmpty(defaultKey) && defaultKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }

        // Label is the TXT_QTY_POP text followed directly by the count, for example the prefix
        // then "1" at start.
        tvQty.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.TXT_QTY_POP), countBundle));
        llSelectQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker in "count" mode seeded with the current count; the result only
                // updates countBundle and the label, and the cart is not touched until doAddOrder.
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {

                    @Override
                    public void onResult(int count, String tag) {
                        countBundle = count;
                        tvQty.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.TXT_QTY_POP), countBundle));
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", countBundle);
                args.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(args);
                sizeAndCountPickerDialog.setDialogTitle(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY));
                sizeAndCountPickerDialog.show(getChildFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        llMatte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMatte = true;
                llMatte.setBackgroundResource(R.drawable.bg_finish_select);
                llGlossy.setBackgroundResource(R.drawable.bg_radio_white);
            }
        });
        llGlossy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMatte = false;
                llMatte.setBackgroundResource(R.drawable.bg_radio_white);
                llGlossy.setBackgroundResource(R.drawable.bg_finish_select);

            }
        });
        // Opens PhotoEditActivity for the main (8x10) photo; the result comes back through
        // onActivityResult with request code 1001.
        llEditPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoEdit();
            }

        });
        llChangeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seen flag is persisted before updateBackgroundName runs, so the "new" badge
                // disappears on this same tap.
                PersistData.instance().putBoolean(PHOTO_BUNDLE_HAS_SHOW_NEW, true);
                updateBackgroundName();
                if (selectBackgroundSheetFragment == null) {
                    initSelectBgFragment();
                }
                // Clears the previous background before the sheet opens.
                BackgroundManager.getInstance().setPreBackgroundInfo(null);
                selectBackgroundSheetFragment.show(getChildFragmentManager(), "fragment_select_background");
                MDAmplitudeEventHelper.getInstance().myDealsDesignerChooseBackgroundDisplayed();

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cart item selected the host is asked to show its cancel dialog; otherwise
                // the upsell is refused directly. Nothing happens if the host activity does not
                // implement IBaseUpsell.
                if (selectedCartItem != null) {
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).showCancelDlg();
                    }
                } else {
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refuseUpsell();
                    }
                }
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDAmplitudeEventHelper.getInstance().myDealsDesignerAddToMyOrderTapped();
                // The cart is written before the host moves on, so the next screen sees the bundle
                // in the order.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        // Clears any background left from an earlier session so the label starts with no
        // background name.
        BackgroundManager.getInstance().setSelectBackgroundInfo(null);
        updateBackgroundName();

        return m_rootView;
    }

    /**
     * Builds the background sheet and its selection callback. Example: current id is empty and the
     * user picks "b1": isPhotoChange is true and no Slazzer photo exists, so the Slazzer workflow
     * runs. Picking "b2" next leaves isPhotoChange false, so refreshBg only swaps backdrops.
     * Picking the empty id again sets isPhotoChange true with the Slazzer photo off, so
     * refreshCartItem restores the original photo.
     */
    private void initSelectBgFragment() {
        selectBackgroundSheetFragment = SelectBackgroundSheetFragment.newInstance();
        selectBackgroundSheetFragment.setColorSelectedCallBack(
                () -> {
                    MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo = BackgroundManager.getInstance().getSelectBackgroundInfo();
                    // Re-picking the current background does nothing; a null current id never
                    // equals, so the first pick always proceeds.
                    if (selectBackgroundInfo.backgroundId.equals(selectBackgroundInfoId)) {
                        return;
                    }
                    updateBackgroundName();
                    // Computed from the old id before it is overwritten on the next line; the
                    // change counts as a photo change when either side is empty.
                    isPhotoChange = TextUtils.isEmpty(selectBackgroundInfo.backgroundId) || TextUtils.isEmpty(selectBackgroundInfoId);
                    selectBackgroundInfoId = selectBackgroundInfo.backgroundId;
                    photoSelectResult.isUseSlazzerPhoto = !TextUtils.isEmpty(selectBackgroundInfoId);

                    if (isPhotoChange) {
                        // The Slazzer workflow runs only when a background needs the processed
                        // photo and none has been produced yet; otherwise refreshCartItem chooses
                        // between the existing Slazzer photo and the original based on the id.
                        if (photoSelectResult.selectedSlazzerPhoto == null && !TextUtils.isEmpty(selectBackgroundInfoId)) {
                            startSlazzerWorkFlow(photoSelectResult.selectedPhoto);
                        } else {
                            refreshCartItem();
                        }
                    } else {
                        refreshBg();
                    }
                }
        );
    }

    /**
     * Lays out the background row in three states: before the row was ever tapped, the "new" badge
     * shows and the name is hidden; after that, with no background, the custom label is centered
     * and the name hidden; with a background, its name is shown in the default typeface.
     */
    private void updateBackgroundName() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvCustomBackground.getLayoutParams();

        if (PersistData.instance().getBoolean(PHOTO_BUNDLE_HAS_SHOW_NEW, false)) {
            tvBgNew.setVisibility(View.GONE);
            // Once the badge is gone, the custom label no longer sits below it.
            params.removeRule(RelativeLayout.BELOW);
            MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo = BackgroundManager.getInstance().getSelectBackgroundInfo();
            if (selectBackgroundInfo == null || TextUtils.isEmpty(selectBackgroundInfo.backgroundId)) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                tvBackgroundName.setVisibility(View.GONE);
            } else {
                tvBackgroundName.setText(selectBackgroundInfo.backgroundName);
                tvBackgroundName.setTypeface(Typeface.DEFAULT);
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                tvBackgroundName.setVisibility(View.VISIBLE);
            }
        } else {
            tvBgNew.setVisibility(View.VISIBLE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            tvBackgroundName.setVisibility(View.GONE);
        }

    }

    /**
     * Dims the editing rows to half alpha and disables them together; the add-to-order button is
     * only disabled, not dimmed.
     */
    private void updateButtonStatus(boolean buttonStatus) {
        llSelectQty.setAlpha(buttonStatus ? 1.0f : 0.5f);
        llChangeBackground.setAlpha(buttonStatus ? 1.0f : 0.5f);
        llGlossy.setAlpha(buttonStatus ? 1.0f : 0.5f);
        llMatte.setAlpha(buttonStatus ? 1.0f : 0.5f);
        llEditPhoto.setAlpha(buttonStatus ? 1.0f : 0.5f);

        llSelectQty.setEnabled(buttonStatus);
        llChangeBackground.setEnabled(buttonStatus);
        llGlossy.setEnabled(buttonStatus);
        llMatte.setEnabled(buttonStatus);
        llEditPhoto.setEnabled(buttonStatus);
        m_btn_addtoorder.setEnabled(buttonStatus);
    }

    /**
     * Swaps the photo in the cart. The current bundle entry is removed first, the original photo
     * is added back when the background id is empty and the Slazzer photo otherwise, and
     * refreshAfterLoading(true) always schedules a full rebuild of the view.
     */
    private void refreshCartItem() {

        MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo = BackgroundManager.getInstance().getSelectBackgroundInfo();

        doRemoveOrder();

        if (TextUtils.isEmpty(selectBackgroundInfo.backgroundId)) {
            refreshItem(photoSelectResult.selectedPhoto);
        } else {
            refreshItem(photoSelectResult.selectedSlazzerPhoto);
        }
        refreshAfterLoading(true);
    }

    /**
     * Adds the photo to the cart, then reads the resulting selected item back from
     * MDUpsellManager. The bundle item is cleared and given only the main photo at the clicked
     * slot; refreshAfterLoading adds the secondary slots later.
     */
    private void refreshItem(Photo photo) {
        addPhotoToCart(photoSelectResult.album.name,
                photo,
                photoSelectResult.faceResult);
        selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();

        PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");
        photoBundleItem.clearPhotos();
        PhotoBundlePhoto photoBundlePhoto = new PhotoBundlePhoto();
        photoBundlePhoto.setItemID(selectedCartItem.getItemID());
        photoBundlePhoto.setSlotIndex(photoSelectResult.photoSlotName);
        photoBundleItem.addPhoto(photoBundlePhoto);
        photoBundleItem.addCartItem(selectedCartItem);

        // The photo's pixel size is stored so refreshAfterLoading can decide landscape or portrait
        // from the first slot.
        photoBundlePhoto.setWidth(photo.width);
        photoBundlePhoto.setHeight(photo.height);
    }


    /**
     * Applies the selected background to every photo view. A color string gives a solid
     * ColorDrawable; an empty id clears all backdrops; otherwise each slot loads an image keyed by
     * its size. Returns early with no selection or no cart item.
     */
    private void refreshBg() {
        MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo = BackgroundManager.getInstance().getSelectBackgroundInfo();
        if (selectBackgroundInfo == null || selectedCartItem == null) {
            return;
        }

        HashMap<String, PCUPhotoView> photoViewMap = mPCUView.getPhotoViewMap();

        if (!TextUtils.isEmpty(selectBackgroundInfo.color)) {
            // The color goes through Color.parseColor, so it must be a form that method accepts,
            // such as "#RRGGBB".
            for (PCUPhotoView pcuPhotoView : photoViewMap.values()) {
                ((PhotoBundlePhotoView) pcuPhotoView).setCustomDrawable(new ColorDrawable(Color.parseColor(selectBackgroundInfo.color)));
            }
        } else if (TextUtils.isEmpty(selectBackgroundInfo.backgroundId)) {
            for (PCUPhotoView pcuPhotoView : photoViewMap.values()) {
                ((PhotoBundlePhotoView) pcuPhotoView).setCustomDrawable(null);
            }
        } else {
            // The old backdrop is cleared first so a slot with no matching URL, or one still
            // loading, shows no stale image.
            for (PCUPhotoView pcuPhotoView : photoViewMap.values()) {
                ((PhotoBundlePhotoView) pcuPhotoView).setCustomDrawable(null);

                PhotoBundlePhotoSlot photoSlot = getPhotoSlotById(pcuPhotoView.getSlotName());

                if (photoSlot != null && selectBackgroundInfo.background != null) {
                    // Slot dimensions are truncated to ints for the lookup; a slot of 8.0 by 10.0
                    // looks up "8x10".
                    String key = (int) photoSlot.width + "x" + (int) (photoSlot.height);
                    String backgroundUrl = selectBackgroundInfo.background.get(key);
                    Log.i(TAG, key + "  url " + backgroundUrl);
                    // Loaded asynchronously; each view gets its bitmap only in the completion
                    // callback, so backdrops can appear in any order.
                    FPImageLoader.getInstance().loadImage(backgroundUrl, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ((PhotoBundlePhotoView) pcuPhotoView).setCustomDrawable(new BitmapDrawable(pcuPhotoView.getResources(), loadedImage));
                        }
                    });
                }

            }
        }

    }

    /**
     * Linear search of the current orientation's slots by pslotName; returns null when no slot has
     * that name.
     */
    private PhotoBundlePhotoSlot getPhotoSlotById(String slotId) {
        ArrayList<PhotoBundlePhotoSlot> photoSlots = template.getPhotoSlots(getOrientation());
        for (int i = 0; i < photoSlots.size(); i++) {
            PhotoBundlePhotoSlot photoBundlePhotoSlot = photoSlots.get(i);
            if (photoBundlePhotoSlot.pslotName.equals(slotId)) {
                return photoBundlePhotoSlot;
            }
        }
        return null;
    }

    /**
     * While the bundle is not in the order, controls are enabled exactly when a cart item is
     * selected; once added, they stay as updateAddToOrderButton left them.
     */
    private void isEnableButton() {
        if (!isAddOrder) {
            updateButtonStatus(selectedCartItem != null);
        }
    }

    /**
     * Sets up the banner, then lays out the design. An image URL is displayed at screen width with
     * height scaled by the image's aspect; any other URL is fetched as JSON for a live banner.
     * Each path, including failure, ends by posting initPCUView, so the content frame is sized
     * after the banner.
     */
    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        Log.i(TAG, "bannerUrl = " + bannerUrl);
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Suffix match is case-sensitive and checks only the end of the URL; anything else
            // takes the JSON path.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, (imageUri, view, loadedImage) -> {
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null && getActivity() != null) {
                        linearParams.width = CommonUtils.getScreenWidth(getActivity());
                        // Integer math: a 1080-wide screen and a 1200x400 image give 1080 * 400 /
                        // 1200 = 360.
                        linearParams.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                    }
                    view.setLayoutParams(linearParams);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    handler.post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                });
            } else {


                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams liveLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (result != null) {
                                // Only a "value" object replaces the static banner with a
                                // LiveBannerView; without it the image view stays as it is.
                                JSONObject jsonObject = result.optJSONObject("value");
                                if (jsonObject != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveBannerView.updateBannerTitle(jsonObject);
                                    liveBannerView.setLayoutParams(liveLayoutParams);

                                    ((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(liveBannerView);
                                }
                            }
                        }
                        handler.post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        handler.post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                    }
                });
            }
        } else {
            handler.post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
        }
    }

    /**
     * Builds the design view from scratch; returns without change while the frame has no size or
     * when the template or bundle item is missing. removeAllViews also drops the tutorial gif, and
     * since gifImageView stays non-null, showDesignGif will not add it again.
     */
    private void initPCUView(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }

        m_layout_content.removeAllViews();

        PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");
        template = PhotoBundleTemplateManager.getInstance().getTemplate("default_template_id");
        if (template == null || photoBundleItem == null) {
            return;
        }

        PhotoBundleOverlay photoBundleOverlay = new PhotoBundleOverlay();
        // The overlay drawable follows the orientation and spans the whole template, from the
        // origin to its width and height.
        photoBundleOverlay.urlId = getOrientation().isLandscape() ? R.drawable.photobundle_overlay_l : R.drawable.photobundle_overlay_p;
        photoBundleOverlay.left = 0;
        photoBundleOverlay.top = 0;
        photoBundleOverlay.right = template.getWidth();
        photoBundleOverlay.bottom = template.getHeight();
        int overlay = photoBundleOverlay.urlId;

        PhotoFrameTemplate frameTemplate = new PhotoFrameTemplate();
        frameTemplate.originalWidth = template.getWidth();
        frameTemplate.originalHeight = template.getHeight();
        frameTemplate.originalDrawableRect = new RectF(photoBundleOverlay.left, photoBundleOverlay.top, photoBundleOverlay.right, photoBundleOverlay.bottom);
        // All eight margins are zero, so the overlay rect equals the template bounds.
        frameTemplate.originalMargins = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

        // Slot parameters are built with photoSelectResult so the rebuilt view shows the current
        // photo and edit state.
        HashMap<String, PCUView.ViewParams> viewParamsMap = PhotoBundleViewManager.getInstance().getViewParamsMap(
                template,
                getOrientation(),
                null,
                overlay,
                w,
                h,
                frameTemplate,
                photoSelectResult);
        ArrayList<String> photoSlotList = PhotoBundleViewManager.getInstance().getPhotoSlotIdList(template, getOrientation());
        ArrayList<String> captionSlotList = PhotoBundleViewManager.getInstance().getCaptionSlotIdList(template, getOrientation());
        PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);
        mPCUView = PhotoBundleViewManager.getInstance().initView(getActivity(),
                viewParamsMap,
                photoSlotList,
                captionSlotList,
                viewFlag,
                new PCUView.IPageListener() {
                    @Override
                    public void onLoadingStarted(PCUView pcuView) {
                        // Each time loading starts, the view is made editable and touchable again.
                        pcuView.setEditable(true);
                        pcuView.setEnabled(true);
                        pcuView.enableTouch(true);
                        Log.i(TAG, "mPCUView  onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(PCUView pcuView) {
                        Log.i(TAG, "mPCUView  onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(PCUView pcuView) {
                        Log.i(TAG, "mPCUView  onLoadingComplete");

                        // Once all slots load, the button state is re-evaluated against the
                        // selected cart item.
                        isEnableButton();
                    }

                    @Override
                    public void onClickPhoto(PCUView pcuView, String slotName) {
                        // The clicked slot is remembered so refreshItem, showPhotoEdit and the
                        // Slazzer error path use it.
                        photoSelectResult.photoSlotName = slotName;
                        selectPhoto(getActivity(),
                                SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, false, mPCUView, null, slotName,
                                photoListener);
                        String source = TrackRepository.getInstance().getTrackParams(
                                MDUpsellManager.getInstance().getTrackingSource(),
                                MDUpsellManager.getInstance().getOriginalOrderId(),
                                SCHOOL_PHOTOS,
                                m_frameSKU != null ? m_frameSKU.getKey() : null);

                        TrackRepository.getInstance().trackEvent("add_photo",
                                PHOTO_BUNDLE_DESIGN_SCREEN_ID, source, null);
                        MDAmplitudeEventHelper.getInstance().myDealsDesignerAddPhotoTapped();
                    }

                    @Override
                    public void onClickCaption(PCUView pcuView, String slotName) {
                    }

                    /**
                     *
                     * onImageChanged photo编辑
                     *
                     * @param pcuView     视图
                     * @param slotId      slot_id
                     * @param edittedInfo 编辑信息
                     */
                    @Override
                    public void onImageChanged(PCUView pcuView, String slotId, MDPhotoEditHelper edittedInfo) {
                        // Saves the main photo's new edit, then pushes it into each secondary
                        // slot. A secondary with no edit info inherits the main one; each is
                        // redrawn with the main edit and touch off, and after loading its own
                        // relative meta is read back, so each slot keeps crop info relative to its
                        // own size.
                        PhotoBundlePhoto mainPhoto = photoBundleItem.getPhoto(slotId);
                        if (mainPhoto != null) {
                            mainPhoto.setEditInfo(edittedInfo.getRelativeMeta());
                        }
                        ArrayList<PhotoBundlePhotoSlot> photoSlots = template.getPhotoSlots(getOrientation());
                        if (photoSlots == null) {
                            return;
                        }
                        // Without a selected cart item there is no preview to redraw the secondary
                        // slots from.
                        if (MDUpsellManager.getInstance().getSelectedCartItem() == null) {
                            return;
                        }

                        /*
                         * 主图编辑后，刷新其他图
                         */
                        for (int i = 1; i < photoSlots.size(); i++) {
                            PhotoBundlePhotoSlot slot = photoSlots.get(i);
                            PhotoBundlePhoto photoBundlePhoto = photoBundleItem.getPhoto(slot.pslotName);

                            if (photoBundlePhoto != null && photoBundlePhoto.getEditInfo() == null) {
                                if (mainPhoto != null) {
                                    photoBundlePhoto.setEditInfo(mainPhoto.getEditInfo());
                                }
                            }

                            PointF size = new PointF(slot.width, slot.height);
                            PCUView.ViewParams tempParams = new PCUView.ViewParams(
                                    MDUpsellManager.getInstance().getSelectedCartItem().getPreview(),
                                    MDUpsellManager.getInstance().getSelectedCartItem().getItemID(),
                                    size);

                            if (mainPhoto != null) {
                                tempParams.editInfo = mainPhoto.getEditInfo();
                            }

                            Log.i("PhotoBundleEditInfo", "mainPhoto  EditInfo  " + (mainPhoto != null ? mainPhoto.getEditInfo() : null));

                            // Merges the slot's layout position from the view's map into the new
                            // parameters.
                            PCUView.ViewParams params = mPCUView.mapViewParamsMapData(slot.pslotName, tempParams);
                            params.enableTouch = false;
                            params.usingTransparentBackgroundColor = true;
                            params.slazzerSlot = photoSelectResult.isUseSlazzerPhoto;
                            if (mPCUView != null) {
                                mPCUView.refreshPhoto(slot.pslotName, params, true,
                                        new PCUPhotoView.IPhotoLoadingListener() {
                                            @Override
                                            public void onPhotoLoadingStarted(PCUPhotoView view) {
                                            }

                                            @Override
                                            public void onPhotoLoadingFailed(PCUPhotoView view) {

                                            }

                                            @Override
                                            public void onPhotoLoadingComplete(PCUPhotoView photoView) {
                                                if (photoBundlePhoto != null) {
                                                    photoBundlePhoto.setEditInfo(photoView.getImageTouchView().getMaskHelper().getRelativeMeta());
                                                    Log.i("PhotoBundleEditInfo", size.toString() + "new EditInfo  " + photoBundlePhoto.getEditInfo().toString());
                                                }
                                            }
                                        });
                            }
                        }

                    }
                });
        // The design view goes in first, the gif overlay on top, and then refreshBg applies
        // backdrops to the new photo views.
        m_layout_content.addView(mPCUView);
        showDesignGif();
        refreshBg();
    }

    /**
     * Shows the tutorial gif only when this fragment has not made one and PhotoBundleViewManager
     * reports it was never shown; the view is a square whose side is the frame width, centered.
     */
    private void showDesignGif() {
        if (gifImageView == null && !PhotoBundleViewManager.hasShowGif()) {
            gifImageView = new ImageView(getActivity());
            FPImageLoader.getInstance().displayImage("file:///android_asset/design_photo_bundle.gif", gifImageView, localOptions);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.setVisibility(View.GONE);
                }
            });
            gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(m_layout_content.getWidth(), m_layout_content.getWidth());
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            m_layout_content.addView(gifImageView, flp);
            // Marked as shown as soon as it is added, so it never appears again, even if the user
            // dismisses it early.
            PhotoBundleViewManager.setHasShowGif(true);
        }
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Caches all cart items in m_list_cartitems and returns that same list.
        return m_list_cartitems = MDCart.getInstance().getItems();
    }

    @Override
    public void checkoutEnable(boolean enable) {

    }

    @Override
    public Bitmap getPreviewBitmap(View target, HashMap<View, Integer> viewHashMap) {

        // Renders mPCUView rather than the passed target, recording each photo view's warning view
        // and its current visibility for the base renderer.
        HashMap<String, PCUPhotoView> photoViewMap = mPCUView.getPhotoViewMap();
        HashMap<View, Integer> warningMap = new HashMap<>();
        for (PCUPhotoView orderView : photoViewMap.values()) {
            warningMap.put(orderView.getWarningView(), orderView.getWarningView().getVisibility());
        }

        return super.getPreviewBitmap(mPCUView, warningMap);
    }


    @Override
    public boolean doAddOrder() {
        // Writes the bundle into the selected cart item. The SKU-level count and edit info come
        // from the 8x10 slot's photo; then each size key of the SKU gets countBundle, that slot's
        // edit info, the finish and the background id. Example: countBundle 2 with matte chosen
        // sets quantity 2 and kMATTE on every size. Needs a photo registered for each size's slot.
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo sku = m_frameSKU;
        PhotoBundleItem bundleInfo = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");

        PhotoBundlePhoto item8x10 = bundleInfo.getPhoto(template.getPhotoSlotNameBySize("8x10"));
        cartItem.setPCUCountAndEditInfo(sku.getKey(), countBundle, item8x10.getEditInfo());

        for (String size : sku.getSizes().keySet()) {
            PhotoBundlePhoto item = bundleInfo.getPhoto(template.getPhotoSlotNameBySize(size));
            String finish = isMatte ? MDCart.kMATTE : MDCart.kGLOSSY;
            cartItem.setQuantity(size, countBundle, true);
            cartItem.setEditInfo(size, item.getEditInfo());
            cartItem.setFinish(size, finish);
            cartItem.setBackgroundId(size, selectBackgroundInfoId);

            // Sets the size, then restores the previous value, so the last-selected size ends as
            // it was before this iteration.
            String oldLastSelect = cartItem.getLastSelectSize();
            cartItem.setLastSelectSize(size);
            cartItem.setLastSelectSize(oldLastSelect);
        }

        // Marks the bundle as added, disables the controls, refreshes checkout, and registers this
        // fragment for the clean-selection callback.
        isAddOrder = true;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);

        return true;
    }

    @Override
    public void doRemoveOrder() {
        // Falls back to the manager's selected item when this fragment has none yet.
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = selectedCartItem;
        if (m_frameSKU != null) {
            // Only the SKU-level count and edit info under m_frameSKU's key are deleted.
            cartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
        }

        // Reverses doAddOrder's state changes: controls come back and the clean listener is
        // cleared.
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        // Sums the frame upsell quantity of every SKU on the selected item; checkout is enabled
        // only for a total above zero. One SKU at 2 enables it, while no cart item gives 0 and
        // disables it.
        MDCart.MDCartItem cartItem = selectedCartItem;
        int total = 0;
        if (cartItem != null) {
            for (MDProductFactory.MDSKUInfo sku : skuInfos) {
                total += cartItem.getFrameUpsellQuantity(sku.getKey());
            }
        }

        if (total > 0) {
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        // Controls are enabled while the bundle is out of the order and disabled once it is in.
        if (!isAddOrder) {
            updateButtonStatus(true);
        } else {
            updateButtonStatus(false);
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only sets a flag; doRemoveOrder runs on the next onResume.
        needRemoveOrder = true;
    }

    @Override
    public void updateCurrentOverlay(boolean loaded) {

    }

    @Override
    public void initOverlayControls(ViewGroup warningStatusView, PhotoFrameTemplate originalTemplate, int index, int pageindex, int containerWidth) {

    }

    @Override
    public void resetWarningButtons(ViewGroup mWarningButtonsView, PhotoFrameTemplate template) {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo sku, Bitmap srcBitmap, ViewGroup mFrameArea, ViewGroup.LayoutParams mFrameAreaParams, ImageTouchView mImageView, boolean isEditInfo) {

    }

    /**
     * Adds the picker's selection callback, which carries the chosen slot, to the per-photo
     * loading callbacks.
     */
    public interface PhotoListener extends PCUPhotoView.IPhotoLoadingListener {
        void photoSelected(Photo selectedPhoto, Album originalAlbum,
                           WDFaceResult faceResult, String selectedSlot);
    }

    private void initSelectPhoto(Photo photo) {

        // Local photos use their full path, others their low-resolution path.
        String photoPath = photo.from == Source.Local ? photo.path : photo.lowResPath;

        // BackgroundManager is reinitialized for the SKU and photo, and its default selection
        // becomes the applied id, so later comparisons in the sheet callback start from that
        // default.
        BackgroundManager.getInstance().init(m_frameSKU, photoPath);
        selectBackgroundInfoId = BackgroundManager.getInstance().getSelectBackgroundInfo().backgroundId;
        updateBackgroundName();
    }

    /**
     * Lays the bundle out after the main photo loads. Orientation comes from the first slot's
     * photo; secondary slots get bundle photos tied to the selected cart item. When the
     * orientation is unchanged every slot is redrawn in place; a rebuild follows an edit or an
     * orientation switch. Expects a photo already registered for the first slot.
     */
    private void refreshAfterLoading(boolean isEdit) {

        PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");

        PhotoBundleTemplate.ORIENTATION currentOrientation = getOrientation();

        ArrayList<PhotoBundlePhotoSlot> photoSlots = template.getPhotoSlots(currentOrientation);
        if (photoSlots == null) {
            return;
        }

        PhotoBundlePhoto firstPhoto = photoBundleItem.getPhoto(photoSlots.get(0).pslotName);
        PhotoBundleTemplate.ORIENTATION orientation;
        // Example: 1000x1000 is not wider than tall, so portrait; 1500x1000 is landscape unless
        // isAlmostSquareBitmap treats it as near-square.
        if (firstPhoto.getWidth() > firstPhoto.getHeight() && !MDPhotoEditHelper.isAlmostSquareBitmap(firstPhoto.getWidth(), firstPhoto.getHeight())) {
            orientation = PhotoBundleTemplate.ORIENTATION.Landscape;
        } else {
            orientation = PhotoBundleTemplate.ORIENTATION.Portrait;
        }

        boolean isDiffOrientation = currentOrientation != orientation;
        // 根据第一张图判断是否横竖布要切换
        if (isDiffOrientation) {
            // The new orientation's slot list is used below so the secondary photos get that
            // layout's slot names.
            setOrientation(orientation);
            photoSlots = template.getPhotoSlots(orientation);
        }

        // 0 是主图，其它的是副图
        for (int i = 0; i < photoSlots.size(); i++) {
            PhotoBundlePhotoSlot slot = photoSlots.get(i);

            // Secondary slots get a new bundle photo on every call, each tied to the selected cart
            // item's id.
            if (i > 0) {
                PhotoBundlePhoto photoBundlePhoto = new PhotoBundlePhoto();
                photoBundlePhoto.setItemID(MDUpsellManager.getInstance().getSelectedCartItem().getItemID());
                photoBundlePhoto.setSlotIndex(slot.pslotName);
                photoBundleItem.addPhoto(photoBundlePhoto);
            }

            // On an orientation switch the in-place redraw is skipped, because the rebuild below
            // replaces every view.
            if (!isDiffOrientation) {

                PointF size = new PointF((int) slot.width, (int) slot.height);
                PCUView.ViewParams tempParams = new PCUView.ViewParams(
                        MDUpsellManager.getInstance().getSelectedCartItem().getPreview(),
                        MDUpsellManager.getInstance().getSelectedCartItem().getItemID(),
                        size);

                // 设置位置信息
                PCUView.ViewParams params = mPCUView.mapViewParamsMapData(slot.pslotName, tempParams);
                // Only the main slot responds to touch; secondary slots follow its edits.
                params.enableTouch = i == 0;
                params.usingTransparentBackgroundColor = true;
                params.slazzerSlot = photoSelectResult.isUseSlazzerPhoto;
                mPCUView.refreshPhoto(slot.pslotName, params, true, null);
            }
        }

        // A photo swap or orientation change needs a full rebuild; otherwise only the backdrops
        // are reapplied.
        if (isEdit || isDiffOrientation) {
            handler.post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
        } else {
            refreshBg();
        }

    }

    public void showSlazzerFailAlert(String photoSlotName) {


        // A single OK dialog with the Slazzer error text.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_SLAZZER_ERROR_TITLE)
                .setMessage(R.string.TXT_SLAZZER_ERROR_MSG)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> dialog.dismiss())
                .create();

        // The positive button is tinted in the show listener because AlertDialog buttons exist
        // only once the dialog is shown.
        alertDialog.setOnShowListener(dialogInterface -> {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
        });


        alertDialog.show();
    }

    /**
     * Runs the Slazzer workflow on the original photo behind a progress indicator. On success the
     * result file becomes a copy of the selected photo and replaces the cart photo through
     * refreshCartItem; on error the background selection falls back to the photo's defaults.
     */
    protected void startSlazzerWorkFlow(Photo selectedPhoto) {

        showProgress();

        Size targetSize = new Size(2400, 2400);

        SlazzerApiHelper.SlazzerParams params = new SlazzerApiHelper.SlazzerParams(
                selectedPhoto,
                targetSize,
                80,
                0.8f
        );

        SlazzerApiHelper.startSlazzerWorkFlow(params, new SlazzerApiHelper.OnSlazzerListener() {

            @Override
            public void onProgress(int progress, int totalProgress) {

            }

            @Override
            public void onError(int errorCode) {

                // Reinitializing the background selection undoes the pick that started the
                // workflow, and the sheet is refreshed to show that.
                initSelectPhoto(photoSelectResult.selectedPhoto);
                selectBackgroundSheetFragment.updateView();
                dismissProgress();
                // Only error code 3 is tracked and shown to the user; other codes end silently
                // after the reset.
                if (errorCode == 3) {
                    trackSlazzerEvent(PHOTO_BUNDLE_DESIGN_SCREEN_ID, params.slazzerTrack);
                    showSlazzerFailAlert(photoSelectResult.photoSlotName);
                }

            }

            @Override
            public void onCompleted(boolean succeed, String resultFile) {

                dismissProgress();
                if (!succeed) {
                    // A failure is tracked, but a non-empty result file is still used below.
                    trackSlazzerEvent(PHOTO_BUNDLE_DESIGN_SCREEN_ID, params.slazzerTrack);
                }
                if (TextUtils.isEmpty(resultFile)) {
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decode reads the output's dimensions without allocating pixels; when
                // it yields no size, the copy keeps the original photo's width and height.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resultFile, options);

                Photo dupPhoto = Photo.copyPhoto(selectedPhoto);

                if (options.outWidth > 0 && options.outHeight > 0) {
                    dupPhoto.width = options.outWidth;
                    dupPhoto.height = options.outHeight;
                }

                dupPhoto.path = FPImageDownloader.Scheme.FILE.wrap(resultFile);
                dupPhoto.from = Source.Local;
                // The wrapped file URI doubles as the photo id.
                dupPhoto.id = dupPhoto.path;
                // Reset the EXIF orientation for the slazzer photo
                dupPhoto.tag_orientation = 1;

                // Stored so later switches between backgrounds with ids reuse this photo instead
                // of running the workflow again.
                photoSelectResult.selectedSlazzerPhoto = dupPhoto;
                refreshCartItem();
            }

        });
    }

    /**
     * Opens the editor for the main photo. The host view is the one for the last clicked slot,
     * while the photo and its edit come from the 8x10 slot. Rotation is hidden and bleeding is
     * zero.
     */
    public void showPhotoEdit() {
        if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("screen_id", PHOTO_BUNDLE_DESIGN_SCREEN_ID);
            data.put("activity_name", McUtils.getInstance().getMcActivityName());
            TrackRepository.getInstance().trackEvent("click_edit_mcproduct", data, null);
        }
        MDAmplitudeEventHelper.getInstance().myDealsDesignerEditPhotoDisplayed();
        PCUPhotoView view = mPCUView.getPCUPhotoView(photoSelectResult.photoSlotName);

        PCUView.ViewParams viewParams = view.getViewParams();

        PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");
        PhotoBundlePhoto mainPhoto = photoBundleItem.getPhoto(template.getPhotoSlotNameBySize("8x10"));

        MDCart.MDCartItem item = MDUpsellManager.getInstance().getSelectedCartItem();
        WDPhoto photo = convertCommonPhoto(mainPhoto.getSlotName(), item, mainPhoto);

        Intent intent = new Intent(getActivity(), PhotoEditActivity.class);

        intent.putExtra("hostview_id", view.getId());
        intent.putExtra("imageview_width", viewParams.width);
        intent.putExtra("imageview_height", viewParams.height);
        intent.putExtra("photo", photo);
        intent.putExtra("slot_name", mainPhoto.getSlotName());
        intent.putExtra("bleeding", new RectF(0, 0, 0, 0));
        intent.putExtra("showDoneMenu", true);
        intent.putExtra("combineType", viewParams.combineType);
        intent.putExtra("showRotate", false);
        intent.putExtra("notReplacePhotoByEdit", true);
        // The tutorial flag defaults to true and is cleared on first use, so the tutorial is
        // requested only once.
        if (com.alnoro.wrenda.commonlibrary.data.PersistData.instance().getBoolean(
                "show_photo_edit_tutorial", true)) {
            intent.putExtra("showEditTutorial", true);
            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().putBoolean(
                    "show_photo_edit_tutorial", false);
        }

        // Request code 1001 is the one onActivityResult checks.
        startActivityForResult(intent, 1001);
    }


    /**
     * Copies album, preview, faces and eye center from the cart item; edit info is converted from
     * the bundle photo only when one is given.
     */
    private WDPhoto convertCommonPhoto(String slotName, MDCart.MDCartItem cartItem, PhotoBundlePhoto photoBundlePhoto) {
        WDPhoto photo = new WDPhoto();
        photo.slotName = slotName;
        photo.itemID = cartItem.getItemID();
        String albumName = cartItem.getAlbumName();
        photo.setAlbumName(albumName);
        photo.setPreview(cartItem.getPreview());
        photo.setFaces(cartItem.getFaces());
        photo.setTotalFace(cartItem.getTotalFace());
        photo.setmEyeCenter(new PointF((float) cartItem.getEyeCenterX(), (float) cartItem.getEyeCenterY()));
        if (photoBundlePhoto != null) {
            photo.editInfo = MDPhotoEditHelper.convertEditInfo(photoBundlePhoto.getEditInfo());
        }

        return photo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The close event is tracked for every result, before the request code is checked.
        MDAmplitudeEventHelper.getInstance().myDealsDesignerEditPhotoClosed();
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bnd = data.getExtras();
                if (bnd != null) {
                    String slotName = bnd.getString("slot_name");
                    boolean onReplacePhoto = bnd.getBoolean("onReplacePhoto");
                    // A replace request reopens the single-choice picker for that slot; the new
                    // photo then flows through photoListener.
                    if (onReplacePhoto) {
                        selectPhoto(getActivity(),
                                SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                                false, mPCUView, null, slotName, photoListener);
                        return;
                    }

                    PCUPhotoView view = mPCUView.getPCUPhotoView(slotName);
                    PCUView.ViewParams viewParams = view.getViewParams();

                    if (viewParams != null) {
                        // Any visible fake image views are hidden before the edited photo is
                        // redrawn.
                        for (String slotId : mPCUView.getPhotoSlotIds()) {
                            ImageTouchView imgView = mPCUView.getFakeImageView(slotId);
                            if (imgView != null) {
                                if (imgView.getVisibility() == View.VISIBLE) {
                                    imgView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        PhotoEditHelperBase.ImageMeta meta = bnd.getParcelable("photoeditinfo");
                        viewParams.drawWhiteBorder = false;
                        viewParams.editInfo = MDPhotoEditHelper
                                .convertEditInfo(meta);

                        // The edit is kept separately for the Slazzer photo and for the original,
                        // depending on which one is currently shown.
                        if (photoSelectResult.isUseSlazzerPhoto) {
                            photoSelectResult.editInfoSlazzer = viewParams.editInfo;
                        } else {
                            photoSelectResult.editInfo = viewParams.editInfo;
                        }

                        mPCUView.refreshPhoto(slotName, viewParams, true,
                                new PCUPhotoView.IPhotoLoadingListener() {

                                    @Override
                                    public void onPhotoLoadingStarted(PCUPhotoView view) {

                                    }

                                    @Override
                                    public void onPhotoLoadingFailed(PCUPhotoView view) {

                                    }

                                    @Override
                                    public void onPhotoLoadingComplete(
                                            PCUPhotoView view) {

                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    protected void trackView() {
        // Builds the same source parameters as the add_photo event and records an EnterScreen
        // event for this screen.
        String source = TrackRepository.getInstance().getTrackParams(MDUpsellManager.getInstance().getTrackingSource(),
                MDUpsellManager.getInstance().getOriginalOrderId(),
                SCHOOL_PHOTOS,
                m_frameSKU != null ? m_frameSKU.getKey() : null);

        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.EnterScreen.name,
                PHOTO_BUNDLE_DESIGN_SCREEN_ID, source, null);
    }

}
