// Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet (Samsung Pay SDK, not served by any registry):
// the controls a Samsung Pay custom sheet shows.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class CustomSheet {
    private final List<SheetControl> controls = new ArrayList<>();

    public void addControl(SheetControl control) {
        controls.add(control);
    }
}
