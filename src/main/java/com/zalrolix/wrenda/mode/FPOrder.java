/*
 * Holds one order, filled either from a server JSON object or from an Android Parcel, and answers
 * display questions about it. loadFromJson fills fields declared here and fields inherited from
 * BaseOrder, including the ship array and the item list, and then derives orderStateType from
 * state. The display methods read those fields, mostly looking at the first ship. The Parcel
 * constructor and writeToParcel must read and write fields in the same order, with base fields
 * handled first through super. Item and Reprint are nested parcelable records held in items and
 * reprints.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPOrder extends BaseOrder {

    private static final String TAG = "FPOrder";

    public String album_id;
    public boolean is_designated_vendor;
    public boolean is_designated_product;
    public boolean is_reprinted;
    public String url;
    public boolean is_pa;
    public String preview_url;
    /**
     * The public constructor creates both lists so loadFromJson can add to them. loadFromJson
     * fills items only, so reprints stays empty.
     */
    public ArrayList<Item> items;
    public ArrayList<Reprint> reprints;

    public FPOrder() {
        items = new ArrayList<>();
        reprints = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the base class fields. url and is_pa
     * are not part of the parcel, so a rebuilt order has null url and false is_pa.
     */
    protected FPOrder(Parcel in) {
        super(in);
        album_id = in.readString();
        is_designated_vendor = in.readByte() != 0;
        is_designated_product = in.readByte() != 0;
        is_reprinted = in.readByte() != 0;
        preview_url = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
        reprints = in.createTypedArrayList(Reprint.CREATOR);
    }

    /**
     * One line of an order. Its Parcel constructor and writeToParcel must keep the same field
     * order, with ints and strings interleaved.
     */
    public static class Item implements Parcelable {

        public int attempt;
        public String id;
        public String title;
        public int product_type_id;
        public int product_type_id_2;
        public int quantity;
        public int state;

        public Item() {

        }

        protected Item(Parcel in) {
            attempt = in.readInt();
            id = in.readString();
            title = in.readString();
            product_type_id = in.readInt();
            product_type_id_2 = in.readInt();
            quantity = in.readInt();
            state = in.readInt();
        }

        /**
         * Missing keys become 0 for ints and an empty string for strings, which is how the
         * org.json opt methods behave.
         */
        public static Item loadFromJson(JSONObject jsonObject) {
            Item item = new Item();
            item.attempt = jsonObject.optInt("attempt");
            item.id = jsonObject.optString("id");
            item.title = jsonObject.optString("title");
            item.product_type_id = jsonObject.optInt("product_type_id");
            item.product_type_id_2 = jsonObject.optInt("product_type_id_2");
            item.quantity = jsonObject.optInt("quantity");
            item.state = jsonObject.optInt("state");
            return item;
        }

        /**
         * Lets Parcel.createTypedArrayList rebuild Items, as the FPOrder Parcel constructor does
         * for the items list.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(attempt);
            dest.writeString(id);
            dest.writeString(title);
            dest.writeInt(product_type_id);
            dest.writeInt(product_type_id_2);
            dest.writeInt(quantity);
            dest.writeInt(state);
        }
    }

    /**
     * A reprint record that moves only through parcels here; no JSON loader fills it.
     */
    public static class Reprint implements Parcelable {

        public int attempt;
        public String date_shipped;
        public String option_id;
        public int quantity;
        public String abbr;
        public String title;
        public int product_type_id;
        public int product_type_id_2;
        public String preview_url;

        public Reprint() {

        }

        protected Reprint(Parcel in) {
            attempt = in.readInt();
            date_shipped = in.readString();
            option_id = in.readString();
            quantity = in.readInt();
            abbr = in.readString();
            title = in.readString();
            product_type_id = in.readInt();
            product_type_id_2 = in.readInt();
            preview_url = in.readString();
        }

        public static final Creator<Reprint> CREATOR = new Creator<Reprint>() {
            @Override
            public Reprint createFromParcel(Parcel in) {
                return new Reprint(in);
            }

            @Override
            public Reprint[] newArray(int size) {
                return new Reprint[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(attempt);
            dest.writeString(date_shipped);
            dest.writeString(option_id);
            dest.writeInt(quantity);
            dest.writeString(abbr);
            dest.writeString(title);
            dest.writeInt(product_type_id);
            dest.writeInt(product_type_id_2);
            dest.writeString(preview_url);
        }
    }

    /**
     * Base fields go first so that super(in) in the Parcel constructor reads them back before the
     * fields below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(album_id);
        dest.writeByte((byte) (is_designated_vendor ? 1 : 0));
        dest.writeByte((byte) (is_designated_product ? 1 : 0));
        dest.writeByte((byte) (is_reprinted ? 1 : 0));
        dest.writeString(preview_url);
        dest.writeTypedList(items);
        dest.writeTypedList(reprints);
    }

    /**
     * Rebuilds an FPOrder from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FPOrder> CREATOR = new Parcelable.Creator<FPOrder>() {
        @Override
        public FPOrder createFromParcel(Parcel in) {
            return new FPOrder(in);
        }

        @Override
        public FPOrder[] newArray(int size) {
            return new FPOrder[size];
        }
    };


    /**
     * Builds an order from JSON without throwing on missing keys. Booleans default to false, and a
     * missing or JSON-null album_id becomes an empty string.
     */
    public static FPOrder loadFromJson(JSONObject jsonObject) {
        FPOrder order = new FPOrder();
        order.id = jsonObject.optString("id");
        order.date_ordered = jsonObject.optString("date_ordered");
        order.status = jsonObject.optString("status");

        order.is_ips_done = Utils.optBoolean(jsonObject, "is_ips_done", false);
        order.is_pa = Utils.optBoolean(jsonObject, "is_pa", false);
        order.can_cancel = Utils.optBoolean(jsonObject, "can_cancel", false);
        order.can_change_address = Utils.optBoolean(jsonObject, "can_change_address", false);
        order.is_printable_ready = jsonObject.optBoolean("is_printable_ready");
        order.is_album_ready = jsonObject.optBoolean("is_album_ready");
        order.album_id = (!jsonObject.isNull("album_id")) ? jsonObject.optString("album_id", "") : "";
        order.address_id = jsonObject.optString("address_id");
        order.is_photos_removed = Utils.optBoolean(jsonObject, "is_photos_removed", false);
        order.content_block = Utils.optBoolean(jsonObject, "content_block", false);
        order.show_change_address_button = Utils.optBoolean(jsonObject, "show_change_address_button", false);
        order.show_cancel_button = Utils.optBoolean(jsonObject, "show_cancel_button", false);
        order.show_reorder_button = Utils.optBoolean(jsonObject, "show_reorder_button", false);
        order.state = jsonObject.optInt("state");
        // Must follow the state assignment above, because getState feeds the conversion.
        order.orderStateType = convertOrderStateType(order.getState());
        order.is_designated_vendor = Utils.optBoolean(jsonObject, "is_designated_vendor", false);
        order.is_designated_product = Utils.optBoolean(jsonObject, "is_designated_product", false);
        order.is_reprinted = Utils.optBoolean(jsonObject, "is_reprinted", false);
        order.preview_url = jsonObject.optString("preview_url");
        order.url = jsonObject.optString("url");

        // load ship status info.
        if (jsonObject.optJSONArray("ship") != null) {
            // The ship array keeps the JSON array's length. An entry that is not an object leaves
            // a null slot at that index.
            JSONArray ships = jsonObject.optJSONArray("ship");
            if (ships != null) {
                order.ships = new Ship[ships.length()];
                for (int i = 0; i < ships.length(); ++i) {
                    JSONObject shipObject = ships.optJSONObject(i);
                    if (shipObject != null) {
                        Ship ship = Ship.loadFromJson(shipObject);
                        order.ships[i] = ship;
                    }
                }
            }
        }

        // load order items info.
        if (!jsonObject.isNull("items")) {
            // Unlike ships, non-object entries are skipped here. As a result, items can be shorter
            // than the JSON array and its indexes need not match.
            JSONArray items = jsonObject.optJSONArray("items");
            for (int i = 0; i < items.length(); ++i) {
                JSONObject shipObject = items.optJSONObject(i);
                if (shipObject != null) {
                    order.items.add(Item.loadFromJson(shipObject));
                }
            }
        }

        return order;
    }

    /**
     * Only the first ship decides the text. Shipped but not delivered gives TXT_SHIP_ON plus
     * TXT_ARRIVE_BY, or TXT_DELIVERED_ON when that ship is dormant. Delivered gives TXT_SHIP_ON
     * plus TXT_DELIVERED_ON. With neither flag set, a progress word is chosen by product type. An
     * on_hold or canceled order then overwrites the status and clears ship_infor, even when there
     * are no ships.
     */
    public ShipStatus getShipStatusInfo() {
        ShipStatus shipStatus = new ShipStatus();
        if (getShips() != null && getShips().length > 0) {
            Ship ship = getShips()[0];
            if (ship.is_shipped || ship.is_delivered) {
                if (ship.is_shipped && !ship.is_delivered) {
                    if (Ship.ShipStateType.shipped_dormant == ship.stateType) {
                        shipStatus.ship_status = FPLocalize.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                        shipStatus.ship_infor = FPLocalize.getString(R.string.TXT_DELIVERED_ON) + " " + ship.arrived_date;
                    } else {
                        shipStatus.ship_status = FPLocalize.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                        shipStatus.ship_infor = FPLocalize.getString(R.string.TXT_ARRIVE_BY) + " " + ship.arrived_date;
                    }
                }
                // delivered.
                else if (ship.is_delivered){
                    shipStatus.ship_status = FPLocalize.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                    shipStatus.ship_infor = FPLocalize.getString(R.string.TXT_DELIVERED_ON) + " " +  ship.arrived_date;
                }
                else {
                    if (!TextUtils.isEmpty(ship.shipped_date) && !TextUtils.isEmpty(ship.arrived_date)) {

                    }
                }

            } else {
                // Product types -10, 5 and 1 show TXT_PRINTING, type 2 shows TXT_PRODUCING, and
                // all others show TXT_MANUFACTURING. For example, type 3 gives TXT_MANUFACTURING
                // followed by the TXT_ARRIVE_BY date.
                int produceTypeId = Integer.valueOf(ship.product_type_id);
                if (produceTypeId == -10 || produceTypeId == 5 || produceTypeId == 1) {
                    shipStatus.ship_status = FPLocalize.getString(R.string.TXT_PRINTING);
                } else if (produceTypeId == 2) {
                    shipStatus.ship_status = FPLocalize.getString(R.string.TXT_PRODUCING);
                } else {
                    shipStatus.ship_status = FPLocalize.getString(R.string.TXT_MANUFACTURING);
                }
                shipStatus.ship_infor = FPLocalize.getString(R.string.TXT_ARRIVE_BY) + " " + ship.arrived_date;
            }
        }

        // set desc for on_hold & cancelled situation.
        if (getOrderStateType() == OrderStateType.on_hold) {
            shipStatus.ship_status = FPLocalize.getString(R.string.TXT_ON_HOLD);
            shipStatus.ship_infor = null;
        } else if (getOrderStateType() == OrderStateType.canceled) {
            shipStatus.ship_status = FPLocalize.getString(R.string.TXT_ORDER_STATE_CANCLLED);
            shipStatus.ship_infor = null;
        }

        return shipStatus;
    }

    @Override
    public boolean isCancelled() {
        boolean ret;
        ret = orderStateType == OrderStateType.canceled;
        return ret;
    }

    /**
     * True if any ship, not only the first one, is in the shipped_dormant state. False when ships
     * is null.
     */
    @Override
    public boolean isDormant() {
        boolean ret = false;
        if (ships != null) {
            for (int i = 0; i < ships.length; ++i) {
                if (ships[i].stateType == Ship.ShipStateType.shipped_dormant) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Looks only at the first ship; with no ships it returns false.
     */
    @Override
    public boolean isShipped() {
        boolean ret = false;
        if (ships != null && ships.length >= 1) {
            ret = ships[0].is_shipped;
        }
        return ret;
    }

    /**
     * True only when the first ship is shipped, has a positive shipped timestamp, and
     * Utils.calTimeInterval from that timestamp to server_date is 60 or less.
     */
    @Override
    public boolean isIOSDormant() {
        if (!isShipped()) {
            return false;
        }

        if (ships[0].shipped_date_ts <= 0) {
            return false;
        }

        long diff = Utils.calTimeInterval(ships[0].shipped_date_ts, server_date);
        return diff <= 60 ? true : false;
    }

    /**
     * A canceled order follows show_cancel_button. For other states, the enum's declaration order
     * splits them: up to and including printing the flag must be set, while after printing it is
     * enough that no ship is dormant, whatever the flag says.
     */
    @Override
    public boolean showCanceled() {
        if (orderStateType.equals(OrderStateType.canceled)) {
            return show_cancel_button;
        } else if (orderStateType.compareTo(OrderStateType.printing) <= 0
                && show_cancel_button) {
            Log.d(TAG, "is not show cancel");
            return true;
        } else if (orderStateType.compareTo(OrderStateType.printing) > 0
                && !isDormant()) {
            Log.d(TAG, "is not dormant");
            return true;
        }
        return false;
    }

    @Override
    public boolean showAddress() {
        return (orderStateType == OrderStateType.canceled) ? false : true;
    }

    /**
     * True only for product type 5, and only while content is not blocked and photos have not been
     * removed.
     */
    @Override
    public boolean showPreviewButton(int product_type_id) {
        return (product_type_id == 5 && !content_block && !is_photos_removed);
    }

    /**
     * Item state 9 always hides the button. In auto_sending or printing the flag decides. In any
     * other state only a shipped order shows it, judged by the given ship's own state or, when no
     * ship is given, by isDormant over all ships. Everything else returns false.
     */
    @Override
    public boolean showCancelButton(Item item, Ship ship) {
        if (item != null) {
            if (item.state == 9) {
                return false;
            }
        }

        if (orderStateType == OrderStateType.auto_sending || orderStateType == OrderStateType.printing) {
            if (show_cancel_button) {
                return true;
            }
        } else {
            if (null == ship) {
                if (orderStateType == OrderStateType.shipped && !isDormant()) {
                    return true;
                }
            } else {
                // If shipped order, just check shipped_dormant state.
                if (orderStateType == OrderStateType.shipped &&
                    ship.getStateType() != Ship.ShipStateType.shipped_dormant) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Ignores product_type_id and defers to showReorder.
     */
    @Override
    public boolean showReOrderButton(int product_type_id) {
        return showReorder();
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
