/*
 * Presents a T-shirt upsell for a cart item. It picks a default SKU from the upsell manager's
 * product info and shows colour squares, size and quantity pickers, a banner, and a pager of
 * cart-item previews. Each preview has a T-shirt overlay where the user places a photo. Adding
 * writes the chosen SKU's count and photo edit info onto the selected cart item and locks the
 * inputs. Removing deletes that entry and unlocks them. A removal requested through
 * cleanSelectedUpsellItem is only flagged, and runs on the next onResume. When the upsell comes
 * from a deep link, the toolbar is shown, the quantity and no-thanks controls are hidden, and
 * per-colour prices are read from a JSON model.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.OverlayDialog;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class TShirtFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    private static final String TAG = "TShirtFragment";

    private TextView m_choose_size;
    private TextView m_choose_quantity;
    private TextView m_txt_nothanks;
    private TextView m_size_chart;
    private Button m_btn_addtoorder;
    /**
     * All SKUs of the current product. doAddOrder and doRemoveOrder search it by button name of
     * the form "colour|size", and updateNothanksContinueButton sums quantities over every entry.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    /**
     * Keys are split on '+' characters into a colour token and a numeric token. setDefaultSku
     * treats "0" as the fallback default, and getColorsInfo uses the number as the square
     * position. The first SKU in each value list stands for that colour.
     */
    private HashMap<String, ArrayList<MDProductFactory.MDSKUInfo>> skuInfosForTShirt;
    /**
     * Size labels offered by the size picker; setCheckedColorAndSize matches them against the
     * second part of the default SKU's button name.
     */
    private ArrayList<String> sizeForTShirt;
    private ItemLayout colorSquare;
    private Space spaceSizeQty;
    private Space addOrderButtonBottomMargin;
    /**
     * True once the T-shirt is in the order. updateAddToOrderButton locks the inputs on it, and
     * isEnableButton leaves enabled states alone while it is set.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed once in onResume, so the removal runs while the
     * fragment is resumed rather than inside the manager's callback.
     */
    private boolean needRemoveOrder = false;
    /**
     * SKU whose colour and size are pre-checked; stays null when none of the three rules in
     * setDefaultSku finds one.
     */
    private MDProductFactory.MDSKUInfo defSkuInfo;
    /**
     * Empty until a size is matched or picked; joined with the checked colour into the
     * "colour|size" key used to resolve the SKU on add and remove.
     */
    private String selectedSize = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * True only when the upsell origin is PCU_FROM_DEEPLINK. In that mode setDefaultSku matches
     * the manager's key instead of the default flag, and several controls are hidden or restyled.
     */
    private boolean isMC() {
        return MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates enabled states each time the fragment comes back, because the selected cart
        // item can change while it is paused.
        isEnableButton();
        // Clearing the flag after the call makes a single request remove the order exactly once.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Works only on the host activity's toolbar, so it does not need the fragment's views and
        // can run before inflation.
        initToolBarForMc();
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_tshirt, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        ((MDActivity) getActivity()).setTitle(R.id.editor_bar_title, R.string.UPSELL_TITLE);

        // return directly for the invalidation of the preview item ViewPager
        if (!checkProductValidation()) {
            // On this path no field below is assigned, so later callbacks must tolerate nulls;
            // isEnableButton does so by checking m_btn_addtoorder.
            if (getActivity()!= null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        // Product data is read once here; these three collections back every later colour, size
        // and SKU lookup.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        skuInfosForTShirt = MDUpsellManager.getInstance().getProductInfo().getSkuMapForTShirt();
        sizeForTShirt = MDUpsellManager.getInstance().getProductInfo().getSizeForTShirt();

        m_img_banner = (ImageView)m_rootView.findViewById(R.id.image_banner);
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_img_banner);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_size = (TextView) m_rootView.findViewById(R.id.choose_size);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_size_chart = (TextView) m_rootView.findViewById(R.id.tv_size_chart);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        colorSquare = (ItemLayout) m_rootView.findViewById(R.id.square_colors);
        spaceSizeQty =(Space) m_rootView.findViewById(R.id.space_size_qty);
        addOrderButtonBottomMargin = (Space) m_rootView.findViewById(R.id.sp_add_order_botoom_margin);

        // Used as the SKU key only in deep-link mode; the cart branch below may replace it.
        String defKey = MDUpsellManager.getInstance().getDefKey();
        // Reopened from My Deals with a T-shirt already in the cart: the first such cart item
        // becomes the selection and is shared with the manager, which doRemoveOrder falls back to.
        // Its first T-shirt key and that key's quantity seed the screen.
        if(_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT).size() > 0) {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            defKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.TSHIRT).get(0);
            m_choose_quantity.setText("" + selectedCartItem.getFrameUpsellQuantity(defKey));
        }
        // Must run before initColors, because setCheckedColorAndSize reads defSkuInfo to pre-check
        // a square and a size.
        setDefaultSku(defKey);
        // Every branch of initBanner ends in initPageView, so the preview pager is built after the
        // banner is resolved or fails.
        initBanner();

        // show tshirt choose layout
        m_rootView.findViewById(R.id.tshirt_choose_layout).setVisibility(View.VISIBLE);

        m_size_chart.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_size_chart.getPaint().setAntiAlias(true);
        m_size_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open size chart html page
                OverlayDialog dialog = new OverlayDialog(getActivity(), false) {
                    @Override
                    protected String getUrl() {
                        final String url = TShirtFragment.this.getString(R.string.URL_Size_Chart);
                        return url;

                    }
                };
                dialog.setCancelable(true);
                dialog.show();
            }
        });

        // assemble "choose_size" & "choose_quantity"
        initSizeAndQty();

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        m_txt_nothanks.getPaint().setAntiAlias(true);//抗锯齿
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNoThanks();
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The add runs before GotoNext so the cart item already carries the T-shirt when
                // the activity moves on; hosts that do not implement IBaseUpsell stay on this
                // screen.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        // module init
        if(_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT).size() > 0) {
            // Same condition as above: an existing cart T-shirt counts as already added, so the
            // inputs start locked and the link and checkout state reflect the stored quantity.
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        }
        // Runs after the views and defSkuInfo exist, because it also pre-checks the colour and
        // size.
        initColors();
        initBack();
        return m_rootView;
    }

    /**
     * Chooses defSkuInfo in three steps. In deep-link mode it takes the SKU whose key equals
     * defKey ignoring case; otherwise it takes the first SKU flagged default. Failing both, it
     * scans the colour map for keys whose second token is "0". Example: key "Black++0" gives
     * tokens "Black" and "0", so the first Black SKU is chosen. That scan does not break, so the
     * last such key in HashMap order wins.
     */
    protected void setDefaultSku(String defKey) {
        if (isMC()) {
            // mc will set sku key
            for (MDProductFactory.MDSKUInfo sku : skuInfos) {
                // defKey must be non-null on this path, since equalsIgnoreCase is called on it.
                if (defKey.equalsIgnoreCase(sku.getKey())) {
                    defSkuInfo = sku;
                    break;
                }
            }
        } else {
            for (MDProductFactory.MDSKUInfo sku : skuInfos) {
                if (sku.isDefault()) {
                    defSkuInfo = sku;
                    break;
                }
            }
        }
        if (null == defSkuInfo) {
            Iterator iterator = skuInfosForTShirt.keySet().iterator();
            // The counter is bounded by the key count, so iterator.next never runs past the end.
            for (int i = 0; i < skuInfosForTShirt.keySet().size(); i++) {
                String colorSize =  iterator.next().toString();
                // StringTokenizer treats each character of "++" as a delimiter, so one or two '+'
                // both separate tokens; a key with fewer than two tokens would throw
                // NoSuchElementException.
                StringTokenizer st = new StringTokenizer(colorSize, "++");
                st.nextToken();
                String size = st.nextToken();
                if (size != null && size.equals("0")) {
                    defSkuInfo = skuInfosForTShirt.get(colorSize).get(0);
                }
            }
        }
    }

    /**
     * The colour is chosen by prefix: a button name such as "White|L" checks the first square
     * whose description it starts with, and the first square is checked when there is no default.
     * Each call to getColorsInfo builds a fresh list in the same order given to
     * colorSquare.setData.
     */
    protected void setCheckedColorAndSize() {
        if (null != defSkuInfo) {
            for (int i = 0; i < getColorsInfo().size(); i++) {
                ItemInfo info = getColorsInfo().get(i);
                if (defSkuInfo.getButtonName().startsWith(info.getDes())) {
                    colorSquare.setChecked(i);
                    break;
                }
            }
        } else {
            colorSquare.setChecked(0);
        }

        // Compares the part after '|' with each size label; the first match sets selectedSize and
        // shows, for example, "Size: L". A null default or a name without '|' throws inside the
        // try for every size, so selectedSize stays empty.
        for (String size : sizeForTShirt) {
            try {
                if (defSkuInfo.getButtonName().split("\\|")[1].equals(size)) {
                    selectedSize = size;
                    m_choose_size.setText(getSizePrefix() + selectedSize);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onClickNoThanks() {
        // The link's current text decides its meaning. While it reads the no-thanks string, the
        // tap declines: a cart item taken from My Deals gets the cancel dialog, otherwise the
        // upsell is refused. Any other text makes the tap remove the T-shirt.
        if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
            // maybe came from mydeals
            if(selectedCartItem != null && (getActivity() instanceof IBaseUpsell)) {
                ((IBaseUpsell) getActivity()).showCancelDlg();
            } else if (getActivity() instanceof IBaseUpsell){
                ((IBaseUpsell) getActivity()).refuseUpsell();
            }
        } else {
            doRemoveOrder();
        }
    }

    protected void initToolBarForMc() {
        // The host must be an MDBaseUpsellActivity, or this cast throws.
        MDBaseUpsellActivity activity = (MDBaseUpsellActivity) getActivity();
        // Only in deep-link mode, with a toolbar present: the toolbar is shown flat and restyled,
        // save is hidden, and back is routed to the same handler as the no-thanks link.
        if (isMC() && (activity != null) && (activity.getmToolbar() != null)) {
            activity.getmToolbar().setVisibility(View.VISIBLE);
            activity.getmToolbar().setElevation(0f);
            changeToolbarStyle(activity, "#dddddd");
            Button btnSave = (Button)activity.getmToolbar().findViewById(R.id.editor_save_button);
            if (btnSave != null) {
                btnSave.setVisibility(View.GONE);
            }
            Button btnBack = (Button)activity.getmToolbar().findViewById(android.R.id.home);
            if (btnBack != null) {
                btnBack.setOnClickListener(v -> onClickNoThanks());
            }
        }

    }

    protected void initBanner() {
        // Three paths, all ending in initPageView. An image URL loads into m_img_banner, resized
        // to screen width. Any other non-empty URL is fetched as JSON, and its "value" object
        // renders a LiveBannerView in place of the image. An empty URL goes straight to the pager.
        String bannerUrl = getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // Case-sensitive suffix test, so a URL ending in ".PNG" takes the JSON path.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), m_img_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            params.width = CommonUtils.getScreenWidth(getActivity());
                            // Keeps the image's aspect at full screen width, multiplying before
                            // dividing to keep integer precision. Example: screen 1080, image
                            // 800x400 gives 1080*400/800 = 540.
                            params.height = (CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
                        }
                        // Runs even when loading failed, leaving the params unchanged, so the
                        // pager is still initialized.
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        initPageView();
                    }
                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // The callback can arrive after the fragment detaches; the banner is
                        // skipped then, but initPageView still runs.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            if (data != null) {
                                JSONObject mcObj = data.optJSONObject("value");
                                if (mcObj != null) {
                                    m_img_banner.setVisibility(View.GONE);
                                    bannerView.updateBannerTitle(mcObj);
                                    bannerView.setLayoutParams(params);
                                    ((RelativeLayout)m_rootView.findViewById(R.id.banner_layout)).addView(bannerView);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        initPageView();
                    }

                });
            }
        } else {
            initPageView();
        }
    }

    protected void initSizeAndQty() {
        // Both labels open a SizeAndCountPickerDialog set up through its bundle, with "type"
        // either "size" or "count". The result is written back into the tapped label; only the
        // size picker changes selectedSize.
        m_choose_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int qtn, String size) {
                        selectedSize = size;
                        m_choose_size.setText(getSizePrefix() + selectedSize);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("size_list", sizeForTShirt);
                bundle.putString("size", selectedSize);
                bundle.putString("type", "size");
                bundle.putString("info_btn", getString(R.string.URL_Size_Chart));
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setDialogTitle(getString(R.string.strSize));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_choose_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int qtn, String des) {
                        m_choose_quantity.setText("" + qtn);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("size_list", sizeForTShirt);
                // The quantity label must hold a plain integer such as "1"; it is parsed here and
                // again in doAddOrder.
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        // Deep-link mode hides the quantity picker and its spacer, so the label keeps its initial
        // value for doAddOrder.
        if (isMC()) {
            m_choose_quantity.setVisibility(View.GONE);
            spaceSizeQty.setVisibility(View.GONE);
        }
    }

    private void isEnableButton() {
        // Before adding, the quantity label and add button are usable only when a cart item is
        // selected; after adding, updateAddToOrderButton owns these states.
        if(!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem!=null);
            m_btn_addtoorder.setEnabled(selectedCartItem!=null);
        }
    }

    protected void initPageView() {
        // Clamps the page index into the cart list: with 3 items and currentItem 5 it resets to 0
        // before the pager is rebuilt.
        if (currentItem >= m_list_cartitems.size()) {
            setCurrentItem(0);
        }
        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // One preview URL per cart item in list order, so pager page i shows cart item i.
        List imageUrls = new ArrayList();
        List<MDCart.MDCartItem> carItems = m_list_cartitems;
        MDCart.MDCartItem cartItem;
        for (int i = 0; i < carItems.size(); i++) {
            cartItem = carItems.get(i);
            imageUrls.add(cartItem.getPreview());
        }
        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(imageUrls));
        pagerPreview.setCurrentItem(currentItem);
        // A transparent colour and then the empty drawable are set as the pager background.
        pagerPreview.setBackgroundColor(0x00ff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Returns the live cart item list and keeps it in m_list_cartitems, which the pager
        // methods read.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    void initColors() {
        colorSquare.setData(getColorsInfo());
        // Picking a colour makes its representative SKU the frame SKU and rebuilds the current
        // page's overlay with that colour's image.
        colorSquare.setSelectChangedListener(new ItemLayout.OnSelectChangedListener() {
            @Override
            public void onSelectedChanged(ItemInfo info) {
                m_frameSKU = info.getTag();
                updateCurrentOverlay(true);
            }
        });
        // Outside deep-link mode the squares are 40dp tall with no subtitle, because no prices are
        // shown.
        if (!isMC()) {
            ViewGroup.LayoutParams params = colorSquare.getLayoutParams();
            params.height = DeviceUtil.dp2px(40);
            colorSquare.setLayoutParams(params);
            colorSquare.setSubtitleVisible(View.GONE);
        }
        // Runs last, once the squares hold data and the listener is attached.
        setCheckedColorAndSize();
    }

    void initBack() {
        // Deep-link mode replaces the no-thanks link with extra bottom space under the add button.
        if (isMC()) {
            m_txt_nothanks.setVisibility(View.GONE);
            addOrderButtonBottomMargin.setVisibility(View.VISIBLE);
        }
    }

    private String getBannerUrl() {
        return MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
    }

    List<ItemInfo> getColorsInfo() {
        // Builds one ItemInfo per colour key, pre-filled with placeholders so positions can be set
        // in any order. The second key token is the target slot, "-1" keeps the iteration index,
        // and slots past the end clamp to the last. Example: "Red++0", "Blue++1", "Black++2"
        // always give Red, Blue, Black regardless of hash order. Two keys with the same slot leave
        // the later one and an empty placeholder.
        List<ItemInfo> infos = new ArrayList<>();
        for (int i = 0; i < skuInfosForTShirt.size(); i++) {
            infos.add(new ItemInfo());
        }
        Iterator iterator = skuInfosForTShirt.keySet().iterator();
        for (int i = 0; i < skuInfosForTShirt.keySet().size(); i++) {
            String colorSize =  iterator.next().toString();
            StringTokenizer st = new StringTokenizer(colorSize, "++");
            String color = st.nextToken();
            String size = st.nextToken();
            int index = i;
            if (size != null && !size.equals("-1")) {
                // Any second token other than "-1" must be numeric, or parseInt throws.
                index = Integer.parseInt(size);
            }
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setDes(color);
            // The tag is the colour's first SKU; it becomes m_frameSKU when the square is
            // selected.
            itemInfo.setTag(skuInfosForTShirt.get(colorSize).get(0));
            if (index >= infos.size()) {
                index = infos.size() - 1;
            }
            infos.set(index, itemInfo);
        }
        // Deep-link prices come from the key "<colour trimmed and lowercased>_tshirt_price", so "
        // Red" reads "red_tshirt_price". optInt yields 0 when the key is missing, and the price is
        // shown only when the key exists. Invalid JSON leaves every item unpriced.
        if (isMC()) {
            McActivityModel model = McUtils.getInstance().getMcActivityModel(null);
            try {
                JSONObject jsonObj = new JSONObject(model.getJsonString());
                for (ItemInfo info : infos) {
                    info.setPrice(jsonObj.optInt(info.getDes().trim().toLowerCase() + "_tshirt_price"));
                    info.setSubKeyVisible(ViewUtilsKt.toVisibility(jsonObj.has(info.getDes().trim().toLowerCase() + "_tshirt_price") && info.getPrice() != Double.MIN_VALUE, true));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    @Override
    public boolean doAddOrder() {
        MDCart.MDCartItem item = selectedCartItem;
        // Resolves the exact SKU from the checked colour and size, for example "White|M". If no
        // button name matches, the colour's representative SKU in m_frameSKU is used.
        String skuStr = colorSquare.getCheckedItem().getDes() + "|" + selectedSize;
        MDProductFactory.MDSKUInfo frameSku = m_frameSKU;
        for (MDProductFactory.MDSKUInfo tmpSku : skuInfos) {
            if (skuStr.equals(tmpSku.getButtonName())) {
                frameSku = tmpSku;
                break;
            }
        }

        // Nothing is written for zero. For a positive count, the SKU key, count and the first
        // overlay's photo edit state go onto the selected cart item, which must be non-null, and
        // the inputs lock.
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quantity > 0) {
            // for only one shirt
            ImageTouchView addPhotoImageView = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            // add the selected photo and item
            item.setPCUCountAndEditInfo(frameSku.getKey(), quantity, addPhotoImageView.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        // update the button
        updateNothanksContinueButton();
        // Registers this fragment so the manager can later call cleanSelectedUpsellItem; the
        // method reports true whether or not anything was written.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        // Falls back to the item the manager holds, which onCreateView sets when the screen opens
        // on an existing cart T-shirt.
        if( selectedCartItem == null){
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        // clear the photo and quantity info
        MDCart.MDCartItem item = selectedCartItem;
        // Uses the same resolution as doAddOrder, so the deleted key matches the added one; colour
        // and size cannot change in between because they stay locked while added.
        String skuStr = colorSquare.getCheckedItem().getDes() + "|" + selectedSize;
        MDProductFactory.MDSKUInfo frameSku = m_frameSKU;
        for (MDProductFactory.MDSKUInfo tmpSku : skuInfos) {
            if (skuStr.equals(tmpSku.getButtonName())) {
                frameSku = tmpSku;
                break;
            }
        }

        if(frameSku != null){
            item.deletePCUCountAndEditInfo(frameSku.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        // Unregisters from the manager, mirroring the registration in doAddOrder.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        // Sums the selected item's quantity over every SKU of the product. Example: SKU A at 1 and
        // B at 0 give 1, which enables checkout. At 0, the link text is reset to no-thanks and
        // checkout is disabled; the link stays visible either way.
        MDCart.MDCartItem item = selectedCartItem;
        int quantity = 0;
        for(MDProductFactory.MDSKUInfo tmpSku : skuInfos) {
            quantity = quantity + item.getFrameUpsellQuantity(tmpSku.getKey());
        }
        if(quantity>0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            addOrderButtonBottomMargin.setVisibility(View.GONE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            addOrderButtonBottomMargin.setVisibility(View.GONE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
        // Deep-link mode overrides the visibility chosen above, whatever the quantity.
        if (isMC()) {
            m_txt_nothanks.setVisibility(View.GONE);
            addOrderButtonBottomMargin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem item = selectedCartItem;
        // Every input mirrors isAddOrder: all enabled before adding, all disabled after.
        if(isAddOrder == false){
            m_btn_addtoorder.setEnabled(true);
            m_choose_size.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            // The first overlay slot may not exist yet, because initOverlayControls creates and
            // fills it; the resulting exception is caught so the other inputs still update.
            try {
                addImageLayout[0].setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorSquare.setEnable(true);
        } else {
            m_btn_addtoorder.setEnabled(false);
            m_choose_size.setEnabled(false);
            m_choose_quantity.setEnabled(false);
            try {
                addImageLayout[0].setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            colorSquare.setEnable(false);
        }
    }

    /**
     * Left empty; this fragment reports checkout state through iUpsellAddAndRemoveListener
     * instead.
     */
    @Override
    public void checkoutEnable(boolean isEnable) {
    }

    @Override
    public void initOverlayControls(final ViewGroup container, PhotoFrameTemplate frameTemplate
            , int borderOffset, int innerOffset, final int index) {
        if (container == null) {
            return;
        }

        final ViewGroup box = (ViewGroup) container.findViewById(R.id.select_size_box);
        final ProgressBar loadingBar = (ProgressBar) container.findViewById(R.id.loading);
        FrameLayout frame = (FrameLayout) box.findViewById(R.id.temp_bg_frame);

        // Fit the template original size into the container minus the offsets
        int parentWidth = container.getMeasuredWidth();
        // Both axes lose twice each offset. Example: 1000x800 with border 10 and inner 20 leaves
        // 940x740 for the fit; the ratio then scales the template size and its drawable rect
        // alike.
        int parentHeight = container.getMeasuredHeight() - (borderOffset * 2) - (innerOffset * 2);
        float tmpWidth = frameTemplate.originalWidth;
        float tmpHeight = frameTemplate.originalHeight;
        float ratio = CommonUtils.getScaleForFitCenter((parentWidth - (borderOffset * 2) - (innerOffset * 2)), parentHeight
                , (int)tmpWidth, (int)tmpHeight);
        float real_width = tmpWidth * ratio;
        float real_height = tmpHeight * ratio;

        // Removes the first CustomPhotoView so repeated refreshes do not stack old photos.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v.getClass().equals(CustomPhotoView.class)) {
                // This image is to be refreshed, so remove it
                frame.removeView(v);
                break;
            }
        }

        // Set the box size according to the loaded image
        FrameLayout.LayoutParams boxlm = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The box adds the inner offset on both sides: a 600x400 template area with inner 20 gives
        // 640x440.
        boxlm.width = (int) (real_width + (innerOffset * 2));
        boxlm.height = (int) (real_height + (innerOffset * 2));
        box.setLayoutParams(boxlm);

        ImageView img_frame = (ImageView) container.findViewById(R.id.select_size_tshirt_bg);

        // Show progressBar until the overly has been downloaded
        box.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        String overlayUrl;
        // One slot suffices because only page 0 stores its photo layout.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }
        overlayUrl = m_frameSKU.getFrameLUrl();

        // Tagging with the URL lets a late load for a previously selected colour be ignored,
        // unless the path is local.
        img_frame.setTag(overlayUrl);
        img_frame.setImageBitmap(null);

        float ratioToScreen = 1f;

        if (upsellOverlayLru == null) {
            // Capacity counts entries, one per colour key, or 3 when the map is empty, since
            // androidx LruCache sizes each entry as 1 unless sizeOf is overridden.
            upsellOverlayLru = new LruCache<>(skuInfosForTShirt.size() <= 0 ? 3: skuInfosForTShirt.size());
        }
        if (upsellOverlayLru.get(overlayUrl) == null) {
            // Decoded for a 1500x500 target into a throwaway ImageView; the result is applied only
            // through the callback.
            MDResourceHelper.getInstance().displayImage(overlayUrl, new FPImageSize(1500, 500), new ImageView(getActivity()), -1, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUrl, View view, Bitmap bitmap) {
                    if (imageUrl.equals(img_frame.getTag()) || FileUtil.isLocalPath(imageUrl)) {
                        // Only a non-null bitmap is cached and reveals the box; a null one clears
                        // the frame image and leaves the spinner showing.
                        if (null != bitmap) {
                            box.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                            if (upsellOverlayLru != null) {
                                upsellOverlayLru.put(imageUrl, bitmap);
                            }
                        }
                        img_frame.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            box.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            img_frame.setImageBitmap(upsellOverlayLru.get(overlayUrl));
        }

        img_frame.setScaleType(ImageView.ScaleType.CENTER_CROP);



        // The photo meant to be overlayed on the image view is added dynamically
        FrameLayout.LayoutParams flm = new FrameLayout.LayoutParams(
                (int) ((frameTemplate.originalDrawableRect.width() * ratio * ratioToScreen) + (borderOffset * 0f)),
                (int) ((frameTemplate.originalDrawableRect.height() * ratio * ratioToScreen) + (borderOffset * 0f)));
        // The borderOffset terms are multiplied by 0, so placement is the drawable rect times the
        // ratio: a left edge of 50 at ratio 1.2 gives a margin of 60.
        flm.leftMargin = (int) ((frameTemplate.originalDrawableRect.left * ratio * ratioToScreen) - (borderOffset * 0f));
        flm.topMargin = (int) ((frameTemplate.originalDrawableRect.top * ratio * ratioToScreen) - (borderOffset * 0f));
        flm.gravity = Gravity.LEFT | Gravity.TOP;

        // The template frame is hidden; the photo is shown in the touch view instead.
        frame.setVisibility(View.GONE);
        final ImageTouchView addPhotoImageView = (ImageTouchView) container.findViewById(R.id.select_size_tshirt_add_image);
        addPhotoImageView.setVisibility(View.VISIBLE);

        // Pages other than 0 get the sized overlay but no photo controls.
        if (index != 0) {
            return;
        }
        addImageLayout[index] = (LinearLayout) addPhotoImageView.getParent();
        addImageLayout[index].setVisibility(View.VISIBLE);
        addImageLayout[index].setLayoutParams(flm);

        // With a selected cart item the photo area is locked, and the stored photo is loaded
        // below.
        if (selectedCartItem != null) {
            addImageLayout[index].setEnabled(false);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[index].setEnabled(true);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        if (index == 0) {
            // Without a cart item, a full-size add-photo placeholder is shown and tapping it opens
            // a single-choice picker. The placeholder's label text is cleared, and its view is
            // hidden and then shown again.
            if (selectedCartItem == null) {
                // Following the instructions that make the background disappear
                LinearLayout container_temp = (LinearLayout) addPhotoImageView.getParent();
                container_temp.setBackgroundColor(0x00000000);
                addPhotoImageView.setImageResource(R.drawable.pcu_add_photo_tshirt);
                container_temp.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) container_temp.findViewById(R.id.txt_add_image)).setText("");

                LinearLayout.LayoutParams llm_temp = (LinearLayout.LayoutParams) addPhotoImageView.getLayoutParams();
                llm_temp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                llm_temp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                addPhotoImageView.setLayoutParams(llm_temp);

                // Add the add photo call to action
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout params are passed along so the chosen photo is fitted to the
                        // same placeholder area.
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE , container, addPhotoImageView, flm);
                    }
                });
                container.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                // An existing item reloads its stored photo behind the second spinner.
                loadingSelectedPhoto(container, addPhotoImageView, (ProgressBar)container.findViewById(R.id.loading2), flm, false);
            }
        }
    }

    @Override
    public void updateCurrentOverlay(boolean isColorChange) {
        // Finds the current page by its tag and gives up quietly if that page or its photo bitmap
        // is not there. The drawable must be a BitmapDrawable, since it is cast. A template is
        // built from that bitmap, and the overlay is rebuilt with the pager's current index.
        ViewGroup c = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (c == null) {
            return;
        }

        ImageView addPhotoImageView = (ImageView) c.findViewById(R.id.select_size_tshirt_add_image);
        Drawable d = addPhotoImageView.getDrawable();
        if (d == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
        if (bitmap == null) {
            return;
        }
        PhotoFrameTemplate frameTemplate = PhotoFrameTemplate.createUpsellTemplate(bitmap, null, MDUpsellManager.getInstance().getProductInfo().getType());
        initOverlayControls(c, frameTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo option, Bitmap photo, ViewGroup container, ViewGroup.LayoutParams flm, final ImageTouchView addPhotoImageView, boolean isColorChange) {
        // Shows a picked photo in the current overlay. If the view is already tagged with the
        // selected item's id, it is only re-enabled, so the same photo is not cropped again.
        // Otherwise a size description is built from the SKU's width and height. Example: "8.5" by
        // "11" gives area (int) 93.5 = 93 and rounded sizes 9 and 11. The photo is cropped to the
        // placeholder through the item's edit info and tagged. selectedCartItem must be non-null
        // here.
        if (isColorChange == false) {
            if (addPhotoImageView.getTag() != null && addPhotoImageView.getTag().equals(selectedCartItem.getItemID())) {
                addPhotoImageView.setEnabled(true);
                return;
            }
            MDSizeTypesHelper.SizeTypeDescription typeDescription = MDSizeTypesHelper.createSizeDescription("TshirtSize",
                    (int) (Float.valueOf(option.getSizeWidth()) * Float.valueOf(option.getSizeHeight())), Math.round(Float.valueOf(option.getSizeWidth())),
                    Math.round(Float.valueOf(option.getSizeHeight())), Float.valueOf(option.getSizeWidth()), Float.valueOf(option.getSizeHeight()),
                    105);
            UpsellPhotoEditHelper cropHelper = new UpsellPhotoEditHelper(typeDescription.SizeTypeMainKey
                    , new SizeF(typeDescription.SizeTypeWidth, typeDescription.SizeTypeHeight)
                    , new SizeF(flm.width, flm.height), new RectF(0, 0, 0, 0)
                    , new MDPhotoEditHelper.BitmapObject(photo.getWidth(), photo.getHeight()));
            cropHelper.setUpsellType(MD_UPSELL_TYPE.TSHIRT);

            configureImageView(addPhotoImageView
                    , selectedCartItem.initEditInfo_PCU(cropHelper, new MDPhotoEditHelper.BitmapObject(photo.getWidth(), photo.getHeight()), false)
                    , container, flm);
            addPhotoImageView.setTag(selectedCartItem.getItemID());
        } else {
            // A colour change rebuilds the overlay instead of re-cropping the photo.
            updateCurrentOverlay(true);
        }

        // Runs on both paths so the photo stays easy to touch after either update.
        enlargeTouchArea(container.findViewById(R.id.select_size_box), addPhotoImageView);
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only flags the request; onResume performs the removal.
        this.needRemoveOrder = true;
    }


    @Override
    public void resetWarningButtons(ViewGroup container, PhotoFrameTemplate frameTemplate) {

    }

    /**
     * Always recolours the status bar and toolbar background. Tinting the back arrow is skipped
     * when there is no support action bar or the colour string is empty; otherwise SRC_ATOP tints
     * the arrow with a colour such as "#dddddd".
     */
    public void changeToolbarStyle(BaseActivity activity, String hexStrColor) {
        //change status bar color
        DeviceUtil.setWindowStatusBarColor(activity, R.color.text_light_gray);

        //change toolbar background
        activity.getmToolbar().setBackgroundResource(R.color.clrWhite);

        //change toolbar back button
        if (activity.getSupportActionBar() == null || TextUtils.isEmpty(hexStrColor)) {
            return;
        }
        //set color
        final Drawable upArrow = ContextCompat.getDrawable(activity, R.drawable.abc_ic_ab_back_material);
        if (upArrow != null) {
            upArrow.setColorFilter(ColorUtil.colorWithHexString(hexStrColor), PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    private String getSizePrefix() {
        // Fixed prefix shared by the pre-checked size and the size picker result, so both show,
        // for example, "Size: M".
        return "Size: ";
    }
}
