/*
 * Groups the entries attached to one item as three lists, video, audit and image, each holding a
 * nested static class with its own fields. NewBrokeDetailItem holds one of these as datainfo. All
 * three lists start null, and nothing here tells a missing list from an empty one.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class NewBrokeDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<VideoBroke> video;
    private List<AuditBroke> audit;
    private List<ImageBroke> image;

    public List<VideoBroke> getVideo() {
        return video;
    }

    public void setVideo(List<VideoBroke> video) {
        this.video = video;
    }

    public List<AuditBroke> getAudit() {
        return audit;
    }

    public void setAudit(List<AuditBroke> audit) {
        this.audit = audit;
    }

    public List<ImageBroke> getImage() {
        return image;
    }

    public void setImage(List<ImageBroke> image) {
        this.image = image;
    }

    /**
     * Static nested and Serializable with its own serialVersionUID, so serializing the outer
     * object also writes each entry without needing an outer instance; holds video, transcode and
     * thumb strings.
     */
    public static class VideoBroke implements Serializable {
        private static final long serialVersionUID = 1L;

        private String video;
        private String transcode;
        private String thumb;

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getTranscode() {
            return transcode;
        }

        public void setTranscode(String transcode) {
            this.transcode = transcode;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * Entries hold audio and transcode strings plus an int playtime that defaults to 0; nothing in
     * this class fixes its unit.
     */
    public static class AuditBroke implements Serializable {
        private static final long serialVersionUID = 1L;

        private String audio;
        private String transcode;
        private int playtime;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getTranscode() {
            return transcode;
        }

        public void setTranscode(String transcode) {
            this.transcode = transcode;
        }

        public int getPlaytime() {
            return playtime;
        }

        public void setPlaytime(int playtime) {
            this.playtime = playtime;
        }
    }

    /**
     * Holds an image url with int width and height, both 0 until set, so a caller computing a
     * ratio such as width 640 over height 480 must guard against a height of 0.
     */
    public static class ImageBroke implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
