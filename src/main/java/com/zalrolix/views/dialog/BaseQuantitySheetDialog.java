package com.zalrolix.views.dialog;

/**
 * Base for sheets whose content is a quantity choice, capped by getQuantities.
 */
abstract public class BaseQuantitySheetDialog extends BaseBottomSheetDialog {

      /**
       * this method will help decide how many quantity that item can purchased
       */
      protected abstract int getQuantities();
}
