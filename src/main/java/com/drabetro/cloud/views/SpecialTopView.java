/*
 * Turns the slide entities into parallel title and image lists and passes them to the carousel,
 * with automatic switching enabled.
 */
package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.cloud.entities.SpecialSlideEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页顶部的轮播图(图片 + 标题)
 */
public class SpecialTopView extends SlideCarouselView {

    public SpecialTopView(Context context) {
        super(context, true);
    }

    /** @param interval ms between two slides; 0: no automatic switch */
    public void setData(List<SpecialSlideEntity> slides, long interval) {
        List<String> titles = new ArrayList<String>();
        List<String> thumbs = new ArrayList<String>();
        if (slides != null) {
            for (SpecialSlideEntity slide : slides) {
                titles.add(slide.getTitle());
                thumbs.add(slide.getThumb());
            }
        }
        // The interval is set first, and showSlides then schedules the switch again for the new
        // slides; null slides give empty lists, which hide the carousel.
        setInterval(interval);
        showSlides(titles, thumbs);
    }
}
