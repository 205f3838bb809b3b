/*
 * Serializable pair of a NewsItemEntity and a GovernmentDepartmentNewsListSlide. The field named
 * list holds a single NewsItemEntity reference, not a java.util collection.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 政务厅部门二级栏目列表 实体
 *
 */
public class GovernmentDepartmentNewsListEntity implements Serializable {

	/**
	 *	政务厅 二级栏目和专题列表
	 */
	private static final long serialVersionUID = 1L;

	private NewsItemEntity list;
	private GovernmentDepartmentNewsListSlide slide;
	
	
	public NewsItemEntity getList() {
		return list;
	}

	public void setList(NewsItemEntity list) {
		this.list = list;
	}

	public GovernmentDepartmentNewsListSlide getSlide() {
		return slide;
	}

	public void setSlide(GovernmentDepartmentNewsListSlide slide) {
		this.slide = slide;
	}

	@Override
	public String toString() {
		return "GovernmentDepartmentNewsListEntity [list=" + list + ", slide="
				+ slide + "]";
	}



}
