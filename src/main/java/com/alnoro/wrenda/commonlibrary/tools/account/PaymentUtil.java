package com.alnoro.wrenda.commonlibrary.tools.account;

import android.text.TextUtils;

public class PaymentUtil {

    /**
     * Return whether the card number is Luhn Algorithm
     *
     * @param text Any string (string.replace("\\s", ""))
     * @param text example:
     *            "378282246310005"
     * @param text example:
     *             "3782 822463 10005"
     * @return true If it is Luhn Algorithm
     */
    public static boolean isValidLuhnCreditCard(String text) {
        // Null, empty, or fewer than 9 characters are rejected before any checksum is computed.
        if(TextUtils.isEmpty(text) || text.length() < 9) {
            return false;
        }
        StringBuffer buffer = new StringBuffer(text);
        buffer = buffer.reverse();
        int oddSum = 0;
        int evenSum = 0;
        String numString = buffer.toString();
        int pos = 0;
        for(int i = 0; i < numString.length(); i ++) {
            char check = numString.charAt(i);
            if(Character.isWhitespace(check)) {
                continue;
            }
            // Whitespace is skipped; any other non-digit gives -1 and the number is rejected.
            int num = Character.digit(check, 10);
            if(num < 0) {
                return false;
            }
            if((pos++ % 2) == 0) {
                evenSum += num;
            } else {
                // Counting from the rightmost digit, every second digit is doubled. For example, 7
                // becomes 14, and 14 - 9 = 5.
                oddSum += (num * 2) >= 10 ? ((num * 2) - 9) : num * 2;
            }
        }
        return ((evenSum + oddSum) % 10) == 0;
    }
}
