/*
 * Serializable list of TvLiveItem entries, each with an int id, a name, a video string, an int
 * current_date, a has_playlist flag, a list of date strings and a Rate pair of ints.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TvLiveItem> list;

    public List<TvLiveItem> getList() {
        return list;
    }

    public void setList(List<TvLiveItem> list) {
        this.list = list;
    }

    public static class TvLiveItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private String video;
        /**
         * current_date is an int while date holds Strings; this class sets no link between the
         * two.
         */
        private int current_date;
        /**
         * has_playlist is false and date is null when never set, so readers must null-check date
         * before using it.
         */
        private boolean has_playlist;
        private List<String> date;
        private Rate rate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        /**
         * The underscored names stay in the accessors (getCurrent_date, isHas_playlist), so
         * property-based lookup sees current_date and has_playlist exactly as written.
         */
        public int getCurrent_date() {
            return current_date;
        }

        public void setCurrent_date(int current_date) {
            this.current_date = current_date;
        }

        public boolean isHas_playlist() {
            return has_playlist;
        }

        public void setHas_playlist(boolean has_playlist) {
            this.has_playlist = has_playlist;
        }

        public List<String> getDate() {
            return date;
        }

        public void setDate(List<String> date) {
            this.date = date;
        }

        public Rate getRate() {
            return rate;
        }

        public void setRate(Rate rate) {
            this.rate = rate;
        }

        /**
         * Rate holds two ints, x and y, with no rule tying them together here; both read 0 when
         * never set.
         */
        public static class Rate implements Serializable {
            private static final long serialVersionUID = 1L;

            private int x;
            private int y;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }
    }
}
