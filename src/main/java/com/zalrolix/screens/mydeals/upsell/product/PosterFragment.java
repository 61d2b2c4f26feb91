/*
 * Runs the poster upsell page. It inflates the layout and handles the banner: an image URL is
 * loaded and sized, any other URL is fetched as JSON for a live banner, and every finished branch
 * then builds a preview pager from the cart items. The user sets a quantity in a picker dialog,
 * and the add button writes that count and the photo's edit info onto the selected cart item under
 * the chosen SKU key. The no-thanks link either declines the upsell or removes that entry. State
 * is shared through isAddOrder, selectedCartItem, m_frameSKU and addImageLayout[0], which
 * initOverlayControls fills for page 0 before doAddOrder can read it. A removal requested through
 * cleanSelectedUpsellItem waits for the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Poster page.
 * 
 */
public class PosterFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener{
	private static final String TAG = "PosterFragment";
	
	/**
	 * True once a positive poster quantity has been written to the cart item, or when the page
	 * reopens with an existing poster upsell. While true, updateAddToOrderButton locks the add
	 * button and quantity controls, and isEnableButton leaves them alone.
	 */
	private boolean isAddOrder = false;
	private TextView m_choose_quantity;
	private TextView m_choose_quantity_text;
	private Button m_btn_addtoorder;
	private TextView m_txt_nothanks;
	private LinearLayout chooseQuantityLayout;
	private ImageView m_banner;
	/**
	 * The product's SKU list. It is searched for m_frameSKU by key, and
	 * updateNothanksContinueButton sums the quantities of every entry.
	 */
	private List<MDProductFactory.MDSKUInfo> skuInfos;
	/**
	 * Set by cleanSelectedUpsellItem and consumed once in onResume, so the removal runs when the
	 * page is visible again.
	 */
	private boolean needRemoveOrder = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs before the deferred removal, so doRemoveOrder's later call to
		// updateAddToOrderButton has the final say on the controls.
		isEnableButton();

		if (needRemoveOrder) {
			doRemoveOrder();
			needRemoveOrder = false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		m_rootView = inflater.inflate(R.layout.md_fragment_upsell_poster, container, false);
		m_rootView.setBackgroundColor(0xffffffff);
		
		// On failed validation the activity is finished and the bare root view is returned with no
		// fields assigned; isEnableButton checks m_btn_addtoorder for null for this reason.
		if(!checkProductValidation()){
			if(getActivity()!=null)getActivity().finish();
			return m_rootView;
		}
		
		chooseQuantityLayout = (LinearLayout)m_rootView.findViewById(R.id.choose_quantity_layout);
		pagerPreview = (ViewPager)m_rootView.findViewById(R.id.pager);
		m_choose_quantity = (TextView)m_rootView.findViewById(R.id.choose_quantity);
		m_choose_quantity_text = (TextView)m_rootView.findViewById(R.id.choose_quantity_text);
		m_btn_addtoorder = (Button)m_rootView.findViewById(R.id.button_purchase);
		m_txt_nothanks = (TextView)m_rootView.findViewById(R.id.txt_nothanks);
		m_banner = (ImageView)m_rootView.findViewById(R.id.image_banner);
		initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
		String bannerURL = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();

		// All three branches end in initPageView, so the pager is built only after the banner has
		// been handled (an image load, a JSON request, or no URL at all).
		if(!TextUtils.isEmpty(bannerURL)){
			// String.endsWith is case-sensitive, so a URL ending in "PNG" takes the JSON branch.
			if(bannerURL.endsWith("jpg") || bannerURL.endsWith("jpeg") || bannerURL.endsWith("png")){
				MDResourceHelper.getInstance().loadImage(bannerURL, m_banner, new MDResourceHelper.OnImageLoadedListener() {
					@Override
					public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
						RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) view.getLayoutParams();
						if(loadedImage != null && getActivity() != null){
							params.width =  CommonUtils.getScreenWidth(getActivity());
							// Keeps the bitmap's aspect ratio at full screen width, multiplying
							// before the integer division: a screen 1080 wide and a 1200x400
							// bitmap give 1080*400/1200 = 360.
							params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
						}
						// When there is no bitmap or the fragment has no activity, the existing
						// params are set back unchanged.
						view.setLayoutParams(params);

						((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
						initPageView();
					}
				});
			}else{
				// Banner URL is not an image: fetch it as JSON and show a live banner
				ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerURL), new ApiCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject res) {
						// The live banner replaces the image view only when the response carries a
						// "value" object. In every other case the image view stays, and
						// initPageView still runs, as it also does on failure.
						if (getContext() != null) {
							RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							LiveBannerView tv=new LiveBannerView(getContext());
							if (res != null) {
								JSONObject value = res.optJSONObject("value");
								if (value != null) {
									m_banner.setVisibility(View.GONE);
									tv.updateBannerTitle(value);
									tv.setLayoutParams(params);
									((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(tv);
								}
							}
						}
						initPageView();
					}
					@Override
					public void onFailure(String msg) {
						initPageView();
					}
					@Override
					public void onFinish() {
					}
				});
			}
		}else{
			initPageView();
		}
				
		skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
		String key = null;
		// When reopening from my deals with poster upsell items, the first item becomes the
		// selection and its first poster key picks the SKU. Its stored quantity fills the picker
		// and the page starts in the added state. Otherwise the manager's default key is used and
		// selectedCartItem is not set here.
		if(_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POSTER) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POSTER).size()>0){
			selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POSTER).get(0);
			MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
			key = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.POSTER).get(0);
			m_choose_quantity.setText( "" + selectedCartItem.getFrameUpsellQuantity(key));
			isAddOrder = true;
			updateAddToOrderButton();
			updateNothanksContinueButton();
		}else{
			key = MDUpsellManager.getInstance().getDefKey();
		}
		
		// If several SKUs share the key the last one wins. With no match m_frameSKU keeps its
		// prior value, which may be null; doRemoveOrder skips deletion in that case.
		for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
			if (key != null && !key.isEmpty() && key.equals(skuInfo.getKey())){
				m_frameSKU = skuInfo;
			}
		}
		
		// The dialog opens with the count parsed from the quantity text, and its result only
		// rewrites that text. The cart changes only when doAddOrder reads the text.
		chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SizeAndCountPickerDialog sizePickerDialog = new SizeAndCountPickerDialog();
				sizePickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
					@Override
					public void onResult(int count, String size) {
						m_choose_quantity.setText(""+count);
					}
				});
				Bundle args = new Bundle();
				int quanity = Integer.parseInt(m_choose_quantity.getText().toString());
				args.putInt("count", quanity);
				args.putString("type", "count");
				sizePickerDialog.setArguments(args);
				sizePickerDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
				sizePickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
			}
		});
		
		m_txt_nothanks.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		m_txt_nothanks.getPaint().setAntiAlias(true);
		m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link has two roles, chosen by its text. With the no-thanks text it shows the
				// cancel dialog when an item is selected, or refuses the upsell otherwise. With
				// any other text it removes the added poster.
				if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
					if (selectedCartItem != null) {
						if (getActivity() instanceof IBaseUpsell)((IBaseUpsell)getActivity()).showCancelDlg();
					} else {
						if (getActivity() instanceof IBaseUpsell)((IBaseUpsell)getActivity()).refuseUpsell();
					}
				}else{
					doRemoveOrder();
				}
			}
		});
		
		m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// doAddOrder always returns true, so GotoNext runs even when the quantity is zero
				// and nothing was written.
				doAddOrder();
				
				if (getActivity() instanceof IBaseUpsell)((IBaseUpsell)getActivity()).GotoNext();
			}
		});
		
		return m_rootView;
	}
	
	/**
	 * Before anything is added, the controls are enabled only when a cart item is selected. After
	 * adding, they are left to updateAddToOrderButton.
	 */
	private void isEnableButton(){
		if (!isAddOrder && m_btn_addtoorder != null) {
			m_choose_quantity.setEnabled(selectedCartItem!=null);
			m_choose_quantity_text.setEnabled(selectedCartItem!=null);
			chooseQuantityLayout.setEnabled(selectedCartItem!=null);
			m_btn_addtoorder.setEnabled(selectedCartItem!=null);
		}
	}
	
	protected void initPageView() {
		// Clamps the page index after the cart shrinks: currentItem 3 with two items resets to 0.
		if (currentItem >= m_list_cartitems.size()) {
			setCurrentItem(0);
		}
		reInitializePagerPreview();
	}
	
	@Override
	public void displayPhoto(MDProductFactory.MDSKUInfo sku, Bitmap photo,final ViewGroup body, ViewGroup.LayoutParams addImageLayoutParam, ImageTouchView addImageView, boolean isOverlayChanged) {
		
		// The size description is built from the SKU's width and height strings. The area is the
		// truncated product and the sides are rounded: "11.5" by "17" gives area 195, width 12 and
		// height 17. Non-numeric strings make Float.valueOf throw, and selectedCartItem must be
		// non-null here.
		if (!isOverlayChanged) {
			MDSizeTypesHelper.SizeTypeDescription sizeType = MDSizeTypesHelper.createSizeDescription(
					"PosterSize", 
					(int)(Float.valueOf(sku.getSizeWidth())*Float.valueOf(sku.getSizeHeight())), 
					Math.round(Float.valueOf(sku.getSizeWidth())), 
					Math.round(Float.valueOf(sku.getSizeHeight())),
					Float.valueOf(sku.getSizeWidth()),
					Float.valueOf(sku.getSizeHeight()),
					105);
			MDPhotoEditHelper h = selectedCartItem.initEditInfo_PCU(sizeType.SizeTypeMainKey, 
					sizeType.SizeTypeWidth, 
					sizeType.SizeTypeHeight, 
					new SizeF(addImageLayoutParam.width, addImageLayoutParam.height), 
					new MDPhotoEditHelper.BitmapObject(photo.getWidth(), photo.getHeight()), 
					false);
			
			configureImageView(addImageView, h, body, addImageLayoutParam);
		} else {
			// An overlay change rebuilds the current page's frame through updateCurrentOverlay
			// instead of reapplying the photo edit.
			updateCurrentOverlay(true);
		}
	}

	@Override
	public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate safeareaTemplate) {

	}
	
	private void reInitializePagerPreview(){
		// Builds one preview URL per cart item, in cart order, and installs a new adapter on each
		// call, so the indexes match currentItem.
		List<String> urls = new ArrayList<String>();
		
		List<MDCart.MDCartItem> items = m_list_cartitems;
		for(int i = 0; i< items.size(); i++){
			MDCart.MDCartItem item = items.get(i);
			urls.add(item.getPreview());
		}
		pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(urls));
		pagerPreview.setCurrentItem(currentItem);
		pagerPreview.setBackgroundColor(0xff0000);
		pagerPreview.setBackgroundResource(R.drawable.empty);
	}
	
	@Override
	protected List<MDCart.MDCartItem> initDatas(){
		// Caches the cart's item list in m_list_cartitems, which initPageView and
		// reInitializePagerPreview read.
		m_list_cartitems = MDCart.getInstance().getItems();
		return m_list_cartitems;
	}
	
	@Override
	public boolean doAddOrder(){
		MDCart.MDCartItem cartItem = this.selectedCartItem;
		MDProductFactory.MDSKUInfo sku = this.m_frameSKU;
		
		// Only a quantity above zero writes the count and the image view's mask info under the SKU
		// key. This needs selectedCartItem, m_frameSKU and addImageLayout[0] to be set. A zero
		// quantity leaves the cart and the buttons as they were.
		int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
    	
		
		if (quantity>0) {
			ImageTouchView addimage = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
	    	cartItem.setPCUCountAndEditInfo(sku.getKey(), quantity, addimage.getMaskHelper());
	    	
	    	isAddOrder = true;
	    	updateAddToOrderButton();
		}
		
		updateNothanksContinueButton();

		// Registers this page so the manager can later call cleanSelectedUpsellItem. doRemoveOrder
		// unregisters it by passing null.
		MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
		return true;
	}
	
	@Override
	public void doRemoveOrder(){
		// Falls back to the manager's selected item. The deletion runs only when a SKU is known,
		// and in that case the item must be non-null.
		if (selectedCartItem == null) {
			selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
		}
		MDCart.MDCartItem cartItem = selectedCartItem;
		MDProductFactory.MDSKUInfo sku = m_frameSKU;
    	
		if (sku!=null) {
			cartItem.deletePCUCountAndEditInfo(sku.getKey());
		}
		
		isAddOrder = false;
		updateAddToOrderButton();
		updateNothanksContinueButton();
		MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
	}
	
	@Override
	public void updateNothanksContinueButton() {
		MDCart.MDCartItem cartItem = selectedCartItem;
		// Sums the quantities over all SKU keys, not just m_frameSKU: 2 of one SKU and 0 of the
		// others gives 2, which enables checkout. A zero total resets the link text to no-thanks,
		// so the next tap declines instead of removing.
		int quantity = 0;
		if(cartItem!= null){
			for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
				quantity += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
			}
		}
        if (quantity>0) {
        	m_txt_nothanks.setVisibility(View.VISIBLE);
        	iUpsellAddAndRemoveListener.checkoutEnable(true);
            
        } else {
        	m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
        	m_txt_nothanks.setVisibility(View.VISIBLE);
        	iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
	}
	
	@Override
	public void updateAddToOrderButton() {
		MDCart.MDCartItem cartItem = selectedCartItem;
		if (!isAddOrder) {
			m_btn_addtoorder.setEnabled(true);
			m_choose_quantity.setEnabled(true);
		    m_choose_quantity_text.setEnabled(true);
		    chooseQuantityLayout.setEnabled(true);
		    // addImageLayout or its first slot may be unset before initOverlayControls runs for
		    // page 0. The resulting exception is caught and printed, so the other controls still
		    // update.
		    try {
		    	addImageLayout[0].setEnabled(true);
		    	addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			m_btn_addtoorder.setEnabled(false);
			m_choose_quantity.setEnabled(false);
	        m_choose_quantity_text.setEnabled(false);
	        chooseQuantityLayout.setEnabled(false);
	        try {
	        	addImageLayout[0].setEnabled(false);
	        	addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Use overlay template to refresh image border, image image width and height and position.
	 * 
	 */
	@Override
	public void initOverlayControls(final ViewGroup body, PhotoFrameTemplate overlayTemplate, int borderWidth, int shadowWidth, final int position) {
		
		if(body==null) return;
		
		final ViewGroup box = (ViewGroup)body.findViewById(R.id.select_size_box);
		final ProgressBar spinner = (ProgressBar) body.findViewById(R.id.loading);
		final FrameLayout tempBgFrame = (FrameLayout)box.findViewById(R.id.temp_bg_frame);
		
		// The target area is the body less border plus shadow on each side. A 1000x800 body with
		// border 10 and shadow 5 gives 970x770. The template's original size is scaled by the
		// fit-center factor, and the box adds the shadow on each side.
		int w = body.getMeasuredWidth();
		int borderWidthWithShadow = borderWidth + shadowWidth;
		int h = body.getMeasuredHeight() - borderWidthWithShadow*2;
		int targetWidth = w - borderWidthWithShadow*2;
		int targetHeight = h;

		float originalFramedWidth = overlayTemplate.originalWidth;
		float originalFramedHeight = overlayTemplate.originalHeight;
		
		final float scale = CommonUtils.getScaleForFitCenter(targetWidth, targetHeight, (int)originalFramedWidth, (int)originalFramedHeight);
		
		float framedWidth = originalFramedWidth * scale;
		float framedHeight = originalFramedHeight * scale;

		// Removes only the first CustomPhotoView in the temporary frame, so each call drops at
		// most one earlier photo view.
		for (int i = 0; i < tempBgFrame.getChildCount(); i++) {
			View child = tempBgFrame.getChildAt(i);
			if (child.getClass().equals(CustomPhotoView.class)) {
				tempBgFrame.removeView(child);
				break;
			}
		}
		final FrameLayout.LayoutParams boxParams = (FrameLayout.LayoutParams) box.getLayoutParams();
		boxParams.width = (int) (framedWidth + shadowWidth*2);
		boxParams.height = (int) (framedHeight + shadowWidth*2);
		box.setLayoutParams(boxParams);

		final ImageView imgFrame = (ImageView) body.findViewById(R.id.select_size_tshirt_bg);
		
		// The box stays hidden behind the spinner until the overlay bitmap loads. The matrix then
		// stretches the bitmap to fill the box, with separate axes: a 600x900 box over a 300x300
		// bitmap scales by 2 and 3. If no bitmap arrives, an identity matrix is set and the box
		// stays hidden.
		box.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);
		
		// Created lazily with one slot, so only page 0 can store its add-image layout.
		if (addImageLayout == null) {
			int addImageRatioCount = 1;
			addImageLayout = new LinearLayout[addImageRatioCount];
		}

		final String overlayUrl = overlayTemplate.overlayUrl;
		
		MDResourceHelper.getInstance().loadImage(overlayUrl, imgFrame, new MDResourceHelper.OnImageLoadedListener() {
			@Override
			public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
				Matrix matrix = new Matrix();
				if (loadedImage != null) {
					float scalex = (float) boxParams.width*1f / loadedImage.getWidth();
					float scaley = (float) boxParams.height*1f / loadedImage.getHeight();
					matrix.postScale(scalex, scaley);
					box.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
				}
				imgFrame.setImageMatrix(matrix);
			}
		});
		imgFrame.setScaleType(ImageView.ScaleType.MATRIX);
		//The position of add-image-button and what will show in the center of template
		final FrameLayout.LayoutParams params;
		// Maps the template's drawable rect into box coordinates with the same scale. At scale
		// 0.5, a rect with left 100, top 40 and width 400 gets margins 50 and 20 and width 200.
		params = new FrameLayout.LayoutParams((int) ( overlayTemplate.originalDrawableRect.width() * scale + 0), (int) ( overlayTemplate.originalDrawableRect.height() * scale + 0));
		params.leftMargin = (int) ((overlayTemplate.originalDrawableRect.left * scale - 0));
		params.topMargin = (int) (( overlayTemplate.originalDrawableRect.top * scale - 0));
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		tempBgFrame.setVisibility(View.GONE);
		
		final ImageTouchView addImageView = (ImageTouchView) body.findViewById(R.id.select_size_tshirt_add_image);
		addImageView.setVisibility(View.VISIBLE);

		// This stores the layout that doAddOrder and updateAddToOrderButton later read through
		// addImageLayout[0]. The array has one slot, so the other pages stop here.
		if (position != 0) return;
		addImageLayout[position] = (LinearLayout)addImageView.getParent();
		addImageLayout[position].setVisibility(View.VISIBLE);
		addImageLayout[position].setLayoutParams(params);
		
		// An already selected cart item locks the photo area. Without one, the area stays tappable
		// so a photo can be picked.
		if(selectedCartItem != null){
        	addImageLayout[position].setEnabled(false);
        	addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        }else{
        	addImageLayout[position].setEnabled(true);
        	addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
		
		if (position==0) {
			// With no selected item, a placeholder is shown and a tap opens the single-choice
			// picker with this page's params. Otherwise the selected photo is loaded into the
			// view.
			if (selectedCartItem == null) {
				LinearLayout addImage_layout = (LinearLayout)addImageView.getParent();
				addImage_layout.setBackgroundColor(Color.TRANSPARENT);
				addImageView.setImageResource(R.drawable.pcu_add_photo);
				addImage_layout.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
				((TextView)addImage_layout.findViewById(R.id.txt_add_image)).setText("");
				addImageLayout[0].setEnabled(true);
				addImageLayout[0].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, addImageView, params);
					}
				});
				body.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
			} else {
				loadingSelectedPhoto(body, addImageView, (ProgressBar)body.findViewById(R.id.loading2), params, false);
			}
		}
	}

	@Override
	public void updateCurrentOverlay(boolean needProcess) {
		
		// Finds the current page by its tag and returns if that page's view has not been built
		// yet.
		View currentView = pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
		if (currentView == null) {
			return;
		}
		// The overlay's aspect follows the selected item: square gives 1*1, landscape 2*1,
		// anything else 1*2. With no selected item the size description is null.
		final PhotoFrameTemplate overlay = PhotoFrameTemplate.createUpsellTemplate(
				null,
				selectedCartItem != null ? (selectedCartItem.isSquare() ? MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105) : 
					selectedCartItem.isLandscape() ? MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2, 1, 105) : 
						MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1, 2, 105) )
						       					                             : null,
				MDUpsellManager.getInstance().getProductInfo().getType());
		
		// Passes the pager's current index as the position, so only page 0 refreshes
		// addImageLayout[0].
		initOverlayControls((ViewGroup)currentView, overlay, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
	}

	@Override
	public void cleanSelectedUpsellItem() {
		// Only sets the flag; the removal itself runs in onResume, which then clears the flag.
		needRemoveOrder = true;
	}

	@Override
	public void checkoutEnable(boolean enable) {

	}
}
