/*
 * Models an order and its shipping attempts, and turns server state codes into enums that decide
 * which actions and status text are shown. Orders and their Ship entries travel between Android
 * components as Parcelables, and each writeToParcel must write fields in exactly the order its
 * Parcel constructor reads them. convertOrderStateType maps the numeric state to OrderStateType,
 * and Ship.loadFromJson maps a ship's state string to ShipStateType. The show* methods combine
 * orderStateType, server-supplied flags and ship dormancy, and getShipStatusInfo builds localized
 * status text from one chosen ship.
 */
package com.zalrolix.wrenda.mode;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseOrder implements Parcelable {
    private static final String TAG = "BaseOrder";

    /**
     * The server's numeric state codes. convertOrderStateType maps exactly these five to enum
     * values and maps every other code to error.
     */
    public static final int ORDER_STATE_SHIPPED = 6;
    public static final int ORDER_STATE_PRINTING = 8;
    public static final int ORDER_STATE_CANCELED = 9;
    public static final int ORDER_STATE_ON_HOLD = 13;
    public static final int ORDER_STATE_AUTO_SENDING = 16;

    /**
     * Source-retention marker with no members: it is discarded at compile time and has no effect
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderState {}

    /**
     * Declaration order matters. showCanceled and showChangeAddress compare against printing with
     * compareTo, so auto_sending and printing rank at or before printing, while shipped, canceled,
     * on_hold and error rank after it. Inserting or reordering constants changes those results.
     */
    public enum OrderStateType {
        auto_sending, printing, shipped, canceled, on_hold, error
    }

    protected String id;
    protected String date_ordered;
    protected String status;
    protected boolean is_ips_done;
    protected boolean is_printable_ready;
    protected boolean is_album_ready;
    protected boolean can_cancel;
    protected boolean can_change_address;
    /**
     * Compared with the first ship's shipped_date_ts in isIOSDormant through
     * Utils.calTimeInterval.
     */
    protected long server_date;
    protected String address_id;
    protected boolean is_photos_removed;
    protected boolean content_block;
    protected boolean show_change_address_button;
    protected boolean show_cancel_button;
    protected String gift_recipient;
    protected String gift_message;
    protected String gift_from;
    protected int gift_message_max_limit = 0;
    protected boolean show_add_gift_message_button;
    protected boolean can_add_gift_message_button;
    protected boolean show_reorder_button;

    /**
     * Both defaults mean auto-sending, but state and orderStateType are independent fields.
     * Setting one never updates the other.
     */
    protected int state = ORDER_STATE_AUTO_SENDING;
    protected Ship[] ships;
    public OrderStateType orderStateType = OrderStateType.auto_sending;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without mirroring it in the other shifts every later read onto the wrong
     * value.
     */
    protected BaseOrder(Parcel in) {
        id = in.readString();
        date_ordered = in.readString();
        status = in.readString();
        is_ips_done = in.readByte() != 0;
        is_printable_ready = in.readByte() != 0;
        is_album_ready = in.readByte() != 0;
        can_cancel = in.readByte() != 0;
        can_change_address = in.readByte() != 0;
        server_date = in.readLong();
        address_id = in.readString();
        is_photos_removed = in.readByte() != 0;
        content_block = in.readByte() != 0;
        show_change_address_button = in.readByte() != 0;
        show_cancel_button = in.readByte() != 0;
        show_reorder_button = in.readByte() != 0;
        state = in.readInt();
        // createTypedArray rebuilds each element through Ship.CREATOR, and a null array written by
        // writeTypedArray comes back as null.
        ships = in.createTypedArray(Ship.CREATOR);
        // The enum goes through Java serialization rather than as a name or ordinal, so this read
        // must sit at the same position as writeSerializable on the write side.
        orderStateType = (OrderStateType) in.readSerializable();

        show_add_gift_message_button = in.readByte() != 0;
        can_add_gift_message_button = in.readByte() != 0;
        gift_recipient = in.readString();
        gift_message = in.readString();
        gift_from = in.readString();
        gift_message_max_limit = in.readInt();
    }

    /**
     * Leaves the declared defaults in place: state is the auto-sending code, orderStateType is
     * auto_sending, ships is null and the gift limit is 0.
     */
    public BaseOrder() {
    }

    /**
     * Checks only the enum, never the numeric state field.
     */
    public boolean isCancelled() {
        return orderStateType == OrderStateType.canceled;
    }

    public boolean isCan_change_address() {
        return can_change_address;
    }

    public void setCan_change_address(boolean can_change_address) {
        this.can_change_address = can_change_address;
    }

    public boolean isShow_cancel_button() {
        return show_cancel_button;
    }

    public void setShow_cancel_button(boolean show_cancel_button) {
        this.show_cancel_button = show_cancel_button;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate_ordered() {
        return date_ordered;
    }

    public void setDate_ordered(String date_ordered) {
        this.date_ordered = date_ordered;
    }

    public String getGift_recipient() {
        return gift_recipient;
    }

    public void setGift_recipient(String gift_recipient) {
        this.gift_recipient = gift_recipient;
    }

    public String getGift_message() {
        return gift_message;
    }

    public void setGift_message(String gift_message) {
        this.gift_message = gift_message;
    }

    public String getGift_from() {
        return gift_from;
    }

    public void setGift_from(String gift_from) {
        this.gift_from = gift_from;
    }

    public int getGift_message_max_limit() {
        return gift_message_max_limit;
    }

    public boolean isShow_add_gift_message_button() {
        return show_add_gift_message_button;
    }

    public void setShow_add_gift_message_button(boolean show_add_gift_message_button) {
        this.show_add_gift_message_button = show_add_gift_message_button;
    }

    public boolean isCan_add_gift_message_button() {
        return can_add_gift_message_button;
    }

    public void setCan_add_gift_message_button(boolean can_add_gift_message_button) {
        this.can_add_gift_message_button = can_add_gift_message_button;
    }

    public void setGift_message_max_limit(int gift_message_max_limit) {
        this.gift_message_max_limit = gift_message_max_limit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getIs_ips_done() {
        return is_ips_done;
    }

    public void setIs_ips_done(boolean is_ips_done) {
        this.is_ips_done = is_ips_done;
    }

    public long getServer_date() {
        return server_date;
    }

    public void setServer_date(long server_date) {
        this.server_date = server_date;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Ship[] getShips() {
        return ships;
    }

    public void setShips(Ship[] ships) {
        this.ships = ships;
    }

    /**
     * Returns the same field as getIs_ips_done.
     */
    public boolean is_ips_done() {
        return is_ips_done;
    }

    public boolean is_printable_ready() {
        return is_printable_ready;
    }

    public void setIs_printable_ready(boolean is_printable_ready) {
        this.is_printable_ready = is_printable_ready;
    }

    public boolean is_album_ready() {
        return is_album_ready;
    }

    public void setIs_album_ready(boolean is_album_ready) {
        this.is_album_ready = is_album_ready;
    }

    public boolean isCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(boolean can_cancel) {
        this.can_cancel = can_cancel;
    }

    public boolean is_photos_removed() {
        return is_photos_removed;
    }

    public void setIs_photos_removed(boolean is_photos_removed) {
        this.is_photos_removed = is_photos_removed;
    }

    public boolean isContent_block() {
        return content_block;
    }

    public void setContent_block(boolean content_block) {
        this.content_block = content_block;
    }

    public boolean isShow_change_address_button() {
        return show_change_address_button;
    }

    public void setShow_change_address_button(boolean show_change_address_button) {
        this.show_change_address_button = show_change_address_button;
    }

    public OrderStateType getOrderStateType() {
        return orderStateType;
    }

    public void setOrderStateType(OrderStateType orderStateType) {
        this.orderStateType = orderStateType;
    }

    /**
     * Scans every ship, not only the first, and returns true on the first dormant one. A null or
     * empty array gives false.
     */
    public boolean isDormant() {
        if (ships != null) {
            for (int i = 0; i < ships.length; ++i) {
                if (ships[i].stateType == Ship.ShipStateType.shipped_dormant) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the first ship, so later attempts never affect the result. Null or empty ships
     * gives false.
     */
    public boolean isShipped() {
        if (ships != null && ships.length >= 1)
            return ships[0].is_shipped;
        return false;
    }

    /**
     * True only when the first ship is shipped, has a positive shipped timestamp, and
     * Utils.calTimeInterval between that timestamp and server_date is at most 60. The unit of that
     * interval is decided by Utils. Calling isShipped first guarantees ships[0] exists before it
     * is read.
     */
    public boolean isIOSDormant() {
        if (!isShipped()) {
            return false;
        }
        if (ships[0].shipped_date_ts <= 0) {
            return false;
        }
        long timeInterval = Utils.calTimeInterval(ships[0].shipped_date_ts, server_date);
        return timeInterval <= 60;
    }

    /**
     * A canceled order returns the server flag show_cancel_button. For auto_sending or printing it
     * returns true only if that flag is set. For shipped, on_hold or error it returns true
     * whenever no ship is dormant, whatever the flag says. Example: a shipped order with the flag
     * false and no dormant ship gives true, and the same order with one dormant ship gives false.
     */
    public boolean showCanceled() {
        if (orderStateType.equals(OrderStateType.canceled)) {
            return show_cancel_button;
        } else {
            if (orderStateType.compareTo(OrderStateType.printing) <= 0 && show_cancel_button) {
                Log.d(TAG, "is not show cancel");
                return true;
            } else {
                if (orderStateType.compareTo(OrderStateType.printing) > 0 && !isDormant()) {
                    Log.d(TAG, "is not dormant");
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showAddGiftMessageButton() {
        return show_add_gift_message_button;
    }

    /**
     * Hidden only for canceled orders; on_hold and error orders still show the address.
     */
    public boolean showAddress() {
        if (orderStateType == OrderStateType.canceled) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Canceled and shipped orders give false. auto_sending and printing defer to
     * show_change_address_button. on_hold and error give true without consulting the flag.
     */
    public boolean showChangeAddress() {
        if (orderStateType == OrderStateType.canceled) {
            return false;
        } else {
            if (orderStateType == OrderStateType.shipped) {
                return false;
            } else {
                if (orderStateType.compareTo(OrderStateType.printing) <= 0) {
                    return show_change_address_button;
                } else {
                    return true;
                }
            }
        }
    }

    public boolean showReorder() {
        return show_reorder_button;
    }

    /**
     * The base version ignores both arguments and returns false. A subclass can override it.
     */
    public boolean showCancelButton(FPOrder.Item item, Ship ship) {
        return false;
    }

    /**
     * size is ignored here, so the result is just the reorder flag.
     */
    public boolean showReOrderButton(int size) {
        return showReorder();
    }

    /**
     * size is ignored and the base version returns false.
     */
    public boolean showPreviewButton(int size) {
        return false;
    }

    /**
     * Always builds a plain BaseOrder, so an instance of a subclass read back through this creator
     * arrives as a BaseOrder.
     */
    public static final Creator<BaseOrder> CREATOR = new Creator<BaseOrder>() {
        @Override
        public BaseOrder createFromParcel(Parcel in) {
            return new BaseOrder(in);
        }

        @Override
        public BaseOrder[] newArray(int size) {
            return new BaseOrder[size];
        }
    };

    /**
     * Never throws on unknown input: any code outside the five constants becomes error. Example: 8
     * gives printing, while 7 or 0 gives error.
     */
    static public OrderStateType convertOrderStateType(int state_code) {
        OrderStateType orderStateType;
        switch (state_code) {
            case BaseOrder.ORDER_STATE_AUTO_SENDING:
                orderStateType = OrderStateType.auto_sending;
                break;
            case BaseOrder.ORDER_STATE_CANCELED:
                orderStateType = OrderStateType.canceled;
                break;
            case BaseOrder.ORDER_STATE_PRINTING:
                orderStateType = OrderStateType.printing;
                break;
            case BaseOrder.ORDER_STATE_SHIPPED:
                orderStateType = OrderStateType.shipped;
                break;
            case BaseOrder.ORDER_STATE_ON_HOLD:
                orderStateType = OrderStateType.on_hold;
                break;
            default:
                orderStateType = OrderStateType.error;
                break;
        }
        return orderStateType;
    }

    /**
     * The pair of display strings returned by getShipStatusInfo, a headline status and an info
     * line. Either one can be null.
     */
    static public class ShipStatus implements Parcelable {
        public String ship_status;
        public String ship_infor;

        protected ShipStatus(Parcel in) {
            ship_status = in.readString();
            ship_infor = in.readString();
        }

        public ShipStatus() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ship_status);
            dest.writeString(ship_infor);
        }

        public static final Creator<ShipStatus> CREATOR = new Creator<ShipStatus>() {
            @Override
            public ShipStatus createFromParcel(Parcel in) {
                return new ShipStatus(in);
            }

            @Override
            public ShipStatus[] newArray(int size) {
                return new ShipStatus[size];
            }
        };
    }

    /**
     * Picks the ship whose attempt string equals size written as text, and otherwise falls back to
     * the first ship. Example: size 2 selects a ship with attempt "2", and if no ship has that
     * attempt, ships[0] is used. The ship's shipped and delivered flags then choose the text. With
     * null or empty ships, and a state other than on_hold or canceled, both fields stay null.
     */
    public ShipStatus getShipStatusInfo(Context ctx, int size) {
        ShipStatus shipStatus = new ShipStatus();
        if (getShips() != null && getShips().length > 0) {
            Ship ship = null;
            for (Ship s : getShips()) {
                if (String.valueOf(size).equals(s.attempt)) {
                    ship = s;
                    break;
                }
            }
            if (ship == null) {
                ship = getShips()[0];
            }
            // Not shipped and not delivered reads as printing with an expected arrival. Shipped
            // but not delivered shows the ship date. Delivered shows the ship date plus the
            // delivered-on text.
            if (!ship.is_shipped && !ship.is_delivered) {
                shipStatus.ship_status = ctx.getString(R.string.TXT_PRINTING);
                shipStatus.ship_infor = ctx.getString(R.string.TXT_ARRIVE_BY) + " " + ship.arrived_date;
            } else if (ship.is_shipped && !ship.is_delivered) {
                // A dormant ship that is shipped but not yet delivered gets the delivered-on
                // wording, the same as a delivered ship.
                if (Ship.ShipStateType.shipped_dormant==ship.stateType) {
                    shipStatus.ship_status = ctx.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                    shipStatus.ship_infor = ctx.getString(R.string.TXT_DELIVERED_ON) + " " + ship.arrived_date;
                } else {
                    shipStatus.ship_status = ctx.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                    shipStatus.ship_infor = ctx.getString(R.string.TXT_ARRIVE_BY) + " " + ship.arrived_date;
                }
            } else if (ship.is_delivered) {
                shipStatus.ship_status = ctx.getString(R.string.TXT_SHIP_ON) + " " + ship.shipped_date;
                shipStatus.ship_infor = ctx.getString(R.string.TXT_DELIVERED_ON) + " " + ship.arrived_date;
            } else {
                if (!TextUtils.isEmpty(ship.shipped_date)) {
                    if (!TextUtils.isEmpty(ship.arrived_date)) {
                    }
                }
            }
        }
        // Runs after the ship text is set, so on_hold and canceled replace any ship-based status
        // and clear the info line.
        if (getOrderStateType() == OrderStateType.on_hold) {
            shipStatus.ship_status = ctx.getString(R.string.TXT_ON_HOLD);
            shipStatus.ship_infor = null;
        } else if (getOrderStateType() == OrderStateType.canceled) {
            shipStatus.ship_status = ctx.getString(R.string.TXT_ORDER_STATE_CANCLLED);
            shipStatus.ship_infor = null;
        }
        return shipStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(date_ordered);
        dest.writeString(status);
        dest.writeByte((byte) (is_ips_done ? 1 : 0));
        dest.writeByte((byte) (is_printable_ready ? 1 : 0));
        dest.writeByte((byte) (is_album_ready ? 1 : 0));
        dest.writeByte((byte) (can_cancel ? 1 : 0));
        dest.writeByte((byte) (can_change_address ? 1 : 0));
        dest.writeLong(server_date);
        dest.writeString(address_id);
        dest.writeByte((byte) (is_photos_removed ? 1 : 0));
        dest.writeByte((byte) (content_block ? 1 : 0));
        dest.writeByte((byte) (show_change_address_button ? 1 : 0));
        dest.writeByte((byte) (show_cancel_button ? 1 : 0));
        dest.writeByte((byte) (show_reorder_button ? 1 : 0));
        dest.writeInt(state);
        // writeTypedArray passes flags on to each Ship's writeToParcel.
        dest.writeTypedArray(ships, flags);
        dest.writeSerializable(orderStateType);

        dest.writeByte((byte) (show_add_gift_message_button ? 1 : 0));
        dest.writeByte((byte) (can_add_gift_message_button ? 1 : 0));
        dest.writeString(gift_recipient);
        dest.writeString(gift_message);
        dest.writeString(gift_from);
        dest.writeInt(gift_message_max_limit);
    }

    // ship
    static public class Ship implements Parcelable {
        /**
         * Exact, case-sensitive strings matched by convertShipStateType; any other string maps to
         * error.
         */
        public static final String SHIP_STATE_DORMANT = "Dormant";
        public static final String SHIP_STATE_LATE = "Late";
        public static final String SHIP_STATE_VERY_LATE = "Very Late";
        public static final String SHIP_STATE_NOT_LATE = "Not Late";

        public enum ShipStateType {
            shipped_not_late, shipped_late, shipped_very_late, shipped_dormant, error
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface ShipState {}

        public String attempt;
        public String product_type_id;
        public String tracking_no;
        /**
         * Starts as an empty array so it can be iterated without a null check. loadFromJson
         * replaces it only when the JSON list exists and is non-empty.
         */
        public String[] tracking_no_list = new String[0];
        public boolean is_shipped;
        public boolean is_delivered;
        public String shipped_date;
        public String arrived_date;
        /**
         * Both *_ts fields hold the JSON values multiplied by 1000. A missing key gives 0, which
         * isIOSDormant treats as having no shipped time.
         */
        public long shipped_date_ts;
        public long arrived_date_ts;
        public @ShipState String state;
        /**
         * Defaults to not_late here, whereas loadFromJson turns an empty or unknown state into
         * error. A Ship built directly and one loaded from JSON therefore differ.
         */
        public ShipStateType stateType = ShipStateType.shipped_not_late;
        public String reprint_warning_title;
        public String reprint_warning_message;
        public String can_not_reprint_reason;

        /**
         * Mirrors writeToParcel field for field, with stateType last in both.
         */
        protected Ship(Parcel in) {
            attempt = in.readString();
            product_type_id = in.readString();
            tracking_no = in.readString();
            tracking_no_list = in.createStringArray();
            is_shipped = in.readByte() != 0;
            is_delivered = in.readByte() != 0;
            shipped_date = in.readString();
            arrived_date = in.readString();
            shipped_date_ts = in.readLong();
            arrived_date_ts = in.readLong();
            state = in.readString();
            reprint_warning_title = in.readString();
            reprint_warning_message = in.readString();
            can_not_reprint_reason = in.readString();
            stateType = (ShipStateType) in.readSerializable();
        }

        public ShipStateType getStateType() {
            return stateType;
        }

        public static final Creator<Ship> CREATOR = new Creator<Ship>() {
            @Override
            public Ship createFromParcel(Parcel in) {
                return new Ship(in);
            }

            @Override
            public Ship[] newArray(int size) {
                return new Ship[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(attempt);
            dest.writeString(product_type_id);
            dest.writeString(tracking_no);
            dest.writeStringArray(tracking_no_list);
            dest.writeByte((byte) (is_shipped ? 1 : 0));
            dest.writeByte((byte) (is_delivered ? 1 : 0));
            dest.writeString(shipped_date);
            dest.writeString(arrived_date);
            dest.writeLong(shipped_date_ts);
            dest.writeLong(arrived_date_ts);
            dest.writeString(state);
            dest.writeString(reprint_warning_title);
            dest.writeString(reprint_warning_message);
            dest.writeString(can_not_reprint_reason);
            dest.writeSerializable(stateType);
        }

        public Ship() {
        }

        /**
         * optString returns an empty string for an absent key, so every string field is non-null
         * after loading. Note that the JSON keys delivered and delivered_ts fill arrived_date and
         * arrived_date_ts.
         */
        static public Ship loadFromJson(JSONObject json) {
            Ship ship = new Ship();
            ship.attempt = json.optString("attempt");
            ship.arrived_date = json.optString("delivered");
            // Example: a delivered_ts of 1700 is stored as 1700000.
            ship.arrived_date_ts = json.optLong("delivered_ts") * 1000;
            ship.shipped_date = json.optString("shipped");
            ship.shipped_date_ts = json.optLong("shipped_ts") * 1000;
            ship.is_delivered = Utils.optBoolean(json, "is_delivered", false);
            ship.is_shipped = Utils.optBoolean(json, "is_shipped", false);
            ship.product_type_id = json.optString("product_type_id");
            ship.tracking_no = json.optString("tracking_no");
            ship.reprint_warning_title = json.optString("reprint_warning_title");
            ship.reprint_warning_message = json.optString("reprint_warning_message");
            ship.can_not_reprint_reason = json.optString("can_not_reprint_reason");
            JSONArray jsonArray = json.optJSONArray("tracking_no_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                ship.tracking_no_list = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ship.tracking_no_list[i] = jsonArray.optString(i);
                }
            }
            // state is never null here because optString defaults to empty, so the switch in
            // convertShipStateType cannot throw on a missing key. An empty state becomes error.
            ship.state = json.optString("state");
            ship.stateType = convertShipStateType(ship.state);
            return ship;
        }

        /**
         * A switch on a String compares with equals, so "Late" maps to shipped_late while "late"
         * maps to error. Passing null throws NullPointerException.
         */
        public static ShipStateType convertShipStateType(String state) {
            ShipStateType stateType;
            switch (state) {
                case SHIP_STATE_DORMANT:
                    stateType = ShipStateType.shipped_dormant;
                    break;
                case SHIP_STATE_LATE:
                    stateType = ShipStateType.shipped_late;
                    break;
                case SHIP_STATE_VERY_LATE:
                    stateType = ShipStateType.shipped_very_late;
                    break;
                case SHIP_STATE_NOT_LATE:
                    stateType = ShipStateType.shipped_not_late;
                    break;
                default:
                    stateType = ShipStateType.error;
                    break;
            }
            return stateType;
        }


    }
}
