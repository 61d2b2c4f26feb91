package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.mydeaslib.databinding.MdActivityShoppingcartBinding;
import com.zalrolix.screens.MDActivity;

/**
 * The holiday card's cart page: hosts the cart fragment the app supplies. The app's subclass
 * fills the cart's shipping address from its address book when the cart has none.
 */
public abstract class MDHolidayCardShoppingCartActivity extends MDActivity {

    protected MdActivityShoppingcartBinding binding;
    protected MDHolidayCardShoppingCartFragment shoppingCartFragment;

    protected abstract void putAddressIfEmpty();

    protected abstract MDHolidayCardShoppingCartFragment createShoppingCartFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MdActivityShoppingcartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setmToolbar(R.id.actionbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.shopping_cart);

        putAddressIfEmpty();
        shoppingCartFragment = createShoppingCartFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frag, shoppingCartFragment).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
