/*
 * Compound view for a gift's recipient name, sender name and message, with an optional edit icon
 * and a word-count label plus a two-part progress bar. Name and sender share one input-filter
 * chain and report each change to their own optional listener. The message rejects inserted chunks
 * that contain illegal characters or newlines, and its watcher resizes the bar, recolours it,
 * rewrites the label and reddens overflow text before notifying its listener. Message length is
 * never capped; overflow is only marked. setMaxWordCount should be called to set the limit. A
 * static helper sends a message to the server for a bad-word check.
 */
package com.zalrolix.wrenda.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.common.MDAddressFormatHelper;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.databinding.GiftMessageViewBinding;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessageView extends ConstraintLayout {
    private GiftMessageViewBinding viewBinding;
    private EditText etName, etSender;
    private ImageView tvEdit;
    private EditText etMessage;
    private TextView tvWordCount;
    private View vWordCount;
    private View vWordCountRemainder;
    private boolean isShowWordCount;
    private boolean isShowEdit;
    /**
     * Stays 0 until setMaxWordCount, so any non-empty message counts as over the limit.
     */
    private int maxWordCount = 0;
    private TextWatcher messageWatcher;
    private OnNameChangedListener nameChangedListener;
    private OnMessageChangedListener messageChangedListener;
    private OnSenderChangedListener senderChangedListener;

    public GiftMessageView(Context context) {
        super(context);
        intiView();
    }

    public GiftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView();
    }

    public GiftMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView();
    }

    private void intiView() {
        viewBinding = GiftMessageViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        etName = viewBinding.etName;
        etSender = viewBinding.etSender;
        tvEdit = viewBinding.tvEdit;
        etMessage = viewBinding.etMessage;
        tvWordCount = viewBinding.tvWordCount;
        vWordCount = viewBinding.vWordCount;
        vWordCountRemainder = viewBinding.vWordCountRemainder;

        // Field initialisers have run by the time the constructor calls this, and both flags are
        // still false, so the icon and word-count views start hidden until the setters change
        // them.
        tvEdit.setVisibility(isShowEdit ? VISIBLE : GONE);
        tvWordCount.setVisibility(isShowWordCount ? VISIBLE : GONE);
        vWordCount.setVisibility(isShowWordCount ? VISIBLE : GONE);
        vWordCountRemainder.setVisibility(isShowWordCount ? VISIBLE : GONE);

        etName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // If EmojiUtil would remove anything, the whole inserted chunk is rejected by returning
        // "", not just the offending characters; returning null accepts the input unchanged. For
        // example, pasting two letters plus one removable character inserts nothing.
        InputFilter secondNameFilter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            String inputStr = source.subSequence(start, end).toString();
            String filterStr = EmojiUtil.removeIllegalCharactor(inputStr);
            if (inputStr.equals(filterStr)) {
                return null;
            }
            return "";
        };
        // Android applies filters in array order: the name-character filter, then a 31-length
        // limit tied to the FIRST_NAME field, then the emoji check.
        etName.setFilters(new InputFilter[]{new MDAddressFormatHelper.NameInputFilter(),
                new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.FIRST_NAME),
                secondNameFilter});
        // Fires on every edit, including setText from setName, passing the full current text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(nameChangedListener != null){
                    nameChangedListener.isChanged(s.toString());
                }
            }
        });


        // Sender setup mirrors the name field, with the same length limit and FIRST_NAME field.
        etSender.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etSender.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        InputFilter fromFilter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            String inputStr = source.subSequence(start, end).toString();
            String filterStr = EmojiUtil.removeIllegalCharactor(inputStr);
            if (inputStr.equals(filterStr)) {
                return null;
            }
            return "";
        };
        etSender.setFilters(new InputFilter[]{new MDAddressFormatHelper.NameInputFilter(),
                new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.FIRST_NAME),
                fromFilter});
        etSender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(senderChangedListener != null){
                    senderChangedListener.isChanged(s.toString());
                }
            }
        });


        // Turning off horizontal scrolling and removing the line cap lets the message wrap and
        // grow vertically.
        etMessage.setHorizontallyScrolling(false);
        etMessage.setMaxLines(Integer.MAX_VALUE);

        // One span instance is reused so that removeSpan can find it later and setSpan moves it
        // rather than stacking copies.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.invalid_caption_color));
        messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bar splits by weight: the filled part gets the current length and the
                // remainder gets the rest. With a max of 200 and 150 characters, that is 150:50.
                ConstraintLayout.LayoutParams paramsWC = (ConstraintLayout.LayoutParams) vWordCount.getLayoutParams();
                paramsWC.horizontalWeight = s.length();
                ConstraintLayout.LayoutParams paramsWCR = (ConstraintLayout.LayoutParams) vWordCountRemainder.getLayoutParams();
                paramsWCR.horizontalWeight = maxWordCount - s.length();
                // Three colour bands apply. Above max the bar shows the invalid colour. From max
                // minus 20 up to max it shows the discount colour; with max 200 that is 180 to
                // 200. Anything below is grey. With max 0 even an empty message falls into the
                // middle band.
                if (s.length() > maxWordCount) {
                    vWordCount.setBackgroundResource(R.color.invalid_caption_color);
                    tvWordCount.setTextColor(getContext().getResources().getColor(R.color.invalid_caption_color));
                } else if (s.length() >= maxWordCount - 20 && s.length() <= maxWordCount) {
                    vWordCount.setBackgroundResource(R.color.clr_text_discount);
                    tvWordCount.setTextColor(getContext().getResources().getColor(R.color.clrTabTextNormal));
                } else {
                    vWordCount.setBackgroundResource(R.color.clrGray);
                    tvWordCount.setTextColor(getContext().getResources().getColor(R.color.clrTabTextNormal));
                }
                // Over the limit, the count is passed negated: 205 characters with max 200 passes
                // -205 and 200 to the format string.
                String wordsAmountStr = getContext().getString(R.string.TXT_GIFT_MESSAGE_WORD_COUNT,
                        s.length() > maxWordCount ? -s.length() : s.length(), maxWordCount);
                tvWordCount.setText(wordsAmountStr);
                // Only characters past the limit turn red: with max 200 and 205 characters,
                // indexes 200 to 204.
                if (s.length() > maxWordCount) {
                    s.setSpan(redSpan, maxWordCount, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.removeSpan(redSpan);
                }

                // The listener runs after the formatting above, so the text it receives may
                // already carry the red span internally.
                if(messageChangedListener != null){
                    messageChangedListener.isChanged(s.toString());
                }
            }
        };
        etMessage.addTextChangedListener(messageWatcher);

        // setFilters replaces any earlier filters. The first rejects a chunk that EmojiUtil would
        // alter; the second rejects any chunk containing a newline, so pasting "a\nb" inserts
        // nothing. Neither limits length.
        etMessage.setFilters(new InputFilter[]{
                (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
                    String inputStr = source.subSequence(start, end).toString();
                    String filterStr = EmojiUtil.removeIllegalCharactor(inputStr);
                    if (inputStr.equals(filterStr)) return null; else return "";
                },
                (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
                    String inputStr = source.subSequence(start, end).toString();
                    String filterStr = inputStr.replace("\n", "");
                    if (inputStr.equals(filterStr)) return null; else return "";
                }
        });
    }

    public int getMaxWordCount() {
        return maxWordCount;
    }

    /**
     * Refreshes the label, bar weights, bar colour and red span for the current message length.
     */
    public void setMaxWordCount(int maxWordCount) {
        this.maxWordCount = maxWordCount;
        // This label shows the raw count; the watcher call below rewrites it in negated form when
        // the text is over the limit.
        String wordsAmountStr = getContext().getString(R.string.TXT_GIFT_MESSAGE_WORD_COUNT,
                etMessage.getText().length(), maxWordCount);
        tvWordCount.setText(wordsAmountStr);
        ConstraintLayout.LayoutParams paramsWCR = (ConstraintLayout.LayoutParams) vWordCountRemainder.getLayoutParams();
        // This sets the remainder weight to the whole max; the watcher call below then recomputes
        // both weights for the current text.
        paramsWCR.horizontalWeight = maxWordCount;
        // Calling the watcher directly also fires messageChangedListener with the current text,
        // even though the text did not change.
        messageWatcher.afterTextChanged(etMessage.getText());
    }

    public String getName() {
        if (etName != null) {
            return etName.getText().toString();
        }
        return "";
    }

    public void setName(String name) {
        if (etName != null) {
            etName.setText(name);
        }
    }

    public String getSender() {
        if (etSender != null) {
            return etSender.getText().toString();
        }
        return "";
    }

    public void setSender(String sender) {
        if (etSender != null) {
            etSender.setText(sender);
        }
    }

    /**
     * Moves the cursor to the end of the message.
     */
    public void setMessageSelection() {
        if (etMessage != null) {
            etMessage.setSelection(etMessage.getText().length());
        }
    }

    public String getMessage() {
        if (etMessage != null) {
            return etMessage.getText().toString();
        }
        return "";
    }

    /**
     * setText triggers messageWatcher, so the bar, label and listener all update.
     */
    public void setMessage(String message) {
        if (etMessage != null) {
            etMessage.setText(message);
        }
    }

    public void setMessage(CharSequence message) {
        if (etMessage != null) {
            etMessage.setText(message);
        }
    }

    public boolean isShowWordCount() {
        return isShowWordCount;
    }

    /**
     * Only toggles visibility; counting and colouring continue while hidden.
     */
    public void setShowWordCount(boolean showWordCount) {
        this.isShowWordCount = showWordCount;
        if (tvWordCount != null) {
            tvWordCount.setVisibility(isShowWordCount ? VISIBLE : GONE);
        }
        if (vWordCount != null) {
            vWordCount.setVisibility(isShowWordCount ? VISIBLE : GONE);
        }
        if (vWordCountRemainder != null) {
            vWordCountRemainder.setVisibility(isShowWordCount ? VISIBLE : GONE);
        }
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.isShowEdit = showEdit;
        if (tvEdit != null) {
            tvEdit.setVisibility(isShowEdit ? VISIBLE : GONE);
        }
    }

    public void setEditOnClickListener(OnClickListener onClickListener) {
        tvEdit.setOnClickListener(onClickListener);
    }

    public void setNameOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
        etName.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setNameChangedListener(OnNameChangedListener listener){
        this.nameChangedListener = listener;
    }

    public void setMessageChangedListener(OnMessageChangedListener listener){
        this.messageChangedListener = listener;
    }

    public void setSenderChangedListener(OnSenderChangedListener listener){
        this.senderChangedListener = listener;
    }

    public interface OnNameChangedListener{
        void isChanged(String name);
    }

    public interface OnMessageChangedListener{
        void isChanged(String msg);
    }

    public interface OnSenderChangedListener{
        void isChanged(String sender);
    }

    /**
     * Sends {"gift_message": message} through FPApiStores.checkBadWords with a second argument of
     * 0. ApiClient.request delivers the result to listener. If the put throws, the error is
     * printed and the request still goes out with whatever the object holds.
     */
    public static void checkBadWord(String message, ApiCallback<JSONObject> listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("gift_message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
        ApiClient.request(apiStores.checkBadWords(param, 0), listener);
    }

}
