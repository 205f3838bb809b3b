/*
 * Serializable holder of four strings, areaname, weather, degrees and thumb; degrees is kept as
 * text, so any numeric use needs parsing by the caller, and every field is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class LocationEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaname;
    private String weather;
    private String degrees;
    private String thumb;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
