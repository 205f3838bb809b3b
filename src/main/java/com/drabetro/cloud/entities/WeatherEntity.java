/*
 * Serializable holder for a single weather string, stored and returned as given with no parsing.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String weather;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
