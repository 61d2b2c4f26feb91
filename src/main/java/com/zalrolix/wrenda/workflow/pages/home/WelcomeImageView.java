/*
 * Builds one welcome page: a full-width image, plus buttons placed as fractions of the image's
 * scaled height. The layout is inflated into this view, and the image is sized from the real
 * screen width and the bitmap's aspect ratio. Each button's size and margins are worked out from
 * that height and from dimension resources picked by orientation and page type. The ButtonFlag
 * picks which buttons are shown. Fifteen taps on the image within thirty seconds open a debug
 * screen through SecretLabHelper. Any exception during layout is reported through MyLog, and an
 * out-of-memory error is printed.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.SecretLabHelper;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomeResource;

import java.util.Date;

public class WelcomeImageView extends RelativeLayout{
	
	private static final String TAG = WelcomeImageView.class.getSimpleName();
	
	/**
	 * Zero means no tap window is open; otherwise it holds the time in ms of the first tap in the
	 * current window.
	 */
	private long debugMenuClickStart = 0;
	private long debugMenuClickTimes = 0;
	
	public WelcomeResource.ButtonFlag m_buttonFlag;
	
	private Context context = null;
	
	private Bitmap pageBitmap;
	private int m_orientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Only this constructor stores context, and the tap shortcut checks that field; newInstacne
	 * uses this constructor.
	 */
	public WelcomeImageView(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public WelcomeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WelcomeImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	
	protected void InitWelcomeIamgeView(WelcomeResource.ScreenInfo screenInfo, Bitmap bitmap, WelcomeResource pageResource){
		
		View v = LayoutInflater.from(this.getContext()).inflate(R.layout.welcome_imageview, this,true);
		
		ImageView m_SVGLayerView = (ImageView) v.findViewById(R.id.welcome_webview_detail);

		m_SVGLayerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Date currentDate = new Date();
				
				// A window starts on the first tap or when 30 s have passed since the last start.
				// For example, a tap 31 s after the start resets the count to 0, and this tap then
				// counts as 1.
				if(debugMenuClickStart == 0 || currentDate.getTime() - debugMenuClickStart >= 30*1000){
					debugMenuClickStart = currentDate.getTime();
					debugMenuClickTimes = 0;
				}
				
				if(currentDate.getTime() - debugMenuClickStart < 30*1000){
					// click times in 30s
					debugMenuClickTimes++;
					
					// The 15th tap within one window opens the debug screen when the context is a
					// BaseActivity, then clears the window so counting starts over.
					if(debugMenuClickTimes >= 15){
						if(context instanceof BaseActivity){
							new SecretLabHelper((BaseActivity)context).gotoSecretLab();
						}
						
						debugMenuClickStart = 0;
						debugMenuClickTimes = 0;
					}
					
				}

			}
		});
		
		if (m_SVGLayerView != null)
		{
			try {
				pageBitmap = bitmap;
				
				SizeF s = Utils.getRealScreenSize();
				int nScreenWidth = (int)s.getWidth();
				int nScreenHeight = (int)s.getHeight();
				
				LayoutParams params = (LayoutParams) m_SVGLayerView.getLayoutParams();
				// Height keeps the bitmap's aspect ratio at full screen width. The multiply comes
				// before the divide so the int result is truncated only once. For example, a 1080
				// px screen and a 720x1280 bitmap give 1080*1280/720 = 1920. A zero bitmap width
				// throws and is caught below.
				int imageViewHeight     =  nScreenWidth * pageBitmap.getHeight() /pageBitmap.getWidth();
				int imageViewSheftHight =  pageBitmap.getHeight() - nScreenHeight;
				
				params.width  = LayoutParams.MATCH_PARENT;
				params.height = imageViewHeight;
				
				m_SVGLayerView.setLayoutParams(params);	
				Matrix matrix = new Matrix();
				matrix.setTranslate((float) 0, (float) (imageViewSheftHight/2.0));   
				float scaleSize = (float) (nScreenWidth * 1.0);
				// Scale factor is screen width over bitmap width; in the example above that is
				// 1080/720 = 1.5 on both axes.
				matrix.setScale(scaleSize/pageBitmap.getWidth(), scaleSize/pageBitmap.getWidth()); 
				m_SVGLayerView.setImageMatrix(matrix); 
				m_SVGLayerView.setScaleType(ImageView.ScaleType.FIT_XY);
				m_SVGLayerView.setImageBitmap(pageBitmap);

				Button infoBtn = (Button)findViewById(R.id.btn_promoverlay_info);
				if(infoBtn != null)
				{
					RelativeLayout.LayoutParams  llpaYouBuy = (RelativeLayout.LayoutParams )infoBtn.getLayoutParams();
					
					// The info button is 100x100 dp, or 120x120 dp on a possible tablet with the
					// IT locale.
					int iWidthDP = 100;
					int iHeightDP = 100;
					if(PurpleRainApp.getLastInstance().isPossibleTabletDevice() && FPLocalize.isIT())
					{
						iWidthDP = 120;
						iHeightDP = 120;
					}
					
					int offsetXid = R.dimen.welcome_info_offset_x_portrait;
					int offsetYid = R.dimen.welcome_info_offset_y_portrait;
					int widthId = R.dimen.welcome_width_portrait;
					int heightId = R.dimen.welcome_height_portrait;
					
					// Width below height counts as portrait. Type B and C pages have their own
					// dimension sets; any other type keeps the plain portrait or landscape set.
					if(nScreenWidth < nScreenHeight)
					{
						if(pageResource.getType() == WelcomeResource.Type.B)
						{
							offsetXid = R.dimen.welcome_info_offset_x_portrait_b;
							offsetYid = R.dimen.welcome_info_offset_y_portrait_b;
							widthId = R.dimen.welcome_width_portrait_b;
							heightId = R.dimen.welcome_height_portrait_b;
						}
						else if(pageResource.getType() == WelcomeResource.Type.C)
						{
							offsetXid = R.dimen.welcome_info_offset_x_portrait_c;
							offsetYid = R.dimen.welcome_info_offset_y_portrait_c;
							widthId = R.dimen.welcome_width_portrait_c;
							heightId = R.dimen.welcome_height_portrait_c;
						}
						
					}
					else
					{
						offsetXid = R.dimen.welcome_info_offset_x_land;
						offsetYid = R.dimen.welcome_info_offset_y_land;
						widthId = R.dimen.welcome_width_land;
						heightId = R.dimen.welcome_height_land;
						
						if(pageResource.getType() == WelcomeResource.Type.B)
						{
							offsetXid = R.dimen.welcome_info_offset_x_land_b;
							offsetYid = R.dimen.welcome_info_offset_y_land_b;
							widthId = R.dimen.welcome_width_land_b;
							heightId = R.dimen.welcome_height_land_b;
						}
						else if(pageResource.getType() == WelcomeResource.Type.C)
						{
							offsetXid = R.dimen.welcome_info_offset_x_land_c;
							offsetYid = R.dimen.welcome_info_offset_y_land_c;
							widthId = R.dimen.welcome_width_land_c;
							heightId = R.dimen.welcome_height_land_c;
						}
					}
					
					llpaYouBuy.width = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), iWidthDP);
					llpaYouBuy.height = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), iHeightDP);
					
					float offsetX = getResources().getDimensionPixelSize(offsetXid);
					float offsetY = getResources().getDimensionPixelSize(offsetYid);
					float width = getResources().getDimensionPixelSize(widthId);
					float height = getResources().getDimensionPixelSize(heightId);
					

					// The design offset is scaled by the ratio of the actual image size to the
					// design size, then pulled back by 35 dp. For example, an image height of
					// 1920, offsetY 600 and height 1200 give 960 px minus 35 dp.
					llpaYouBuy.topMargin = (int) (imageViewHeight * offsetY / height) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 35.0F);
					llpaYouBuy.leftMargin = (int) (nScreenWidth * offsetX / width) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 35.0F);
					
					// Tablets with the IT locale get fixed extra pixel nudges, which differ
					// between portrait and landscape.
					if(PurpleRainApp.getLastInstance().isPossibleTabletDevice() && FPLocalize.isIT())
					{
						if(nScreenWidth < nScreenHeight)
						{
							llpaYouBuy.topMargin += 30;
							llpaYouBuy.rightMargin -= 40;
						}
						else
						{
							llpaYouBuy.topMargin += 10;
							llpaYouBuy.rightMargin -= 20;
						}
					}
					
					infoBtn.setLayoutParams(llpaYouBuy);
				}
				
				if (m_buttonFlag == WelcomeResource.ButtonFlag.BEGIN) {
					
					Button beginBtn = (Button)findViewById(R.id.welcome_contineu_button);
					if(beginBtn != null)
					{
						RelativeLayout.LayoutParams  llpaBEGIN = (RelativeLayout.LayoutParams )beginBtn.getLayoutParams();
						// Begin button sizes are fractions of the image height. For 1920 px that
						// gives a bottom margin of 23, a height of 160, and text of 64 px (40% of
						// the height). The button is a third of the screen wide.
						int height = (int) (imageViewHeight * 0.012);
										
						llpaBEGIN.bottomMargin = height;
						llpaBEGIN.height = imageViewHeight/12;
						llpaBEGIN.width = (int) (nScreenWidth * 0.33);
						beginBtn.setLayoutParams(llpaBEGIN);
						beginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (llpaBEGIN.height*0.4) );
						beginBtn.setVisibility(View.VISIBLE);

						beginBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
					}

					// UK and IE only
					if (FPLocalize.isUK() || FPLocalize.isIE()) {
						// Link row sits 10% of the image height above the bottom, is a tenth of
						// the image high, and spans the full screen width.
						LinearLayout link = (LinearLayout) findViewById(R.id.website_layout);
						if (link != null) {

							LayoutParams linkParams = (LayoutParams) link.getLayoutParams();
							int h = (int) (imageViewHeight * 0.1);

							linkParams.bottomMargin = h;
							linkParams.height = imageViewHeight / 10;
							linkParams.width = nScreenWidth;
							link.setLayoutParams(linkParams);

							link.setVisibility(View.VISIBLE);

							Button sti_button = (Button)findViewById(R.id.sti_button);
							Button mcc_button = (Button)findViewById(R.id.mcc_button);

							// Each of the two buttons opens its own fixed web address through
							// gotoWebsite.
							sti_button.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									String url = "https://www.cards-shop.example/?utm_source=FP_Android_UK&utm_medium=welcome&utm_campaign=FPapp_UK_welcome_3";					

									gotoWebsite(url);
								}
							});

							mcc_button.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
				
									String url = "https://www.phonecase-shop.example/?utm_source=FP_Android_UK&utm_medium=welcome&utm_campaign=FPapp_UK_welcome_3";

									gotoWebsite(url);
								}
							});
						}
					}
				}
				
				if (m_buttonFlag == WelcomeResource.ButtonFlag.PRODUCTINFO) {
					Button productBtn = (Button)findViewById(R.id.welcome_product_info);
					if(productBtn != null)
					{
						RelativeLayout.LayoutParams  llpaBEGIN = (RelativeLayout.LayoutParams )productBtn.getLayoutParams();
						
						// Product button is 8% of the image height tall, with a bottom margin of
						// 5%. For 1920 px that gives 153 and 96.
						llpaBEGIN.height = (int) (imageViewHeight * 0.08);
						llpaBEGIN.bottomMargin = (int) (imageViewHeight * 0.05);
						productBtn.setLayoutParams(llpaBEGIN);
						productBtn.setVisibility(View.VISIBLE);

						productBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Nothing opens when there is no network; the helper shows the
								// user an alert instead. The context must be a FragmentActivity
								// for the cast below.
								if(NetworkHelper.checkNetworkAvailableAndAlert(getContext())){
									
									String resURL = Preference.urlForStaticPage("product_info.php");        		
									
									CommonOperationManager.StartCommonWebViewActivity(
											(FragmentActivity)getContext(), 
											resURL, 
											getResources().getString(R.string.welcome_info_title), 
											R.anim.slide_in_down, R.anim.no_animation,
											true);
								}
							}
						});
					}
				}
				
			}catch(Exception e){
				// Any exception leaves the layout as far as it got. A null or zero-width bitmap
				// ends up here.
				MyLog.sendExceptionToGA(e);
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
		
	}

	private void gotoWebsite(String url) {

		// Opens the URL in whatever app handles a view intent. No exception is caught here, so a
		// missing handler propagates to the click.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));

		getContext().startActivity(i);
	}

	public static WelcomeImageView newInstacne(Activity activity, WelcomeResource.ScreenInfo screenInfo, Bitmap bitmap, WelcomeResource pageResource)
	{
		// Building through the one-argument constructor stores the activity as context before the
		// layout is built.
		WelcomeImageView temp = new WelcomeImageView(activity);
		temp.InitWelcomeIamgeView(screenInfo, bitmap, pageResource);
		return temp;
	}
}
