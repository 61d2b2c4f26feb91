/*
 * Shows a two-button alert about a correctional-facility address whose title, message and button
 * labels are chosen by a DialogType. The product-type overload maps the verify callback from
 * ShippingAddressStatusHelper to a type. It wires the negative button to clickNewAddress and the
 * positive button to clickStartOver, and each dismisses the dialog. The other overload accepts any
 * listeners, builds a dialog the user cannot cancel, and stores it in the dialog field, which the
 * show listener reads to tint both buttons.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.PhotoBookPrisonVerifyCallback;
import com.jallator.shippingaddress.PhotoTilePrisonVerifyCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;

public class NonPrisonAddressDialogHelper {
    private final Context context;
    private final int buttonColor;
    /**
     * Holds the most recently built dialog; the show listener reads this field rather than its own
     * parameter, so each show call overwrites it.
     */
    private AlertDialog dialog;

    public NonPrisonAddressDialogHelper(Context context) {
        this.context = context;
        buttonColor = context.getResources().getColor(R.color.colorPrimary, null);
    }

    public AlertDialog show(final String productType, ShippingAddress address) {
        PrisonVerifyCallback callback = ShippingAddressStatusHelper.getPrisonVerifyCallback(productType);
        // myDeals is the fallback: a photo-tile callback whose isFromDeals is true, or any other
        // callback type, keeps this value.
        DialogType t = DialogType.myDeals;
        if (callback instanceof PhotoBookPrisonVerifyCallback) {
            t = DialogType.photoBook;
        } else if (callback instanceof PhotoTilePrisonVerifyCallback && !((PhotoTilePrisonVerifyCallback) callback).isFromDeals()) {
            t = DialogType.photoTile;
        }

        // Argument order matters: the first listener is the negative "new address" button and the
        // second is the positive "start over" button, matching the label getters.
        return show(t, (dialogInterface, i) -> {
                    ShippingAddressStatusHelper.clickNewAddress(productType, address);
                    dialogInterface.dismiss();
                },
                (dialogInterface, i) -> {
                    ShippingAddressStatusHelper.clickStartOver(productType, address);
                    dialogInterface.dismiss();
                }
        );
    }

    public AlertDialog show(DialogType type, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle(getTitle(type));
        builder.setMessage(getContent(type));
        builder.setNegativeButton(getNegativeButtonText(type), negativeListener);

        builder.setPositiveButton(getPositiveButtonText(type), positiveListener);

        dialog = builder.create();
        // Without both calls, back or an outside tap would close the dialog without running either
        // button's action.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog creates its buttons only once shown, so the colours are applied in the show
        // listener rather than right after create().
        dialog.setOnShowListener(showDialog -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor);
        });
        dialog.show();

        return dialog;
    }

    /**
     * Every type, photoTile included through default, gets the same title.
     */
    private String getTitle(DialogType type) {
        switch (type) {
            case myDeals:
            case photoBook:
            default:
                return context.getString(R.string.txt_title_correctional_facility);
        }
    }

    /**
     * photoTile is the only type whose message differs from myDeals and photoBook by its own case;
     * the default branch is not reached by the three current constants.
     */
    private String getContent(DialogType type) {
        switch (type) {
            case myDeals:
                return context.getString(R.string.txt_message_correctional_facility);
            case photoBook:
                return context.getString(R.string.txt_message_correctional_facility_photobook);
            case photoTile:
                return context.getString(R.string.txt_message_correctional_facility_phototile);
            default:
                return context.getString(R.string.txt_title_correctional_facility);
        }
    }

    /**
     * All types share one negative label, and photoTile reaches it through default.
     */
    private String getNegativeButtonText(DialogType type) {
        switch (type) {
            case myDeals:
            case photoBook:
            default:
                return context.getString(R.string.txt_btn_name_new_address);
        }
    }

    /**
     * All types share one positive label, likewise through default for photoTile.
     */
    private String getPositiveButtonText(DialogType type) {
        switch (type) {
            case myDeals:
            case photoBook:
            default:
                return context.getString(R.string.txt_btn_name_start_over);
        }
    }

    public enum DialogType {
        myDeals,
        photoBook,
        photoTile,
    }
}
