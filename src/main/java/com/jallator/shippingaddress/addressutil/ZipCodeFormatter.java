/*
 * Formats and checks postal codes against patterns for each lowercase country key, where '9' means
 * a digit, 'A' an uppercase letter, '?' either one, and any other character is a literal. format
 * removes spaces and for some keys leading characters, cuts the input to what the first pattern
 * takes, then returns the first pattern result that uses up all the input. checkLength and
 * checkValid test a finished code against the same patterns. Unknown keys are passed through by
 * format and accepted by both checks.
 */
package com.jallator.shippingaddress.addressutil;

import java.util.HashMap;

public class ZipCodeFormatter {

    /**
     * Order matters: format cuts the input to the length the first pattern of each array can take,
     * so the longest pattern comes first.
     */
    protected String[] usZIP = {"99999-9999", "99999"};
    protected String[] frZIP = {"99999"};
    protected String[] luZIP = {"LU-9999"};
    protected String[] ukZIP = {"AA9A 9AA", "AA99 9AA", "A9A 9AA", "A9 9AA", "A99 9AA", "AA9 9AA"};
    protected String[] deZIP = {"99999"};
    protected String[] atZIP = {"9999"};
    protected String[] itZIP = {"99999"};
    protected String[] esZIP = {"99999"};
    protected String[] ieZIP = {"A?? ????"};
    protected String[] nlZIP = {"9999 AA"};
    protected String[] beZIP = {"9999"};
    protected String[] plZIP = {"99-999"};
    protected String[] seZIP = {"999 99"};
    protected HashMap<String, String[]> predefinedFormats;


    public ZipCodeFormatter(){
        predefinedFormats = new HashMap<>();

        predefinedFormats.put("us", usZIP);
        predefinedFormats.put("fr", frZIP);
        predefinedFormats.put("lu", luZIP);
        // "gb" and "uk" share one pattern array.
        predefinedFormats.put("gb", ukZIP);
        predefinedFormats.put("uk", ukZIP);
        predefinedFormats.put("de", deZIP);
        predefinedFormats.put("it", itZIP);
        predefinedFormats.put("es", esZIP);
        predefinedFormats.put("ie", ieZIP);
        predefinedFormats.put("nl", nlZIP);
        predefinedFormats.put("be", beZIP);
        predefinedFormats.put("pl", plZIP);
        predefinedFormats.put("at", atZIP);
        predefinedFormats.put("se", seZIP);

    }

    public String format(String zipCode, String local){
        String[] zipFormat = predefinedFormats.get(local);

        if (zipFormat != null){
            String result = zipCode.replace(" ", "");

            // For "gb" and "ie" leading digits are dropped, so "12AB" becomes "AB". For "nl"
            // leading uppercase letters are dropped instead.
            if (local.equals("gb") || local.equals("ie")){
                int i = 0;
                for ( ; i < result.length(); i += 1){
                    char c = result.charAt(i);
                    if (c >= '0' && c <= '9'){

                    }else{
                        break;
                    }
                }

                result = result.substring(i);
            }else if (local.equals("nl")){
                int i = 0;
                for ( ; i < result.length(); i += 1){
                    char c = result.charAt(i);
                    if (c >= 'A' && c <= 'Z'){

                    }else{
                        break;
                    }
                }

                result = result.substring(i);
            }

            // Input longer than what the first pattern can take is cut, e.g. us "123456789012"
            // becomes "123456789".
            int maxLength = patternInputLength(zipFormat[0], result);
            if (result.length() > maxLength){
                result = result.substring(0, maxLength);
            }

            // Patterns are tried in order. A missing literal is put into the output without using
            // input: us "123456789" goes through "99999-9999" as "12345-6789". A character that
            // fails its slot stops the pattern, and the next one is tried.
            for (int j = 0; j < zipFormat.length; j += 1) {
                String format = zipFormat[j];
                int k = 0;
                int l = 0;
                StringBuilder formattedZip = new StringBuilder();
                while (k < result.length() && l < format.length()){
                    char digit;
                    char digitFormat = format.charAt(l);
                    if (digitFormat == '9'){
                        digit = result.charAt(k);
                        if (digit >= '0' && digit <= '9'){
                            formattedZip.append(digit);
                        }else{
                            break;
                        }
                    }else if (digitFormat == 'A'){
                        digit = result.charAt(k);
                        if (digit >= 'A' && digit <= 'Z'){
                            formattedZip.append(digit);
                        }else{
                            break;
                        }
                    }else if (digitFormat == '?'){
                        digit = result.charAt(k);
                        if ((digit >= '0' && digit <= '9') || (digit >= 'A' && digit <= 'Z')){
                            formattedZip.append(digit);
                        }else{
                            break;
                        }
                    }else if (result.charAt(k) == digitFormat){
                        formattedZip.append(result.charAt(k));
                    }else{
                        formattedZip.append(digitFormat);

                        l += 1;

                        continue;
                    }

                    k += 1;
                    l += 1;
                }

                // Input that runs out before the pattern does still counts, so us "123" returns
                // "123". Only the characters are checked, not the case: lowercase letters fail 'A'
                // and '?'.
                if (k == result.length()){
                    return formattedZip.toString();
                }
            }

            // When no pattern takes all the input, the space-stripped and cut text is returned,
            // not the original.
            return result;
        }

        return zipCode;
    }

    /**
     * Number of input characters the pattern takes; literals count only when present in the input.
     */
    private int patternInputLength(String format, String input){
        // For "99999-9999" the input "12345-6789" gives 10 and "123456789" gives 9, since the '-'
        // is skipped when the input lacks it.
        int k = 0;
        for (int l = 0; l < format.length() && k < input.length(); l += 1){
            char c = format.charAt(l);
            if (c == '9' || c == 'A' || c == '?' || input.charAt(k) == c){
                k += 1;
            }
        }

        return k;
    }

    /**
     * Only lengths are compared, so spaces and dashes count: us accepts 10 or 5 characters, and
     * "SW1A 1AA" passes gb with 8.
     */
    public boolean checkLength(String zipCode, String local){
        String[] zipFormat = predefinedFormats.get(local);

        if (zipFormat == null){
            return true;
        }

        for (String format: zipFormat){
            if (format.length() == zipCode.length()){
                return true;
            }
        }

        return false;
    }

    /**
     * Each character is checked against the pattern at the same position, with no literals added.
     * A code is valid only when every position of some pattern matches, so us "12345-6789" passes
     * and "123456789" fails both patterns.
     */
    public boolean checkValid(String zipCode, String local){
        String[] zipFormat = predefinedFormats.get(local);

        if (zipFormat == null){
            return true;
        }

        for (String format: zipFormat){
            int k = 0;
            for (int l = 0; l < format.length() && l < zipCode.length(); l += 1){
                char digit;
                char digitFormat = format.charAt(l);
                if (digitFormat == '9'){
                    digit = zipCode.charAt(l);
                    if (digit >= '0' && digit <= '9'){

                    }else{
                        break;
                    }
                }else if (digitFormat == 'A'){
                    digit = zipCode.charAt(l);
                    if (digit >= 'A' && digit <= 'Z'){

                    }else{
                        break;
                    }
                }else if (digitFormat == '?'){
                    digit = zipCode.charAt(l);
                    if ((digit >= '0' && digit <= '9') || (digit >= 'A' && digit <= 'Z')){

                    }else{
                        break;
                    }
                }else if (zipCode.charAt(l) != digitFormat){
                    break;
                }

                k += 1;
            }

            if (k == format.length()){
                return true;
            }
        }

        return false;
    }

}
