/*
 * Builds the personalization screen for one self-inking stamp template: it shows the template
 * preview, creates one single-line text field per caption item, and lets the user pick a quantity.
 * The fields come either from clones of the template's fields or from the cart item already held
 * for the template. They are only created after the scroll view's first layout pass, so their
 * spacing can depend on its measured height. mEditArray maps each caption id to its field, and
 * both the save link and finalizing read it back into the caption items. Finalizing checks for
 * empty and overlong text, stores the text and selected template in the cart, then opens the
 * upload screen or starts checkout behind a progress dialog.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MDSelfInkPersonalizeFragment extends MDSelfInkBaseFragment {
    private final static String TAG = "MDSelfInkPersonalizeFragment";
    /**
     * Cart entry for templateID; looked up in onCreateView and then replaced by the value
     * updateText returns in initEditFields, and may be null, which the quantity and finalize paths
     * test for.
     */
    MDSelfInkStampCart.CardItem cartItem;
    private String m_last_diecutID = "";

    // this flag will enable / disable the menu items
    private boolean m_isMenuEnable = false;
    private TextView m_choose_quantity;
    private LinearLayout m_layout_pricetotal;
    private ProgressBar m_wheel_pricetotal;
    private TextView m_txt_pricetotal;
    private Button m_btn_finalize;

    private TextView m_txt_save;

    private ImageView mImageViewDemo;
    /**
     * Keyed by caption item id, holding the field created for that item; filled only inside the
     * one-shot layout callback, and the save link and doFinalize call get(id) for every caption
     * item, so they rely on that callback having run.
     */
    private SparseArray<EditText> mEditArray = new SparseArray<>();

    /**
     * Either fresh clones of the template's fields or the cart item's own list, in which case
     * setContent on an item writes straight into the cart entry.
     */
    private List<MDFieldsCaptionItem> fieldsCaptionItems;
    private LinearLayout mEditContainer;

    private ScrollView mScrollView;

    /**
     * The same two span objects are shared by every field's TextWatcher; calling setSpan again
     * with a span already attached to an Editable moves it to the new range.
     */
    private ForegroundColorSpan normalColorSpan;
    private ForegroundColorSpan beyondMaxCharColorSpan;
    /**
     * Created once per view in onCreateView, shown by showProgress before checkout and dismissed
     * by hideProgress in onPause.
     */
    protected ProgressDialog dlgProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        this.setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.md_fragment_ink_stamp_design_layout, container, false);
        m_rootView = view;

        m_choose_quantity = (TextView) view.findViewById(R.id.choose_quantity);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        if (getActivity() instanceof MDActivity) {
            ((MDActivity) getActivity()).setTitle(R.string.TEXT_ADD_MY_DETAILS);
        }

        // Null when the cart has no entry for this template yet; initEditFields then builds the
        // fields from the template and registers them in the cart.
        cartItem = MDSelfInkStampCart.getInstance().getItemByTemplateID(templateID);
        mScrollView = view.findViewById(R.id.scrollView);
        mEditContainer = view.findViewById(R.id.EditText_container);
        mImageViewDemo = view.findViewById(R.id.ImageView_demo);

        // Must run before initCartQuantity, because initEditFields reassigns cartItem from the
        // cart's updateText result, which initCartQuantity then reads.
        initEditFields();

        initCartQuantity();
        m_btn_finalize = (Button) view.findViewById(R.id.button_purchase);
        m_btn_finalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finaLize();
            }
        });
        m_layout_pricetotal = (LinearLayout) view.findViewById(R.id.layout_pricetotal);
        m_wheel_pricetotal = (ProgressBar) view.findViewById(R.id.wheel_pricetotal);
        m_txt_pricetotal = (TextView) view.findViewById(R.id.txt_pricetotal);
        if (MDSelfInkStampActivity.getComeFrom() == COME_FROM.LEFT_DRAWER) {
            m_layout_pricetotal.setVisibility(View.GONE);
            m_btn_finalize.setText(Localize.getString(R.string.commmon_continue));
        } else {
            m_layout_pricetotal.setVisibility(View.GONE);
            m_btn_finalize.setText(Localize.getString(R.string.commmon_continue));
        }

        m_txt_save = view.findViewById(R.id.txt_save);
        // setFlags replaces every paint flag with the underline flag alone, so antialiasing has to
        // be turned back on in the next line.
        m_txt_save.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_save.getPaint().setAntiAlias(true);
        m_txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies each field's trimmed text into its caption item by id, marks the template
                // selected and writes the cart item to file; unlike doFinalize it saves without
                // the empty or too-long checks.
                for (int i = 0, length = fieldsCaptionItems.size(); i < length; i++) {
                    MDFieldsCaptionItem fieldsCaptionItem = fieldsCaptionItems.get(i);
                    String content = mEditArray.get(fieldsCaptionItem.getId()).getText().toString().trim();
                    fieldsCaptionItem.setContent(content);
                }
                MDSelfInkStampCart.getInstance().setSelectedCardItem(templateID);
                MDSelfInkStampCart.getInstance().cardItem2File(cartItem);
                ((MDSelfInkStampActivity) getActivity()).showSaveForLaterConfirmDlg();
            }
        });
        dlgProgress = new ProgressDialog(getActivity());

        // Handle the buttons
        updateButtonStatus();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses the checkout progress dialog so it is not left showing while the fragment is
        // paused.
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // Shows the action bar again if it was hidden while this fragment was not in front.
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (m_isMenuEnable) {
            // The Next item is added only while m_isMenuEnable is true; its id navigate_next is
            // handled in onOptionsItemSelected.
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Next runs the same finalize path as the purchase button and Home acts as Back; true is
        // returned for every item, including unmatched ones, so none reaches other handlers.
        if (item.getItemId() == R.id.navigate_next) {

            finaLize();
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return true;
    }


    private void initEditFields() {

        MDSelfInkTemplate currentTemplate = getCurrentTemplate(templateID);
        if (currentTemplate != null) {
            // The scale type is set in the load callback, after the image has arrived, not before
            // the request.
            MDResourceHelper.getInstance().loadImage(currentTemplate.getHolidayCardTemplatePhotoURL(), mImageViewDemo,
                    (url, view, bitmap) -> ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER));
        }
        mEditContainer.removeAllViews();

        // With no cart entry, each template field is cloned so typing into the screen does not
        // change the template's own list; if the template is missing the method returns with no
        // fields and fieldsCaptionItems unset.
        if (cartItem == null) {
            MDSelfInkTemplate template = getCurrentTemplate(templateID);
            if (template == null) {
                return;
            }
            ArrayList<MDFieldsCaptionItem> fieldsList = template.getFieldsList();
            fieldsCaptionItems = new ArrayList<>(template.getFieldsList().size());
            int size = fieldsList.size();
            for (int i = 0; i < size; i++) {
                MDFieldsCaptionItem item = fieldsList.get(i);
                fieldsCaptionItems.add(item.clone());
            }
        } else {
            fieldsCaptionItems = cartItem.getFieldsCaptionItems();
        }
        // Run in both branches, so the cart always holds an entry for the template with this list,
        // and cartItem takes the entry the cart returns.
        cartItem = MDSelfInkStampCart.getInstance().updateText(templateID, fieldsCaptionItems);
        initEditContainer(fieldsCaptionItems);

    }

    private void initEditContainer(final List<MDFieldsCaptionItem> items) {
        // A null or empty list creates no fields, and the two color spans stay null.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        normalColorSpan = new ForegroundColorSpan(Color.BLACK);
        beyondMaxCharColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.invalid_caption_color));

        mEditArray.clear();

        // The scroll view's measured height is only known after layout, so field creation waits
        // for the first global layout and the listener removes itself first so it runs once.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int minHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 12);
                int height = Utils.dipToPixels(45);

                // Worked example, taking the converted sizes as 12 and 45 pixels: three fields
                // need 3 × 57 = 171; in a 200 pixel view calcHeight = 200 / 3 − 45 = 21, below the
                // 25 cap, so the gap is 21; in a 600 pixel view 155 is capped to 25; if the need
                // is not below the height, the gap stays 12.
                int needHeight = items.size() * (minHeight + height);

                // spread the fields over the available height, up to 25dp between them
                if (needHeight < mScrollView.getMeasuredHeight()) {
                    int calcHeight = mScrollView.getMeasuredHeight() / items.size() - height;
                    int maxHeight = Utils.dipToPixels(25);
                    minHeight = Math.min(calcHeight, maxHeight);
                }

                int size = items.size();
                for (int i = 0; i < size; i++) {
                    MDFieldsCaptionItem item = items.get(i);
                    // A null item gets no field and no mEditArray entry.
                    if (item == null) {
                        continue;
                    }
                    EditText editText = new EditText(getContext());
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    // The tag carries the item's character limit; the focus check and
                    // isFieldTooLong cast it back to int.
                    editText.setTag(item.getMax_char_count());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixels(45));
                    // Only fields after the first get the computed gap above them.
                    if (i > 0) {
                        layoutParams.topMargin = minHeight;
                    }
                    // The last field gets the Done action and all others Next, so the keyboard
                    // steps through the fields in order.
                    initEditText(editText, item, i == size - 1);
                    editText.setLayoutParams(layoutParams);

                    mEditContainer.addView(editText);

                    // Keyed by caption id, so two items with the same id would leave only the
                    // later field in the map for the checks and reads.
                    mEditArray.put(item.getId(), editText);
                }
            }
        });
    }

    private void initEditText(EditText editText, MDFieldsCaptionItem item, boolean lastItem) {

        // The caption shows as a hint only when the item has no saved text; saved text is
        // prefilled instead.
        if (TextUtils.isEmpty(item.getContent())) {
            editText.setHint(item.getCaption());
        } else {
            editText.setText(item.getContent());
        }
        final int MAX_CHAR_COUNT = item.getMax_char_count();
        editText.setGravity(Gravity.LEFT);
        // setFilters replaces the field's filters, so no length filter is applied; text may grow
        // past the limit, and the limit is enforced by coloring and by the focus and finalize
        // checks.
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        editText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_clr_bg_edt));
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.compose_text_color));
        editText.setSingleLine(true);
        editText.setHorizontallyScrolling(true);

        // When a field loses focus its trimmed text is compared with the limit in its tag, and the
        // too-long dialog appears if it is longer.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isSingleEditTextLengthIllegal(editText, (int) editText.getTag())) {
                        showTooLongTextAlertDialog();
                    }
                }
            }
        });
        if (lastItem) {
            editText.setImeOptions(IME_ACTION_DONE | IME_FLAG_NO_EXTRACT_UI);
        } else {
            editText.setImeOptions(IME_ACTION_NEXT | IME_FLAG_NO_EXTRACT_UI);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {// editable is the current view content
                if (editable == null) return;

                // Example with a limit of 10 and 13 characters typed: characters 0 to 9 get the
                // normal color span and 10 to 12 the invalid caption color; at 10 or fewer the
                // normal span covers the whole text.
                if (editable.length() > MAX_CHAR_COUNT) {
                    editable.setSpan(normalColorSpan, 0, MAX_CHAR_COUNT, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    editable.setSpan(beyondMaxCharColorSpan, MAX_CHAR_COUNT, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    editable.setSpan(normalColorSpan, 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
    }

    /**
     * Input filter for every field: an inserted slice that loses anything to emoji or
     * illegal-character removal is rejected whole, otherwise right-to-left characters are stripped
     * from it.
     */
    private class EmojiExcludeFilter implements InputFilter {

        // CharSequence source : chars that need to be added
        // int sourceStartIndex : the start of index ,from 0
        // int sourceEndIndex : the end of index ,from 0
        // Spanned dest ： the content who is already exist
        // int destStartIndex : the start of index ,from 0
        // int destEndIndex : the end of index ,from 0
        // return CharSequence

        @Override
        public CharSequence filter(CharSequence source, int sourceStartIndex, int sourceEndIndex, Spanned dest, int destStartIndex, int destEndIndex) {

            String sourceText = source.subSequence(sourceStartIndex, sourceEndIndex).toString();// add
            String filteredText = emojExcludeFilter(sourceText);
            // Any change from the emoji or illegal-character pass drops the entire insertion, not
            // only the offending characters, so a paste of plain letters plus one emoji inserts
            // nothing.
            if (!sourceText.equals(filteredText)) {
                return "";
            } else {
                // Only reached when the first pass left the slice unchanged; returning the
                // stripped text inserts just its left-to-right part.
                String RTLText = RTLExcludeFilter(filteredText);
                if (!filteredText.equals(RTLText)) {
                    return RTLText;
                }
            }
            // Null tells the framework to accept the source slice as typed.
            return null;
        }
    }

    /**
     * Walks the fields in ascending id order, the order SparseArray keeps; at the first
     * trimmed-empty field whose id matches a caption item in the cart entry, it shows one dialog
     * naming that caption and returns true, and it returns false when no such field exists.
     */
    private boolean showEmptyAlertDialog() {
        List<MDFieldsCaptionItem> fieldsList = MDSelfInkStampCart.getInstance().getItemByTemplateID(templateID).getFieldsCaptionItems();
        int size = mEditArray.size();
        for (int i = 0; i < size; i++) {
            EditText editText = mEditArray.valueAt(i);

            int key = mEditArray.keyAt(i);
            boolean isEmpty = TextUtils.isEmpty(editText.getText().toString().trim());
            if (isEmpty) {
                for (int j = 0, length = fieldsList.size(); j < length; j++) {
                    MDFieldsCaptionItem item = fieldsList.get(j);
                    if (item.getId() == key) {
                        String caption = item.getCaption();
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.TEXT_REQUIRED_FIELDS_DIALOG_TITLE)
                                .setMessage(String.format(Localize.getString(R.string.TEXT_REQUIRED_FIELDS_DIALOG_CONTENT), caption))
                                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shared by the focus-loss check and doFinalize.
     */
    private void showTooLongTextAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
                .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Emoji are removed first; illegal-character removal runs only when something is left, and the
     * filter compares the result with its input.
     */
    private String emojExcludeFilter(String sourceText) {
        String filterText = CommonUtils.removeEmoji(sourceText);
        if (!TextUtils.isEmpty(filterText)) {
            filterText = CommonUtils.removeIllegalCharactor(filterText);
        }

        return filterText;
    }

    /**
     * Keeps each UTF-16 char whose directionality is not one of the four right-to-left classes
     * tested; empty input or an all-removed result yields an empty string.
     */
    private String RTLExcludeFilter(String sourceText) {
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        String filterText = "";

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sourceText.length(); i++) {
            char c = sourceText.charAt(i);

            if (Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    && Character.getDirectionality(c) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                builder.append(c);
            }

        }

        if (builder.length() <= 0) {
            return "";
        } else {
            filterText = builder.toString();
        }

        return filterText;
    }


    protected void updateByPhotoSelected() {

    }

    /**
     * Trims first, so leading and trailing spaces do not count: with a limit of 10, "  ABCDEFGHIJ
     * " measures 10 and passes.
     */
    private boolean isSingleEditTextLengthIllegal(EditText editText, int maxCharCount) {
        String text = editText.getText().toString().trim();
        if (text.length() > maxCharCount) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same trimmed-length rule as the focus check to every field, returning true at
     * the first one over its tagged limit.
     */
    private boolean isFieldTooLong() {

        int size = mEditArray.size();
        for (int i = 0; i < size; i++) {
            EditText editText = mEditArray.valueAt(i);

            String text = editText.getText().toString().trim();
            int maxCount = (int) editText.getTag();
            if (text.length() > maxCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each view creation sets the cart quantity back to 1 and labels it with the singular stamp
     * string.
     */
    private void initCartQuantity() {
        ViewGroup choose_quantity_layout = (ViewGroup) m_rootView.findViewById(R.id.choose_quantity_layout);
        if (cartItem != null)
            cartItem.setQuantity(1);
        m_choose_quantity.setText(String.format(Localize.getString(R.string.TXT_STAMP),
                (cartItem.getQuantity())));
        choose_quantity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SizeAndCountPickerDialog myPickerDialog = new SizeAndCountPickerDialog();
                // The picker's result is stored on the cart item and the label switches to the
                // plural string when the quantity is above 1.
                myPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int qty, String type) {
                        if (cartItem != null) {
                            cartItem.setQuantity(qty);
                        }
                        m_choose_quantity.setText(String
                                .format(Localize.getString(qty > 1 ? R.string.TXT_STAMP_S : R.string.TXT_STAMP),
                                        qty));
                    }
                });
                Bundle bs = new Bundle();
                // The picker opens on the current quantity, or 1 when there is no cart item or its
                // quantity is not positive.
                int count = 1;
                if (cartItem != null && cartItem.getQuantity() > 0) {
                    count = cartItem.getQuantity();
                }
                bs.putInt("count", count);
                bs.putString("type", "count");
                myPickerDialog.setArguments(bs);
                myPickerDialog.setDialogTitle(Localize.getString(R.string.TXT_UPSELL_QUANTITY));
                myPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    /**
     * Looks the template up in MDSelfInkTemplateManager by the fragment's templateID field.
     */
    public MDSelfInkTemplate getCurrentTemplate(String templateId) {
        return MDSelfInkTemplateManager.getInkStampTemplate(templateID);
    }

    public String getTemplateID() {
        return templateID;
    }

    /**
     * Changing the template also clears m_last_diecutID.
     */
    public void setTemplateID(String templateID) {
        this.templateID = templateID;
        this.m_last_diecutID = "";
    }

    private void updateButtonStatus() {
        // update button to start status
        hold(true);
    }

    private void hold(boolean holding) {
        m_txt_save.setEnabled(true);
    }

    /**
     * Builds a plural surname: names ending in s, x, z, ch or sh, in all-lower or all-upper case,
     * get "es", so "Fox" becomes "Foxes", and any other name gets "s", so "Smith" becomes
     * "Smiths".
     */
    private String formatLastName(String lastName) {

        if (lastName.endsWith("s") ||
                lastName.endsWith("x") ||
                lastName.endsWith("z") ||
                lastName.endsWith("ch") ||
                lastName.endsWith("sh") ||
                lastName.endsWith("S") ||
                lastName.endsWith("X") ||
                lastName.endsWith("Z") ||
                lastName.endsWith("CH") ||
                lastName.endsWith("SH")) {
            return lastName + "es";
        }
        return lastName + "s";
    }

    /**
     * A null or empty array gives a new empty PriceEntry; otherwise the first entry with quantity
     * 25 is chosen, falling back to the first entry.
     */
    private MDSelfInkStampPriceTable.PriceEntry filterDefaultEntry(MDSelfInkStampPriceTable.PriceEntry[] entries) {
        if (entries == null || entries.length == 0) return new MDSelfInkStampPriceTable.PriceEntry();
        for (MDSelfInkStampPriceTable.PriceEntry priceEntry : entries) {
            if (priceEntry.qty == 25) return priceEntry;
        }
        return entries[0];
    }

    /**
     * Returns three styled strings: the quantity label, the retail price with a color and
     * strikethrough, and the sale price in a color and bold; null input is logged and returns
     * null.
     */
    private SpannableString[] formatPriceArray(MDSelfInkStampPriceTable.PriceEntry priceEntry) {
        if (priceEntry == null) {
            Log.e(TAG, "formatPrice--->entry==null");
            return null;
        }
        DecimalFormat nf = null;
        try {
            Locale locale = Locale.getDefault();
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
            char decimalSeparator = '.';
            // The decimal separator is forced to '.' whatever the locale; the pattern ".00" always
            // gives two decimals and no leading zero, so 12.5 becomes "12.50" and 0.5 becomes
            // ".50".
            symbols.setDecimalSeparator(decimalSeparator);
            nf = new DecimalFormat(".00", symbols);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nf == null) {
            nf = new DecimalFormat(".00");
        }
        double salePrice = priceEntry.sale_price;
        if (MDSelfInkStampPriceTable.isRoundTotalDown())
            salePrice = (int) salePrice;
        String retail_money = nf.format(priceEntry.retailPrice);
        String sale_money = nf.format(salePrice);

        String regionRetailPrice = null;
        try {
            // The formatted text is parsed back into a float; if that throws, the unformatted
            // price is passed instead.
            regionRetailPrice = Localize.getRegionPrice(StringUtil.stringToFloat(retail_money));
        } catch (Exception e) {
            regionRetailPrice = Localize.getRegionPrice((float) priceEntry.retailPrice);
        }
        String regionSalePrice = null;
        try {
            regionSalePrice = wellFormPrice(StringUtil.stringToFloat(sale_money));
        } catch (Exception e) {
            regionSalePrice = wellFormPrice((float) salePrice);
        }

        String count = String.format(Localize.getString(priceEntry.qty > 1 ? R.string.TXT_STAMP_S : R.string.TXT_STAMP), priceEntry.qty);
        String salePriceString = null;

        salePriceString = String.format(Localize.getString(R.string.TXT_HC_PRICEFORMAT_SALE), regionSalePrice);

        SpannableString[] strings = new SpannableString[3];
        strings[0] = new SpannableString(count);

        strings[1] = new SpannableString(regionRetailPrice);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF565555);
        // Both retail spans cover the whole retail string, since a string's index within itself is
        // 0.
        int endIndex = regionRetailPrice.indexOf(regionRetailPrice) + regionRetailPrice.length();
        strings[1].setSpan(colorSpan, regionRetailPrice.indexOf(regionRetailPrice), endIndex, SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        strings[1].setSpan(strikethroughSpan, regionRetailPrice.indexOf(regionRetailPrice), endIndex, SPAN_EXCLUSIVE_EXCLUSIVE);

        strings[2] = new SpannableString(salePriceString);
        ForegroundColorSpan salePriceColor = new ForegroundColorSpan(0xFFF31111);
        strings[2].setSpan(salePriceColor, 0, salePriceString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        strings[2].setSpan(span, 0, salePriceString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        return strings;
    }

    /**
     * Does nothing when there is no cart item; any exception from the finalize flow is printed and
     * the user stays on this screen.
     */
    private void finaLize() {
        try {
            if (cartItem != null) {
                doFinalize(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doFinalize(boolean bHighPriority) {

        // The empty check runs first, so at most one of the two dialogs appears per attempt.
        if (showEmptyAlertDialog()) return;
        if (isFieldTooLong()) {
            showTooLongTextAlertDialog();
            return;
        }

        // Copies each field's trimmed text into its caption item by id before the template is
        // marked selected and checkout starts.
        for (int i = 0, length = fieldsCaptionItems.size(); i < length; i++) {
            MDFieldsCaptionItem fieldsCaptionItem = fieldsCaptionItems.get(i);
            fieldsCaptionItem.setContent(mEditArray.get(fieldsCaptionItem.getId()).getText().toString().trim());
        }

        MDSelfInkStampCart.getInstance().setSelectedCardItem(templateID);
        if (cartItem != null && cartItem.getQuantity() <= 0) {
            // A non-positive quantity is recovered from the label's digits, so "3 Stamps" gives 3;
            // a label with no digits makes parseInt throw, which finaLize catches.
            cartItem.setQuantity(Integer.parseInt(m_choose_quantity.getText().toString().replaceAll("[^0-9]", "")));
        }

        // In the holiday-card flow, checkout waits until the last edited holiday-card template has
        // been uploaded; the upload screen is opened with the holiday-card cart's selected
        // template id.
        if (MDSelfInkStampActivity.getComeFrom() == COME_FROM.POST_HOLIDAY_CARD) {
            //检测图片是否上传，如未上传则跳到upload页上传图片，如果上传则直接go to checkout
            if (!MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate(MDHolidayCardCart.getInstance().getLastEditTemplateId())) {
                Intent toIntent = new Intent();
                toIntent.setClass(getActivity(), MDHolidayCardUploadActivity.class);
                toIntent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
                startActivityForResult(toIntent, 0);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            } else {
                showProgress("", FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING));
                MyDealStatusManager.myDealsCheckOut(requireActivity(), false);
            }
        } else {
            showProgress("", FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING));
            // Call Checkout with personalization
            MyDealStatusManager.myDealsCheckOut(requireActivity(), false);
        }
    }

    /**
     * Success and failure are handled alike: a non-empty message shows as a long toast, and a null
     * or empty one shows nothing.
     */
    public void afterQueryOrderInfo(boolean bOK, String errorMsg) {
        if (bOK) {
            if (errorMsg != null && !errorMsg.isEmpty()) {
                SafeToast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        } else {
            if (errorMsg != null && !errorMsg.isEmpty()) {
                SafeToast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The dialog is cancelable; any exception while setting it up or showing it is printed and
     * ignored.
     */
    public void showProgress(String title, String message) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(message);
            dlgProgress.setCancelable(true);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls before onCreateView has created the dialog.
     */
    public void hideProgress() {
        try {
            if (dlgProgress != null)
                dlgProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
