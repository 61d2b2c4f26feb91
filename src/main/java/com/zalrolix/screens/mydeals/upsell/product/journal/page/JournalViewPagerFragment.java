/*
 * Shows journal upsell templates as an endlessly looping horizontal pager and lets the user open
 * the centred template for design or back out of the upsell. onCreateView clears journal items,
 * fills m_list_templateIDs from TemplateManager ordered by sort index, and loads the banner; the
 * pager is built only after that banner work finishes. Each page binds a shared overlay image and
 * then a JournalView for its template, while the custom snap helper moves flings one page from
 * currentPos, the last idle adapter position. The adapter, click handlers and snap helper all map
 * huge virtual positions back to list indexes by modulo over the same template list.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment hosting the journal pager; its helpers are inner classes so they can read currentPos,
 * the template list and the pager directly.
 */
public class JournalViewPagerFragment extends MDBaseTemplateFragment {

	private static final String TAG = "JournalViewPagerFragment";

	protected RecyclerView pagerPreview;
	protected ImageView m_banner;
	protected FrameLayout mBannerLayout;
	protected View m_rootView;
	/**
	 * Virtual adapter position of the page that was snapped when scrolling last went idle; the
	 * snap helper uses it to choose the next fling target.
	 */
	private int currentPos;
	private Handler handler = new Handler();
	protected ImagePagerAdapter pagerAdapter;
	private LinearLayoutManager layoutManager;
	private PagerSnapHelper snapHelper;

	private ProgressDialog dlgProgress;
	/**
	 * Template IDs in display order; the adapter keeps this same list object as its data, so
	 * clearing or refilling it changes what the adapter sees.
	 */
	protected ArrayList<String> m_list_templateIDs = new ArrayList<>();

	private AppCompatButton m_btn_personalize;

	private TextView m_txt_nothanks;

	/**
	 * When the fragment is shown again, the banner is refreshed without rebuilding the pager, and
	 * only the snapped page is rebound so its JournalView picks up the latest journal item; any
	 * exception, such as from a pager not yet built, is printed and ignored.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			try {
				initLiveBanner(false);
				View snapView = snapHelper.findSnapView(layoutManager);
				ImagePagerHolder myViewHolder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(snapView);
				if (myViewHolder == null) {
					return;
				}

				pagerAdapter.notifyItemChanged(myViewHolder.getLayoutPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Clearing journal items first means each new view starts from an empty journal state,
		// which also affects the banner choice and goBack.
		JournalItemManager.getInstance().clearJournalItems();

		m_rootView = inflater.inflate(R.layout.md_fragment_upsell_journal_viewpager, container, false);
		m_rootView.setBackgroundColor(Color.WHITE);
		mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
		m_banner = m_rootView.findViewById(R.id.image_banner);
		pagerPreview = m_rootView.findViewById(R.id.pager);
		m_btn_personalize = m_rootView.findViewById(R.id.button_purchase);
		m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
		dlgProgress = new ProgressDialog(getActivity());

		// The template list must be filled before initLiveBanner(true), because that call ends in
		// initPageView, which hands the list to the adapter and scrolls relative to its size.
		initData();
		initLiveBanner(true);

		m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		m_txt_nothanks.getPaint().setAntiAlias(true);// 抗锯齿
		m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only acts while the label still reads the localised no-thanks text, so
				// any other text on the view makes the tap do nothing.
				if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
					goBack();
				}
			}
		});

		m_btn_personalize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The snapped view's holder gives a virtual position; getRawPosition reduces
					// it modulo the list size to the template index passed to the activity.
					View snapView = snapHelper.findSnapView(layoutManager);
					RecyclerView.ViewHolder myViewHolder = pagerPreview.findContainingViewHolder(snapView);
					int rawPos = pagerAdapter.getRawPosition(myViewHolder);
					((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(rawPos));
					((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(rawPos));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return m_rootView;
	}


	/**
	 * Chooses the exit path: with journal items in the cart it asks whether to discard, check out
	 * or stay; with no selected cart item and no edited journal it refuses the upsell outright;
	 * otherwise the activity shows its own cancel dialog.
	 */
	public void goBack() {
		if (JournalItemManager.getInstance().getJournalCartItemCount() > 0) {
			showMaskExitDialog();
		} else if (MDUpsellManager.getInstance().getSelectedCartItem() == null && !JournalItemManager.getInstance().hasEditJournal()) {
			// Enter the Journal page, click no thank you
			((MDUpsellTemplateActivity) getActivity()).refuseUpsell();
		} else {
			// Enter the Journal page, add a entry, click no thank you
			((MDUpsellTemplateActivity) getActivity()).showCancelDlg();
		}
	}

	public void showMaskExitDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.TXT_MASK_EXIT_TITLE);
		builder.setMessage(R.string.TXT_JOURNAL_EXIT_MSG);
		builder.setPositiveButton(R.string.TXT_MASK_EXIT_BUTTON, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				di.dismiss();

				// Leaving discards every journal upsell item from the cart and the local journal
				// items before refusing, so nothing from this page survives the exit.
				MDCart.getInstance().removeUpsellItems(MD_UPSELL_TYPE.JOURNAL);
				JournalItemManager.getInstance().clearJournalItems();
				((MDUpsellTemplateActivity) getActivity()).refuseUpsell();
			}
		});
		builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.TXT_MASK_EXIT_CHECKOUT, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyDealStatusManager.myDealsCheckOut(requireActivity(), true);
			}
		});
		final AlertDialog dialog = builder.create();
		// Button colours are set in the show listener because AlertDialog buttons exist only once
		// the dialog has been shown.
		dialog.setOnShowListener(di -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
		});
		dialog.show();
	}

	/**
	 * Rebuilds the ordered ID list from TemplateManager; an empty map leaves the list empty, which
	 * later gives the pager zero pages.
	 */
	private void initData() {
		m_list_templateIDs.clear();
		HashMap<?, ?> templates = TemplateManager.getInstance().getTemplates();
		if (templates.size() > 0) {
			//将map存入ArrayList
			List<Map.Entry<?, ?>> mapList = new ArrayList<>(templates.entrySet());
			// Sorts ascending by sort index; the cast assumes every template value is a
			// JournalTemplate and every key a String.
			mapList.sort(Comparator.comparingInt(o -> ((JournalTemplate) o.getValue()).getSort_index()));
			for (Map.Entry<?, ?> stringJournalTemplateEntry : mapList) {
				m_list_templateIDs.add((String) stringJournalTemplateEntry.getKey());
			}
		}
	}


	/**
	 * Loads the banner above the pager; when called from onCreateView it also triggers
	 * initPageView once the banner step completes, so the pager is laid out after the banner has
	 * its final size.
	 */
	private void initLiveBanner(boolean isFromCreateView) {
		MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
		if (productInfo == null) {
			return;
		}
		MDBaseUpsellFragment.initBannerTopMargin(productInfo, m_banner);
		String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();


		MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
		Log.i(TAG, "upsellFrom  " + upsellFrom);
		// For deep-link entry the URL is rewritten: with a journal item marked for removal or no
		// journal items in the cart, "_designer" becomes "_free"; otherwise "_designer" is
		// dropped, so "x_designer.png" becomes "x.png".
		if (upsellFrom == MDUpsellFrom.PCU_FROM_DEEPLINK && bannerUrl != null) {
			if (JournalItemManager.getInstance().isJournalItemNeedToRemoveWhenBack() || JournalItemManager.getInstance().getJournalCartItemCount() <= 0) {
				bannerUrl = bannerUrl.replace("_designer", "_free");
			} else {
				bannerUrl = bannerUrl.replace("_designer", "");
			}
		}


		Log.i(TAG, "bannerUrl  " + bannerUrl);
		if (!TextUtils.isEmpty(bannerUrl)) {
			// Only URLs ending in jpg, jpeg or png are loaded as bitmaps; any other non-empty URL
			// is fetched as JSON banner data.
			if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
				MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
					@Override
					public void onLoadingCompleted(String uri, View view, Bitmap bitmap) {
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
						if (bitmap != null && JournalViewPagerFragment.this.getActivity() != null) {
							params.width = DeviceUtil.getScreenWidth(JournalViewPagerFragment.this.getActivity());
							// Scales the banner to full screen width keeping the aspect ratio: a
							// 1080x360 bitmap on a 1440-pixel-wide screen gets height 1440 * 360 /
							// 1080 = 480.
							params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
						}
						view.setLayoutParams(params);
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
						if (isFromCreateView) {
							initPageView();
						}
					}
				});
			} else {
				// banner data comes as JSON; cache it under the URL's hash
				String finalBannerUrl = bannerUrl;
				ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(finalBannerUrl), new ApiCallback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						if (getContext() == null || jsonObject == null) {
							return;
						}
						JSONObject convertedBannerData = jsonObject.optJSONObject("value");
						if (convertedBannerData != null) {
							// The key is the decimal string of the final URL's hashCode, so the
							// deep-link rewrite above changes which entry is written.
							PersistData.instance().putString(finalBannerUrl.hashCode() + "", convertedBannerData.toString());
							updateBanner(convertedBannerData);
						}
					}

					@Override
					public void onFinish() {
						// The pager is built from onFinish rather than onSuccess, so it is set up
						// whether or not the JSON yielded banner data.
						if (isFromCreateView) {
							initPageView();
						}
					}

					@Override
					public void onFailure(String errMsg) {

					}
				});
			}
		} else if (isFromCreateView) {
			// With no banner URL the pager is built immediately.
			initPageView();
		}
	}

	/**
	 * Replaces the static banner image with a MaskLiveBannerView built from the JSON data; the
	 * image view is hidden and the container emptied first so only one banner shows.
	 */
	private void updateBanner(JSONObject data) {
		MaskLiveBannerView bannerView = new MaskLiveBannerView(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_banner.setVisibility(View.GONE);
		bannerView.updateBannerTitle(data);
		bannerView.setLayoutParams(layoutParams);
		mBannerLayout.removeAllViews();
		mBannerLayout.addView(bannerView);
	}


	/**
	 * Builds the pager: adapter, horizontal layout, snap helper, negative item spacing and tap
	 * handling, all reading the shared template list.
	 */
	private void initPageView() {
		pagerAdapter = new ImagePagerAdapter(this, m_list_templateIDs);
		pagerPreview.setAdapter(pagerAdapter);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		pagerPreview.setLayoutManager(layoutManager);
		if (m_list_templateIDs.size() > 1) {
			// With two or more templates the adapter reports Integer.MAX_VALUE items, so the pager
			// starts at size * 5000 to allow scrolling both ways; with 3 templates that is 15000,
			// and 15000 % 3 = 0 shows the first template.
			currentPos = m_list_templateIDs.size() * 5000;
			pagerPreview.scrollToPosition(currentPos);
		}

		// The pager stays invisible until 100 ms for snap attachment plus 200 ms more have passed,
		// so the jump to the start position and snap setup happen before it is shown.
		pagerPreview.setVisibility(View.INVISIBLE);
		pagerPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// currentPos is only updated when scrolling settles, so mid-fling it still holds
				// the last snapped page.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					View currentView = snapHelper.findSnapView(layoutManager);
					currentPos = pagerPreview.getChildAdapterPosition(currentView);
				}
			}
		});
		snapHelper = new CustomPagerSnapHelper();
		if (handler == null)
			handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (snapHelper != null)
					snapHelper.attachToRecyclerView(pagerPreview);
				// Both delayed steps check for null because release() clears snapHelper and
				// handler, which stops the reveal if the fragment was released meanwhile.
				if (handler != null)
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pagerPreview.setVisibility(View.VISIBLE);
						}
					}, 200);
			}
		}, 100);
		// Negative spacing in dp (-10 on PHONE_1x2 devices, -20 otherwise) pulls neighbouring
		// pages under each other.
		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2 ? -10 : -20);
		pagerPreview.addItemDecoration(itemDecoration);
		ItemClickSupport.addTo(pagerPreview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
				// Taps on a page work on the template index; with 3 templates a tap at position
				// 15004 gives 15004 % 3 = 1, the second template.
				final int rawPos = getCurrentPosition(position);
				if (rawPos < 0) {
					return;
				}
				int[] nextSnapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
				// A zero snap distance means the tapped page is already centred, so the design
				// screen opens at once; otherwise the page is scrolled to centre first and the
				// design screen opens 200 ms later.
				if (nextSnapDistance[0] == 0 && nextSnapDistance[1] == 0) {
					((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(rawPos));
					((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(rawPos));
				} else {
					pagerPreview.smoothScrollBy(nextSnapDistance[0], nextSnapDistance[1]);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(rawPos));
							((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(rawPos));
						}
					}, 200);
				}

			}
		});
	}

	/**
	 * Returns -1 for an empty list so callers can skip the tap, which also avoids a modulo by
	 * zero.
	 */
	private int getCurrentPosition(int position) {
		if (m_list_templateIDs == null || m_list_templateIDs.size() == 0) {
			return -1;
		}
		return position % m_list_templateIDs.size();
	}

	/**
	 * Failures while showing the progress dialog, such as from a finished activity, are printed
	 * and otherwise ignored.
	 */
	public void showProgress(String title, String msg) {
		try {
			dlgProgress.setTitle(title);
			dlgProgress.setMessage(msg);
			dlgProgress.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		try {
			if (dlgProgress != null)
				dlgProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Snap helper that moves exactly one page per fling and centres pages along the scroll axis.
	 */
	public class CustomPagerSnapHelper extends PagerSnapHelper {
		private OrientationHelper mVerticalHelper;
		private OrientationHelper mHorizontalHelper;

		/**
		 * Finds the first visible view, shifts to the last visible one for a forward fling, then
		 * compares with currentPos; both branches of each return give the same value, so a forward
		 * fling always targets currentPos + 1 and any other fling currentPos - 1, e.g. from 15000
		 * to 15001 or 14999.
		 */
		@Override
		public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
			// An empty adapter has nothing to snap to, so the fling is left to default handling.
			if (layoutManager.getItemCount() == 0) {
				return RecyclerView.NO_POSITION;
			}

			View currentIdenticalView = null;

			if (layoutManager.canScrollVertically()) {
				// vertical recycleView
				currentIdenticalView = findStartView(layoutManager, getVerticalHelper(layoutManager));
			} else if (layoutManager.canScrollHorizontally()) {
				// horizontal recycleView
				currentIdenticalView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
			}

			if (currentIdenticalView == null) {
				return RecyclerView.NO_POSITION;
			}

			int identicalPosition = layoutManager.getPosition(currentIdenticalView);

			if (identicalPosition == RecyclerView.NO_POSITION) {
				return RecyclerView.NO_POSITION;
			}

			boolean forwardDirection;

			// Check if scrolling towards position or away from it.
			if (layoutManager.canScrollHorizontally()) {
				// horizontal recycleView
				forwardDirection = velocityX > 0;

			} else {
				// vertical recycleView
				forwardDirection = velocityY > 0;
			}

			// Forward means a positive velocity on the scroll axis; adding childCount - 1 moves
			// from the first visible page to the last, e.g. start 14999 with 3 children gives
			// 15001.
			if (forwardDirection) {
				// keep right / bottom
				identicalPosition += layoutManager.getChildCount() - 1;
			}

			if (forwardDirection) {
				// next: move on from the current position unless already one step past it
				return currentPos - identicalPosition != -1 ? currentPos + 1 : identicalPosition;
			}
			// pre: move back from the current position unless already one step before it
			return currentPos - identicalPosition != 1 ? currentPos - 1 : identicalPosition;
		}

		/**
		 * Returns the child whose decorated start edge is smallest, the one furthest toward the
		 * start, or null when no children are attached.
		 */
		private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
			int childCount = layoutManager.getChildCount();
			if (childCount == 0) {
				return null;
			}

			View closestChild = null;
			int startest = Integer.MAX_VALUE;
			for (int i = 0; i < childCount; i++) {
				final View child = layoutManager.getChildAt(i);
				int childStart = helper.getDecoratedStart(child);
				if (childStart < startest) {
					startest = childStart;
					closestChild = child;
				}
			}
			return closestChild;
		}

		/**
		 * Distance to centre the target on each axis that can scroll; the unused axis is 0, so the
		 * horizontal pager always gets {dx, 0}, and a {0, 0} result is what the tap handler treats
		 * as already centred.
		 */
		@Override
		public int[] calculateDistanceToFinalSnap(
				@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
			int[] out = new int[2];
			if (layoutManager.canScrollHorizontally()) {
				out[0] = distanceToCenter(layoutManager, targetView,
						getHorizontalHelper(layoutManager));
			} else {
				out[0] = 0;

			}

			if (layoutManager.canScrollVertically()) {
				out[1] = distanceToCenter(layoutManager, targetView,
						getVerticalHelper(layoutManager));
			} else {
				out[1] = 0;
			}

			return out;
		}

		/**
		 * Signed offset from container centre to child centre: a child starting at 100 and 400
		 * wide has centre 300, and in a container with no padding and 1080 space the centre is
		 * 540, giving -240.
		 */
		private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
									 @NonNull View targetView, OrientationHelper helper) {

			final int childCenter = helper.getDecoratedStart(targetView)
					+ (helper.getDecoratedMeasurement(targetView) / 2);

			final int containerCenter;
			// With clipToPadding the centre lies inside the padded area; otherwise half the end
			// coordinate is used.
			if (layoutManager.getClipToPadding()) {
				containerCenter = helper.getStartAfterPadding()
						+ helper.getTotalSpace() / 2;
			} else {
				containerCenter = helper.getEnd() / 2;
			}
			return childCenter - containerCenter;
		}

		/**
		 * Helpers are created once and reused, which assumes the same layout manager is passed on
		 * every call.
		 */
		private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
			if (mVerticalHelper == null) {
				mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
			}
			return mVerticalHelper;
		}

		private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
			if (mHorizontalHelper == null) {
				mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
			}
			return mHorizontalHelper;
		}

	}

	/**
	 * Gives every item the same left and right offset, so two neighbours are offset by twice
	 * mSpace; with negative values they overlap.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		int mSpace;

		public SpaceItemDecoration(int space) {
			// The dp value is converted to pixels once, at construction, using the fragment's
			// activity.
			this.mSpace = CommonUtils.dipToPixels(getActivity(), space);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {

			outRect.right = mSpace;
			outRect.left = mSpace;
		}
	}

	/**
	 * Holder for one template page; the page is sized square to the pager height but capped to
	 * four fifths of the screen width.
	 */
	private static class ImagePagerHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public FrameLayout frameLayout;
		public ProgressBar progressBar;
		public int itemWidth;
		public int itemHeight;
		public int offset;
		public RelativeLayout photoViewLayout;
		public ImageView photoOverlay;
		public JournalView journalView;

		ImagePagerHolder(View itemView, ViewGroup parent) {
			super(itemView);
			this.itemView = itemView;
			frameLayout = itemView.findViewById(R.id.template_container);
			progressBar = itemView.findViewById(R.id.loading);
			photoOverlay = itemView.findViewById(R.id.photo_overlay);
			photoViewLayout = itemView.findViewById(R.id.photo_view_layout);
			itemWidth = (parent.getHeight());
			itemHeight = (parent.getHeight());
			// A pager 1200 high on a 1080-wide screen gives a cap of 864, so the item becomes 864
			// wide; itemHeight stays 1200 until bind resets it.
			int maxWidth = (int) (CommonUtils.getScreenWidth((FragmentActivity) parent.getContext()) / 5.0f * 4.0f);
			if (itemWidth > maxWidth)
				itemWidth = maxWidth;
			offset = 0;
			// offset is 0, so item width equals frame width and the left padding adds nothing.
			itemView.getLayoutParams().width = itemWidth + offset;
			itemView.setPadding(offset, 0, 0, 0);
			frameLayout.getLayoutParams().width = itemWidth;
		}
	}


	/**
	 * Adapter that maps virtual positions to template IDs by modulo, reporting a huge count when
	 * looping is possible.
	 */
	protected class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private ArrayList<String> mData;
		private Fragment mFragment;

		public ImagePagerAdapter(Fragment pFragment, ArrayList<String> sizeIds) {
			super();
			mFragment = pFragment;
			mData = sizeIds;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(mFragment.getActivity());
			View view = layoutInflater.inflate(R.layout.md_item_upsell_template, parent, false);
			ImagePagerHolder holder = new ImagePagerHolder(view, parent);

			return holder;
		}

		/**
		 * Each bind resets the overlay and spinner, then loads the shared overlay drawable; the
		 * JournalView is built only after a non-null bitmap arrives.
		 */
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (getRawPosition(holder) < 0) {
				return;
			}
			final ImagePagerHolder myHolder = (ImagePagerHolder) holder;
			// Height is reread at every bind, so notifyDataSetChanged after a nav-bar change
			// refreshes page sizes.
			myHolder.itemHeight = pagerPreview.getHeight();

			// The frame is tagged with the page's template ID.
			myHolder.frameLayout.setTag(mData.get(getRawPosition(myHolder)));
			myHolder.progressBar.setVisibility(View.VISIBLE);
			myHolder.photoOverlay.setImageBitmap(null);
			myHolder.photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);


			String overlayUrl = ((JournalViewPagerFragment) (mFragment)).getOverlayUrl();

			MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(1725, 2405), new MDResourceHelper.OnImageLoadedListener() {
				@Override
				public void onLoadingCompleted(String uri, View view, Bitmap bitmap) {
					if (bitmap != null) {
						myHolder.progressBar.setVisibility(View.GONE);
						myHolder.photoOverlay.setImageBitmap(bitmap);
						intiJournalView(myHolder);
					}
				}
			});
		}


		/**
		 * One or zero templates are shown as-is without looping; two or more give
		 * Integer.MAX_VALUE virtual items.
		 */
		@Override
		public int getItemCount() {
			if (mData.size() < 2) { // data都不足以呈现循环滚动的条数的时候，不支持循环滚动
				return mData.size();
			}
			return Integer.MAX_VALUE;
		}

		public int getItemRawCount() {
			return mData.size();
		}

		/**
		 * Maps a holder's layout position to a list index, e.g. 15005 with 3 templates gives 2; an
		 * empty list returns -1 so binding stops early.
		 */
		public int getRawPosition(RecyclerView.ViewHolder holder) {
			if (!mData.isEmpty()) {
				return holder.getLayoutPosition() % mData.size();
			}

			return -1;
		}


		/**
		 * Positions the photo area, then fills it with a JournalView for this page's template,
		 * showing the last journal item saved for that template if there is one; any exception is
		 * printed and the page keeps only its overlay.
		 */
		private void intiJournalView(ImagePagerHolder holder) {
			FrameLayout.LayoutParams photoViewLayoutParams = updatePhotoViewLayoutParam(holder);
			if (photoViewLayoutParams == null) {
				return;
			}
			try {
				// The template is looked up with the same modulo index used for the frame tag.
				JournalTemplate template = (JournalTemplate) TemplateManager.getInstance().getTemplate(mData.get(getRawPosition(holder)));
				if (template != null && mFragment.getActivity() != null) {
					JournalItem item = JournalItemManager.getInstance().getLastJournalItem(template.getTemplateId());
					JournalView journalView = JournalViewManager.getInstance().getView(mFragment.getActivity(), item, template, photoViewLayoutParams.width, photoViewLayoutParams.height, new JournalView.JournalViewFlag(false, false, false, false, false, 0), null);
					// Old content is removed so a recycled holder never shows two journal views.
					holder.photoViewLayout.removeAllViews();
					holder.photoViewLayout.addView(journalView);
					holder.journalView = journalView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Fits a 1*1 upsell photo-frame template into the item box, centres it, and places the
		 * photo area over its drawable rectangle; returns null when the template or its rectangle
		 * is missing, which makes the caller skip the JournalView.
		 */
		private FrameLayout.LayoutParams updatePhotoViewLayoutParam(ImagePagerHolder holder) {
			PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
			if (template == null) {
				return null;
			}
			float scale = CommonUtils.getScaleForFitCenter(holder.itemWidth, holder.itemHeight, template.originalWidth, template.originalHeight);
			// Padding is half the space left after scaling on each axis, which centres the scaled
			// template in the item.
			float paddingLeft = (holder.itemWidth - template.originalWidth * scale) / 2.0f;
			float paddingTop = (holder.itemHeight - template.originalHeight * scale) / 2.0f;
			if (template.originalDrawableRect == null) {
				return null;
			}
			FrameLayout.LayoutParams photoViewLayoutParams = new FrameLayout.LayoutParams((int) ((template.originalDrawableRect.width() + 0.0f) * scale), (int) ((template.originalDrawableRect.height() + 0.0f) * scale));
			// Margins are rectangle edges scaled plus centring padding: with scale 0.5, rectangle
			// left 100 and padding 20, leftMargin becomes 70.
			photoViewLayoutParams.leftMargin = (int) ((template.originalDrawableRect.left - 0.0f) * scale + paddingLeft);
			photoViewLayoutParams.topMargin = (int) ((template.originalDrawableRect.top - 0.0f) * scale + paddingTop);
			photoViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			holder.photoViewLayout.setLayoutParams(photoViewLayoutParams);


			return photoViewLayoutParams;
		}
	}


	/**
	 * Builds a drawable-scheme URI from the overlay resource ID for MDResourceHelper.loadImage.
	 */
	private String getOverlayUrl() {
		return "drawable://" + R.drawable.pcu_overlay_journal_front;
	}

	/**
	 * Drops pager collaborators; clearing handler and snapHelper makes the pending delayed steps
	 * in initPageView skip their work.
	 */
	@Override
	protected void release() {
		pagerAdapter = null;
		layoutManager = null;
		snapHelper = null;
		handler = null;
		System.gc();
	}

	/**
	 * Rebinds every page so each holder rereads the pager height after the navigation bar appears
	 * or hides.
	 */
	@Override
	public void onNavBarStateChanged(boolean isNavBarShowing) {
		super.onNavBarStateChanged(isNavBarShowing);
		if(pagerAdapter !=null){
			pagerAdapter.notifyDataSetChanged();
		}
	}
}
