/*
 * Button that recases its text on every setText while textCapWords is on: title case when
 * needTitleCase reports IE, UK or US, and sentence casing otherwise. The flag comes from the
 * CustomButton_text_cap_words attribute and defaults to true.
 */
package com.zalrolix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;

public class TextCapWordsButton extends AppCompatButton {
	
	private boolean textCapWords;

	public TextCapWordsButton(Context context) {
        this(context, null);
    }
	
	public TextCapWordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomButton, 0, 0);
        textCapWords = a.getBoolean(R.styleable.CustomButton_text_cap_words, true);
        if(textCapWords) {
        	// The superclass constructor sets the XML text while textCapWords is still false, so
        	// setting it again here is what applies the casing to it.
        	setText(getText());
        }
        a.recycle();
	}
	
	public void setTextCapWords(boolean cap) {
		textCapWords = cap;
		// Only records the flag, so text already set keeps its casing until the next setText.
		invalidate();
	}
	
	/**
	 * Sets the text for the button.
	 * @param text - CharSequence of text
	 * @param type - BufferType
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null or empty text is converted as an empty string.
		if(textCapWords) {
			
			String capTxt = needTitleCase() ? StringUtil.titleCaseConversion(text != null && !TextUtils.isEmpty(text) ? text.toString() : ""):StringUtil.sentenceCasingConversion(text != null && !TextUtils.isEmpty(text) ? text.toString() : "");
			super.setText(capTxt != null ? capTxt : text.toString(), type);
		} else {
			super.setText(text, type);
		}
	}

	public boolean needTitleCase(){
		return LocationManager.isIE() || LocationManager.isUK() || LocationManager.isUS();
	}
}
