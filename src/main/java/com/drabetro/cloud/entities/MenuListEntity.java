/*
 * Serializable bundle of four parts: a NewsItemEntity, a SlideNewsEntity, a LocationEntity and a
 * list of AlbumAVEntity streams, each with a plain accessor and null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class MenuListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private NewsItemEntity list;
    private SlideNewsEntity slide;
    private LocationEntity location;
    /**
     * Java serialization of this object fails with NotSerializableException if any non-null part,
     * or any element of stream, is not Serializable.
     */
    private List<AlbumAVEntity> stream;

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public List<AlbumAVEntity> getStream() {
        return stream;
    }

    public void setStream(List<AlbumAVEntity> stream) {
        this.stream = stream;
    }
}
