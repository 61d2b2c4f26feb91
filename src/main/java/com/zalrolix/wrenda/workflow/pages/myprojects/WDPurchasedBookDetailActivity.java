package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.databinding.ActivityPurchasedBookDetailBinding;
import com.zalrolix.wrenda.mode.BaseOrder;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.workflow.pages.account.OrderSummaryActivity;

/**
 * One purchased book: its name and page count from the extras ("BookName", "BookPages", or the
 * purchased list's "book"), its order's shipping time once shipped, and the order's summary
 * (the "order" the purchased list passes, or the my-books list's "OrderId"), and the buttons that
 * order's flags name.
 */
public class WDPurchasedBookDetailActivity extends FBYActivity {
    private ActivityPurchasedBookDetailBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPurchasedBookDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String name = extras.getString("BookName");
            if (name != null) {
                binding.bookinfoName.setText(name);
                setTitle(name);
            }
            WDOrder.PurchasedBook book = extras.getParcelable("book");
            if (extras.containsKey("BookPages")) {
                binding.bookinfoPages.setText(String.valueOf(extras.get("BookPages")));
            } else if (book != null) {
                binding.bookinfoPages.setText(String.valueOf(book.getPages()));
            }
            BaseOrder order = extras.getParcelable("order");
            final String orderId = order != null ? order.getId() : extras.getString("OrderId");
            binding.containerBtns.setVisibility(TextUtils.isEmpty(orderId) ? View.GONE : View.VISIBLE);
            binding.orderDetail.setOnClickListener(v -> {
                Intent intent = new Intent(this, OrderSummaryActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            });
            // the order's own buttons, as its flags name them: another address, a gift message
            if (order != null && order.showChangeAddress()) {
                addOrderButton(R.string.CONTACT_US_CHANGE_ADDRESS, v -> SelfServiceUtil.getInstance().changeAddress(this, orderId,
                        book != null ? book.getSize() : null, order.getAddress_id()));
            }
            if (order != null && order.showAddGiftMessageButton()) {
                addOrderButton(R.string.TXT_ADD_GIFT_MESSAGE_BNT, v -> {
                    Intent intent = new Intent(this, EditGiftMessageActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("giftMessageMaxLimit", order.getGift_message_max_limit());
                    intent.putExtra("giftName", order.getGift_recipient());
                    intent.putExtra("giftFrom", order.getGift_from());
                    intent.putExtra("giftMessage", order.getGift_message());
                    startActivity(intent);
                });
            }
            BaseOrder.Ship ship = order != null && order.getShips() != null && order.getShips().length > 0 ? order.getShips()[0] : null;
            binding.containerShippingTime.setVisibility(ship != null && ship.is_shipped ? View.VISIBLE : View.GONE);
            if (ship != null) {
                binding.tvShippingTimeLbl.setText(ship.shipped_date);
                binding.tvArriveTimeLbl.setText(ship.arrived_date);
            }
        }
    }

    private void addOrderButton(int text, View.OnClickListener onClick) {
        TextCapWordsButton button = new TextCapWordsButton(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        binding.containerAddressBtns.addView(button);
    }

    @Override
    protected void release() {
    }
}
