package com.zalrolix.views.dialog;

import java.util.List;

/**
 * define a help class to create Dialog of McDeluxe
 *
 * And the param ,we use List<DeluxeItem> , we need
 * notice every item's property, if it will show in
 * {@link BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder#bindView(int,Object)}'s property textView
 *
 */
public class McRibDialogFactory {

    public static final int TYPE_DEPTH = 10;
    public static final int TYPE_SIZE = 11;


    private McRibDialogFactory() {
    }

    /**
     * selectedIndex goes into the fragment arguments. Items are added right away, before the
     * dialog is created. An unknown type throws IllegalArgumentException.
     */
    public static BaseBottomSheetDialog getFormDialog(final int type,final int selectedIndex,List<DeluxeItem> items) {
        BaseFormBottomDialog dialog;
        switch (type) {
            case TYPE_DEPTH:
                dialog = DepthFormBottomDialog.newInstance(selectedIndex);
                ((DepthFormBottomDialog) dialog).addItems(items);
                break;
            case TYPE_SIZE:
                dialog = SizeFormBottomDialog.newInstance(selectedIndex);
                ((SizeFormBottomDialog) dialog).addItems(items);
                break;
            default:
                throw new IllegalArgumentException("Illegal Form Dialog Type!!");
        }
        return dialog;
    }

    /**
     * value is the maximum quantity. Without a SKU, Done compares against the quantity of the
     * current deluxe SKU.
     */
    public static QuantityPickerBottomDialog getNumPickerDialog(final int value,int initQuantity){
        return QuantityPickerBottomDialog.newInstance(value,initQuantity);
    }

    /**
     * sku picks which cart quantity Done compares the chosen value with.
     */
    public static QuantityPickerBottomDialog getNumPickerDialog(final int value,int initQuantity,String sku){
        return QuantityPickerBottomDialog.newInstance(value,initQuantity,sku);
    }

}
