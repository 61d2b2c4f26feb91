/*
 * Holds one book's cart summary as a serializable bean: its ID, an index, the item rows, the
 * upsell cells and a cancelled flag. Both lists start empty rather than null. The getters return
 * the lists themselves, so a caller that adds to them changes this book.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;

public class CALCartSummaryBook implements Serializable {

	private static final long serialVersionUID= -3971873907512468004L;
	private String bookID;
	private int index;
	/**
	 * The setters replace the list reference outright, so passing null makes the matching getter
	 * return null.
	 */
	private ArrayList<CALCartSummaryItem> items = new ArrayList<>();
	private ArrayList<CALCartSummary.UpSellingCell> upsellings = new ArrayList<>();
	private boolean isCancelled = false;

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
	public ArrayList<CALCartSummaryItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<CALCartSummaryItem> items) {
		this.items = items;
	}
	public ArrayList<CALCartSummary.UpSellingCell> getUpsellings() {
		return upsellings;
	}
	public void setUpsellings(ArrayList<CALCartSummary.UpSellingCell> upsellings) {
		this.upsellings = upsellings;
	}
	public boolean isCancelled() {
		return isCancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.isCancelled = cancelled;
	}
}
