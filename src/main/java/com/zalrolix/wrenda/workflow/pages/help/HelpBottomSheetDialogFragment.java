/*
 * Shows a help menu as a bottom sheet that opens at full height and routes each row to a screen,
 * dismissing itself after every tap. onCreateView reads the caller's "screen_name" argument into
 * mFromWhere. That value is forwarded to live chat and decides whether the quick-tutorial row is
 * shown. onStart runs after the view exists and resizes the sheet so its peek height equals the
 * content height. FAQ and product info open web pages, the latter only after a network check; the
 * tutorial row hands control back to the host activity.
 */
package com.zalrolix.wrenda.workflow.pages.help;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;

public class HelpBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "HelpBottomSheetDialogFr";
    /**
     * Null when the fragment has no arguments or no "screen_name" key; with null the tutorial row
     * stays hidden and live chat receives a null extra.
     */
    private String mFromWhere = null;

    @Override
    public void onStart() {
        super.onStart();
        // Any exception in the resizing, such as a missing design_bottom_sheet view or a parent
        // that is not in a CoordinatorLayout, is printed and swallowed, and the sheet keeps its
        // default sizing.
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                // Lets the sheet container be only as tall as its content.
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            final View view = getView();
            // Posted so it runs after layout, when getMeasuredHeight holds the real content
            // height; setting the peek height to that value shows the whole sheet at once without
            // dragging.
            view.post(() -> {
                View parent = (View) view.getParent();
                // The cast relies on the sheet view being a direct child of a CoordinatorLayout,
                // as in the material BottomSheetDialog layout.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                behavior.setPeekHeight(view.getMeasuredHeight());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_bottom_sheet, container, false);
        TextView liveHelpView = (TextView) view.findViewById(R.id.live_help);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromWhere = bundle.getString("screen_name", null);
        }
        // Visibility comes from a static developer switch; the click listener below is still
        // attached, but a GONE view receives no taps.
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            liveHelpView.setVisibility(View.VISIBLE);
        } else {
            liveHelpView.setVisibility(View.GONE);
        }
        liveHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: live chat");
                // getContext is null once the fragment is detached; the chat screen is then
                // skipped but the sheet is still dismissed.
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), FeedbackInitScreenActivity.class);
                    intent.putExtra("screen_name", mFromWhere);
                    intent.putExtra("is_popup_from_livehelp", true);
                    startActivity(intent);
                    // Called after startActivity so the chat screen slides in from the top instead
                    // of using the default transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.faqs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: faqs");
                if (getActivity() != null) {
                    // The FAQ URL and localized title go to a shared helper; with no activity the
                    // tap only dismisses the sheet.
                    CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlFAQ(), FPLocalize.getString(R.string.FAQs));
                }
                dismiss();
            }
        });
        view.findViewById(R.id.product_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: product info");
                // When the network check returns false, nothing is launched, but the sheet is
                // still dismissed below.
                if (getActivity() != null && NetworkHelper.checkNetworkAvailableAndAlert(getActivity())) {
                    String url = Preference.urlForStaticPage("preview.php");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The URL, title and action-bar flag travel under the keys WebData, Title and
                    // DoneActionBar; renaming a key changes what the web screen receives.
                    Bundle bundle = new Bundle();
                    bundle.putString("WebData", url);
                    bundle.putString("Title", FPLocalize.getString(R.string.product_info));
                    bundle.putBoolean("DoneActionBar", false);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView quickTutorial = (TextView) view.findViewById(R.id.tvQuickTutorial);
        // The literal is compared first, so a null mFromWhere yields false and hides the row; only
        // these two screen names show it.
        if ("WDArrangePageFragment".equals(mFromWhere) || "WDPhotoBookFragment".equals(mFromWhere)) {
            quickTutorial.setVisibility(View.VISIBLE);
            quickTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //first dismiss and start tutorial
                    dismiss();
                    // The tutorial is started only when the host is the design activity; on any
                    // other host the tap just closes the sheet.
                    if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                        ((WDDesignPhotoBookActivity) getActivity()).showTutorial();
                    }
                }
            });
        } else {
            quickTutorial.setVisibility(View.GONE);
        }
        return view;
    }
}
