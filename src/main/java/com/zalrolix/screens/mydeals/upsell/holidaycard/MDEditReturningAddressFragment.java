/*
 * Lets the user edit the return address printed on a holiday card envelope, with an envelope
 * preview that follows the edits. initPageView reads the template's text slots and fills each
 * matching EditText from the cached shipping address. It tags each field with its slot and records
 * the field in editArray and textSlotEditTextHashMap. Text watchers write each edit back into its
 * slot, color any characters past the slot's limit, and post MSG_UPDATE_TEXT_SLOT;
 * TextSlotUpdateHandler turns that message into a redraw of the envelope held by
 * CustomEnvelopePage. Finishing checks the length limits, stores the template JSON in the cart,
 * saves the edited address when one was cached, and then opens the stamp offer or the shopping
 * cart.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class MDEditReturningAddressFragment extends MDBaseHolidayCardFragment {

    protected static String TAG = "MDEditReturningAddressFragment";

    /**
     * Computed once in initPageView while it is still 0 or less, then used as both the width and
     * the height of the envelope view, so later calls to setTemplateID reuse the first value.
     */
    private int mEnvelopeViewWidth = 0;

    // pager page view
    protected RelativeLayout container_pager;
    /**
     * Host layout for envelopeDetailView; setTemplateID removes the old detail view from it before
     * a new one is added.
     */
    protected RelativeLayout envelopePreview;
    protected View envelopeDetailView;

    //button
    protected Button editAddressDone;

    // return address operation edit text view
    protected EditText theEdit;
    protected EditText fullNameEdit;
    protected EditText firstNameEdit;
    protected EditText lastNameEdit;
    protected EditText address1Edit;
    protected EditText address2Edit;
    protected EditText cityStateEdit;
    protected EditText zipCodeEdit;
    protected EditText monogramEdit;

    // template data
    protected MDHolidayCardAddressDesignTemplate internalTemplate;
    /**
     * Taken from the template manager's cache in the constructor. It seeds the field texts and
     * receives the edited values in doneOperation. When it is null, every slot keeps its template
     * text and nothing is saved.
     */
    protected MDTemplateAddressInfo defaultShippingAddress;

    protected int currentItem = 0;

    /**
     * Rebuilt by every call to initializeEnvelopePreview; TextSlotUpdateHandler redraws through
     * whichever page is current.
     */
    protected CustomEnvelopePage envelopePage;
    /**
     * Links each slot type to its EditText. A later put for the same type replaces the earlier
     * entry, and refreshAddress2Mode walks these entries.
     */
    protected HashMap<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE, EditText> textSlotEditTextHashMap = new HashMap<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE, EditText>();
    /**
     * Holds the fields in the order they were set up and is cleared at the start of initPageView.
     * isFieldTooLong and doneOperation read it, and they skip any entry that has no slot tag.
     */
    protected ArrayList<EditText> editArray = new ArrayList<>();

    protected ProgressDialog dlgProgress;
    /**
     * Both span objects are reused on every change. Setting a span that is already attached only
     * moves its range, so each Editable carries at most one normal range and one over-limit range.
     */
    protected ForegroundColorSpan normalColorSpan;
    protected ForegroundColorSpan beyondMaxCharColorSpan;
    /**
     * The message code that the text watchers and refreshAddress2Mode post; TextSlotUpdateHandler
     * acts only on this code.
     */
    public static int MSG_UPDATE_TEXT_SLOT = 10000;
    private Vibrator vibrator;

    /*****************************************************************************
     * Constructor Function
     *******************************************************************/
    public MDEditReturningAddressFragment() {
        super();
        // The address is read once, when the fragment is built, so a later change to the manager's
        // cache is not seen here.
        defaultShippingAddress = MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress();

    }

    public MDEditReturningAddressFragment(String templateID) {
        super();
        // Sets the template before onCreateView reads it through getReturningAddressTemplateCache.
        this.templateID = templateID;
        defaultShippingAddress = MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu runs and the Next item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayShowCustomEnabled(true);
        }
        // Must be loaded before initPageView, because its text slots decide which fields are shown
        // and what text they start with.
        internalTemplate = MDHolidayCardTemplateManager.getInstance().getReturningAddressTemplateCache(templateID);
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address_pad, container, false);
        } else {
            m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard_edit_returning_address, container, false);
        }

        // The dialog and both color spans must exist before any text watcher runs, because the
        // watchers and popupStampDialog use them.
        dlgProgress = new ProgressDialog(getActivity());
        normalColorSpan = new ForegroundColorSpan(0xFF000000);
        beyondMaxCharColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color
          .invalid_caption_color));
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Builds the fields and the envelope preview inside m_rootView, so the root must be
        // inflated first.
        initPageView(inflater);

        return m_rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The Up arrow goes back and the Next item finishes the edit. Every item returns true, so no
     * item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.navigate_next) {
            doneOperation();
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public String getCurrentTemplateID() {
        return templateID;
    }

    /**
     * Fields are set up in a fixed order: monogram, caption, full name, first and last name,
     * address lines, city/state, zip. Each call picks its focus neighbour by reading the
     * visibility of fields already set up, so reordering the calls changes focus navigation.
     */
    protected void initPageView(LayoutInflater inflater) {
        container_pager = (RelativeLayout)m_rootView.findViewById(R.id.container_pager);
        envelopePreview = (RelativeLayout)m_rootView.findViewById(R.id.pager);
        theEdit = (EditText)m_rootView.findViewById(R.id.returning_address_the);

        editAddressDone = (Button)m_rootView.findViewById(R.id.button_make_envelope);
        fullNameEdit = (EditText)m_rootView.findViewById(R.id.returning_address_fullname);
        firstNameEdit = (EditText)m_rootView.findViewById(R.id.returning_address_firstname);
        lastNameEdit = (EditText)m_rootView.findViewById(R.id.returning_address_lastname);

        address1Edit = (EditText)m_rootView.findViewById(R.id.returning_address_address1);
        address2Edit = (EditText)m_rootView.findViewById(R.id.returning_address_address2);
        cityStateEdit = (EditText)m_rootView.findViewById(R.id.returning_address_city);
        zipCodeEdit = (EditText)m_rootView.findViewById(R.id.returning_address_zipcode);

        monogramEdit = (EditText)m_rootView.findViewById(R.id.returning_address_monogram);

        // refresh all edit array
        editArray.clear();
        // Without a template, no field is tagged or listed, so the length checks and the address
        // copy in doneOperation do nothing.
        if (internalTemplate != null) {
            // Address-2 mode follows whether the cached address has a second line. It is set on
            // both the cached template and the manager's template, when one exists, so both agree.
            if (defaultShippingAddress != null && !TextUtils.isEmpty(defaultShippingAddress.getAddress2())) {
                internalTemplate.setAddress2OptionMode(true);
                if ( MDHolidayCardTemplateManager.getReturningAddressTemplate(internalTemplate.getTemplateID())!= null){
                    MDHolidayCardTemplateManager.getReturningAddressTemplate(internalTemplate.getTemplateID()).setAddress2OptionMode(true);
                }

            } else {
                internalTemplate.setAddress2OptionMode(false);
                if ( MDHolidayCardTemplateManager.getReturningAddressTemplate(internalTemplate.getTemplateID())!= null) {
                    MDHolidayCardTemplateManager.getReturningAddressTemplate(internalTemplate.getTemplateID()).setAddress2OptionMode(false);
                }
            }
            MDHolidayCardAddressDesignTextSlot textSlotMonogram = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM);
            initAddressItem(textSlotMonogram, monogramEdit, null);
            MDHolidayCardAddressDesignTextSlot textSlotCaptionThe = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE);
            // The caption field always starts with the localized caption string, not a value from
            // the address.
            if(defaultShippingAddress != null && textSlotCaptionThe != null){
                String captionAddressText = FPLocalize.getString(R.string.TXT_CAPTION_THE);
                textSlotCaptionThe.originalHintTxt = captionAddressText;
                textSlotCaptionThe.txt = textSlotCaptionThe.originalHintTxt;
            }
            initAddressItem(textSlotCaptionThe, theEdit, null);
            MDHolidayCardAddressDesignTextSlot textSlotFullName = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FULL_NAME);
            if(defaultShippingAddress != null && textSlotFullName != null){
                textSlotFullName.originalHintTxt = defaultShippingAddress.getFullName();
                textSlotFullName.txt = textSlotFullName.originalHintTxt;
            }
            // initAddressItem has already shown or hidden the monogram, so this check reflects
            // whether the template has a monogram slot.
            initAddressItem(textSlotFullName, fullNameEdit, monogramEdit.getVisibility() == View.VISIBLE ? monogramEdit : null);
            MDHolidayCardAddressDesignTextSlot textSlotFirstName = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FIRST_NAME);
            if(defaultShippingAddress != null && textSlotFirstName != null){
                textSlotFirstName.originalHintTxt = defaultShippingAddress.getFirstName();
                textSlotFirstName.txt = textSlotFirstName.originalHintTxt;
            }
            initAddressItem(textSlotFirstName, firstNameEdit, monogramEdit.getVisibility() == View.VISIBLE ? monogramEdit : null);
            MDHolidayCardAddressDesignTextSlot textSlotLastName = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FAMILY_NAME);
            if(defaultShippingAddress != null && textSlotLastName != null){
                textSlotLastName.originalHintTxt = defaultShippingAddress.getLastName();
                textSlotLastName.txt = textSlotLastName.originalHintTxt;
            }
            initAddressItem(textSlotLastName, lastNameEdit, firstNameEdit.getVisibility() == View.VISIBLE ? firstNameEdit : null);
            MDHolidayCardAddressDesignTextSlot textSlotAddressLine1 = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS1);
            if(defaultShippingAddress != null && textSlotAddressLine1 != null){
                textSlotAddressLine1.originalHintTxt = defaultShippingAddress.getAddress1();
                textSlotAddressLine1.txt = textSlotAddressLine1.originalHintTxt;
            }
            // If full name is shown, the neighbour is the last-name field when that is shown,
            // otherwise none. If full name is hidden, the neighbour is fullNameEdit itself.
            initAddressItem(textSlotAddressLine1, address1Edit,
              fullNameEdit.getVisibility() == View.VISIBLE ? (lastNameEdit.getVisibility() == View.VISIBLE ? lastNameEdit : null) : fullNameEdit);

            MDHolidayCardAddressDesignTextSlot textSlotAddressLine2 = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2);
            if(defaultShippingAddress != null && textSlotAddressLine2 != null){
                textSlotAddressLine2.originalHintTxt = defaultShippingAddress.getAddress2();
                textSlotAddressLine2.txt = textSlotAddressLine2.originalHintTxt;
            }
            // A template that returns an ADDRESS2 slot by type takes the normal path. Otherwise
            // getAddress2TextSlot supplies the slot, and initAddress2Item shows the field even
            // when that slot is null.
            if (textSlotAddressLine2 != null) {
                if (defaultShippingAddress != null) {
                    textSlotAddressLine2.originalHintTxt = defaultShippingAddress.getAddress2();
                }
                textSlotAddressLine2.txt = textSlotAddressLine2.originalHintTxt;

                initAddressItem(textSlotAddressLine2, address2Edit, address1Edit.getVisibility() == View.VISIBLE ? address1Edit : null);
            } else {
                MDHolidayCardAddressDesignTextSlot textSlot = internalTemplate.getAddress2TextSlot();
                if(defaultShippingAddress != null && textSlot != null){
                    textSlot.originalHintTxt = defaultShippingAddress.getAddress2();
                    textSlot.txt = textSlot.originalHintTxt;
                }
                initAddress2Item(textSlot, address2Edit, address1Edit.getVisibility() == View.VISIBLE ? address1Edit : null);
            }

            MDHolidayCardAddressDesignTextSlot textSlotAddressCityState = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CITY_STATE);

            if(defaultShippingAddress != null && textSlotAddressCityState != null){
                // When a separate ZIP_CODE slot exists, this field gets only city and state.
                // Otherwise it gets the combined city-state-zip text, so the zip still appears on
                // the envelope.
                boolean hasZipCode = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE) != null;
                textSlotAddressCityState.originalHintTxt = hasZipCode ? defaultShippingAddress.getCityState() : defaultShippingAddress.getCityStateZip();
                textSlotAddressCityState.txt = textSlotAddressCityState.originalHintTxt;
            }
            initAddressItem(textSlotAddressCityState, cityStateEdit, address2Edit.getVisibility() == View.VISIBLE ? address2Edit : null);

            MDHolidayCardAddressDesignTextSlot textSlotZipcodeTextSlot = internalTemplate.getTextSlotByType(MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE);

            if(defaultShippingAddress != null && textSlotZipcodeTextSlot != null){
                textSlotZipcodeTextSlot.originalHintTxt = defaultShippingAddress.getZipCode();
                textSlotZipcodeTextSlot.txt = textSlotZipcodeTextSlot.originalHintTxt;
            }
            // The zip field always uses cityStateEdit as its neighbour, whether or not that field
            // is visible.
            initAddressItem(textSlotZipcodeTextSlot, zipCodeEdit, cityStateEdit);
        }

        if(editAddressDone!=null){
            editAddressDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneOperation();
                }
            });
        }

        CommonUtils.DeviceType deviceType = CommonUtils.checkDeviceType(AppInfo.getApplication());

        // Leaves 80 dp of border on PAD_3x4 devices and 40 dp elsewhere. For example, a 1080 px
        // wide screen at density 3 loses 120 px and gives a width of 960.
        if(mEnvelopeViewWidth <= 0) {
            int pageBorderValue = deviceType == CommonUtils.DeviceType.PAD_3x4 ? 80 : 40;
            mEnvelopeViewWidth = (DeviceUtil.getScreenWidth(requireActivity()) - CommonUtils.dipToPixels(AppInfo.getApplication(), pageBorderValue));
            Log.d("returning_address_size", "initPageView, page_width: " + mEnvelopeViewWidth);
        }
        // Runs after the width is known, because instantiateItem sizes the envelope from
        // mEnvelopeViewWidth.
        initializeEnvelopePreview();
    }

    /**
     * When a field is over its limit, the alert is shown with continueNext set to true, so the
     * user can still proceed from it. Otherwise the template JSON goes to the cart, every tagged
     * field is copied into the cached address by slot type, the address is saved, and the stamp
     * step follows.
     */
    private void doneOperation() {
        if (isFieldTooLong()) {
            showTooLongTextAlertDialog(true);
        } else {
            // save the final setting into the cart with return address JSon
            JSONObject jsonObj = internalTemplate != null ? internalTemplate.toCartJSON() : null;
            if (jsonObj != null) {
                MDHolidayCardCart.getInstance().putReturningAddressJSON(jsonObj);
            }
            if (defaultShippingAddress != null) {
                // Each field's text is copied unchanged; characters past the limit are kept.
                final int N = editArray.size();
                for (int i = 0; i < N; ++i) {
                    EditText editText = editArray.get(i);
                    MDHolidayCardAddressDesignTextSlot addressItem = (MDHolidayCardAddressDesignTextSlot) editText.getTag();
                    if (addressItem == null) {
                        continue;
                    }
                    switch (addressItem.getType()) {
                        case FAMILY_NAME:
                            defaultShippingAddress.setLastName(editText.getEditableText().toString());
                            break;
                        case FIRST_NAME:
                            defaultShippingAddress.setFirstName(editText.getEditableText().toString());
                            break;
                        case FULL_NAME:
                            defaultShippingAddress.setFullName(editText.getEditableText().toString());
                            break;
                        case ADDRESS1:
                            defaultShippingAddress.setAddress1(editText.getEditableText().toString());
                            break;
                        case ADDRESS2:
                            defaultShippingAddress.setAddress2(editText.getEditableText().toString());
                            break;
                        case CITY_STATE:
                            // The city/state field is always written through setCityStateZip,
                            // including when the template also has a separate zip slot.
                            defaultShippingAddress.setCityStateZip(editText.getEditableText().toString());
                            break;
                        case ZIP_CODE:
                            defaultShippingAddress.setZipCode(editText.getEditableText().toString());
                            break;
                        case MONOGRAM:
                            defaultShippingAddress.setMONOGRAM(editText.getEditableText().toString());
                            break;
                        case CAPTION_THE:
                            defaultShippingAddress.setTheCaption(editText.getEditableText().toString());
                            break;
                    }
                }
                // Stored as exported JSON under the key "HCReturnAddressing".
                PersistData.instance().putString("HCReturnAddressing", defaultShippingAddress.jsonExport().toString());
            }
            popupStampDialog();
        }
    }

    /**
     * With the stamp switch on, an overlay dialog asks the user. Choosing to add one opens the
     * stamp screen. Declining shows the progress dialog, sets the stamp selection to "-1" and
     * opens the cart, which is also the direct path when the switch is off. Both paths cast the
     * host to MDHolidayCardActivity.
     */
    public void popupStampDialog() {
        if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
            new MDCtaGifButtonOverlayDialog(getActivity(), new MDCtaGifButtonOverlayDialog.ClickCallBack() {
                @Override
                public String getUrl() {
                    return MDHolidayCardPriceTable.getStampOverlayUrl();
                }

                @Override
                public void addAnother(boolean isAddAnother) {
                    if (isAddAnother) {
                        ((MDHolidayCardActivity) getActivity()).jumpToStampActivity();
                    } else {
                        showProgress(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "");
                        MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");//remove stamp item
                        ((MDHolidayCardActivity) getActivity()).jumpToShoppingCart();
                    }
                }
            }).show();
        } else {
            showProgress(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "");
            MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");//remove stamp item
            ((MDHolidayCardActivity) getActivity()).jumpToShoppingCart();
        }
    }

    /**
     * Unlike initAddressItem, this always lists and shows the field, even when item is null. It
     * never sets text, only a hint, and it attaches Address2TextWatcher so that typing switches
     * address-2 mode.
     */
    private void initAddress2Item(MDHolidayCardAddressDesignTextSlot item, EditText view, View nextViewIfHidden) {
        editArray.add(view);
        view.setVisibility(View.VISIBLE);
        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType
          .TYPE_TEXT_FLAG_CAP_WORDS);

        // The hint is the cached second address line when there is one; otherwise it is the
        // localized text marking the line as optional.
        final String hint = defaultShippingAddress != null && !TextUtils.isEmpty(defaultShippingAddress.getAddress2()) ? defaultShippingAddress.getAddress2() : FPLocalize.getString(R.string.TXT_ADDRESS2_OPTIONAL);

        if (nextViewIfHidden != null) {
            view.setNextFocusLeftId(nextViewIfHidden.getId());
            view.setNextFocusRightId(nextViewIfHidden.getId());
        }
        if (!TextUtils.isEmpty(hint)) {
            view.setHint(hint);
        }

        if (item != null) {
            view.setTag(item);
            textSlotEditTextHashMap.put(item.getType(), view);
            view.addTextChangedListener(new Address2TextWatcher(view));
            // Leaving the field checks its trimmed length against the limit of the slot currently
            // in the tag. The alert shown here has continueNext false, so it only warns.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot) view.getTag();
                int maxCharCount = slot.getMaxCharCount();
                if (!hasFocus) {
                    if (isSingleEditTextLengthIllegal(view, maxCharCount)) {
                        showTooLongTextAlertDialog(false);
                    }
                }
            });
        }
    }

    /**
     * A null slot hides the field with GONE, which later calls see when they pick focus
     * neighbours. A non-null slot lists and shows the field, fills it, and attaches the watcher
     * and the focus check.
     */
    private void initAddressItem(MDHolidayCardAddressDesignTextSlot item, EditText view, View nextViewIfHidden) {
        if (item != null) {
            editArray.add(view);
            view.setVisibility(View.VISIBLE);
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType
              .TYPE_TEXT_FLAG_CAP_WORDS);
            // Records the text the field starts with as the slot's original hint.
            item.originalHintTxt = item.txt;
            String text = TextUtils.isEmpty(item.txt) ? "" : item.txt;
            String hint = TextUtils.isEmpty(item.caption) ? "" : item.caption;
            // The text is set before the watcher is added, so this first fill posts no message and
            // causes no redraw.
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            }

            if (nextViewIfHidden != null) {
                view.setNextFocusLeftId(nextViewIfHidden.getId());
                view.setNextFocusRightId(nextViewIfHidden.getId());
            }
            // The hint comes from the slot's caption and is shown only while the field is empty.
            if (!TextUtils.isEmpty(hint)) {
                view.setHint(hint);
            }
            if (item != null) {
                view.setTag(item);
                textSlotEditTextHashMap.put(item.getType(), view);
                view.addTextChangedListener(new EditAddressTextWatcher(view));
                view.setOnFocusChangeListener((v, hasFocus) -> {
                    MDHolidayCardAddressDesignTextSlot slot = (MDHolidayCardAddressDesignTextSlot) view.getTag();
                    int maxCharCount = slot.getMaxCharCount();
                    if (!hasFocus) {
                        if (isSingleEditTextLengthIllegal(view, maxCharCount)) {
                            showTooLongTextAlertDialog(false);
                        }
                    }
                });
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call makes a new CustomEnvelopePage and inflates it into envelopePreview. The margins
     * are converted from dp: at density 3 they are 45 px on the sides and bottom and 90 px on top.
     * Any exception is logged and leaves the preview empty.
     */
    private void initializeEnvelopePreview() {
        try {
            envelopePage = new CustomEnvelopePage(templateID);
            envelopeDetailView = envelopePage.instantiateItem(getLayoutInflater(), envelopePreview, 0);
            // The inflate call uses envelopePreview as its parent, which is why these layout
            // params can be cast to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams)envelopeDetailView.getLayoutParams();
            pagerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            pagerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            pagerLayoutParams.leftMargin = (int)(15 * getResources().getDisplayMetrics().density);
            pagerLayoutParams.rightMargin = (int)(15 * getResources().getDisplayMetrics().density);
            pagerLayoutParams.topMargin = (int)(30 * getResources().getDisplayMetrics().density);
            pagerLayoutParams.bottomMargin = (int)(15 * getResources().getDisplayMetrics().density);
            pagerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            envelopeDetailView.setLayoutParams(pagerLayoutParams);

            // Tags the page with the template it was built for.
            envelopeDetailView.setTag(templateID);
            envelopePreview.addView(envelopeDetailView);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the progress dialog that popupStampDialog showed, so it does not stay up after
        // the screen leaves.
        hideProgress();
    }

    @Override
    protected void release() {
        super.release();
    }

    /**
     * Set templateID and refresh current EnvelopeView
     *
     * @param templateID
     */
    public void setTemplateID(String templateID) {
        // Only the template and the preview are replaced; the EditTexts keep the slot tags they
        // received in initPageView.
        this.templateID = templateID;
        internalTemplate = MDHolidayCardTemplateManager.getInstance().getReturningAddressTemplateCache(templateID);
        if (envelopePreview != null && envelopeDetailView != null) {
            envelopePreview.removeView(envelopeDetailView);
        }
        initializeEnvelopePreview();
    }

    /**
     * Holds one envelope preview page and its views. envelopeView is the drawing that
     * refreshEnvelopeView updates.
     */
    class CustomEnvelopePage {

        String templateID;
        EnvelopeFrameView envelopeView;
        View imageLayout;
        FrameLayout root;
        ViewGroup viewBox;
        ProgressBar spinner;
        TextView captionTextView;

        public CustomEnvelopePage(String id) {
            super();
            templateID = id;
        }

        public View getImageLayout() {
            return imageLayout;
        }

        /**
         * Needs envelopeView, which only instantiateItem sets, so instantiateItem must be called
         * first.
         */
        public void setTemplateID(String id) {
            templateID = id;
            envelopeView.RefreshAll();
       }

        /**
         * Clears the view references but keeps envelopeView, so refreshEnvelopeView still works
         * afterwards.
         */
        public void reset() {
            imageLayout = null;
            root = null;
            viewBox = null;
            spinner = null;
            captionTextView = null;
        }

        public void refreshEnvelopeView(MDHolidayCardAddressDesignTextSlot itemSlot) {
            if (envelopeView != null) {
                envelopeView.refresh(itemSlot);
            }
        }

        /**
         * Reuses the inflated layout if one exists. The envelope view is built only when
         * templateID is not empty, sized as a square of mEnvelopeViewWidth, and inserted at index
         * 0 of the template container. Exceptions are printed and the layout is returned anyway.
         */
        public View instantiateItem(LayoutInflater inflater, ViewGroup container, int position) {
            if (imageLayout == null) {
                imageLayout = inflater.inflate(R.layout.md_item_holidaycard_template, container, false);
            }
            imageLayout.setTag("holidaycard_template_container" + position);

            root = (FrameLayout)imageLayout.findViewById(R.id.template_root);
            int width = mEnvelopeViewWidth;
            int height = mEnvelopeViewWidth;
            viewBox = (ViewGroup)imageLayout.findViewById(R.id.template_container);
            spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);
            captionTextView = (TextView)imageLayout.findViewById(R.id.template_caption);

            try {
                if (templateID != null && templateID.length() > 0) {
                    if (captionTextView != null && internalTemplate != null && !TextUtils.isEmpty(internalTemplate
                      .getCaption())) {
                        captionTextView.setText(internalTemplate.getCaption());
                    }

                    envelopeView = CardViewManager.getInstance().getEnvelopViewTemplate(getActivity(),
                      internalTemplate, width, height, true, new EnvelopeFrameView.PageLoadingListener() {
                            @Override
                            public void onImageLoadingStarted(EnvelopeFrameView pageable) {
                                // INVISIBLE keeps the content's space in the layout while the
                                // spinner shows, so the page does not jump when loading ends.
                                if (spinner != null) {
                                    spinner.setVisibility(View.VISIBLE);
                                }
                                if (viewBox != null) {
                                    viewBox.setVisibility(View.INVISIBLE);
                                }
                                if (captionTextView != null) {
                                    captionTextView.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onImageLoadingFailed(EnvelopeFrameView failedView) {
                                // A failed load restores the same views as a completed one, so the
                                // frame and caption show even without the image.
                                if (spinner != null) {
                                    spinner.setVisibility(View.GONE);
                                }
                                if (viewBox != null) {
                                    viewBox.setVisibility(View.VISIBLE);
                                }
                                if (captionTextView != null) {
                                    captionTextView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onImageLoadingComplete(EnvelopeFrameView pageable) {
                                if (spinner != null) {
                                    spinner.setVisibility(View.GONE);
                                }
                                if (viewBox != null) {
                                    viewBox.setVisibility(View.VISIBLE);
                                }
                                if (captionTextView != null) {
                                    captionTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    viewBox.addView(envelopeView, 0);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return imageLayout;
        }
    }

    /**
     * On each change, address-2 mode follows whether the text is empty. refreshAddress2Mode then
     * re-syncs every mapped slot, and this field is then length-checked, written to its slot and
     * redrawn after a delay.
     */
    class Address2TextWatcher implements TextWatcher {
        EditText editText;

        public Address2TextWatcher(EditText one) {
            editText = one;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText != null && editText.getTag() != null) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    internalTemplate.setAddress2OptionMode(true);
                    // The mode switch can change the slots the template returns, so every field is
                    // re-tagged before this field's own tag is read below.
                    refreshAddress2Mode();

                } else {
                    internalTemplate.setAddress2OptionMode(false);
                    refreshAddress2Mode();
                }
                MDHolidayCardAddressDesignTextSlot item = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
                int maxCharCount = item.getMaxCharCount();
                // For example, with a limit of 20 and 25 characters, characters 0 to 19 keep the
                // normal color, 20 to 24 take the invalid color, and the phone vibrates on every
                // change while the text is still too long.
                if (s.length() > maxCharCount) {
                    vibrateTextTooLong();
                    s.setSpan(normalColorSpan, 0, maxCharCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(beyondMaxCharColorSpan, maxCharCount, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.setSpan(normalColorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                item.txt = editText.getText().toString();
                internalTemplate.updateTextSlotByType(item.type, item);
                Message msg = new Message();
                msg.what = MSG_UPDATE_TEXT_SLOT;
                msg.obj = item.getType();
                // Each change posts its own message 200 ms later and none is removed, so fast
                // typing triggers one redraw per change.
                TextSlotUpdateHandler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * Strips emoji and disallowed characters as the text changes. After each change it colors any
     * text past the slot's limit, stores the text in the slot and schedules a preview redraw.
     */
    class EditAddressTextWatcher implements TextWatcher {

        EditText editText;

        public EditAddressTextWatcher(EditText one) {
            editText = one;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String removeEmoji = CommonUtils.removeEmoji(s.toString());
            if (removeEmoji != null) {
                removeEmoji = CommonUtils.removeIllegalCharactor(removeEmoji);
            }
            // Only when cleaning changed something is the whole text replaced with the cleaned
            // copy.
            if (!s.toString().equals(removeEmoji)) {
                // detach this watcher while replacing the text so the replacement does not re-trigger it
                editText.removeTextChangedListener(this);
                // Limits the replaced range to the shorter of the two lengths, so replace never
                // gets an end past the current text.
                int position = Math.min(s.length(), editText.getText().length());
                editText.getText().replace(0, position, removeEmoji);
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText != null && editText.getTag() != null) {
                MDHolidayCardAddressDesignTextSlot item = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
                int maxCharCount = item.getMaxCharCount();
                if (s.length() > maxCharCount) {
                    vibrateTextTooLong();
                    s.setSpan(normalColorSpan, 0, maxCharCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(beyondMaxCharColorSpan, maxCharCount, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.setSpan(normalColorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                item.txt = editText.getText().toString();
                internalTemplate.updateTextSlotByType(item.type, item);
                Message msg = new Message();
                msg.what = MSG_UPDATE_TEXT_SLOT;
                msg.obj = item.getType();
                TextSlotUpdateHandler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * Matches the message's slot type to its field, copies that field's text into the tagged slot,
     * and redraws the envelope with it. An unknown type leaves itemSlot null, so nothing is
     * redrawn.
     */
    protected Handler TextSlotUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_UPDATE_TEXT_SLOT) {
                MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE slotType = (MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE)message.obj;
                MDHolidayCardAddressDesignTextSlot itemSlot;
                if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FULL_NAME) {
                    itemSlot = updateTextSlotByType(fullNameEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FAMILY_NAME) {
                    itemSlot = updateTextSlotByType(lastNameEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.FIRST_NAME) {
                    itemSlot = updateTextSlotByType(firstNameEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS1) {
                    itemSlot = updateTextSlotByType(address1Edit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ADDRESS2) {
                    itemSlot = updateTextSlotByType(address2Edit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CITY_STATE) {
                    itemSlot = updateTextSlotByType(cityStateEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.ZIP_CODE) {
                    itemSlot = updateTextSlotByType(zipCodeEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.MONOGRAM) {
                    itemSlot = updateTextSlotByType(monogramEdit);
                } else if (slotType == MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE.CAPTION_THE) {
                    itemSlot = updateTextSlotByType(theEdit);
                } else {
                    itemSlot = null;
                }

                if (itemSlot != null && envelopePage != null) {
                    envelopePage.refreshEnvelopeView(itemSlot);
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * Returns the field's tag after copying the field's text into it. An untagged field returns
     * null, and the handler then skips the redraw.
     */
    private MDHolidayCardAddressDesignTextSlot updateTextSlotByType(EditText editText) {
        MDHolidayCardAddressDesignTextSlot item = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
        if (item != null && editText != null && editText.getText() != null) {
            item.txt = editText.getText().toString();
        }
        return item;
    }

    /**
     * For every mapped type, this takes the slot the template now returns and copies the field's
     * text into it. It re-tags the field with that slot, writes it back to the template and sends
     * an immediate redraw message. Later length checks use the limit of the new tag.
     */
    protected void refreshAddress2Mode() {
        Set<MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE> keys = textSlotEditTextHashMap.keySet();
        for (MDHolidayCardAddressDesignTextSlot.TEXT_SLOT_TYPE key:keys) {
            MDHolidayCardAddressDesignTextSlot  tempEditSlot = internalTemplate.getTextSlotByType(key);
            if (tempEditSlot != null && textSlotEditTextHashMap.get(key) != null) {
                tempEditSlot.txt = textSlotEditTextHashMap.get(key).getText().toString();
                textSlotEditTextHashMap.get(key).setTag(tempEditSlot);
                internalTemplate.updateTextSlotByType(tempEditSlot.type, tempEditSlot);
                Message msg = new Message();
                msg.what = MSG_UPDATE_TEXT_SLOT;
                msg.obj = tempEditSlot.getType();
                TextSlotUpdateHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The dialog cannot be cancelled; hideProgress, which onPause calls, closes it. Any exception
     * from showing it is printed and ignored.
     */
    public void showProgress(String title, String message) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(message);
            dlgProgress.setCancelable(false);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first tagged field that is over its limit; untagged fields are skipped.
     * An empty list gives false.
     */
    private boolean isFieldTooLong(){
        int count = editArray.size();
        for (int i = 0; i < count; i++){
            EditText editText = editArray.get(i);
            MDHolidayCardAddressDesignTextSlot item = (MDHolidayCardAddressDesignTextSlot)editText.getTag();
            if (item == null) {
                continue;
            }
            int maxCharCount = item.getMaxCharCount();
            if (isSingleEditTextLengthIllegal(editText, maxCharCount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text is trimmed before comparing, but the watchers color the untrimmed length. For
     * example, with a limit of 10, "Main St   " trims to 7 and passes here even though its color
     * was set from its full length of 10.
     */
    private boolean isSingleEditTextLengthIllegal(EditText editText, int maxCharCount){
        String newText = editText.getText().toString().trim();
        return newText.length() > maxCharCount;
    }

    /**
     * With continueNext true, OK still puts the template JSON in the cart and opens the stamp
     * step. That path does not copy the fields into the cached address or save it. With
     * continueNext false, OK only closes the dialog.
     */
    private void showTooLongTextAlertDialog(final boolean continueNext){

        new AlertDialog.Builder(getActivity())
          .setTitle(R.string.TITLE_CAPTION_TOO_LONG)
          .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG)
          .setNegativeButton(com.zalrolix.fplib.R.string.TXT_OK, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  if(continueNext){
                      JSONObject jsonObj = internalTemplate.toCartJSON();
                      if (jsonObj != null) {
                          MDHolidayCardCart.getInstance().putReturningAddressJSON(jsonObj);
                      }
                      popupStampDialog();
                  }
                  dialog.dismiss();
              }
          })
          .create()
          .show();
    }

    /**
     * Vibrates for 100 ms on each over-limit change. Any exception, such as a missing vibrate
     * permission, is printed so that typing goes on.
     */
    private void vibrateTextTooLong() {
        try {
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
