/*
 * Turns each banner line containing the ⓘ marker into a tappable link that opens a notice page in
 * an overlay dialog. The parent banner calls onTextViewAdd for each line it adds. This override
 * colours and links the text from just before the marker to the end. On tap, getUrl picks a notice
 * page from the region, then the app name, and routes every address through
 * PreferencesRepository.appendAdditionalParams.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.OverlayDialog;

public class MaskLiveBannerView extends LiveBannerView {
    /**
     * Only lines containing this character get the link treatment; all other lines are left as the
     * parent class set them.
     */
    private static final String INFO_TEXT = "ⓘ";

    public MaskLiveBannerView(Context context) {
        super(context);
    }

    public MaskLiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskLiveBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextViewAdd(final TextView textView, String text, String color) {
        if (text.contains(INFO_TEXT)) {
            // The two padding spaces fall inside the span, because the span runs to the builder's
            // end, so the tap target reaches a little past the marker.
            String newText = text + "  ";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newText);
            // A transparent highlight stops LinkMovementMethod from painting a coloured background
            // over the span when it is pressed.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    // The view's context must be an Activity, or this cast throws
                    // ClassCastException at tap time. A new dialog is built on every tap.
                    OverlayDialog dialog = new OverlayDialog((Activity) getContext(), false) {

                        @Override
                        protected String getUrl() {
                            // Each region branch tests the app name and returns at its first
                            // match. A region branch that matches no app name falls out to the
                            // app-wide checks below.
                            if (LocationManager.isUS()) {
                                if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePBUSMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePTUSMydeal.html");
                                }
                            } else if (LocationManager.isFR()) {
                                if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePBFRMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePTFRMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeFPFRMydeal.html");
                                }
                            } else if (LocationManager.isIT()) {
                                if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePTITMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePBITMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeFPITMydeal.html");
                                }
                            } else {
                                // This branch covers every region other than the three above. For
                                // the JallaTor app, McMaskDataHelper.isMcMask chooses between two
                                // notice pages.
                                if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                                    if (McMaskDataHelper.getInstance().isMcMask()) {
                                        return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeEu.html");
                                    }
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeEuMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePBUKMydeal.html");
                                } else if (AppInfo.getAppName() == APP_NAME.PhotoTitles) {
                                    return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticePTUKMydeal.html");
                                }
                            }
                            // Reached only when the region branch returned nothing. Two app names
                            // get fixed pages; any other app gets the final default page.
                            if (AppInfo.getAppName() == APP_NAME.InkCards) {
                                return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeINKMydeal.html");
                            } else if (AppInfo.getAppName() == APP_NAME.FPCards) {
                                return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeFCUKMydeal.html");
                            }
                            return PreferencesRepository.getInstance().appendAdditionalParams("https://www.print-service.example/in-app/maskNoticeUs.html");
                        }
                    };
                    dialog.setCancelable(true);
                    dialog.show();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Not calling super keeps ClickableSpan's default link colour and underline
                    // off, so the ForegroundColorSpan below decides the colour.
                    ds.setUnderlineText(false);
                }

            };
            // Without a movement method, the TextView does not route taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int length = spannableStringBuilder.length();
            // Start two characters before the marker, clamped at 0. For example, in "Notice ⓘ" the
            // marker is at index 7, so the span covers indices 5 to 10, which is "e ⓘ" plus the
            // two spaces.
            int startIndex = Math.max(0, text.indexOf(INFO_TEXT) - 2);
            spannableStringBuilder.setSpan(clickableSpan, startIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both spans share the same range, so the whole clickable stretch takes the colour the
            // banner passed in.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.colorWithHexString(color)), startIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        }
    }
}
