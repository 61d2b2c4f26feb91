/*
 * Models an order received as JSON, together with its purchased books and shipments, and carries
 * it between Android components as a Parcel. loadFromJson fills the inherited order fields,
 * derives orderStateType from the numeric state, and builds the book and ship arrays.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, or the
 * rebuilt order reads shifted values. The remaining overrides turn the state and shipment data
 * into display decisions, such as whether to offer cancelling or show the address.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.wrenda.tools.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDOrder extends BaseOrder {
    private static final String TAG = "WDOrder";
    /**
     * Starts as an empty array, so getBooks is non-null for an order built from JSON with no
     * "books" key.
     */
    private PurchasedBook[] books = new PurchasedBook[0];

    public WDOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any field added or removed
     * must change both methods. Booleans travel as one byte, where any non-zero value means true.
     * orderStateType comes back through Java serialization.
     */
    protected WDOrder(Parcel in) {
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
        // Both arrays are rebuilt element by element through the element classes' own CREATORs.
        books = in.createTypedArray(PurchasedBook.CREATOR);
        ships = in.createTypedArray(Ship.CREATOR);
        orderStateType = (OrderStateType) in.readSerializable();
        show_add_gift_message_button = in.readByte() != 0;
        can_add_gift_message_button = in.readByte() != 0;
        gift_recipient = in.readString();
        gift_message = in.readString();
        gift_from = in.readString();
        gift_message_max_limit = in.readInt();
    }

    /**
     * Android uses this to rebuild an order, or an array of orders, from a Parcel.
     */
    public static final Parcelable.Creator<WDOrder> CREATOR = new Parcelable.Creator<WDOrder>() {
        @Override
        public WDOrder createFromParcel(Parcel in) {
            return new WDOrder(in);
        }

        @Override
        public WDOrder[] newArray(int size) {
            return new WDOrder[size];
        }
    };

    /**
     * One book within an order. It is filled from a JSON object and written to or read from a
     * Parcel with the same field order rule as the order itself.
     */
    public static class PurchasedBook implements Parcelable {
        private String Id;
        private int attempt;
        private int pages;
        private String book_name;
        private String cover;
        private boolean can_edit;
        private String size;
        private String size_desc;
        private String version;
        private boolean isSquare = false;
        private String dimensionVersion = null;

        public PurchasedBook() {
        }

        /**
         * Must mirror the write order in writeToParcel field for field.
         */
        protected PurchasedBook(Parcel in) {
            Id = in.readString();
            attempt = in.readInt();
            pages = in.readInt();
            book_name = in.readString();
            cover = in.readString();
            can_edit = in.readByte() != 0;
            size = in.readString();
            size_desc = in.readString();
            version = in.readString();
            isSquare = in.readByte() != 0;
            dimensionVersion = in.readString();
        }

        public static final Parcelable.Creator<PurchasedBook> CREATOR = new Parcelable.Creator<PurchasedBook>() {
            @Override
            public PurchasedBook createFromParcel(Parcel in) {
                return new PurchasedBook(in);
            }

            @Override
            public PurchasedBook[] newArray(int size) {
                return new PurchasedBook[size];
            }
        };

        public boolean can_edit() {
            return can_edit;
        }

        public void setEdit(boolean isEdit) {
            this.can_edit = isEdit;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getSize_desc() {
            return size_desc;
        }

        public void setSize_desc(String size_desc) {
            this.size_desc = size_desc;
        }

        public boolean isSquare() {
            return isSquare;
        }

        public void setSquare(boolean square) {
            isSquare = square;
        }

        public String getDimensionVersion() {
            return dimensionVersion;
        }

        public void setDimensionVersion(String dimensionVersion) {
            this.dimensionVersion = dimensionVersion;
        }

        public int getAttempt() {
            return attempt;
        }

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Id);
            dest.writeInt(attempt);
            dest.writeInt(pages);
            dest.writeString(book_name);
            dest.writeString(cover);
            dest.writeByte((byte) (can_edit ? 1 : 0));
            dest.writeString(size);
            dest.writeString(size_desc);
            dest.writeString(version);
            dest.writeByte((byte) (isSquare ? 1 : 0));
            dest.writeString(dimensionVersion);
        }

        /**
         * Missing keys become the empty string for strings and 0 for numbers, via optString and
         * optInt. dimensionVersion therefore ends up as "" rather than its null default. version
         * is not read here, so it stays null.
         */
        public static PurchasedBook loadFromJson(JSONObject object) {
            PurchasedBook purchasedbook = new PurchasedBook();

            purchasedbook.setId(object.optString("id"));
            purchasedbook.setAttempt(object.optInt("attempt"));
            purchasedbook.setPages(object.optInt("pages"));
            purchasedbook.setBook_name(object.optString("book_name"));
            purchasedbook.setCover(object.optString("cover"));
            purchasedbook.setEdit(Utils.optBoolean(object, "can_edit", false));
            purchasedbook.setSize(object.optString("size"));
            purchasedbook.setSize_desc(object.optString("size_desc"));
            // book_shape defaults to "rectangle". Only the exact value "square" sets isSquare; for
            // example, "Square" leaves it false.
            String bookShape = object.optString("book_shape", "rectangle");
            purchasedbook.setSquare(TextUtils.equals(bookShape, "square"));
            purchasedbook.setDimensionVersion(object.optString("dimension_version"));
            return purchasedbook;
        }

    }

    /**
     * Builds an order from server JSON. Absent boolean keys default to false, whichever helper
     * reads them. Numbers default to 0 and strings to "".
     */
    public static WDOrder loadFromJson(JSONObject object) {
        WDOrder aorder = new WDOrder();
        aorder.id = object.optString("id");
        aorder.date_ordered = object.optString("date_ordered");
        aorder.status = object.optString("status");
        aorder.is_ips_done = Utils.optBoolean(object, "is_ips_done", false);
        aorder.can_cancel = Utils.optBoolean(object, "can_cancel", false);
        aorder.can_change_address = Utils.optBoolean(object, "can_change_address", false);
        aorder.is_printable_ready = object.optBoolean("is_printable_ready");
        aorder.is_album_ready = object.optBoolean("is_album_ready");
        aorder.address_id = object.optString("address_id");
        aorder.is_photos_removed = Utils.optBoolean(object, "is_photos_removed", false);
        aorder.content_block = Utils.optBoolean(object, "content_block", false);
        aorder.show_change_address_button = Utils.optBoolean(object, "show_change_address_button", false);
        aorder.show_cancel_button = Utils.optBoolean(object, "show_cancel_button", false);
        aorder.show_reorder_button = Utils.optBoolean(object, "show_reorder_button", false);
        aorder.state = object.optInt("state");
        // Must run after state is assigned, because the conversion reads it back through getState.
        aorder.orderStateType = convertOrderStateType(aorder.getState());
        aorder.show_add_gift_message_button = JSONUtil.optBoolean(object, "show_add_gift_message_button", false);
        // The JSON key here is "can_add_gift_message", not the field name.
        aorder.can_add_gift_message_button = JSONUtil.optBoolean(object, "can_add_gift_message", false);
        aorder.gift_recipient = object.optString("gift_recipient");
        aorder.gift_message = object.optString("gift_message");
        aorder.gift_from = object.optString("gift_from");
        aorder.gift_message_max_limit = object.optInt("gift_message_max_limit");
        // The array is sized to the JSON length, and slots whose entry is not an object stay null.
        // For example, [{...}, 5] yields two slots with the second null. Without a "books" key the
        // empty default array is kept.
        if (object.opt("books") != null) {
            JSONArray jsonArray = object.optJSONArray("books");
            if (jsonArray != null) {
                aorder.books = new PurchasedBook[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        PurchasedBook book = PurchasedBook.loadFromJson(obj);
                        aorder.books[i] = book;
                    }
                }
            }
        }
        // Shipments come from the key "ship". If it is absent or not an array, ships keeps its
        // inherited value.
        if (object.optJSONArray("ship") != null) {
            JSONArray jsonArray = object.optJSONArray("ship");
            if (jsonArray != null) {
                aorder.ships = new Ship[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        Ship ship = Ship.loadFromJson(obj);
                        aorder.ships[i] = ship;
                    }
                }
            }
        }
        return aorder;
    }

    @Override
    public boolean isCancelled() {
        return orderStateType == OrderStateType.canceled;
    }

    public PurchasedBook[] getBooks() {
        return books;
    }

    public void setBooks(PurchasedBook[] mBooks) {
        books = mBooks;
    }

    /**
     * True as soon as any shipment is in the shipped_dormant state; all shipments are scanned.
     */
    @Override
    public boolean isDormant() {
        if (ships != null) {
            for (int i = 0; i < ships.length; i++) {
                if (ships[i].stateType == Ship.ShipStateType.shipped_dormant)
                    return true;
            }
        }
        return false;
    }

    /**
     * Only the first shipment decides. A null or empty ships array counts as not shipped.
     */
    @Override
    public boolean isShipped() {
        if (ships != null && ships.length >= 1) {
            return ships[0].is_shipped;
        }
        return false;
    }

    /**
     * Reaching the next check means isShipped returned true, so ships has at least one element. A
     * shipped timestamp of zero or less yields false.
     */
    @Override
    public boolean isIOSDormant() {
        if (!isShipped()) {
            return false;
        }

        if (ships[0].shipped_date_ts <= 0) {
            return false;
        }

        // The interval runs from the first shipment's shipped timestamp to server_date. The result
        // is true when that interval is 60 or less.
        long timeInterval = Utils.calTimeInterval(ships[0].shipped_date_ts, server_date);
        return timeInterval <= 60;
    }

    /**
     * A canceled order simply follows show_cancel_button. For other states, compareTo uses enum
     * declaration order. States up to and including printing return true only when
     * show_cancel_button is set. Later states return true unless some shipment is dormant. For
     * example, an order past printing with no dormant shipment returns true even when
     * show_cancel_button is false.
     */
    @Override
    public boolean showCanceled() {
        if (orderStateType.equals(OrderStateType.canceled)) {
            return show_cancel_button;
        } else if (orderStateType.compareTo(OrderStateType.printing) <= 0) {
            if (show_cancel_button) {
                Log.d(TAG, "is not show cancel");
                return true;
            }
        } else if (orderStateType.compareTo(OrderStateType.printing) > 0) {
            if (!isDormant()) {
                Log.d(TAG, "is not dormant");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showAddress() {
        return orderStateType != OrderStateType.canceled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them.
     */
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
        dest.writeTypedArray(books, flags);
        dest.writeTypedArray(ships, flags);
        dest.writeSerializable(orderStateType);
        dest.writeByte((byte) (show_add_gift_message_button ? 1 : 0));
        dest.writeByte((byte) (can_add_gift_message_button ? 1 : 0));
        dest.writeString(gift_recipient);
        dest.writeString(gift_message);
        dest.writeString(gift_from);
        dest.writeInt(gift_message_max_limit);
    }
}
