/*
 * Outer serializable wrapper that pairs a boolean state with a
 * GovernmentDepartmentNewsListEntityData stored in the field named date. The accessors are getDate
 * and setDate, so any mapping by name sees the property as date.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GovernmentDepartmentNewsListAllEntity implements Serializable{
	/**
	 *	政务厅 二级栏目和专题列表 实体外围类  
	 */
	private static final long serialVersionUID = 1L;
	private boolean state;
	private GovernmentDepartmentNewsListEntityData date;
	
	
	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public GovernmentDepartmentNewsListEntityData getDate() {
		return date;
	}

	public void setDate(GovernmentDepartmentNewsListEntityData date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "GovernmentDepartmentNewsListAllEntity [state=" + state
				+ ", date=" + date + "]";
	}

	
}
