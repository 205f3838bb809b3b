/*
 * Serializable listing for one date string: a list of ContentItem entries, each with a name, a
 * Video holding one sd string and a playing flag.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private List<ContentItem> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ContentItem> getList() {
        return list;
    }

    public void setList(List<ContentItem> list) {
        this.list = list;
    }

    public static class ContentItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private Video video;
        /**
         * playing is false by default, so entries read as not playing unless
         * setCurrentPlaying(true) is called.
         */
        private boolean playing;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * The setter is named setCurrentPlaying while the getter is isPlaying, so JavaBean-style
         * property lookup sees playing as read-only and currentPlaying as a separate write-only
         * property.
         */
        public void setCurrentPlaying(boolean playing) {
            this.playing = playing;
        }

        public static class Video implements Serializable {
            private static final long serialVersionUID = 1L;

            private String sd;

            public String getSd() {
                return sd;
            }

            public void setSd(String sd) {
                this.sd = sd;
            }
        }
    }
}
