/*
 * Serializable paged result of NewBrokeItem entries, holding a total, a next-page flag, a position
 * and two separate item lists. The list and data fields are independent, and setting one does not
 * touch the other. Its toString prints every field, including both lists through their own
 * toString.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class NewsBrokeItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int total;
	/**
	 * Defaults to false and changes only through setNextpage.
	 */
	private boolean nextpage;
	private int position;
	private List<NewBrokeItem> list;
	private List<NewBrokeItem> data;
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public boolean isNextpage() {
		return nextpage;
	}
	public void setNextpage(boolean nextpage) {
		this.nextpage = nextpage;
	}
	public List<NewBrokeItem> getList() {
		return list;
	}
	public void setList(List<NewBrokeItem> list) {
		this.list = list;
	}
	
	public List<NewBrokeItem> getData() {
		return data;
	}
	public void setData(List<NewBrokeItem> data) {
		this.data = data;
	}
	/**
	 * A null list or data field prints as "null", so logging an empty result does not throw.
	 */
	@Override
	public String toString() {
		return "NewsBrokeItemEntity [total=" + total + ", nextpage="
				+ nextpage + ", position=" + position + ", list=" + list
				+ ", data=" + data + "]";
	}
	
	
}
