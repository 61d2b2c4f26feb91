/*
 * Implements the caption-editing screen for a holiday card: the user types a caption, picks a font
 * size and one of two colours, and the caption is rendered to a PNG and stored in the shared
 * MDHolidayCardCart singleton. setTemplateId must be called after the view exists; it builds the
 * size list, lays out the card preview and loads the cart's saved caption. Every edit (Done,
 * colour tap, size change, touching outside, keyboard Done) goes through getTextRenderImage, which
 * uses a local image cache or asks the server. The shouldExit flag lets a render that finishes
 * later close the activity, and a network-change receiver turns editing off while offline.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.tools.NetConnectionChangedReceiver;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.CircleButton;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MDTextEditActivityFragment extends MDBaseHolidayCardFragment implements Observer {

	private ScrollView scrollView;
	private CardView cardView;
	protected FrameLayout layoutContainer;
	/**
	 * Font sizes that match the size spinner's entries position by position, so a spinner index
	 * maps straight to a point size.
	 */
	private int[] availableSizes;
	private View layoutTextOptions;

	private Spinner sizeSpinner;
	private EditText textCaption;
	private CircleButton whiteImageView;
	private CircleButton blackImageView;
	private Button doneButton;
	private ProgressBar spinner;
	private String templateID;
	private String initializedText;
	private String orgCaptionText;

	private boolean isMultiLine = false;
	private boolean shouldExit = false;
	/**
	 * Current size and colour, read by getTextRenderImage for each render; they are set from the
	 * cart item in initTextViews and changed by the spinner and colour buttons.
	 */
	private int fontSize;

	/**
	 * Colours shown on the two colour buttons; initTextViews may replace them with template
	 * colours, so the names do not fix the actual shades.
	 */
	private int whiteColor = Color.WHITE;
	private int blackColor = Color.BLACK;
	/**
	 * Palettes checked against the template caption colour when the template gives no fp_colors
	 * option, deciding which button shows it.
	 */
	public static final int[] sWhiteColors = new int[] { CommonUtils.colorWithHexString("#BC9C42"),
			CommonUtils.colorWithHexString("#7B4E39"), CommonUtils.colorWithHexString("#FEFEFE"),
			CommonUtils.colorWithHexString("#FCFAF6") };

	public static final int[] sBlackColors = new int[] { CommonUtils.colorWithHexString("#E2E2E2"),
			CommonUtils.colorWithHexString("#EBD5A3"), CommonUtils.colorWithHexString("#4E4F51") };
	private int fontColor;

	/**
	 * Tells this fragment about connectivity changes through update while it is resumed.
	 */
	private NetConnectionChangedReceiver m_connectReceiver = new NetConnectionChangedReceiver();
	private AlertDialog saveEditDialog;

	/**
	 * Set by any text change and cleared when the keyboard's Done or Enter triggers a render;
	 * onBackPressed asks about unsaved changes only while it is true.
	 */
	private boolean isTextDirty = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_rootView = inflater.inflate(R.layout.md_fragment_text_edit, container, false);
		layoutTextOptions = m_rootView.findViewById(R.id.layout_text_options);
		layoutContainer = m_rootView.findViewById(R.id.layout_container);

		sizeSpinner = m_rootView.findViewById(R.id.spinner_font_size);
		textCaption = m_rootView.findViewById(R.id.text_caption);

		doneButton = m_rootView.findViewById(R.id.button_done);
		spinner = m_rootView.findViewById(R.id.loading);
		whiteImageView = m_rootView.findViewById(R.id.image_color_white);
		blackImageView = m_rootView.findViewById(R.id.image_color_black);

		scrollView = m_rootView.findViewById(R.id.scroll_card);

		// Touching the background hides the keyboard and re-renders, so the preview updates when
		// the user leaves the text field.
		m_rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) AppInfo.getApplication()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromInputMethod(textCaption.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(textCaption.getWindowToken(), 0);
				getTextRenderImage();
				return true;
			}
		});

		sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// The comparison skips a re-render when the spinner only reports the size already
				// in use, as happens after initTextViews selects the cart's size.
				if (availableSizes[pos] != fontSize) {
					fontSize = availableSizes[pos];
					getTextRenderImage();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		watchSoftKeyboard();

		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// shouldExit is set before rendering so exitIfNeeded closes the screen once the
				// render finishes, right away on the cached or empty path or later in the server
				// callback.
				shouldExit = true;
				getTextRenderImage();
			}
		});

		whiteImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				fontColor = whiteColor;
				whiteImageView.setSelected(true);
				blackImageView.setSelected(false);
				getTextRenderImage();
			}
		});

		blackImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				fontColor = blackColor;
				whiteImageView.setSelected(false);
				blackImageView.setSelected(true);
				getTextRenderImage();
			}
		});

		return m_rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Cleared on every resume so a leftover exit request from an earlier render does not close
		// the screen by surprise.
		shouldExit = false;

		// connect net
		if (m_connectReceiver != null) {
			m_connectReceiver.getObservable().addObserver(this);
			if (getActivity() != null)
				getActivity().registerReceiver(m_connectReceiver,
						new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
		MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

		// Templates whose caption need not be edited count as changed as soon as the screen opens.
		if (!template.getHolidayCardTemplateCaptionSlot().mustEdit)
			cardItem.setIsTextChanged(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		// disconnect net
		if (m_connectReceiver != null) {
			// Undoes the registration in onResume so the receiver and observer stay paired with
			// the visible lifecycle.
			m_connectReceiver.getObservable().deleteObserver(this);
			if (getActivity() != null)
				getActivity().unregisterReceiver(m_connectReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ====== Text ========================
	private void getTextRenderImage() {

		// Renders need the network; offline it only shows a toast and leaves the cart untouched.
		if (!CommonUtils.isNetworkAvailable(getActivity())) {
			SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
			return;
		}

		final String text = textCaption.getText().toString();

		final int size = fontSize;
		final int color = fontColor;

		MDHolidayCardCart cartInstance = MDHolidayCardCart.getInstance();
		final MDHolidayCardCart.CardItem cartItem = cartInstance.getItemByTemplateID(templateID);

		if (cartItem == null) {
			return;
		}

		// The old caption image is dropped before anything else, so the card shows no stale image
		// if this render fails or the text is empty.
		MDHolidayCardCart.getInstance().clearTextImage(templateID);

		// Both texts pass through the same filter so that padding or stripped characters alone do
		// not count as a change.
		final String inputText = MDHolidayCardCart.filterText(text);
		final String orgText = MDHolidayCardCart.filterText(initializedText);

		// Check if text is changed
		final boolean isDefaultText = inputText != null && inputText.equals(orgText);

		// Empty text needs no image: the caption view is refreshed without one and the plain text,
		// size and colour are saved.
		if (TextUtils.isEmpty(inputText)) {

			if (this.cardView != null && this.cardView.getCaptionView() != null) {
				this.cardView.refreshCaption();
				getActivity().setResult(MDPersonalizeFragment.RESULT_OK_CAPTION);
			}
			cartInstance.updateText(templateID, text, size, color);

			// The flag is only ever lowered here, once the user's text differs from the text the
			// screen opened with.
			if (!isDefaultText)
				cartItem.setDefaultTextForServer(isDefaultText);

			exitIfNeeded();
			return;
		}

		// Fallback caption bounds of 337 by 50 dp, used until the card preview has a measured
		// caption view.
		int capWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 337);
		int capHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 50);

		if (this.cardView != null && this.cardView.getCaptionView() != null) {
			capWidth = this.cardView.getCaptionView().getWidth();
			capHeight = this.cardView.getCaptionView().getHeight();
		}
		final MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
		// Cache lookups use the raw text together with the template's font, kerning, leading and
		// alignment, so any change to those fields is a cache miss.
		final String cachedPngResult = MDCardCacheManager.getCachedTextImage(text,
				template.getHolidayCardTemplateCaptionSlot().fontName, size, color,
				template.getHolidayCardTemplateCaptionSlot().kerning, template.getHolidayCardTemplateCaptionSlot().leading,
				template.getHolidayCardTemplateCaptionSlot().align);
		if (!TextUtils.isEmpty(cachedPngResult)) {
			if (this.cardView != null && this.cardView.getCaptionView() != null) {
				final String pngResult = cachedPngResult;
				cartInstance.updateTextImage(templateID, pngResult);
				this.cardView.refreshCaption();
				cartInstance.updateText(templateID, text, size, color);
				if (!isDefaultText)
					cartItem.setDefaultTextForServer(isDefaultText);

				getActivity().setResult(MDPersonalizeFragment.RESULT_OK_CAPTION);
			}
			exitIfNeeded();
		} else {
			// While the server renders, the progress bar shows and Done is disabled so a second
			// exit request cannot start.
			showProgressDialog();
			enableInteractive(false);
			getTextImage(text, size, color, capWidth, capHeight, template, new MDJallaTorHolidayAPI.MDAPICallBack() {

				@Override
				public void onSuccess(JSONObject response) {

					try {
						// The rendered image comes back as a string in the "png" field; an empty
						// value leaves the cart with no image.
						String pngResult = response.getString("png");
						if (!TextUtils.isEmpty(pngResult)) {
							if (MDTextEditActivityFragment.this.cardView != null
									&& MDTextEditActivityFragment.this.cardView.getCaptionView() != null) {
								MDHolidayCardCart.getInstance().updateTextImage(templateID, pngResult);
								MDTextEditActivityFragment.this.cardView.refreshCaption();
								MDHolidayCardCart.getInstance().updateText(templateID, text, size, color);
								if (!isDefaultText)
									cartItem.setDefaultTextForServer(isDefaultText);
								getActivity().setResult(MDPersonalizeFragment.RESULT_OK_CAPTION);
							}
							// Results are cached even when the card view is gone, so a later
							// render of the same text and style skips the server.
							MDCardCacheManager.addCachedTextImage(text, template.getHolidayCardTemplateCaptionSlot().fontName, size,
									color, template.getHolidayCardTemplateCaptionSlot().kerning,
									template.getHolidayCardTemplateCaptionSlot().leading,
									template.getHolidayCardTemplateCaptionSlot().align, pngResult);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						try {
							MDTextEditActivityFragment.this.dismissProgressDialog();
							MDTextEditActivityFragment.this.enableInteractive(true);
							MDTextEditActivityFragment.this.exitIfNeeded();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailed(JSONObject response) {
					try {
						// A server message is shown if present; an empty message shows nothing,
						// and a missing one shows a generic network error.
						String message = response.optString(MDHttpHelper.kResponseMessage, null);
						if (message != null) {
							if (!TextUtils.isEmpty(message))
								SafeToast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						} else {
							SafeToast.makeText(getActivity(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, Toast.LENGTH_LONG).show();
						}
						MDTextEditActivityFragment.this.dismissProgressDialog();
						MDTextEditActivityFragment.this.enableInteractive(true);
						// A failed render cancels any pending exit so the user stays on the screen
						// with their edits.
						shouldExit = false;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shows the ProgressBar named spinner, not the font-size spinner.
	 */
	public void showProgressDialog() {
		spinner.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		spinner.setVisibility(View.GONE);
	}

	// ====== View ========================
	public void setTemplateId(String templateId) {

		templateID = templateId;
		initFontSpinnerList();
		initCtrlCardView();
		initTextViews();
	}

	/**
	 * Builds availableSizes from the size resource and makes sure the template's own caption size
	 * is an option, defaulting to 12 when the template is missing.
	 */
	private void initFontSpinnerList() {
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
		String[] sizes = getResources().getStringArray(R.array.TXT_AVAILABEL_SIZE);
		availableSizes = new int[sizes.length];
		int currentFontSize = 12;
		if (template != null)
			currentFontSize = template.getHolidayCardTemplateCaptionSlot().size;

		boolean contained = false;
		for (int i = 0; i < availableSizes.length; i++) {
			availableSizes[i] = Integer.parseInt(sizes[i]);
			if (availableSizes[i] == currentFontSize) {
				contained = true;
			}
		}
		int realIndex = 0;
		// Inserts the template size before the first larger entry. With resource sizes 10,14,18
		// and size 12 the list becomes 10,12,14,18; with size 20 no entry is larger, the loop ends
		// at index 3 and the size is put last, giving 10,14,18,20. The order stays ascending only
		// if the resource list ascends.
		if (!contained) {
			availableSizes = new int[sizes.length + 1];
			String[] tmpSizes = new String[sizes.length + 1];
			boolean added = false;
			for (int i = 0; i < sizes.length && realIndex < availableSizes.length; i = i + 1) {
				if (!added && (currentFontSize < Integer.parseInt(sizes[i]))) {
					availableSizes[realIndex] = currentFontSize;
					availableSizes[realIndex + 1] = Integer.parseInt(sizes[i]);
					tmpSizes[realIndex] = String.valueOf(currentFontSize);
					tmpSizes[realIndex + 1] = sizes[i];
					added = true;
					realIndex++;
				} else {
					availableSizes[realIndex] = Integer.parseInt(sizes[i]);
					tmpSizes[realIndex] = sizes[i];
				}
				realIndex++;
			}
			if (realIndex == availableSizes.length - 1) {
				availableSizes[realIndex] = currentFontSize;
				tmpSizes[realIndex] = String.valueOf(currentFontSize);
			}
			sizes = tmpSizes;
		}

		ArrayAdapter<String> sizeList = new ArrayAdapter<String>(getActivity(), R.layout.md_spinner_item_size, sizes);
		sizeSpinner.setAdapter(sizeList);
	}

	private void initTextViews() {
		MDHolidayCardCart cartInstance = MDHolidayCardCart.getInstance();
		MDHolidayCardCart.CardItem cartItem = cartInstance.getItemByTemplateID(templateID);
		if (cartItem != null) {

			// Kept as the baseline text for detecting whether the user changed the caption.
			initializedText = cartItem.getText();

			if (cartItem.getText() != null) {
				textCaption.setText(cartItem.getText());
				// Posted so the cursor moves to the start after the EditText has applied the new
				// text.
				textCaption.post(new Runnable() {
					@Override
					public void run() {
						textCaption.setSelection(0);
					}
				});
			}

			MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
			isMultiLine = template.getHolidayCardTemplateCaptionSlot().isMultiLine;
			if (isMultiLine) {
				String content = textCaption.getText().toString();
				// Multi-line captions are padded with trailing line breaks up to a fixed count,
				// giving the field a constant number of lines.
				textCaption.setText(fillTextWith4Return(content));
				textCaption.post(new Runnable() {
					@Override
					public void run() {
						textCaption.setSelection(0);
					}
				});
			} else
				textCaption.setSingleLine();

			// Selects the cart's saved size; if it is not in the list the spinner and fontSize
			// keep their current values.
			for (int i = 0; i < availableSizes.length; i++) {
				if (cartItem.getFontSize() == availableSizes[i]) {
					sizeSpinner.setSelection(i);
					fontSize = availableSizes[i];
					break;
				}
			}
			boolean colorsValid = false;
			if (template.getHolidayCardTemplateCaptionSlot().optionsObject != null
					&& template.getHolidayCardTemplateCaptionSlot().optionsObject.has("fp_colors")) {

				// fp_colors is a comma-separated list of hex digits without "#"; its first entry
				// becomes the second button's colour and the template caption colour goes on the
				// first. Color.parseColor throws on bad input, so the palettes below are used
				// instead.
				String fp_colors = template.getHolidayCardTemplateCaptionSlot().optionsObject.optString("fp_colors");
				if (!TextUtils.isEmpty(fp_colors)) {
					String[] colors = fp_colors.split(",");
					if (colors.length > 0) {
						try {
							int bc = Color.parseColor("#" + colors[0]);
							whiteColor = template.getHolidayCardTemplateCaptionSlot().color;
							whiteImageView.setColor(whiteColor);
							blackColor = bc;
							blackImageView.setColor(blackColor);
							colorsValid = true;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// With no usable fp_colors, the template colour replaces the first button's colour if
			// it is in sWhiteColors, or the second's if it is in sBlackColors; otherwise both keep
			// their defaults.
			if (!colorsValid) {
				for (int whiteColorVal : sWhiteColors) {
					if (template.getHolidayCardTemplateCaptionSlot().color == whiteColorVal) {
						whiteImageView.setColor(whiteColorVal);
						whiteColor = whiteColorVal;
						colorsValid = true;
						break;
					}
				}
			}
			if (!colorsValid) {
				for (int blackColorVal : sBlackColors) {
					if (template.getHolidayCardTemplateCaptionSlot().color == blackColorVal) {
						blackImageView.setColor(blackColorVal);
						blackColor = blackColorVal;
						break;
					}
				}
			}

			// A saved colour other than the first button's colour selects the second, so the cart
			// colour is always one of the two choices from here on.
			if (cartItem.getFontColor() == whiteColor) {
				fontColor = whiteColor;
				whiteImageView.setSelected(true);
				blackImageView.setSelected(false);
			} else {
				fontColor = blackColor;
				whiteImageView.setSelected(false);
				blackImageView.setSelected(true);
			}
			// A cart item with no caption image yet gets one rendered now.
			if (cartItem.getTextImage() == null) {
				getTextRenderImage();
			}
		}

		// Captured after padding, so onBackPressed compares against the padded text.
		orgCaptionText = textCaption.getText().toString();
		textCaption.setFilters(new InputFilter[] { new EmojiExcludeFilter() });

		textCaption.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Keyboard Done or Enter key-down counts as saving the text; returning false lets
				// the editor's default handling go on.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					isTextDirty = false;
					getTextRenderImage();
				}
				return false;

			}
		});

		textCaption.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				isTextDirty = true;
				if (isMultiLine) {
					// The watcher removes itself before setText so its own rewrite does not fire
					// it again, and adds itself back at the end.
					textCaption.removeTextChangedListener(this);
					String t = textCaption.getText().toString();
					String cleanedText = CommonUtils.removeEmoji(t);
					// offset counts removed emoji characters, so the cursor moves back by that
					// many. Typing two emoji chars at start 3 with count 2 gives offset 2 and the
					// cursor stays at 3, capped at the new length.
					int offset = t.length() - cleanedText.length();
					String fillCleanedText = fillTextWith4Return(cleanedText);
					if (!fillCleanedText.equals(t)) {
						textCaption.setText(fillCleanedText);
						try {
							textCaption.setSelection(Math.min(start + count - offset, fillCleanedText.length()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					textCaption.addTextChangedListener(this);

				} else {
					textCaption.removeTextChangedListener(this);
					String t = textCaption.getText().toString();
					String cleanedText = CommonUtils.removeEmoji(t);
					int offset = t.length() - cleanedText.length();
					if (!cleanedText.equals(t)) {
						textCaption.setText(cleanedText);
						try {
							textCaption.setSelection(Math.min(start + count - offset, cleanedText.length()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					textCaption.addTextChangedListener(this);
				}

			}

		});
	}

	private void initCtrlCardView() {

		// The card preview is built on the first global layout, when layoutContainer has its
		// measured size, and the listener removes itself so this happens once.
		final ViewGroup viewBox = layoutContainer.findViewById(R.id.container_cardview);

		layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				if (templateID != null && templateID.length() > 0) {
					MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
					// The card view is sized to the container; while its image loads the progress
					// bar shows and the card box is hidden, and both are restored on success or
					// failure.
					cardView = CardViewManager.getInstance().getView(getActivity(), template,
							layoutContainer.getMeasuredWidth(), layoutContainer.getMeasuredHeight(), true, false,
							new CardView.PageLoadingListener() {

								@Override
								public void onImageLoadingStarted(CardView card) {
									spinner.setVisibility(View.VISIBLE);
									viewBox.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onImageLoadingFailed(CardView card) {
									spinner.setVisibility(View.GONE);
									viewBox.setVisibility(View.VISIBLE);
								}

								@Override
								public void onImageLoadingComplete(CardView card) {
									spinner.setVisibility(View.GONE);
									viewBox.setVisibility(View.VISIBLE);
								}

							});
					viewBox.addView(cardView, 0);
				}

			}
		});
	}

	/**
	 * Treats the keyboard as open when the visible frame is more than 100 dp shorter than the root
	 * view. For a root of 1920 px and a visible frame of 1100 px the gap is 820 px, so the card
	 * scrolls to the bottom and the text options are hidden.
	 */
	private void watchSoftKeyboard() {

		m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				m_rootView.getWindowVisibleDisplayFrame(r);

				int screenHeight = m_rootView.getRootView().getHeight();
				int keypadHeight = screenHeight - (r.bottom - r.top);
				if (keypadHeight > CommonUtils.dipToPixels(AppInfo.getApplication(), 100)) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					layoutTextOptions.setVisibility(View.GONE);
				} else {
					layoutTextOptions.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Only Done is toggled, so the text field and colour buttons stay usable during a render.
	 */
	private void enableInteractive(boolean isInteractive) {
		doneButton.setEnabled(isInteractive);
	}

	/**
	 * Used by the network observer to freeze every editing control while offline.
	 */
	private void enableEdit(boolean isEditable) {
		sizeSpinner.setEnabled(isEditable);
		textCaption.setEnabled(isEditable);
		whiteImageView.setEnabled(isEditable);
		blackImageView.setEnabled(isEditable);
	}

	/**
	 * Counts the line breaks and appends enough to reach five. "ab\ncd" has one, so four are
	 * added; text with five or more is returned unchanged.
	 */
	private String fillTextWith4Return(String cleanedText) {
		int offset = 0;
		int pos = -1;
		while (true) {
			pos = cleanedText.indexOf("\n", pos + 1);
			if (pos == -1)
				break;
			offset++;
		}
		StringBuilder resultText = new StringBuilder(cleanedText);
		offset = 5 - offset;
		while (offset > 0) {
			resultText.append("\n");
			offset--;
		}
		return resultText.toString();
	}

	/**
	 * Called by the connectivity receiver's observable on each network change; a lost network
	 * disables editing and shows a toast, a restored one enables it again.
	 */
	@Override
	public void update(Observable observable, Object data) {

		try {
			if (!CommonUtils.isNetworkAvailable(getActivity())) {
				enableEdit(false);
				SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
			} else {
				enableEdit(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back exits at once unless the starting text was non-empty, differs from the field and was
	 * typed without a later Done; only then is the unsaved-changes dialog shown.
	 */
	public void onBackPressed() {

		initCartTextEditState();
		if (!TextUtils.isEmpty(orgCaptionText) && !orgCaptionText.equals(textCaption.getText().toString())) {
			if (isTextDirty) {
				// The dialog is built once and reused, and the isShowing check keeps repeated back
				// presses from stacking it.
				if (saveEditDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.DLG_TXT_HC_NOT_SAVE).setTitle(R.string.DLG_TITLE_UNSAVED_CHANGES)
							.setNegativeButton(R.string.strDonotSave, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									saveEditDialog.dismiss();
									shouldExit = true;
									exitIfNeeded();
								}
							}).setPositiveButton(R.string.TXT_SAVE, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Save exits only after the render finishes; a failed render
									// clears shouldExit and keeps the screen open.
									shouldExit = true;
									getTextRenderImage();
								}
							});

					saveEditDialog = builder.create();
				}
				if (!saveEditDialog.isShowing())
					saveEditDialog.show();
			} else {
				shouldExit = true;
				exitIfNeeded();
			}
		} else {
			shouldExit = true;
			exitIfNeeded();
		}
	}

	/**
	 * For templates that need no edit, the cart item is marked changed only when the field now
	 * differs from the cart's stored text.
	 */
	private void initCartTextEditState() {
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
		MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

		if (!template.getHolidayCardTemplateCaptionSlot().mustEdit)
			cardItem.setIsTextChanged(!TextUtils.equals(cardItem.getText(), textCaption.getText().toString()));
	}

	/**
	 * The single exit point: it does nothing unless an exit was asked for, and errors from
	 * finishing the activity are only logged.
	 */
	private void exitIfNeeded() {
		if (!shouldExit)
			return;

		try {
			getActivity().finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the preview's drawables and drops the card view; later renders then skip the
	 * caption refresh because cardView is null.
	 */
	public void clearMemory() {
		if (cardView == null)
			return;
		unbindDrawables(cardView);
		cardView = null;
	}

	private boolean hasAsianChar(String s) {
		if (TextUtils.isEmpty(s))
			return false;
		String tmp = CommonUtils.removeIllegalCharactorEmoji(s, AppInfo.getCountry() == COUNTRY.COUNTRY_PL);
		if (tmp != null && !tmp.equals(s))
			return true;
		return false;
	}

	/**
	 * Drops every character whose directionality is one of the four right-to-left classes, keeping
	 * all others in order; empty input returns "".
	 */
	private String RTLExcludeFilter(String s) {
		if (TextUtils.isEmpty(s))
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char curchar = s.charAt(i);
			if (Character.getDirectionality(curchar) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
					&& Character.getDirectionality(curchar) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
					&& Character.getDirectionality(curchar) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
					&& Character.getDirectionality(curchar) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
				sb.append(curchar);
			}
		}
		if (sb.length() <= 0)
			return "";
		return sb.toString();
	}

	/**
	 * Runs on each insertion into the caption field: if emoji or illegal-character removal changes
	 * the new text, the whole insertion is rejected; otherwise only right-to-left characters are
	 * removed.
	 */
	private class EmojiExcludeFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String input = source.subSequence(start, end).toString();
			String filterInput = emojExcludeFilter(input);
			if (!input.equals(filterInput)) {
				return "";
			}
			// filter RTL input
			String RTLfilterInput = RTLExcludeFilter(filterInput);
			if (!filterInput.equals(RTLfilterInput)) {
				return RTLfilterInput;
			}

			// Returning null tells the InputFilter framework to accept the inserted text as it is.
			return null;
		}
	}

	/**
	 * Strips emoji first, then illegal characters; if emoji removal leaves an empty or null
	 * result, that result is returned without the second step.
	 */
	private String emojExcludeFilter(String input) {
		String resultStr;
		if (!TextUtils.isEmpty(resultStr = CommonUtils.removeEmoji(input))) {
			return CommonUtils.removeIllegalCharactor(resultStr);
		}
		return resultStr;
	}
}
