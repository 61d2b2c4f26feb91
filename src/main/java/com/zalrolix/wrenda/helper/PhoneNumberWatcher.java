/*
 * Reformats the phone number in an EditText after each change, using a PhoneNumberFormatter and
 * the current country code. For NL it first resets the field's length limit to the formatter's
 * dynamic maximum for the current text. Around each change to the field or its text the watcher
 * detaches itself and then attaches again, so its own edit does not call afterTextChanged again.
 */
package com.zalrolix.wrenda.helper;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.tools.MyLog;
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;

public class PhoneNumberWatcher implements TextWatcher {
  
  protected EditText m_parent;
  protected PhoneNumberFormatter m_phoneNumberFormatter;
  
  public PhoneNumberWatcher(EditText parent, PhoneNumberFormatter phoneNumberFormatter) {
    m_parent = parent;
    m_phoneNumberFormatter = phoneNumberFormatter;
  }

  @Override
  public void afterTextChanged(Editable s) {
    try {
      // Empty text is left as it is, so clearing the field does not run the formatter.
      if (TextUtils.isEmpty(s.toString())) return;
      
      //Set a dynamic max length for NL phone numbers, based on the current input
      if (FPLocalize.isNL()) {
        m_parent.removeTextChangedListener(this);
        String countryCode = FPLocalize.getCountryCode();
        // The limit is computed from the current text, so it can change as the user types.
        int maxLenF = m_phoneNumberFormatter.maxLengthDynamic(s.toString(), countryCode);  
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLenF);
        // setFilters replaces all earlier filters, so this length limit is the only one left on
        // the field.
        m_parent.setFilters(FilterArray);
        m_parent.addTextChangedListener(this);
      }
      
      //execute the real phone number formatting here
      String formatedPhoneNumber = m_phoneNumberFormatter.format(s.toString(), FPLocalize.getCountryCode());
      // Text is rewritten only when formatting changes it; clear followed by append replaces the
      // whole content.
      if (!formatedPhoneNumber.equals(s.toString())) {
        m_parent.removeTextChangedListener(this);
        s.clear();
        s.append(formatedPhoneNumber);          
        m_parent.addTextChangedListener(this);
      }
    } catch (Exception e){
      // Any exception is reported, the watcher is attached again, and the text stays as typed.
      MyLog.sendExceptionToGA(e);
      m_parent.removeTextChangedListener(this);
      m_parent.addTextChangedListener(this);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

}
