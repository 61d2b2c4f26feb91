/*
 * Runs the photo-frame upsell screen: a pager shows previews of the non-square cart items, up to
 * three radio buttons offer frame SKUs from the upsell manager's product info, and an add button
 * and a "no thanks"/remove label write frame choices into the cart items. The page index
 * currentItem ties these parts together, and each update method reads the cart item at that index
 * and returns early when the index is out of range. Checking a button records a count of 1 for
 * that SKU in a per-page memory map, and doAddOrder later reads that map to set the count on the
 * cart item. After each add, remove or page change, the add button, radio buttons and label are
 * refreshed from the quantities stored on the cart items.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment.ImagePagerAdapter;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields this class uses but does not declare (m_rootView, pagerPreview, m_img_banner,
 * m_list_cartitems, currentItem, m_frameSKU, iUpsellAddAndRemoveListener) come from its superclass
 * chain.
 */
public class PhotoFrameFragment extends MDBaseDesignFragment
{
	private static final String 		TAG					= "PhotoFrameFragment";
	
	private RadioGroup					m_group_frame_buttons;

	private Button						m_btn_addtoorder;
	private TextView					m_txt_nothanks;
	
	/**
	 * Holds min(SKU count, 3) buttons, each tagged with its MDSKUInfo so handlers can read the SKU
	 * back from the view.
	 */
	private RadioButton[]				frameButtons;
	/**
	 * Maps a pager page index to that page's SKU key and frame count; filled when a button is
	 * checked, read by doAddOrder and trimmed by doRemoveOrder.
	 */
	private HashMap<Integer,HashMap<String, Integer>> m_map_frames	= new HashMap<Integer, HashMap<String, Integer>>();
	/**
	 * SKU list of the current upsell product; entry 0 decides the white background and backs the
	 * pre-selected first button.
	 */
	private List<MDSKUInfo>				skuInfos;
	
	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
	}
	
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		m_rootView = inflater.inflate ( R.layout.md_fragment_upsell_photoframe, container, false );
		((MDActivity)getActivity()).setTitle(R.id.editor_bar_title, R.string.TITLE_UPSELL_PHOTOFRAME);
		// When validation fails, the activity is closed and the bare inflated view is returned, so
		// none of the setup below runs.
		if ( !checkProductValidation () )
		{
			if ( getActivity () != null )
				getActivity ().finish ();
			return m_rootView;
		}
		
		// From here on at least one SKU is expected, since index 0 is read below and
		// frameButtons[0] is checked further down.
		skuInfos = MDUpsellManager.getInstance ().getProductInfo().getSkus();
		if(skuInfos.get(0).getType() == MD_UPSELL_TYPE.CANVAS_SHIP) {
			m_rootView.setBackgroundColor(Color.WHITE);
		}
		m_img_banner = (ImageView) m_rootView.findViewById ( R.id.image_navigation );
		initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_img_banner);
		String url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
		if (!TextUtils.isEmpty(url)) {
			// Only URLs ending in jpg, jpeg or png are loaded as an image; any other non-empty URL
			// is fetched as live-banner JSON.
			if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
				MDResourceHelper.getInstance().loadImage(url, m_img_banner, new MDResourceHelper.OnImageLoadedListener() {
					@Override
					public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
						if (loadedImage != null && getActivity() != null) {
							params.width = CommonUtils.getScreenWidth(getActivity());
							// Scales the banner to full screen width while keeping its aspect
							// ratio: a 600x300 image on a 1080-pixel-wide screen gets height
							// 1080*300/600 = 540. Without a loaded image or a live activity, the
							// existing params are set back unchanged.
							params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
						}
						view.setLayoutParams(params);
						((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
					}
				});
			} else {
				// The banner URL points to a JSON description of a live banner
				ApiStores api =  ApiClient.getService(ApiStores.class);
				ApiClient.request(api.getJSONFromUrl(url), new ApiCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject jsonObject){
						if (getContext() != null) {
							// -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height
							// constants.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									-1, -2);
							LiveBannerView bannerView = new LiveBannerView(getContext());
							if (null != jsonObject) {
								JSONObject json = jsonObject.optJSONObject("value");
								if (null != json) {
									// The static banner is hidden only when the response carries a
									// "value" object; otherwise it stays visible and no live
									// banner is added.
									m_img_banner.setVisibility(View.GONE);
									bannerView.updateBannerTitle(json);
									bannerView.setLayoutParams(layoutParams);
									((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(bannerView);
								}
							}
						}
						// The pager is rebuilt once the banner request settles, whether or not a
						// live banner was added; onFailure does the same.
						initPageView();
					}

					@Override
					public void onFailure(String error) {
						initPageView();
					}

					@Override
					public void onFinish() {

					}
				});
			}
		} else {
			pagerPreview = (ViewPager)m_rootView.findViewById( R.id.pager );
			initPageView();
		}
		
		m_group_frame_buttons = (RadioGroup)m_rootView.findViewById( R.id.layout_frame_buttons);
		// For example, 2 SKUs give 2 buttons and 5 SKUs give 3, matching the three style slots in
		// the layout.
		frameButtons = new RadioButton[skuInfos.size () >= 4 ? 3 : skuInfos.size ()];

		pagerPreview = (ViewPager)m_rootView.findViewById( R.id.pager );
		pagerPreview.setOnPageChangeListener ( new OnPageChangeListener ()
		{
			@Override
			public void onPageSelected ( int position )
			{
				if ( currentItem != position )
				{
					// Clamps the index to the last cart item, so a position past the end of the
					// list is never stored.
					currentItem = position < m_list_cartitems.size () ? position: m_list_cartitems.size () - 1;
					updateLeftRightBtnVisibility();
					// When the new page already has a frame, updateFrameButtons checks that SKU's
					// button; otherwise the checked button is re-checked so its listener fires
					// again and records count 1 for the new page.
					if ( !updateFrameButtons () )
					{
						for ( RadioButton b : frameButtons )
						{
							if ( b.isChecked() )
							{
								// clear before set, or the checkListener is not invoked.
								m_group_frame_buttons.clearCheck ();
								b.setChecked ( true );
								updateAddToOrderButton();
							}
						}
					}
					
					updateNothanksContinueButton ();
				}
			}
			
			@Override
			public void onPageScrollStateChanged ( int state )
			{
			}
			
			@Override
			public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels )
			{
			}
		} );
		
		ImageButton leftBtn = (ImageButton) m_rootView.findViewById ( R.id.leftButton );
		leftBtn.setOnClickListener ( v -> onClickLeftButton () );
		ImageButton rightBtn = (ImageButton) m_rootView.findViewById ( R.id.rightButton );
		rightBtn.setOnClickListener ( v -> onClickRightButton () );
		
		int[] buttonViews = { R.id.button_style_1, R.id.button_style_2, R.id.button_style_3, };
		for ( int i = 0; i < buttonViews.length; i++ )
		{
			RadioButton b = (RadioButton) m_rootView.findViewById ( buttonViews[i] );
			// Layout slots beyond the button count are hidden, so with 2 SKUs the third style
			// button disappears.
			if(i < frameButtons.length) {
				frameButtons[i] = b;
				frameButtons[i].setTag ( skuInfos.get ( i ) );
				frameButtons[i].setText(skuInfos.get(i).getButtonName());
				frameButtons[i].setOnCheckedChangeListener ( new OnCheckedChangeListener ()
				{
					@Override
					public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked )
					{
						if ( isChecked )
						{
							// Stores the SKU in the shared m_frameSKU and records count 1 for the
							// current page only; unchecking a button does nothing.
							m_frameSKU = (MDSKUInfo) buttonView.getTag ();
							setFramesInMemory( m_frameSKU.getKey(), 1 );
							updateAddToOrderButton();
						}
					}
				});
			}
			else {
				b.setVisibility(View.GONE);
			}
		}

		m_txt_nothanks = (TextView) m_rootView.findViewById ( R.id.txt_nothanks );
		m_txt_nothanks.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		m_txt_nothanks.getPaint().setAntiAlias ( true );
		m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Matching the no-thanks string refuses the upsell only when the activity
				// implements IBaseUpsell; otherwise that tap does nothing.
				if(getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())){
					if(getActivity() instanceof IBaseUpsell)
						((IBaseUpsell)getActivity()).refuseUpsell();
				} else {
					doRemoveOrder();
				}
			}
		});
		
		m_btn_addtoorder = (Button) m_rootView.findViewById ( R.id.button_purchase );
		m_btn_addtoorder.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doAddOrder();
			}
		} );
		
		// Both branches pre-select the first SKU, which fires its listener and records count 1 for
		// the current page; with a lone SKU the group is also hidden, since there is nothing to
		// choose.
		if ( frameButtons.length == 1 )
		{
			m_group_frame_buttons.setVisibility(View.GONE);
			frameButtons[0].setChecked ( true );
		}
		else {
			frameButtons[0].setChecked ( true );
		}
		
		// Runs after the buttons exist so the update methods can read and toggle them;
		// initPageView may already have been called in the banner branches above.
		initPageView ();
		updateAddToOrderButton ();
		updateNothanksContinueButton ();
		updateFrameButtons ();
		
		return m_rootView;
	}
	
	protected void initPageView() {
		// Falls back to the first page when the stored index lies beyond the list.
		if ( currentItem >= m_list_cartitems.size () )
			setCurrentItem( 0 );
		reInitializePagerPreview ();
		updateLeftRightBtnVisibility();
	}
	
	private void reInitializePagerPreview ()
	{
		// One preview path per cart item, in list order, so pager positions match indices into
		// m_list_cartitems and m_map_frames.
		List<String> data4Pager = new ArrayList<String> ();
		for ( int i = 0; i < m_list_cartitems.size(); i++ )
		{
			String path = (m_list_cartitems.get ( i ) ).getPreview ();
			data4Pager.add ( path );
		}
		pagerPreview.setAdapter(new ImagePagerAdapter(data4Pager));

		pagerPreview.setCurrentItem ( currentItem );
		pagerPreview.setBackgroundColor(0x00ff0000);
		pagerPreview.setBackgroundResource ( R.drawable.empty );
	}
	 
	@Override
	protected List<MDCartItem> initDatas ()
	{
		// Appends the non-square items from the cart's normal order items to the inherited list
		// without clearing it first.
		List<MDCartItem> cartItems = MDCart.getInstance ().getNormalOrderItems();
		for ( int i = 0; i < cartItems.size (); i++ )
		{
			MDCartItem item = cartItems.get ( i );
			if ( !item.isSquare () )
			{
				m_list_cartitems.add ( item );
				continue;
			}
		}
		return m_list_cartitems;
	}
	
	/**
	 * Asks whether the selected frame should be added to the order.
	 */
	private void showConfirmDlg ()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder ( getActivity() );
			// Yes adds the checked frame through doAddOrder; No moves the hosting activity to its
			// next step if it implements IBaseUpsell. Any exception while building or showing the
			// dialog is printed and swallowed.
			builder.setMessage ( R.string.DLG_TEXT_UPSELL_ADDTOYOURORDER )
							.setPositiveButton ( R.string.TXT_YES, new DialogInterface.OnClickListener ()
							{
								@Override
								public void onClick ( DialogInterface dialog, int which )
								{
									doAddOrder();
								}
							} )
							.setNegativeButton ( R.string.TXT_NO, new DialogInterface.OnClickListener ()
							{
								@Override
								public void onClick ( DialogInterface dialog, int which )
								{
									if(getActivity() instanceof IBaseUpsell)
										((IBaseUpsell)getActivity()).GotoNext();
								}
							} );
			builder.show ();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean doAddOrder() {
		// Returns false only for an empty list or an out-of-range page; otherwise it returns true
		// even when no button is checked.
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "showConfirmDlg--->error! out of range!" );
			return false;
		}
		
		MDCartItem frameItem = m_list_cartitems.get ( currentItem );
		HashMap<String, Integer> framesInMemory = m_map_frames.get ( currentItem );
		for ( RadioButton b : frameButtons )
		{
			if ( b.isChecked () )
			{
				MDSKUInfo skuInfo = (MDSKUInfo) b.getTag ();
				// Defaults to 1 when the page has no stored count for this SKU; a stored count of
				// 0 or less skips the write.
				int replaceCount = 1;
				if(framesInMemory != null && skuInfo != null) {
					Integer cnt = framesInMemory.get( skuInfo.getKey());
					if(cnt != null)
						replaceCount = cnt;
				}
				if ( replaceCount > 0 )
				{
					// Edit info is looked up by the upsell product's string form and stored on the
					// current cart item together with the SKU key and count.
					MDImageMeta info = frameItem.getFrameEditInfo ( MDUpsellManager.getInstance ().getProduct ().toString () );
					frameItem.setPCUCountAndEditInfo ( skuInfo.getKey(), replaceCount, info );
					
					updateAddToOrderButton();
				}
			}
		}
		
		updateNothanksContinueButton ();
		
		return true;
	}
	
	@Override
	public void doRemoveOrder ()
	{
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "showConfirmDlg--->error! out of range!" );
			return;
		}
		
		MDCartItem frameItem = m_list_cartitems.get ( currentItem );
		// A page with no memory map still gets the SKU deleted from its cart item before the
		// controls refresh.
		HashMap<String, Integer> framesInMemory = m_map_frames.get ( currentItem );
		for ( RadioButton b : frameButtons )
		{
			if( b.isChecked() )
			{
				MDSKUInfo skuInfo = (MDSKUInfo) b.getTag ();
				if(framesInMemory != null)
					framesInMemory.remove(skuInfo.getKey());
				frameItem.deletePCUCountAndEditInfo ( skuInfo.getKey() );
				updateAddToOrderButton();
			}
		}
		updateNothanksContinueButton ();
	}
	
	@Override
	public void updateNothanksContinueButton ()
	{
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "updateFrameButtons--->error! out of range!" );
			return;
		}

		MD_UPSELL_TYPE upsellType = MDUpsellManager.getInstance().getProductInfo().getType();

		// True when any cart item, not only the current one, has a frame of this upsell type.
		boolean isHasFrame = false;
		for(MDCartItem cartItem : m_list_cartitems){
			List<String> frame_keys = cartItem.getFrameUpsellList(upsellType);
			if(frame_keys != null && frame_keys.size() > 0){
				isHasFrame = true;
				break;
			}
		}
		MDCartItem frameItem = m_list_cartitems.get ( currentItem );
		// Sums quantities over all SKUs, so the current page counts as framed if any single SKU
		// has a quantity above zero.
		int count = 0;
		for(MDSKUInfo skuInfo : skuInfos) {
			count += frameItem.getFrameUpsellQuantity(skuInfo.getKey());
		}
		if(count > 0) {
			// any text but "no thanks" makes the label's tap remove this photo's frame
			m_txt_nothanks.setText(R.string.str_remove);
			m_txt_nothanks.setVisibility(View.VISIBLE);
			iUpsellAddAndRemoveListener.checkoutEnable(true);
		}
		else
		{
			m_txt_nothanks.setText(R.string.TXT_NO_THANKS );
			// With no frame here but one on another page, the label is hidden and checkout stays
			// enabled; with no frame anywhere, the label shows and checkout is disabled.
			if(isHasFrame) {
				m_txt_nothanks.setVisibility(View.INVISIBLE);
				iUpsellAddAndRemoveListener.checkoutEnable(true);
			} else {
				m_txt_nothanks.setVisibility(View.VISIBLE);
				iUpsellAddAndRemoveListener.checkoutEnable(false);
			}
		}
	}
	
	@Override
	public void updateAddToOrderButton ()
	{
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "updateAddToOrderButton--->error! out of range!" );
			return;
		}
		
		MDCartItem frameItem = m_list_cartitems.get ( currentItem );
		int count = 0;
		for(MDSKUInfo skuInfo : skuInfos) {
			count += frameItem.getFrameUpsellQuantity(skuInfo.getKey());
		}

		// A page that already holds any frame quantity locks the add button and every SKU button
		// until that frame is removed.
		if(count <= 0) {
			m_btn_addtoorder.setEnabled(true);
			for (RadioButton b : frameButtons) {
				b.setEnabled(true);
			}
		}
		else
		{
			m_btn_addtoorder.setEnabled(false);
			for (RadioButton b : frameButtons) {
				b.setEnabled(false);
			}

		}
	}

	protected boolean updateFrameButtons() {
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "updateFrameButtons--->error! out of range!" );
			return false;
		}
		
		MDCartItem frameItem = m_list_cartitems.get ( currentItem );
		for(RadioButton b : frameButtons) {
			// Picks the first button, in button order, whose SKU has a quantity on the current
			// item; returns false when none does, and the caller then re-checks the current
			// selection itself.
			if (frameItem.getFrameUpsellQuantity(((MDSKUInfo) b.getTag()).getKey()) > 0 ) {
				// clear before set, or the checkListener is not invoked.
				if ( b.isChecked () )
					m_group_frame_buttons.clearCheck ();
				
				b.setChecked ( true );
				return true;
			}
		}
		return false;
	}
	
	protected void setFramesInMemory( String key, int frames) {
		if ( m_list_cartitems.size () < 1 || currentItem >= m_list_cartitems.size () )
		{
			Log.e ( TAG, "updateFrameButtons--->error! out of range!" );
			return;
		}
		
		// Creates the page's inner map on first use; a later put for the same key overwrites the
		// earlier count.
		m_map_frames.computeIfAbsent(currentItem, frame -> new HashMap<>()).put(key, frames);
	}

	/**
	 * Empty body, as are the three overrides below, so calls to them have no effect on this
	 * screen.
	 */
	@Override
	public void displayPhoto(MDSKUInfo frameSKU, Bitmap btm, ViewGroup templateHolder, ViewGroup.LayoutParams outerLayoutParams, ImageTouchView imageView, boolean refreshTouch) {

	}

	@Override
	public void initOverlayControls(ViewGroup templateHolder, PhotoFrameTemplate frameTemplate, int tplFrameRotation, int resWidth, int resHeight) {

	}

	@Override
	public void resetWarningButtons(ViewGroup templateHolder, PhotoFrameTemplate frameTemplate) {

	}

	@Override
	public void updateCurrentOverlay(boolean bForward) {

	}
}
