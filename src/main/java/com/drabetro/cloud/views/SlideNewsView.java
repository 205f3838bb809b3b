package com.drabetro.cloud.views;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表头部的轮播新闻(图片 + 标题)；没有轮播新闻时头部不占高度
 */
public class SlideNewsView extends SlideCarouselView {
    private SlideNewsEntity slideEntity;

    public SlideNewsView(Context context) {
        this(context, true);
    }

    /** @param autoSwitch whether the slides switch by themselves at the interval set */
    public SlideNewsView(Context context, boolean autoSwitch) {
        super(context, autoSwitch);
    }

    /** adds the carousel as the (not clickable) first header row of the list */
    public void attachToListView(ListView listView) {
        // ListView expects AbsListView.LayoutParams on its rows, including header views.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // A null data object and false keep the header from being selected or clicked as a list
        // item.
        listView.addHeaderView(this, null, false);
    }

    /** fills the carousel of the list's header; null hides it */
    public void bindData(ListView listView, SlideNewsEntity entity) {
        // A null entity or a null list gives empty lists, so the carousel shows nothing and takes
        // no height.
        slideEntity = entity;
        List<String> titles = new ArrayList<String>();
        List<String> thumbs = new ArrayList<String>();
        // Titles and thumbs are filled together, so entry i of each belongs to the same slide.
        if (entity != null && entity.getLists() != null) {
            for (SlideNewItem item : entity.getLists()) {
                titles.add(item.getTitle());
                thumbs.add(item.getThumb());
            }
        }
        showSlides(titles, thumbs);
    }

    public void setSlideNews(ListView listView, SlideNewsEntity entity) {
        bindData(listView, entity);
    }

    public void updateSlides(ListView listView, SlideNewsEntity entity) {
        bindData(listView, entity);
    }

    public void setSlideInterval(long interval) {
        setInterval(interval);
    }

    public void setSwitchTime(long interval) {
        setInterval(interval);
    }

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /** whether there is at least one slide */
    public boolean hasSlides() {
        // Same checks as bindData, so this is false exactly when the carousel was given nothing to
        // show.
        return slideEntity != null && slideEntity.getLists() != null && !slideEntity.getLists().isEmpty();
    }
}
