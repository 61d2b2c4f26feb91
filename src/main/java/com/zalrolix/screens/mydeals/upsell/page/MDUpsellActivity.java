/*
 * Hosts the upsell editor for one product type and routes the user onward or out of it. onCreate
 * reads the product type and an optional deeplink string from the intent, sets up the toolbar for
 * that type, creates the matching fragment, shows it, restores the saved timeout stamp and puts
 * MDUpsellManager into upsell mode. A CANVAS_SHIP reached by deeplink with deluxe parameters
 * instead runs a stepped flow of design, size and depth fragments. That flow keeps every step
 * alive by hiding and showing fragments, rebinds the checkout button at each step, and lets back
 * presses walk the steps in reverse. Leaving goes through GotoNext or, on cancel, a confirm dialog
 * that removes the product's PCU items and refuses the upsell.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeDepthFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeParam;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/*******************************************************************
 * @brief: upsell activity for each product upsell
 *******************************************************************/
public class MDUpsellActivity extends MDBaseUpsellActivity implements MDUpsellManager.IUpsellAddAndRemoveListener, IBaseUpsell {

	/**
	 * Shared with the base class through _gotoNext and _refuseUpsell, and cancelled in onDestroy
	 * so scheduled tasks are discarded once the activity is gone.
	 */
	private Timer timer = new Timer();
	private static final String TimeOutTimeStamp = "TimeOutTimeStamp";
	/**
	 * Stays 0 unless restored in onCreate; written back in onSaveInstanceState so the value
	 * survives recreation of the activity.
	 */
	private long _timeOutTimeStamp = 0;

	private Button checkoutBtn;

	/**
	 * Public constant of 6 * 1000, which is 6000.
	 */
	public static final int TIMER_SHOW_ALERT = 6 * 1000;

	/**
	 * Main fragment for the chosen product; stays null when no branch in onCreate assigns it, and
	 * in the deluxe flow jumpToMcRibDeluxe fills it with a McRibDeluxeFragment.
	 */
	private MDBaseUpsellFragment m_PhotoFrameFragment;
	/**
	 * Size and depth steps are each created once, on first use, and the same instances are shown
	 * again on later forward or back moves, so their selections are kept.
	 */
	private MDBaseUpsellFragment mcribDeluxeSizeFragment;
	private MDBaseUpsellFragment mcribDeluxeDepthFragment;

	/**
	 * Raw intent extra, used only to load SKU info when the deluxe canvas flow starts.
	 */
	private String deeplinkProducts = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("test mydeal", " product = " + product);
		// A bad extra, such as a serializable of another type, throws here and is only printed, so
		// product keeps the value it had before.
		try {
			Serializable serial = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
			if (null != serial) {
				product = (MD_UPSELL_TYPE) serial;
			}
			if (getIntent().hasExtra("INTENT_PARAM_DEEPLINK_PRODUCTS")) {
				deeplinkProducts = getIntent().getStringExtra("INTENT_PARAM_DEEPLINK_PRODUCTS");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("test mydeal", " product = " + product);
		setContentView(R.layout.md_activity_upsell);
		setmToolbar(R.id.editor_actionbar);
		findViewById(R.id.layout_product);
		checkoutBtn = findViewById(R.id.editor_save_button);
		// Default action for the checkout button; each deluxe step replaces this listener with its
		// own.
		checkoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoNext();
			}
		});

		if (product == MD_UPSELL_TYPE.GIFTBOX) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new GiftBoxFragment();
		} else if (product == MD_UPSELL_TYPE.EASEL) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new EaselFragment();
		} else if (product == MD_UPSELL_TYPE.CANVAS_SHIP) {
			McRibDeluxeParam mcRibDeluxeParam = McRibDeluxeDataHelper.getInstance().getMcRibDeluxeParam();
			// The deluxe flow needs all four conditions: deeplink origin, non-null params,
			// hasFromDeluxe and isMcRibDeluxe. Otherwise the plain canvas fragment is used. SKU
			// info is loaded before the jump so later size and depth steps can build their items
			// from it.
			if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mcRibDeluxeParam != null
					&& mcRibDeluxeParam.isHasFromDeluxe() && mcRibDeluxeParam.isMcRibDeluxe()) {
				//显示next
				checkoutBtn.setText(R.string.TXT_NEXT);
				getmToolbar().setVisibility(View.VISIBLE);
				McRibDeluxeDataHelper.getInstance().getAllSkuInfos(deeplinkProducts);
				jumpToMcRibDeluxe();
			} else {
				getmToolbar().setVisibility(View.GONE);
				m_PhotoFrameFragment = new CanvasFragment();
			}
		} else if (product == MD_UPSELL_TYPE.TSHIRT) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new TShirtFragment();
		} else if (product == MD_UPSELL_TYPE.PLATE) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new PlateFragment();
		} else if (product == MD_UPSELL_TYPE.WALLFRAME) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new WallFrameFragment();
		} else if (product == MD_UPSELL_TYPE.POSTER) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new PosterFragment();
		} else if (product == MD_UPSELL_TYPE.TOTE) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new ToteFragment();
		} else if (product == MD_UPSELL_TYPE.ACRYLIC) {
			getmToolbar().setVisibility(View.GONE);
		} else if (product == MD_UPSELL_TYPE.ORNAMENT) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new OrnamentFragment();
		} else if (product == MD_UPSELL_TYPE.GROCERY) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new GroceryFragment();
		} else if (product == MD_UPSELL_TYPE.PUZZLE) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new PuzzleFragment();
		} else if (product == MD_UPSELL_TYPE.MAGNET) {
			// Only when arriving before checkout from PCU does the magnet page show the toolbar,
			// with a title and without its save button.
			if (MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getMdUpsellFrom()) {
				getmToolbar().setVisibility(View.VISIBLE);
				getmToolbar().findViewById(R.id.editor_save_button).setVisibility(View.GONE);
				setTitle(R.id.editor_bar_title, AppInfo.getApplication().getString(R.string.TXT_PERSONALIZE_MASK));
			} else {
				getmToolbar().setVisibility(View.GONE);
			}

			m_PhotoFrameFragment = new MagnetFragment();
		} else if (product == MD_UPSELL_TYPE.TILE) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new TileFragment();
		} else if (product == MD_UPSELL_TYPE.WOODENHEART) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new WoodenHeartFragment();
		} else if (product == MD_UPSELL_TYPE.PHOTOBUNDLE) {
			getmToolbar().setVisibility(View.GONE);
			m_PhotoFrameFragment = new PhotoBundleFragment();
		} else if (product == MD_UPSELL_TYPE.POPSOCKET) {
			getmToolbar().setVisibility(View.VISIBLE);
			getmToolbar().findViewById(R.id.editor_save_button).setVisibility(View.GONE);
			setTitle(R.id.editor_bar_title, AppInfo.getApplication().getString(R.string.TXT_PERSONALIZE_MASK));
			// 16 dp is converted to pixels for the toolbar's start inset; SKU info is initialised
			// before the fragment is created.
			getmToolbar().setContentInsetsRelative(Utils.dipToPixels(16.0F), 0);
			McPopSocketDataHelper.getInstance().initAllSkuInfos();
			m_PhotoFrameFragment = new PopSocketFragment();
		}

		// Photo bundle removes the up arrow and home icon from the action bar.
		if (product == MD_UPSELL_TYPE.PHOTOBUNDLE) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		// Does nothing when no fragment was assigned above.
		showFragment(m_PhotoFrameFragment);

		// The key check keeps the stamp at 0 for a bundle saved without it.
		if (null != savedInstanceState) {
			Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");
			if (savedInstanceState.containsKey(TimeOutTimeStamp))
				_timeOutTimeStamp = savedInstanceState.getLong(TimeOutTimeStamp);
		}

		MDUpsellManager.getInstance().enterUpsellMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(TimeOutTimeStamp, _timeOutTimeStamp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts like a back press. Other item ids are compared with string resource ids, so
		// only menu items given those ids trigger GotoNext. Returns true for every item, consuming
		// the event.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.string.TXT_FINALIZE_ORDER || item.getItemId() == R.string.TXT_CHECKOUT || item.getItemId() == R.string.TXT_SUBMIT) {
			GotoNext();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Arriving from PCU before checkout, back always exits at once after notifying
		// MyDealStatusManager with nulls. It skips the deluxe steps and every dialog.
		if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
			MyDealStatusManager.myDealsBack(null, null);
			finish();
			return;
		}
		// Size step goes back to the design step.
		if (McRibDeluxeDataHelper.getInstance().isDeluxe() && mcribDeluxeSizeFragment != null && mcribDeluxeSizeFragment.isVisible()) {
			//尺寸的界面返回判断
			jumpToMcRibDeluxe();
			return;
		}
		// Depth step goes back one step. With depth only, the flow was design then depth, so it
		// returns to design. Otherwise the flow was design, size, depth, so it returns to size.
		if (McRibDeluxeDataHelper.getInstance().isDeluxe() && mcribDeluxeDepthFragment != null && mcribDeluxeDepthFragment.isVisible()) {
			//深度的界面返回判断
			if (McRibDeluxeDataHelper.getInstance().isDeluxeOnlyDepth()) {
				jumpToMcRibDeluxe();
			} else {
				jumpToMcRibDeluxeSize();
			}
			return;
		}
		// When split order is disabled for this product, a back press from MyDeals does nothing.
		if (_isFromMyDeals) {
			if (!MDUpsellManager.getInstance().isSplitOrderDisabled(product)) {
				MDUpsellManager.getInstance().setShowMyDealsBanner(false);
				// For these types, a back press with a selected cart item asks for confirmation
				// before discarding.
				if (m_PhotoFrameFragment != null && m_PhotoFrameFragment.selectedCartItem != null
						&& (product == MD_UPSELL_TYPE.TSHIRT || product == MD_UPSELL_TYPE.PILLOW || product == MD_UPSELL_TYPE.PLATE
						|| product == MD_UPSELL_TYPE.WALLFRAME || product == MD_UPSELL_TYPE.POSTER || product == MD_UPSELL_TYPE.CANVAS_SHIP
						|| product == MD_UPSELL_TYPE.EASEL || product == MD_UPSELL_TYPE.ACRYLIC || product == MD_UPSELL_TYPE.ORNAMENT
						|| product == MD_UPSELL_TYPE.WOODENHEART || product == MD_UPSELL_TYPE.GROCERY
						|| product == MD_UPSELL_TYPE.PHOTOBUNDLE || product == MD_UPSELL_TYPE.PUZZLE
						|| product == MD_UPSELL_TYPE.BLANKET || product == MD_UPSELL_TYPE.MAGNET
						|| product == MD_UPSELL_TYPE.TOTE || product == MD_UPSELL_TYPE.TILE)) {
					showCancelDlg();
				} else if (product == MD_UPSELL_TYPE.POPSOCKET) {
					((PopSocketFragment) m_PhotoFrameFragment).doNoThanks();
				} else {
					// Remaining cases check the cart. An empty or null list leaves through the
					// normal back handling, while a non-empty one asks for confirmation. For
					// example, CANVAS_SHIP with no selected item and no upsell items from a
					// deeplink falls here.
					List<MDCart.MDCartItem> lst = new ArrayList<MDCart.MDCartItem>();
					if (product != null) {
						lst = MDCart.getInstance().getUpsellItems(product);
					}
					if (lst == null || lst.size() == 0) {
						// Mode is matched without regard to case; only a deeplink canvas clears
						// its PCU items and refuses the upsell before leaving.
						if ("deeplink".equalsIgnoreCase(MDUpsellManager.getInstance().getMdUpsellFrom().getMode()) && MD_UPSELL_TYPE.CANVAS_SHIP == product) {
							MDCart.getInstance().removeUpsellItemsPCU(product);
							refuseUpsell();
						}
						super.onBackPressed();
					} else {
						showCancelDlg();
					}
				}
			}
		} else {
			// Outside MyDeals, a back press on any of these types has no effect here; popsocket
			// hands off to its own no-thanks handling and every other type asks for confirmation.
			if (product == MD_UPSELL_TYPE.TSHIRT || product == MD_UPSELL_TYPE.PILLOW ||
					product == MD_UPSELL_TYPE.PLATE || product == MD_UPSELL_TYPE.CANVAS_SHIP ||
					product == MD_UPSELL_TYPE.EASEL || product == MD_UPSELL_TYPE.WALLFRAME ||
					product == MD_UPSELL_TYPE.POSTER || product == MD_UPSELL_TYPE.ACRYLIC ||
					product == MD_UPSELL_TYPE.ORNAMENT || product == MD_UPSELL_TYPE.WOODENHEART ||
					product == MD_UPSELL_TYPE.GROCERY || product == MD_UPSELL_TYPE.PUZZLE ||
					product == MD_UPSELL_TYPE.MAGNET || product == MD_UPSELL_TYPE.BLANKET ||
					product == MD_UPSELL_TYPE.MASK || product == MD_UPSELL_TYPE.TOTE || product == MD_UPSELL_TYPE.TILE) {

			} else if (product == MD_UPSELL_TYPE.POPSOCKET) {
				((PopSocketFragment) m_PhotoFrameFragment).doNoThanks();
			} else {
				showCancelDlg();
			}
		}
	}

	@Override
	public void refuseUpsell() {
		// Passes the shared timer so the base class can use it while refusing.
		_refuseUpsell(timer);
	}

	/**
	 * Shows the fragment if it is already added; otherwise it replaces whatever the container
	 * holds. If commit throws IllegalStateException because state is already saved, the same
	 * transaction is committed allowing state loss.
	 */
	private void showFragment(Fragment f) {
		if (f == null) {
			return;
		}
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (f.isAdded()) {
			ft.show(f);
		} else {
			ft.replace(R.id.layout_product, f);
		}
		try {
			ft.commit();
		} catch (IllegalStateException e) {
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void GotoNext() {
		// Captures the preview before the base class moves on, so this expects
		// m_PhotoFrameFragment to be set; the deluxe steps rebind the checkout button to their own
		// gotoNext.
		m_PhotoFrameFragment.snapshotPreviewPhoto();
		_gotoNext(timer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the main fragment gets results; the size and depth fragments are not forwarded any.
		if (null != m_PhotoFrameFragment) {
			m_PhotoFrameFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showCancelDlg() {
		try {
			// Yes removes this product's PCU items, when product is known, and refuses the upsell;
			// No only closes the dialog.
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.TXT_ARE_YOU_SURE)
					.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL)
					.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (product != null) {
								MDCart.getInstance().removeUpsellItemsPCU(product);
							}
							refuseUpsell();
						}
					})
					.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();

			// Button colours are set in the show listener because AlertDialog creates its buttons
			// only when shown.
			dialog.setOnShowListener(dialog1 -> {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cleanSelectedUpsellItem() {
	}

	@Override
	public void checkoutEnable(boolean isEnable) {
		// Enabled uses white text and disabled uses the disable colour resource; calls before
		// onCreate assigns the button are ignored.
		if (checkoutBtn != null) {
			if (isEnable) {
				checkoutBtn.setEnabled(true);
				checkoutBtn.setTextColor(Color.WHITE);
			} else {
				checkoutBtn.setEnabled(false);
				checkoutBtn.setTextColor(ContextCompat.getColor(this, R.color.radio_button_disable_color));
			}
		}
	}

	/**
	 * Used for deluxe steps. Pending transactions run first so getFragments includes fragments
	 * added by earlier calls. Every fragment is then hidden and the target is shown or added, not
	 * replaced, so earlier steps keep their state. Fades apply both ways. If building the
	 * transaction throws, it falls back to replacing the container, and the commit always allows
	 * state loss.
	 */
	private void _showFragment(Fragment f) {
		if (f == null) {
			return;
		}
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentManager.executePendingTransactions();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

		try {
			List<Fragment> flist = fragmentManager.getFragments();
			if (flist != null) {
				for (Fragment ftmp : flist) {
					if (ftmp != null) {
						ft.hide(ftmp);
					}
				}
			}
			if (f.isAdded()) {
				ft.show(f);
			} else {
				ft.add(R.id.layout_product, f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ft.replace(R.id.layout_product, f);
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public static final String kMcRibDeluxeParam = "mcrib_deluxe_param";


	/**
	 * Null until setRotateSize is called; handed to each deluxe fragment every time one is shown.
	 */
	protected SizeF rotateSize;

	@Override
	public void setRotateSize(SizeF size) {
		rotateSize = size;
	}

	/**
	 * Expects m_PhotoFrameFragment to be a design deluxe fragment for the cast below. For
	 * CANVAS_SHIP it is created on first call and the checkout button is bound to its gotoNext.
	 */
	public void jumpToMcRibDeluxe() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (product == MD_UPSELL_TYPE.CANVAS_SHIP) {
			setTitle(R.id.editor_bar_title, R.string.TXT_CREATE_CANVAS);
			if (m_PhotoFrameFragment == null) {
				m_PhotoFrameFragment = new McRibDeluxeFragment();
			}
			checkoutBtn.setOnClickListener(view -> ((McRibDeluxeFragment) m_PhotoFrameFragment).gotoNext());
		}
		((BaseDesignDeluxeFragment) m_PhotoFrameFragment).setRotateSize(rotateSize);
		_showFragment(m_PhotoFrameFragment);
	}

	@Override
	public void jumpToMcRibDeluxeSize() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (product == MD_UPSELL_TYPE.CANVAS_SHIP) {
			setTitle(R.id.editor_bar_title, R.string.TXT_CANVAS_SIZE);
			// Size items are built from the THIN depth SKUs and created only once.
			if (mcribDeluxeSizeFragment == null) {
				mcribDeluxeSizeFragment = DeluxeSizeFragment.newInstance(McRibDeluxeDataHelper.getInstance().convertSkuInfoToSizeItems(McRibDeluxeDepth.THIN));
			}
			//只有尺寸时直接下一步，否则进入深度
			checkoutBtn.setOnClickListener(view -> {
				// With size only, the size step finishes the flow; otherwise checkout moves on to
				// the depth step.
				if (McRibDeluxeDataHelper.getInstance().isDeluxeOnlySize()) {
					((DeluxeSizeFragment) mcribDeluxeSizeFragment).gotoNext();
				} else {
					jumpToMcRibDeluxeDepth();
				}
			});
		}
		((BaseDesignDeluxeFragment) mcribDeluxeSizeFragment).setRotateSize(rotateSize);
		_showFragment(mcribDeluxeSizeFragment);
	}

	@Override
	public void jumpToMcRibDeluxeDepth() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (product == MD_UPSELL_TYPE.CANVAS_SHIP) {
			setTitle(R.id.editor_bar_title, R.string.TXT_CANVAS_DEPTH);
			if (mcribDeluxeDepthFragment == null) {
				// Depth items come from the loaded SKU info; the fragment is created once and
				// reused.
				mcribDeluxeDepthFragment = DeluxeDepthFragment.newInstance(McRibDeluxeDataHelper.getInstance().convertSkuInfoToDepthItems());
			}
			// Depth is the last step, so checkout finishes the flow through the depth fragment.
			checkoutBtn.setOnClickListener(view -> ((DeluxeDepthFragment) mcribDeluxeDepthFragment).gotoNext());
		}
		((BaseDesignDeluxeFragment) mcribDeluxeDepthFragment).setRotateSize(rotateSize);
		_showFragment(mcribDeluxeDepthFragment);
	}
}
