/*
 * Shows one shipping address as a cell with a name line, an address line and a check image.
 * Construction inflates the layout into the view and binds the three children. Callers then use
 * setAddress to fill the text, setCellMode to choose styling and whether the check image shows,
 * and setChecked to swap that image. All of these work on the children found at construction, so
 * they rely on that binding having succeeded.
 */
package com.alnoro.wrenda.commonlibrary.view.address;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonFontHelper;

public class AddressCellView extends RelativeLayout {
    public BaseShippingAddress addressContext;

    public interface AddressActionListener {
        public void onDeleteAction(BaseShippingAddress refAddress);

        public void onSelectAction(BaseShippingAddress refAddress);
    }


    /**
     * Only CELL_NORMAL, or any value the branches don't name (null included), leaves the check
     * button visible; every other mode hides it.
     */
    public enum CELLMODE {
        CELL_NOTOUCH,
        CELL_NORMAL,
        CELL_SELFSERVICE,
        CELL_REPRINT,
        CELL_REPRINT_ORDER_CONFIRM
    }

    protected TextView m_UserNameText;
    protected TextView m_AddressDetailText;
    protected ImageView m_CheckButton;

    public AddressActionListener mAddressActionListener;

    /**
     * Last mode passed to setCellMode; null until it is first called.
     */
    private CELLMODE m_CellMode;

    public AddressCellView(Context context) {
        super(context);
        initUI(context);
    }

    public AddressCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public AddressCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }


    /**
     * Any failure here is only printed, so fields after the failing step stay null; on success the
     * check image starts in its off state.
     */
    protected void initUI(Context context) {
        try {
            initLayout(context);
            m_UserNameText = (TextView) findViewById(R.id.txtUserName);
            m_AddressDetailText = (TextView) findViewById(R.id.txtAddressLines);
            m_CheckButton = (ImageView) findViewById(R.id.checkButton);
            m_CheckButton.setFocusable(false);
            m_CheckButton.setImageResource(R.drawable.checkshoppingcartoff);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates into this view and attaches the result; an override using another layout must still
     * provide txtUserName, txtAddressLines and checkButton.
     */
    protected void initLayout(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.base_address_cell_view, this);
    }

    /**
     * For a null address both lines are cleared and false is returned; otherwise the name line
     * shows first and last name joined by one space, and true is returned even if setting the text
     * failed.
     */
    public boolean setAddress(BaseShippingAddress address) {
        if (address == null) {
            try {
                m_UserNameText.setText("");
                m_AddressDetailText.setText("");
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            m_UserNameText.setText(address.getFirstName() + " " + address.getLastName());
            m_AddressDetailText.setText(address.toAddressString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public CELLMODE getCellMode() {
        return m_CellMode;
    }

    /**
     * Each branch only adds its own styling and none undoes another's colours, sizes or fonts, so
     * switching a cell from a reprint mode back to CELL_NORMAL only shows the check button again.
     */
    public void setCellMode(CELLMODE mode) {
        m_CellMode = mode;
        if (m_CellMode == CELLMODE.CELL_NOTOUCH)
            m_CheckButton.setVisibility(View.GONE);
        else if (m_CellMode == CELLMODE.CELL_SELFSERVICE) {
            m_CheckButton.setVisibility(View.GONE);
            m_UserNameText.setTypeface(null, Typeface.NORMAL);
            // The text appearance goes on before the colour because the appearance style can carry
            // its own text colour, which would otherwise replace the one chosen here.
            m_UserNameText.setTextAppearance(android.R.style.TextAppearance_Holo_Small);
            m_UserNameText.setTextColor(AppInfo.getApplication().getResources().getColor(R.color.mybook_nocount_color));

            m_AddressDetailText.setTypeface(null, Typeface.NORMAL);
            m_AddressDetailText.setTextAppearance(android.R.style.TextAppearance_Holo_Small);

            m_AddressDetailText.setTextColor(AppInfo.getApplication().getResources().getColor(R.color.mybook_nocount_color));
        } else if (m_CellMode == CELLMODE.CELL_REPRINT_ORDER_CONFIRM) {
            setBackgroundColor(AppInfo.getApplication().getResources().getColor(R.color.reprint_selection_bg_color));
            m_CheckButton.setVisibility(View.GONE);

            // Order-confirm styling: 16 sp text in the medium font.
            m_AddressDetailText.setTextColor(getResources().getColor(R.color.reprint_text_main_color));
            m_AddressDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            m_UserNameText.setTextColor(getResources().getColor(R.color.reprint_text_main_color));
            m_UserNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            Typeface fontFace = CommonFontHelper.getInstance().loadTypeface(R.raw.roboto_medium, true);
            m_AddressDetailText.setTypeface(fontFace);
            m_UserNameText.setTypeface(fontFace);
            View rootView = findViewById(R.id.root);
            if (rootView != null) {
                // Only the root's top padding is zeroed, and only when the layout has a view with
                // that id.
                rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        } else if (m_CellMode == CELLMODE.CELL_REPRINT) {
            setBackgroundColor(AppInfo.getApplication().getResources().getColor(R.color.reprint_selection_bg_color));
            m_CheckButton.setVisibility(View.GONE);

            m_AddressDetailText.setTextColor(getResources().getColor(R.color.reprint_text_main_color));
            // Reprint styling: 22 sp bold text, and the address line may wrap to any number of
            // lines.
            m_AddressDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            m_UserNameText.setTextColor(getResources().getColor(R.color.reprint_text_main_color));
            m_UserNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            Typeface fontFace = CommonFontHelper.getInstance().loadTypeface(R.raw.roboto_regular, true);
            m_AddressDetailText.setTypeface(fontFace, Typeface.BOLD);
            m_AddressDetailText.setMaxLines(Integer.MAX_VALUE);
            m_UserNameText.setTypeface(fontFace, Typeface.BOLD);
            View rootView = findViewById(R.id.root);
            if (rootView != null) {
                rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        } else
            m_CheckButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setAddressActionListener(AddressActionListener listener) {
        mAddressActionListener = listener;
    }

    /**
     * Only the drawable is swapped; the checked state is not stored, so callers must track it
     * themselves.
     */
    public void setChecked(boolean check) {
        try {
            if (check) {
                m_CheckButton.setImageResource(R.drawable.checkshoppingcarton);
            } else {
                m_CheckButton.setImageResource(R.drawable.checkshoppingcartoff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
