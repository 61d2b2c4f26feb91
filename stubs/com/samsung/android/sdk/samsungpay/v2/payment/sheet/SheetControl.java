// Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetControl (Samsung Pay SDK, not served by any registry):
// one control of a custom sheet, named by its id.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public abstract class SheetControl {
    private final String controlId;

    protected SheetControl(String controlId) {
        this.controlId = controlId;
    }

    public String getControlId() {
        return controlId;
    }
}
