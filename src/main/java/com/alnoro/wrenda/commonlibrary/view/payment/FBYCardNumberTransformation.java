package com.alnoro.wrenda.commonlibrary.view.payment;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Arrays;

public class FBYCardNumberTransformation  implements TransformationMethod {

    private static final String FOUR_DOTS = "\u2022\u2022\u2022\u2022";
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        CharSequence out = source;
        if (source.length() >= 8) {
            StringBuilder b = new StringBuilder();
            b.append(FOUR_DOTS)
                    .append(" ")
                    .append(source.subSequence(source.length() - 4, source.length()));
            if (source.length() > b.length()) {
                char[] fillChar = new char[source.length() - b.length()];
                Arrays.fill(fillChar, '\u0000');
                b.insert(0, fillChar);
            }
            out = b.toString();
        }
        return out;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
