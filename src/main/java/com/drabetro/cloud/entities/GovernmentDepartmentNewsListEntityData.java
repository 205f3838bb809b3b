/*
 * Middle layer of the nesting: GovernmentDepartmentNewsListAllEntity holds this object in date,
 * and this object holds one GovernmentDepartmentNewsListEntity in menu.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GovernmentDepartmentNewsListEntityData implements Serializable {
	/**
	 * 政务厅 二级栏目和专题列表 实体内部类(构造对应列表实体)
	 */
	private static final long serialVersionUID = 1L;
	private GovernmentDepartmentNewsListEntity menu;

	public GovernmentDepartmentNewsListEntity getMenu() {
		return menu;
	}

	public void setMenu(GovernmentDepartmentNewsListEntity menu) {
		this.menu = menu;
	}

	@Override
	public String toString() {
		return "GovernmentDepartmentNewsListEntityData [menu=" + menu + "]";
	}
	
}
