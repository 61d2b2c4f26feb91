/*
 * Serializable record of one book's summary in the cart: its ID, index, cancelled flag, its line
 * items and its upselling cells. Both lists start empty rather than null, and the getters return
 * the live lists, so callers add to them in place, while the setters replace the reference.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;

public class CartSummaryBook implements Serializable {
	
	/**
	 * Fixed so serialized instances stay readable by this class as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3971873907512468004L;
	
	private String bookID;
	private int index;
	private boolean isCancelled = false;
	private ArrayList<CartSummaryItem> items = new ArrayList<>();
    private ArrayList<CartSummary.UpSellingCell> upsellings = new ArrayList<>();
	
	public String getBookID() {
		return bookID;
	}
	public void setBookID(String bookID) {
		this.bookID = bookID;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<CartSummaryItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<CartSummaryItem> items) {
		this.items = items;
	}

    public ArrayList<CartSummary.UpSellingCell> getUpsellings() {
        return upsellings;
    }

    public void setUpsellings(ArrayList<CartSummary.UpSellingCell> upsellings) {
        this.upsellings = upsellings;
    }
    public boolean isCancelled() {
        return isCancelled;
    }
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

}
