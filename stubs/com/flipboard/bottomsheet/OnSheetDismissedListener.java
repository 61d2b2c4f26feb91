// Stand-in for com.flipboard.bottomsheet.OnSheetDismissedListener (Flipboard's bottomsheet library,
// not served by the registry).
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
