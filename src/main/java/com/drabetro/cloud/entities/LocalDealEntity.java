/*
 * Holds two lists, slide items and news items, on top of BaseResultEntity; getters and setters
 * pass the stored list references straight through.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class LocalDealEntity extends BaseResultEntity{
	
	private static final long serialVersionUID = 1L;
	private List<SlideNewItem> slidesItem;
	private List<NewItem> newsItem;
	public LocalDealEntity(List<SlideNewItem> slidesItem,List<NewItem> newsItem) {
		this.slidesItem = slidesItem;
		this.newsItem = newsItem;
	}
	/**
	 * Only the news list is set here, so getSlidesItem returns null until setSlidesItem is called.
	 */
	public LocalDealEntity(List<NewItem> newsItem) {
		this.newsItem = newsItem;
	}
	public List<SlideNewItem> getSlidesItem() {
		return slidesItem;
	}
	public void setSlidesItem(List<SlideNewItem> slidesItem) {
		this.slidesItem = slidesItem;
	}
	public List<NewItem> getNewsItem() {
		return newsItem;
	}
	public void setNewsItem(List<NewItem> newsItem) {
		this.newsItem = newsItem;
	}

}
