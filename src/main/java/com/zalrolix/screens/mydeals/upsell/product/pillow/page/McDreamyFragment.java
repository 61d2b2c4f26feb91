/*
 * Drives a design screen for a pillow-style product: a view pager shows a front page (position 0)
 * holding an editable PillowView built from a stored PillowTemplate and a back page (position 1)
 * with a fixed thumbnail, and a grid below lets the user pick a size option. The DreamyItem that
 * DreamyItemManager keeps per templateId is the shared state: lifecycle callbacks restore the cart
 * selection from it and save it on pause or hide, and size taps write their SKU key into it.
 * Adding to order writes quantity and photo edit info into the selected cart item and registers
 * this fragment with MDUpsellManager, whose later clear request is deferred until the next resume
 * or reveal. setTemplateId has to run before onCreate, since onCreate and onCreateView already
 * read templateId.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;

public class McDreamyFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private LinearLayout mSizeContainer;
    private RadioGroup radioButtonLayout;
    private RadioButton frontRadioButton;
    private RadioButton backRadioButton;
    private Button m_btn_addtoorder;

    /**
     * True after a successful procDoAddOrder and reset by doRemoveOrder; while it is true,
     * isEnableButton leaves the add button's enabled state untouched.
     */
    private boolean isAddOrder=false;
    /**
     * Set by cleanSelectedUpsellItem; the actual removal waits until onResume or
     * onHiddenChanged(false) runs doRemoveOrder and clears the flag again.
     */
    private boolean needRemoveOrder=false;
    private DreamyAdapter adapter;
    /**
     * Display entries for the size grid; list order defines adapter positions, and positions 0 and
     * 1 also choose the preview scale (0.8 and 1.0).
     */
    private List<DreamyEntity> dreamyEntities;
    /**
     * Key for both the DreamyItem in DreamyItemManager and the PillowTemplate in
     * PreferencesRepository; only setTemplateId assigns it.
     */
    private String templateId;

    /**
     * Together these give the bleed ratio used by getOverlayLayoutParams: 1.5 / 17.5 ≈ 0.0857, so
     * a full-bleed photo area grows by about 8.6% in each dimension.
     */
    public final static float FULL_BLEED_SIZE=17.5f;
    public final static float BLEED_SIZE=1.5f;

    /**
     * Also prefixes the PersistData key under which initOverlayControls caches the page height.
     */
    private static final String TAG = "McDreamyFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the cart selection from the saved item before any view exists, so the button
        // check in onResume sees the restored selectedCartItem.
        this.recoverSelectItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current template's item whenever the fragment pauses, so edits are there for
        // recoverSelectItem to read back later.
        DreamyItemManager.getInstance().saveDreamyItemToFile(templateId);
    }

    @Override
    protected void release() {
        super.release();
        // Drops the pager adapter reference after the base release, then requests a garbage
        // collection.
        pagerAdapter = null;
        System.gc();
    }


    /**
     * Runs in a fixed order: button state from the restored selection, any deferred removal, a
     * template refresh of each attached front-page PillowView, then the size-grid highlight.
     */
    public void onResume() {
        super.onResume();
        this.isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder=false;
        }
        // Only pages whose photo_view_layout holds a PillowView as its first child are refreshed;
        // the back page's layout is emptied in initOverlayControls, so it is skipped.
        for (int i=0;i<pagerPreview.getChildCount();i++){
            ViewGroup childView=(ViewGroup)pagerPreview.getChildAt(i);
            RelativeLayout photoViewLayout = (RelativeLayout) childView.findViewById(R.id.photo_view_layout);
            if (photoViewLayout.getChildCount() > 0) {
                View photoView = photoViewLayout.getChildAt(0);
                if (photoView instanceof PillowView) {
                    ((PillowView) photoView).refreshTemplate(templateId);

                }
            }
        }
        refreshSelectSizeView();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                for (int i=0;i<pagerPreview.getChildCount();i++){
                    ViewGroup childView=(ViewGroup)pagerPreview.getChildAt(i);
                    RelativeLayout photoViewLayout = (RelativeLayout) childView.findViewById(R.id.photo_view_layout);
                    if (photoViewLayout.getChildCount() > 0) {
                        View photoView = photoViewLayout.getChildAt(0);
                        if (photoView instanceof PillowView) {
                            // Builds the same 1*1 upsell template that updateCurrentOverlay passes
                            // to initOverlayControls, so the recomputed photo area matches the one
                            // used when the page was first laid out.
                            PhotoFrameTemplate template=PhotoFrameTemplate.createUpsellTemplate(null,MDSizeTypesHelper.createSizeDescription("1*1",1,1,1,1f,1f,105), MDUpsellManager.getInstance().getProductInfo().getType());
                            FrameLayout.LayoutParams layoutParams= getOverlayLayoutParams(childView.getWidth(),childView.getHeight(),template,photoViewLayout);
                            ((PillowView) photoView).refreshAfterScreenRotate(layoutParams.width,layoutParams.height, templateId);

                        }
                    }
                }
                this.recoverSelectItem();
                refreshSelectSizeView();
                this.isEnableButton();
                if (needRemoveOrder) {
                    doRemoveOrder();
                    needRemoveOrder=false;
                }
            } else {
                DreamyItemManager.getInstance().saveDreamyItemToFile(templateId);
                // Where initTopButton installed the group listener, checking the front button
                // fires it on a state change and moves the pager back to page 0.
                frontRadioButton.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views, then builds the pager, the optional front/back toggle and the size
        // grid; outside the US the toggle is shown and wired, in the US it keeps its layout
        // visibility and has no listener.
        this.m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mcdreamy, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        skuInfos= MDUpsellManager.getInstance().getProductInfo().getSkus();

        radioButtonLayout=(RadioGroup)m_rootView.findViewById(R.id.radio_button_layout);
        frontRadioButton=(RadioButton)m_rootView.findViewById(R.id.front_radio_button);
        backRadioButton=(RadioButton)m_rootView.findViewById(R.id.back_radio_button);
        pagerPreview = (ViewPager)m_rootView.findViewById(R.id.pager);
        m_btn_addtoorder=(Button)m_rootView.findViewById(R.id.button_purchase);
        mSizeContainer=m_rootView.findViewById(R.id.LinearLayout_recyclerview_container);
        this.initPageView();
        if (!LocationManager.isUS()) {
            this.initTopButton();
        }
        this.initSelectSizeView();
        // Moves on only when doAddOrder reports success; when it shows the caption warning
        // instead, that dialog's proceed button performs the same navigation itself.
        this.m_btn_addtoorder.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (doAddOrder()) {
                            ((MDUpsellTemplateActivity)getActivity()).GotoNext();
                        }
                    }
                }
        );


        return m_rootView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignSizeView("design_mcdreamy_size");
    }

    /**
     * The pager adapter comes from the base upsell class and is given templateId, which is why
     * templateId must already be set when onCreateView runs.
     */
    protected void initPageView() {
        MDBaseUpsellFragment.TemplateImagePagerAdapter adapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this,templateId);
        this.pagerAdapter=adapter;
        pagerPreview.setAdapter(adapter);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
        // Pages fade instead of sliding, and the pager's scroll duration is set to 500 through
        // setViewPagerScrollSpeed.
        pagerPreview.setPageTransformer(true, new PillowFragment.FadeInOutTransformer());
        this.setViewPagerScrollSpeed(pagerPreview, 500);
    }


    /**
     * Maps the toggle to pager pages, front to page 0 and back to page 1; front starts checked to
     * match the pager's first page.
     */
    private void initTopButton(){
        this.radioButtonLayout.setVisibility(View.VISIBLE);
        this.frontRadioButton.setChecked(true);
        radioButtonLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId==R.id.front_radio_button){
                    pagerPreview.setCurrentItem(0);
                }else if (checkedId==R.id.back_radio_button){
                    pagerPreview.setCurrentItem(1);
                }
            }
        });
    }


    /**
     * Loads the entities into dreamyEntities, gives the container as many columns as there are
     * entities, attaches the grid and then highlights the stored SKU.
     */
    private void initSelectSizeView() {
        this.dreamyEntities =  McDreamyDataHelper.getInstance().convertToDisplayEntities();
        StaggeredRecyclerViewContainer staggeredRecyclerViewContainer=new StaggeredRecyclerViewContainer(getContext());
        this.adapter=new DreamyAdapter(getContext(), this.dreamyEntities);
        staggeredRecyclerViewContainer.setColumns(McDreamyDataHelper.getInstance().convertToDisplayEntities().size());
        staggeredRecyclerViewContainer.setAdapter(adapter);
        mSizeContainer.addView(staggeredRecyclerViewContainer);
        refreshSelectSizeView();
    }

    /**
     * Finds the first entity whose SKU key equals the saved item's key, selects it in the adapter
     * and scales the pager: index 0 shows the preview at 0.8, index 1 at 1.0, and later indexes
     * leave the scale unchanged. With no saved item or no match, nothing changes.
     */
    private void refreshSelectSizeView() {
        DreamyItem dreamyItem= DreamyItemManager.getInstance().getDreamyItem(templateId);
        if (dreamyItem == null) {
            return;
        }
        for (int i=0;i< dreamyEntities.size();i++) {
            if (TextUtils.equals(dreamyEntities.get(i).getSkuInfo().getKey(), dreamyItem.getSkuKey())) {
                adapter.setSelectPosition(i);
                if (i == 0) {
                    pagerPreview.setScaleX(0.8f);
                    pagerPreview.setScaleY(0.8f);
                } else if (i == 1) {
                    pagerPreview.setScaleX(1.0f);
                    pagerPreview.setScaleY(1.0f);
                }
                break;
            }
        }
    }
    /**
     * Replaces ViewPager's private mScroller field by reflection with a ViewPagerScroller using an
     * accelerating interpolator and the given duration; if the field cannot be found or set, the
     * error is logged and the pager keeps its own scroller.
     */
    private void setViewPagerScrollSpeed(ViewPager vp, int scrollSpeed) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            PillowFragment.ViewPagerScroller scroller = new PillowFragment.ViewPagerScroller(vp.getContext(), new AccelerateInterpolator());
            field.set(vp, scroller);
            scroller.setDuration(scrollSpeed);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the add button only when a cart item is selected; after an order was added, the
     * button is not touched here.
     */
    private void isEnableButton(){
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(this.selectedCartItem!=null);
        }
    }

    /**
     * Restores the selection from the saved item's first cart item: the stored copy takes the
     * place of any cart entry with the same item ID, becomes the manager's selected item and is
     * registered as a temp item. Without a saved item the manager selection is cleared and the
     * method returns before addTempItem; with an item but no cart item, addTempItem receives null.
     */
    private void recoverSelectItem() {
        PillowItem pillowItem= DreamyItemManager.getInstance().getDreamyItem(templateId);
        if (pillowItem == null) {
            MDUpsellManager.getInstance().cleanSelectedItem();
            this.selectedCartItem = null;
            return ;
        }

        MDCart.MDCartItem cartItem = pillowItem.getCartItem(0);
        if (cartItem == null) {
            MDUpsellManager.getInstance().cleanSelectedItem();
            this.selectedCartItem = null;
        } else {
            // The existing entry with the same item ID is deleted before the saved copy is added,
            // so the saved object takes its place in the cart.
            MDCart.MDCartItem orgItem = MDCart.getInstance().getItemByItemID(cartItem.getItemID());
            if (orgItem != null) {
                MDCart.getInstance().deleteItem(orgItem);
            }
            MDCart.getInstance().addItem(cartItem);

            MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
            // Reads the selection back from the manager and falls back to the local cartItem if
            // the manager returns null.
            this.selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
            if (this.selectedCartItem ==null) {
                this.selectedCartItem =cartItem;
            }

        }
        MDCart.getInstance().addTempItem(this.selectedCartItem);
    }
    private String getOverlayUrl(){
        String overlayUrl= "drawable://" +R.drawable.pcu_overlay_pillow;
        return overlayUrl;
    }

    public void setTemplateId(String templateId) {
        this.templateId=templateId;
    }

    /**
     * Asks the user to confirm an order whose caption is still the default. Proceed calls
     * procDoAddOrder directly, so the caption check is not repeated, and navigates on success;
     * Back opens the text editor for the current pager page. Errors while building or showing the
     * dialog are only logged.
     */
    private void showNoEditWarnDlg() {

        try {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                    setMessage(R.string.TXT_PILLOW_WARNING_TXT_EDIT)
                    .setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (procDoAddOrder()) {
                                ((MDUpsellTemplateActivity) getActivity()).GotoNext();
                            }
                        }
                    })
                    .setNegativeButton(R.string.TXT_BACK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId,pagerPreview.getCurrentItem());
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.show();
            // AlertDialog.getButton returns the buttons only once the dialog has been shown, so
            // the colours are applied after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Commits the current item without the caption check: fills an empty default caption from the
     * stored template, writes the SKU key, quantity and default-photo edit info into the selected
     * cart item, keeps the SKU in m_frameSKU and registers this fragment to hear when the upsell
     * is cleared.
     */
    public boolean procDoAddOrder() {
        MDCart.MDCartItem cartItem = this.selectedCartItem;
        DreamyItem dreamyItem=DreamyItemManager.getInstance().getDreamyItem(templateId);

        // Without an item or a default photo, the method returns false. isAddOrder keeps its
        // previous value and no listener is registered.
        if (dreamyItem == null || dreamyItem.getDefaultPhoto() == null) {
            return false;
        }
        // Quantity is read for the current SKU key and written back unchanged after the caption
        // step.
        int quantity=dreamyItem.getQuantity(dreamyItem.getSkuKey());
        DreamyItemManager.getInstance().setCurrentTemplateID(templateId);
        PillowCaption caption = dreamyItem.getDefaultCaption();
        // Only a caption that was never edited locally and has empty content gets the template's
        // default text; a JSON error while reading the slot is logged and the caption stays empty.
        if (caption != null && !caption.isLocalEdited() && TextUtils.isEmpty(caption.getContent())) {
            PillowTemplate template =PreferencesRepository.getInstance().getPillowTemplate(templateId);
            if (template != null) {
                try {
                    caption.setContent(template.getDefaultCaptionSlot().default_caption);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dreamyItem.setQuantity(dreamyItem.getSkuKey(),quantity);
        cartItem.setPCUCountAndEditInfo(dreamyItem.getSkuKey(),quantity, dreamyItem.getDefaultPhoto().getEditInfo());
        // m_frameSKU is the key that doRemoveOrder later uses to delete the count and edit info
        // from the cart item.
        this.m_frameSKU = dreamyItem.getSkuInfo();
        this.isAddOrder=true;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public boolean doAddOrder() {
        if (DreamyItemManager.getInstance().getDreamyItem(templateId).isDefualtCaption(0)) {
            showNoEditWarnDlg();
            return false;
        }
        return procDoAddOrder();
    }


    @Override
    public void doRemoveOrder() {
        if (this.selectedCartItem==null) {
            this.recoverSelectItem();
        }
        MDCart.MDCartItem cartItem =this.selectedCartItem ;

        try {
            if (this.m_frameSKU != null && cartItem != null) {
                cartItem.deletePCUCountAndEditInfo(this.m_frameSKU.getKey());
            }
            isAddOrder= false;
            updateAddToOrderButton();
            updateNothanksContinueButton();
            MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initOverlayControls(final ViewGroup body, final PhotoFrameTemplate template,
                                    final int borderWidth, final int paddingForShadow, int position) {


        // The cached height is replaced whenever it is zero or differs from the body's current
        // height, so the value used below always equals body.getHeight().
        int height = PersistData.instance().getInt(TAG + " - photoViewHeight", 0);
        if (height == 0 || height != body.getHeight()) {
            height = body.getHeight();
            PersistData.instance().putInt(TAG + " - photoViewHeight", height);
        }
        int width = body.getWidth();
        final FrameLayout frameLayoutTemplateContainer = (FrameLayout) body.findViewById(R.id.template_container);
        final ProgressBar progressBar = getProgressBar(body);
        final ImageView imageViewOverlay = (ImageView) body.findViewById(R.id.photo_overlay);
        final RelativeLayout layoutPhotoView = (RelativeLayout) body.findViewById(R.id.photo_view_layout);

        // The container stays invisible, with the spinner showing, until the overlay bitmap is
        // delivered.
        frameLayoutTemplateContainer.setVisibility(View.INVISIBLE);
        frameLayoutTemplateContainer.getLayoutParams().height = height;
        progressBar.setVisibility(View.VISIBLE);
        imageViewOverlay.setImageBitmap(null);
        imageViewOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String overlayUrl =getOverlayUrl();

        // The tag records which URL this view expects; the callback compares against it and
        // ignores a bitmap loaded for any other URL.
        imageViewOverlay.setTag(overlayUrl);
        MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(template.originalWidth, template.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the container invisible and the spinner visible.
                if (loadedImage == null) {
                    return;
                }
                String url = imageViewOverlay.getTag().toString();
                if (overlayUrl.equals(url)) {
                    frameLayoutTemplateContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    imageViewOverlay.setImageBitmap(loadedImage);
                }
            }
        });

        switch (position) {
            case 0:
                // Without a stored template for templateId the method returns here, and the front
                // page gets no PillowView.
                PillowTemplate pillowTemplate=PreferencesRepository.getInstance().getPillowTemplate(templateId);
                if (pillowTemplate == null) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams= getOverlayLayoutParams(width,height,template,layoutPhotoView);

                // The PillowView is obtained from PillowViewManager at the computed photo-area
                // size, with all four PillowViewFlag arguments true.
                PillowView pillowView = PillowViewManager.getInstance().getView(getActivity(), pillowTemplate, layoutParams.width, layoutParams.height, new PillowView.PillowViewFlag(true, true, true, true), new PillowView.PageLoadingListener() {
                    @Override
                    public void onImageLoadingStarted(PillowView _pillowView) {
                        _pillowView.enableTouch(true);
                    }

                    @Override
                    public void onImageLoadingComplete(final PillowView _pillowView) {
                        // Once images load, taps on the photo, through either listener type, open
                        // a single-choice photo picker for this page; the loading callbacks passed
                        // to selectPhoto do nothing.
                        _pillowView.addPhotoClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body,_pillowView, templateId, "", new PillowView.PhotoLoadingListener(){
                                    @Override
                                    public void onPhotoLoadingStarted(PillowView pillowView) {}
                                    @Override
                                    public void onPhotoLoadingComplete(PillowView pillowView) {
                                    }
                                    @Override
                                    public void onPhotoLoadingFailed(PillowView pillowView) {
                                    }
                                });
                            }
                        });
                        _pillowView.addPhotoClickListener(new ImageTouchView.ImageOnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body,_pillowView, templateId, "", new PillowView.PhotoLoadingListener(){
                                    @Override
                                    public void onPhotoLoadingStarted(PillowView pillowView) {}  @Override
                                    public void onPhotoLoadingComplete(PillowView pillowView) {
                                    }
                                    @Override
                                    public void onPhotoLoadingFailed(PillowView pillowView) {
                                    }});
                            }
                        });
                        // Caption taps open the photo picker while no photo is added yet, and the
                        // text editor for the current page once one is.
                        _pillowView.addCaptionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!_pillowView.isPhotoAdded()) {
                                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body,_pillowView, templateId, "", new PillowView.PhotoLoadingListener(){
                                        @Override
                                        public void onPhotoLoadingStarted(PillowView pillowView) {}  @Override
                                        public void onPhotoLoadingComplete(PillowView pillowView) {
                                        }
                                        @Override
                                        public void onPhotoLoadingFailed(PillowView pillowView) {
                                        }});
                                } else {
                                    ((MDUpsellTemplateActivity)getActivity()).jumpToTextEdit(templateId,pagerPreview.getCurrentItem());
                                }
                            }
                        });
                        enlargeTouchArea(frameLayoutTemplateContainer, _pillowView.getImageTouchView());
                    }

                    @Override
                    public void onImageLoadingFailed(PillowView _pillowView) {

                    }
                });
                pillowView.setEditable(true);
                pillowView.enableTouch(true);
                pillowView.setEnabled(true);
                // The layout is emptied before adding, so the PillowView is its only child;
                // onResume and onHiddenChanged look for it at index 0.
                pillowView.setTag(position);
                layoutPhotoView.removeAllViews();
                layoutPhotoView.addView(pillowView);
                break;
            case 1:
                layoutPhotoView.removeAllViews();
                layoutPhotoView.setBackground(null);

                imageViewOverlay.setImageResource(R.drawable.pcu_pillow_back_thumbnail);
                break;
            default:
                break;
        }
    }


    /**
     * Maps the template's drawable rect into view coordinates with fit-center scaling, enlarged by
     * the bleed for full-bleed templates, applies it to the photo layout and stores the width and
     * height in PersistData.
     */
    private FrameLayout.LayoutParams getOverlayLayoutParams(int width, int height, PhotoFrameTemplate template,  RelativeLayout layoutPhotoView){


        // The PillowTemplate is read without a null check, so one must be stored for templateId
        // whenever this runs.
        PillowTemplate pillowTemplate=PreferencesRepository.getInstance().getPillowTemplate(templateId);

        // Full-bleed templates enlarge the photo area by the bleed ratio.
        float extrawidth=pillowTemplate.isFullBleedTemplate()?template.originalDrawableRect.width()*(BLEED_SIZE/FULL_BLEED_SIZE):0;
        float extraHeight=pillowTemplate.isFullBleedTemplate()?template.originalDrawableRect.height()*(BLEED_SIZE/FULL_BLEED_SIZE):0;

        RectF displayRect = new RectF(template.originalDrawableRect);
        float scale = CommonUtils.getScaleForFitCenter(width, height, template.originalWidth, template.originalHeight);
        // Margins centre the scaled template: for a 500×600 page, a 1000×1000 template and a scale
        // of 0.5, marginLeft is 0 and marginTop is (600 - 500) / 2 = 50.
        int marginLeft = (int) ((width - template.originalWidth * scale) / 2.0f);
        int marginTop = (int) ((height - template.originalHeight * scale) / 2.0f);
        // Bleed is split evenly on both sides: a 700-wide rect at left 150 in a full-bleed
        // template gets extrawidth 700 × 1.5 / 17.5 = 60, so at scale 0.5 the width is 380 and
        // leftMargin is (150 - 30) × 0.5 + 0 = 60.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((displayRect.width()+extrawidth) * scale), (int) ((displayRect.height()+extraHeight) * scale));
        params.leftMargin = (int) ((displayRect.left-extrawidth/2) * scale) + marginLeft;
        params.topMargin = (int) ((displayRect.top-extraHeight/2) * scale) + marginTop;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        layoutPhotoView.setLayoutParams(params);
        // Both values are written on every call, so they hold the size from the last page laid
        // out.
        PersistData.instance().putInt("pillow_base_width", params.width);
        PersistData.instance().putInt("pillow_base_height",  params.height);
        return params;
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap,
                             final ViewGroup body, final ViewGroup.LayoutParams params,
                             final ImageTouchView imageTouchView, boolean isThumbnailReloadWanted) {}

    @Override
    public void updateCurrentOverlay(boolean forceRefresh) {
        for (int i=0;i<pagerAdapter.getCount();i++){
            ViewGroup childView=(ViewGroup)pagerPreview.findViewWithTag("select_size_image_container"+i);
            if(childView==null){
                return;
            }
            PhotoFrameTemplate template=PhotoFrameTemplate.createUpsellTemplate(null,MDSizeTypesHelper.createSizeDescription("1*1",1,1,1,1f,1f,105), MDUpsellManager.getInstance().getProductInfo().getType());
            // The index is copied into a final local so the Runnable can capture it.
            final int position = i;
            childView.post(new Runnable() {
                @Override
                public void run() {
                    initOverlayControls(childView,template,borderWidth, paddingForShadow, position);
                }
            });
        }
    }

    public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate template) {

    }

    /**
     * This and the neighbouring empty overrides mean the calls from procDoAddOrder and
     * doRemoveOrder change nothing on screen.
     */
    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void checkoutEnable(boolean enable) {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    /**
     * Only records the request; the removal itself runs on the next onResume or reveal.
     */
    @Override
    public void cleanSelectedUpsellItem() {
        this.needRemoveOrder=true;
    }

    /**
     * Row for one size option showing its price, property text and image, with a selected or
     * unselected border taken from the adapter's current position.
     */
    class DreamyViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<DreamyEntity>{

        private ImageView mImageViewBg,mImageViewInner;
        private TextView mTextViewPrice,mTextViewDes,mTextViewProperty;


        public DreamyViewHolder(View itemView) {
            super(itemView);

            mTextViewPrice=itemView.findViewById(R.id.TextView_price);
            this.mTextViewProperty=itemView.findViewById(R.id.TextView_size);
            mImageViewBg=itemView.findViewById(R.id.ImageView_background);
            mImageViewInner=itemView.findViewById(R.id.ImageView_inner);
            mTextViewDes=itemView.findViewById(R.id.TextView_Des);


        }

        @Override
        public void bindView(final int position, DreamyEntity view) {
            // A tap selects the row, makes its SKU current in McDreamyDataHelper, stores the SKU
            // key in this template's DreamyItem and rescales the preview as refreshSelectSizeView
            // does. With a null SKU only the highlight moves.
            itemView.setOnClickListener((v)->{
                adapter.setSelectPosition(position);
                MDProductFactory.MDSKUInfo skuInfo= view.getSkuInfo();
                if (skuInfo!=null){
                    McDreamyDataHelper.getInstance().setCurrentSkuInfo(skuInfo);
                    // Requires a saved DreamyItem for templateId, as the result is used without a
                    // null check.
                    DreamyItemManager.getInstance().getDreamyItem(templateId).setSkuKey(skuInfo.getKey());
                    DreamyItemManager.getInstance().setCurrentTemplateID(templateId);
                    if (position == 0) {
                        pagerPreview.setScaleX(0.8f);
                        pagerPreview.setScaleY(0.8f);
                    } else if (position == 1) {
                        pagerPreview.setScaleX(1.0f);
                        pagerPreview.setScaleY(1.0f);
                    }
                }

            });
            initItemViewWithData(position, view);

        }

        private void initItemViewWithData(int position, DreamyEntity data) {
            // The border compares against the adapter's position, and setSelectPosition rebinds
            // every row, so each border is recomputed on selection.
            mImageViewBg.setBackgroundResource(position == adapter.getSelectPosition() ? R.drawable.img_item_border_selected : R.drawable.img_item_border_unselected);
            initPriceStyle(data);
            this.mTextViewProperty.setText(data.getProperty());
            mImageViewInner.setBackgroundResource(data.getResId());

        }


        /**
         * A price equal to the localized free string is shown bold in the free colour; any other
         * price is shown at normal weight in the title colour.
         */
        private void initPriceStyle(DreamyEntity data) {
            this.mTextViewPrice.setText(data.getPrice());
            this.mTextViewPrice.setTextColor(TextUtils.equals(data.getPrice(),getString(R.string.free))?
                    ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free):
                    ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            this.mTextViewPrice.setTypeface(Typeface.create(this.mTextViewPrice.getTypeface(),TextUtils.equals(data.getPrice(),getString(R.string.free))?Typeface.BOLD:Typeface.NORMAL));
        }

    }

    /**
     * Keeps a single selected index, 0 until refreshSelectSizeView or a row tap changes it.
     */
    class DreamyAdapter extends BaseDialogOptionsAdapter<DreamyEntity, DreamyViewHolder> {
        private int mSelectPosition = 0;


        public DreamyAdapter(Context context, List<DreamyEntity> items) {
            super(context, items);
        }

        @Override
        public DreamyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DreamyViewHolder(inflate(R.layout.md_adapter_options, parent, false));
        }




        public int getSelectPosition() {
            return mSelectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            // Refreshes all rows rather than only the old and new selection, so every border is
            // redrawn.
            mSelectPosition = selectPosition;
            notifyDataSetChanged();
        }
    }

}
