/*
 * Groups three lists on top of BaseResultEntity: news entries, slide entries and top entries. It
 * has only the one constructor, so callers must supply all three lists, and the fields keep the
 * given references.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * 专题图文列表的entity
 * 
 */
public class SpecialLocalDealEntity extends BaseResultEntity{
	
	private static final long serialVersionUID = 1L;
	private List<SpecialNewsEntity> newsItem;
	private List<SpecialSlideEntity> slidesItem;
	private List<SpecialEntity> topItem;
	
	/**
	 * The argument order is news, slides, then top, which is not the slides-first order of
	 * LocalDealEntity, so arguments must not be swapped when building one from the other.
	 */
	public SpecialLocalDealEntity(List<SpecialNewsEntity> newsItem,List<SpecialSlideEntity> slidesItem,List<SpecialEntity> topItem) {
		this.newsItem = newsItem;
		this.slidesItem = slidesItem;
		this.topItem = topItem;
	}
	public List<SpecialNewsEntity> getNewsItem() {
		return newsItem;
	}
	public void setNewsItem(List<SpecialNewsEntity> newsItem) {
		this.newsItem = newsItem;
	}
	public List<SpecialSlideEntity> getSlidesItem() {
		return slidesItem;
	}
	public void setSlidesItem(List<SpecialSlideEntity> slidesItem) {
		this.slidesItem = slidesItem;
	}
	public List<SpecialEntity> getTopItem() {
		return topItem;
	}
	public void setTopItem(List<SpecialEntity> topItem) {
		this.topItem = topItem;
	}
	
	

}
