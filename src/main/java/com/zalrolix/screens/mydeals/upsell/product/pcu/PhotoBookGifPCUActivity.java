/*
 * Runs an upsell screen that animates like a GIF. Several full-screen frames each hold cart item
 * previews placed into slots beneath a hand overlay image, and the frames are shown in turn below
 * a banner and a call-to-action button. onCreate reads sizes and slot geometry from the current
 * product's first SKU and builds one hidden FrameLayout per frame. It then assigns cart items to
 * slots by orientation and starts loading the banner, the full-screen background and the per-frame
 * overlays. Slot previews load only after the first layout pass, once the root view's size is
 * known. A scheduler thread ticks every animDuration ms but posts to the main-thread handler only
 * when every slot photo and overlay has loaded; the handler then shows the next frame.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SizeF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitLayout;

/**
 * Inherits the flags isFrontPage, isBannerLoadingCompleted and isImageLoadingCompleted, which gate
 * the PAINTED event sent once both the banner and the full-screen image are shown.
 */
public class PhotoBookGifPCUActivity extends MDBasePCUActivity {

	private static final String TAG = "PhotoBookGifPCUActivity";

	/**
	 * Choice values passed to postChoice; SEEN is sent in onCreate once the frames are built.
	 */
	static final String kPbPcuTrackSeen = "SEEN";
	static final String kPbPcuTrackNothanks = "NOTHANKS";
	static final String kPbPcuTrackViewInStore = "VIEWINSTORE";

	private ImageView imageBanner;
	private ImageView imageViewFullScreen;

	/**
	 * Background size and hand-area height in background-image pixels. onCreate replaces them from
	 * the SKU or per-device defaults, and layout values are scaled from them by screen width over
	 * BG_WIDTH.
	 */
	private int BG_WIDTH = 750;
	private int BG_HEIGHT = 1334;
	private int HANDS_HEIGHT = 644;
	/*
	 * 	real screen dimension, replaced by the measured root view size after layout
	 */
	private int SCREEN_REAL_WIDTH;
	private int SCREEN_REAL_HEITHT;

	/**
	 * Distance from the background top to the hand area. The initializer uses the default sizes
	 * (1334 - 644 = 690), and onCreate recomputes it after both sizes change.
	 */
	private int HANDS_TOP_MARGIN = BG_HEIGHT - HANDS_HEIGHT;
	/**
	 * Banner top margin in background-image pixels, later scaled by screen height over BG_HEIGHT;
	 * onCreate overwrites this initial per-device value.
	 */
	private int BANNER_TOP_MARGIN = ( CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4 ? 164 + 76 : 164);
	private AutofitLayout mBtnContainer;
	private Button mBtnGetApp;

	private View ButtonLayout;

	/**
	 * Remote previews are cached in memory and on disk, decoded as RGB_565 and subsampled by
	 * powers of two to limit memory use.
	 */
	private FPDisplayImageOptions options =  new FPDisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FPSimpleBitmapDisplayer())
			.imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

	/**
	 * Same as options but without the disk cache; used when FileUtil.isLocalPath accepts the
	 * preview path.
	 */
	private FPDisplayImageOptions optionsLocal =  new FPDisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FPSimpleBitmapDisplayer())
			.imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
	
	/**
	 * Advanced modulo mFrameCount by performAnim, so with 3 frames the ticks show frames 1, 2, 0,
	 * 1 and so on.
	 */
	private int mCurrentFramIndex = 1; // frame 0 is shown first
	private int mFrameCount = 1;
	/**
	 * Both the initial delay and the period of the frame timer, in ms; replaced by the SKU's GIF
	 * duration.
	 */
	private long animDuration = 3000;

	/**
	 * Per-frame views, indexed [frame] and [frame][slot]: each frame's overlay view, its slot
	 * photo views and the FrameLayout that holds both.
	 */
	private CustomPhotoView[] gifbgViews;
	private CustomPhotoView[][] gifSlotImages;
	private int gifFrameSlotCounts[];
	private ViewGroup[] mFrames;

	/**
	 * Slot geometry and item assignments, indexed like gifSlotImages. The load-complete flags are
	 * set by image callbacks and read by the scheduler thread.
	 */
	private MDCart.MDCartItem[][] gifCartItems;
	private Rect[][] gifOriginalDrawableRects;
	private int[][][] gifOriginalMargins;
	private String[][] gifPhotoOrientation;
	private boolean[] gifHandsLoadComplete;
	private boolean[][] gifPhotoLoadComplete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_activity_photobook_gif_pcu);
		imageBanner = findViewById(R.id.image_navigation);
		imageViewFullScreen = findViewById(R.id.image_full_screen);
		ButtonLayout = findViewById(R.id.layout_ctrls);

		MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
		// Without product info or a first SKU there is nothing to show, so the screen moves on
		// with goNext(true).
		if(productInfo != null) {
			MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
			if(skuInfo == null){
				goNext(true);
				return;
			}
			// Created on the main thread here, so its messages are handled on the main looper,
			// where views may be changed.
			mHandler = new AnimTaskHandler(PhotoBookGifPCUActivity.this);

			BG_WIDTH = (int)skuInfo.getBgImageSize().width;
			BG_HEIGHT = (int)skuInfo.getBgImageSize().height;

			SizeF size = DeviceUtil.getRealScreenSize();
			SCREEN_REAL_WIDTH = (int)size.getWidth();
			SCREEN_REAL_HEITHT = (int)size.getHeight();

			// A SKU without a background size falls back to per-device defaults.
			if(BG_WIDTH == 0 || BG_HEIGHT == 0){
				if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
					BG_WIDTH = 1536;
					BG_HEIGHT = 2048;
				}else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2){
					BG_WIDTH = 1440;
					BG_HEIGHT = 2960;
				}else{
					BG_WIDTH = 750;
					BG_HEIGHT = 1334;
				}
			}

			// Banner margin and hand height per device type, in background-image pixels. The
			// old-banner flag and then the smart top margin can each override the banner margin.
			if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
				BANNER_TOP_MARGIN = 240;
				HANDS_HEIGHT = 1136;
			}else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2){
				BANNER_TOP_MARGIN = 338;
				HANDS_HEIGHT = 1363;
			}else{
				BANNER_TOP_MARGIN = 164;
				HANDS_HEIGHT = 644;
			}

			HANDS_TOP_MARGIN = BG_HEIGHT - HANDS_HEIGHT;

			if (MDUpsellManager.getInstance().getProductInfo().isOldPhotoBookPCUBanner())
			{
				switch (CommonUtils.checkDeviceType(AppInfo.getApplication())){
					case PAD_3x4:
						BANNER_TOP_MARGIN = 140 + 43;
						break;
					case PHONE_1x2:
						BANNER_TOP_MARGIN = 250 + 43;
						break;
					default:
						BANNER_TOP_MARGIN = 89 + 43;
						break;
				}
			}

			// if useSmartTopmargin then rewrite bannerTopMargin
			if (productInfo.useSmartTopmargin()){
				BANNER_TOP_MARGIN = productInfo.getBannerTopMargin();
			}

			FrameLayout mRoot = findViewById(R.id.frame_layout);
			mBtnContainer = findViewById(R.id.btn_container);
			mBtnGetApp = findViewById(R.id.button_personalize);

			gifOriginalDrawableRects = skuInfo.getGifOriginalDrawableRects();
			gifOriginalMargins = skuInfo.getGifOrinainalMargins();
			gifPhotoOrientation = skuInfo.getGifPhotoOrientation();
			gifFrameSlotCounts = skuInfo.getGifSlotCounts();

			mFrameCount = skuInfo.getGifFrameCount();
			gifSlotImages = new com.zalrolix.views.CustomPhotoView[mFrameCount][];
			mFrames = new ViewGroup[mFrameCount];
			gifbgViews = new CustomPhotoView[mFrameCount];
			gifPhotoLoadComplete = new boolean[mFrameCount][];
			gifHandsLoadComplete = new boolean[mFrameCount];
			animDuration = skuInfo.getGifDuration();

			// Slot photo views are added first and the overlay view last, so the overlay draws
			// over the photos. Every frame starts hidden except frame 0.
			for (int i=0; i<mFrameCount; i++) {
				mFrames[i] = new FrameLayout(this);
				gifSlotImages[i] = new CustomPhotoView[gifFrameSlotCounts[i]];
				for (int j=0; j<gifFrameSlotCounts[i]; j++) {
					gifSlotImages[i][j] = new CustomPhotoView(this);
					mFrames[i].addView(gifSlotImages[i][j]);
				}

				gifbgViews[i] = new CustomPhotoView(this);
				mFrames[i].addView(gifbgViews[i]);

				mRoot.addView(mFrames[i]);
				mFrames[i].setVisibility(View.GONE);
			}
			mFrames[0].setVisibility(View.VISIBLE);

			postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kPbPcuTrackSeen);

			// setupCartItems must run before setupFrames, whose layout callback reads
			// gifCartItems. It also allocates gifPhotoLoadComplete, which exists only when the
			// cart has items.
			setupCartItems();
			setupFrames();

			if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
				((RelativeLayout.LayoutParams)imageBanner.getLayoutParams()).topMargin = CommonUtils.dipToPixels(this, 80);
			}
			// When the banner arrives, the free height between the top margin and the scaled hand
			// area plus button is computed, and the banner is fitted into it by aspect ratio.
			MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), imageBanner, new MDResourceHelper.OnImageLoadedListener() {
				@Override
				public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
					int screenWidth = DeviceUtil.getScreenWidth(PhotoBookGifPCUActivity.this);
					int screenHeight = DeviceUtil.getScreenHeight(PhotoBookGifPCUActivity.this);

					// Scales the margin from background pixels to the screen; for example, 164
					// with a 2668 px screen and BG_HEIGHT 1334 gives 328.
					int topMargin = (int)(((float)(BANNER_TOP_MARGIN * screenHeight))/BG_HEIGHT) ;
					// if useSmartTopmargin then rewrite topMargin
					if (productInfo.useSmartTopmargin()){
						topMargin = productInfo.getBannerTopMargin();
					}

					int btnMarginBottom = CommonUtils.dipToPixels(AppInfo.getApplication(), 20);
					float scaleFactor = (float)screenWidth/BG_WIDTH;
					// Hand area height on screen; for example, HANDS_HEIGHT 644 on a 1500 px wide
					// screen with BG_WIDTH 750 gives 1288.
					int handsHeight = (int) (HANDS_HEIGHT*scaleFactor);
					int bannerPaddingH = 0;
					int showNavHeight = screenHeight - handsHeight - btnMarginBottom - mBtnGetApp.getMeasuredHeight() - topMargin;
					showNavHeight -= bannerPaddingH;


					int bannerWidth = screenWidth;
					int bannerHeight = showNavHeight;

					// Fits the banner to the screen width first, so a 1000x400 image at width 1500
					// gets height 600. If that exceeds showNavHeight, say 500, the height is
					// capped at 500 and the width drops to 1250 to keep the ratio. A null bitmap
					// leaves the full width and all the free height.
					if(loadedImage != null){
						bannerHeight = (int)((float)bannerWidth*loadedImage.getHeight()/loadedImage.getWidth());

						if(bannerHeight > showNavHeight){
							bannerHeight = showNavHeight;
							bannerWidth = (int)((float)bannerHeight*loadedImage.getWidth()/loadedImage.getHeight());
						}
					}

					RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)imageBanner.getLayoutParams();
					bannerParams.topMargin = topMargin;
					bannerParams.width = bannerWidth;
					bannerParams.height = bannerHeight;

					imageBanner.setLayoutParams(bannerParams);
					imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);

					FrameLayout.LayoutParams btnlp = (FrameLayout.LayoutParams)mBtnGetApp.getLayoutParams();
					// Places the button 10 dp below the banner, so it depends on the banner's
					// final height.
					btnlp.topMargin = bannerParams.topMargin + bannerHeight + CommonUtils.dipToPixels(AppInfo.getApplication(), 10);
					btnlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					mBtnGetApp.setLayoutParams(btnlp);
					mBtnGetApp.setVisibility(View.VISIBLE);
					isBannerLoadingCompleted = true;

					// Either the banner or the full-screen image may finish first, so each
					// callback checks the other's flag before sending PAINTED.
					if (isFrontPage && isImageLoadingCompleted) {
						postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
					}


				}
			});

			MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize(BG_WIDTH, BG_HEIGHT), imageViewFullScreen, -1,
					new MDResourceHelper.OnImageLoadedListener() {


						@Override
						public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
							isImageLoadingCompleted = true;
							if(isFrontPage && isBannerLoadingCompleted){
								postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED" );
							}						}
					});

			// Each overlay sets its frame's flag when done. A frame beyond the URL array's length,
			// or every frame when the array is null, keeps its flag false, so the timer never
			// advances past frame 0.
			String[] handOverlayImages = skuInfo.getGifHandOverlayUrls();
			if(handOverlayImages != null) {
				for (int i = 0; i < handOverlayImages.length && i < mFrameCount; i++) {
					final int frameIndex = i;
					MDResourceHelper.getInstance().loadImage(handOverlayImages[i], new FPImageSize(BG_WIDTH, BG_HEIGHT), gifbgViews[i], -1,
							new MDResourceHelper.OnImageLoadedListener() {
								@Override
								public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
									gifHandsLoadComplete[frameIndex] = true;
								}
							});
				}
			}

			TextView txtNoThanks = ButtonLayout.findViewById(R.id.txt_nothanks);
			ButtonLayout.setVisibility(View.VISIBLE);
			updatePCACTAButton(skuInfo,mBtnGetApp);
			updatePCANoThanksButton(skuInfo,txtNoThanks);

			AmplitudeEventHelper.pbPCADisplayed();
		} else {
			goNext(true);
			return;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.hideStatusBar(this);
		// Starts the timer on every resume because onPause shuts it down. PAINTED is sent again on
		// each resume once both images have loaded.
		animGif();
		if(isBannerLoadingCompleted && isImageLoadingCompleted) {
			postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED" );}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the display with the first SKU's key on every start; PCAHidden in onStop is its
		// counterpart.
		MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
		if(productInfo != null) {
			MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
			if (skuInfo != null) {
				AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getKey());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		AmplitudeEventHelper.PCAHidden();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shutdown stops the repeating tick. Nulling the field makes animGif create a fresh
		// executor, because a shut-down executor rejects new tasks.
		if(scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	/**
	 * Shows only the frame for this tick and hides the rest. Bringing the button container to
	 * front after the frame keeps the button above the photos.
	 */
	private void performAnim() {
		int frameIndex = mCurrentFramIndex++ % mFrameCount;
		Log.d("PhotoBookGIf", ""+frameIndex);
		for(int i=0; i<mFrames.length; i++) {
			if(i == frameIndex) {
				mFrames[i].setVisibility(View.VISIBLE);
				mFrames[i].bringToFront();
				mBtnContainer.bringToFront();
			} else {
				mFrames[i].setVisibility(View.GONE);
			}
		}
	}

	private ScheduledExecutorService scheduler;
	/**
	 * Schedules sendMsgTask with animDuration as both delay and period; a duration of zero or less
	 * makes scheduleAtFixedRate throw IllegalArgumentException.
	 */
	public void animGif() {
		if (scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		scheduler.scheduleAtFixedRate(sendMsgTask, animDuration, animDuration,
				TimeUnit.MILLISECONDS);
	}

	// advances the animation only once all photos and hand overlays are loaded
	private Runnable sendMsgTask = new Runnable() {
		@Override
		public void run() {
			// Runs on the scheduler thread, so it only checks flags and leaves the view change to
			// mHandler. The photo flags exist only when cart items were assigned, hence the null
			// check on gifCartItems.
			if (gifCartItems != null) {
				for (int index = 0; index < mFrameCount; index++) {
					for (int j=0; j<gifPhotoLoadComplete[index].length; j++) {
						if (!gifPhotoLoadComplete[index][j]) {
							return;
						}
					}
				}
			}
			for (boolean b : gifHandsLoadComplete) {
				if (!b) {
					return;
				}
			}
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Assigns a cart item to every slot of every frame, preferring an item whose orientation
	 * matches the slot. index splits the copied list into used items before it and candidates
	 * after it, and a match at k is swapped to index. Example: slots landscape, portrait with
	 * items [P1, L1]: slot 0 finds L1 at k=1 and the list becomes [L1, P1]; slot 1 then finds P1
	 * at k=1. With no match, the next unused item is taken, and once every item is used the last
	 * one repeats.
	 */
	private void setupCartItems() {
		List<MDCart.MDCartItem> orderItems = MDCart.getInstance().getNormalOrderItems();
		MDCart.MDCartItem item;
		if (orderItems.size() > 0) {
			// A copy, so a matched item can be swapped to index without reordering the cart.
			orderItems = new ArrayList<>(orderItems);
			int index = 0;
			gifCartItems = new MDCart.MDCartItem[mFrameCount][];
			for (int i=0; i<mFrameCount; i++) {
				gifHandsLoadComplete[i] = false;
				gifPhotoLoadComplete[i] = new boolean[gifFrameSlotCounts[i]];
				gifCartItems[i] = new MDCart.MDCartItem[gifFrameSlotCounts[i]];
				for (int j=0; j<gifFrameSlotCounts[i]; j++) {
					item = null;
					for (int k=index; k<orderItems.size(); k++ ) {
						MDCart.MDCartItem cartItem = orderItems.get(k);

						if ("landscape".equalsIgnoreCase(gifPhotoOrientation[i][j]) && cartItem.isLandscape() ) {
							item = cartItem;
							Collections.swap(orderItems, index, k);
							index++;
							break;
						} else if ("portrait".equalsIgnoreCase(gifPhotoOrientation[i][j]) && cartItem.isPortrait()) {
							Collections.swap(orderItems, index, k);
							index++;
							item = cartItem;
							break;
						} else if ("square".equalsIgnoreCase(gifPhotoOrientation[i][j]) && cartItem.isSquare()) {
							Collections.swap(orderItems, index, k);
							index++;
							item = cartItem;
							break;
						}
					}

					if (item == null) {
						item = orderItems.get(Math.min(index, orderItems.size()-1));
						index++;
					}

					gifCartItems[i][j] = item;
					if (orderItems.size() == 0) {
						orderItems = MDCart.getInstance().getNormalOrderItems();
					}
				}
			}
		}
	}

	/**
	 * Defers slot layout until the first global layout, when the root view's measured size is
	 * known. The listener removes itself first, so later layouts do not reload photos.
	 */
	private void setupFrames() {
		final View rootView = findViewById(R.id.root);
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// The measured root size replaces the real screen size read in onCreate and is
				// what setupImageItem scales against.
				SCREEN_REAL_WIDTH = rootView.getMeasuredWidth();
				SCREEN_REAL_HEITHT = rootView.getMeasuredHeight();


				for (int i=0; i<mFrameCount; i++) {
					setupImageViews(i, gifbgViews[i],
							gifFrameSlotCounts[i], null, gifSlotImages[i],
							gifOriginalDrawableRects[i], gifOriginalMargins[i],
							gifCartItems == null ? null : gifCartItems[i]);
				}
			}
		});
	}

	/**
	 * Sizes a frame's overlay view to the full screen width, with height scaled from HANDS_HEIGHT
	 * (1080 px wide, 644 and 750 give 927 px), and pins it bottom-left. It then starts loading
	 * each slot's preview; slots beyond cartItems or imageSlotCount stay empty.
	 */
	private void setupImageViews(final int index,
								 ImageView imageView,
								 int imageSlotCount,
								 ImageView bgView, final CustomPhotoView [] imageViews,
								 final Rect[] originalDrawableRects, final int[][] originalMargins,
								 final MDCart.MDCartItem[] cartItems) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

		final int screenW = DeviceUtil.getScreenWidth(this);
		layoutParams.width = screenW;
		layoutParams.height = (screenW*HANDS_HEIGHT) / BG_WIDTH;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		imageView.setLayoutParams(layoutParams);


		if (cartItems != null) {
			for(int i=0; i<cartItems.length && i<imageSlotCount; i++) {
				final int imageIndex = i;
				FPSimpleImageLoadingListener imageListener = new FPSimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						Log.d(TAG, "onLoadingComplete: ");
						// The flag is set before the photo is placed, so an exception in
						// setupImageItem is logged but still lets the animation run.
						gifPhotoLoadComplete[index][imageIndex] = true;
						final MDCart.MDCartItem item = cartItems[imageIndex];
						try {
							setupImageItem(loadedImage, originalDrawableRects[imageIndex], imageViews[imageIndex], originalMargins[imageIndex], item);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Cancelled and failed loads leave the slot's flag false, which holds the
					// animation on frame 0.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						Log.d(TAG, "onLoadingCancelled: ");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						Log.d(TAG, "onLoadingFailed: ");
					}
				};


				try {
					loadImageByPath(FileUtil.isLocalPath(cartItems[i].getPreview()) ? optionsLocal : options,
							cartItems[i].getPreview(), imageViews[i], imageListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps a slot rectangle from background-image pixels to the screen, treating its top as
	 * relative to the hand area at the bottom. Example: measured width 1080 and BG_WIDTH 750 give
	 * scale 1.44. With HANDS_HEIGHT 644 and height 2340, the hand area starts at 2340 - 927.36 =
	 * 1412.64, so a rect top of 100 lands at 1556.
	 */
	private void setupImageItem(Bitmap bitmap, Rect originalDrawableRect, CustomPhotoView imageView, int[] defaultMargin, MDCart.MDCartItem cartItem) {
		float scale = (float)SCREEN_REAL_WIDTH/BG_WIDTH;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

		layoutParams.leftMargin = (int) (originalDrawableRect.left*scale);
		layoutParams.topMargin = (int) (originalDrawableRect.top*scale + (SCREEN_REAL_HEITHT - HANDS_HEIGHT*scale));
		layoutParams.width = (int) (originalDrawableRect.width()*scale);
		layoutParams.height = (int) (originalDrawableRect.height()*scale);

		imageView.setLayoutParams(layoutParams);

		// Slot margins scale by the same factor before being passed to processPhoto.
		float[] margin = new float[defaultMargin.length];
		for (int i=0; i<defaultMargin.length; i++) {
			margin[i] = defaultMargin[i]*scale;
		}

		// Builds edit info for the slot size and the decoded bitmap size. A filter saved on the
		// item's first size, if there is one, is reapplied so the slot shows it.
		MDPhotoEditHelper helper = cartItem.initEditInfo_PCU("1x1", new com.alnoro.wrenda.commonlibrary.model.SizeF(layoutParams.width, layoutParams.height), new com.alnoro.wrenda.commonlibrary.model.SizeF(layoutParams.width, layoutParams.height),new MDPhotoEditHelper.BitmapObject((bitmap.getWidth()),  (bitmap.getHeight())), false);
		if (cartItem.getSizeList() != null && cartItem.getSizeList().size() > 0) {
			MDPhotoEditHelper.MDImageMeta imageMeta = cartItem.getEditInfo(cartItem.getSizeList().get(0));
			if (imageMeta != null) {
				helper.filterEffect(imageMeta.filterEffect);
			}
		}
		RectF frameRect = new RectF(0.0f, 0.0f, layoutParams.width, layoutParams.height);
		imageView.processPhoto(helper, bitmap, frameRect, margin, CustomPhotoView.Mode.FRAME_MODE);
	}
	
	/**
	 * Cancels any pending display for the view and clears it before the new load, so an older
	 * request cannot land in this view. Previews are decoded toward 512x512.
	 */
	protected void loadImageByPath(FPDisplayImageOptions options, String imagePath,
			ImageView imageView, FPImageLoadingListener listener) {
		FPImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.clearAnimation();
		imageView.setImageDrawable(null);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

		FPImageSize THUMB_IMAGE_SIZE = new FPImageSize(512, 512);

		FPImageLoader.getInstance().displayImage(imagePath, imageView, THUMB_IMAGE_SIZE, options, listener);

	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless _isFromMyDeals is set.
		if(_isFromMyDeals) {
			super.onBackPressed();
		}
	}

	private AnimTaskHandler mHandler;
	/**
	 * Static with a weak reference, so queued frame messages do not keep a finished activity
	 * alive; a cleared reference drops the message.
	 */
	private static class AnimTaskHandler extends Handler {
		public WeakReference<PhotoBookGifPCUActivity> mActivityRef = null;

		public AnimTaskHandler(PhotoBookGifPCUActivity activity) {
			super();
			if (activity != null) {
				mActivityRef = new WeakReference<PhotoBookGifPCUActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivityRef != null && mActivityRef.get() != null) {
				mActivityRef.get().performAnim();
			}
		}
	}
}
