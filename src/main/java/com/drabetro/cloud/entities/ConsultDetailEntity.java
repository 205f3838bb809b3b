/*
 * Holds one consultation's detail as a tree of serializable objects. At the top are the title,
 * group name, creation text and int counters. Below them sit the asking member, a share link, the
 * body with its text and its video, audio and image lists, and the list of replies, each carrying
 * the name of the group that answered. Every nested class is static and Serializable with its own
 * serialVersionUID, so nested objects serialize along with the top one; there is no logic, and all
 * values come in through setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ConsultDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String groupname;
    /**
     * Times are kept as the strings given, not parsed into dates.
     */
    private String created;
    /**
     * The int fields start at 0 and keep that value until set.
     */
    private int pv;
    private int status;
    private int score;
    private int digg;
    /**
     * close has a setter but no getter here, so it can be written but not read through this class.
     */
    private int close;
    private Member member;
    private Shares shares;
    /**
     * Object fields and lists start as null, so readers check them before use.
     */
    private ConsultContentEntity contents;
    private List<ConsultReply> reply;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Shares getShares() {
        return shares;
    }

    public void setShares(Shares shares) {
        this.shares = shares;
    }

    public ConsultContentEntity getContents() {
        return contents;
    }

    public void setContents(ConsultContentEntity contents) {
        this.contents = contents;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    /**
     * The asker: an id and a nickname, both strings.
     */
    public static class Member implements Serializable {
        private static final long serialVersionUID = 1L;

        private String memberid;
        private String nickname;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * A url and a thumbnail address, nothing else.
     */
    public static class Shares implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String thumb;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * One reply: its message, its creation text and the answering group, nested as a Group that
     * holds only a name.
     */
    public static class ConsultReply implements Serializable {
        private static final long serialVersionUID = 1L;

        private String message;
        private String created;
        /**
         * group may be null, so getGroup().getName() needs a check first.
         */
        private Group group;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        /**
         * Only the group's name is kept.
         */
        public static class Group implements Serializable {
            private static final long serialVersionUID = 1L;

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * The body: text plus three media lists. Video items use their own type because their address
     * sits one level deeper, in content.sd, while audio and image items carry it directly as the
     * content string.
     */
    public static class ConsultContentEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        /**
         * Each list may be null until set, or empty.
         */
        private List<ConsultVideoContent> video;
        private List<ConsultContent> audio;
        private List<ConsultContent> image;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ConsultVideoContent> getVideo() {
            return video;
        }

        public void setVideo(List<ConsultVideoContent> video) {
            this.video = video;
        }

        public List<ConsultContent> getAudio() {
            return audio;
        }

        public void setAudio(List<ConsultContent> audio) {
            this.audio = audio;
        }

        public List<ConsultContent> getImage() {
            return image;
        }

        public void setImage(List<ConsultContent> image) {
            this.image = image;
        }

        /**
         * Besides thumb and state, the address is reached as getContent().getSd(), so content must
         * be checked for null first.
         */
        public static class ConsultVideoContent implements Serializable {
            private static final long serialVersionUID = 1L;

            private String thumb;
            private String state;
            private Content content;

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public Content getContent() {
                return content;
            }

            public void setContent(Content content) {
                this.content = content;
            }

            /**
             * Holds only the sd address.
             */
            public static class Content implements Serializable {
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

        /**
         * One element type serves both the audio list and the image list; playtime, width and
         * height are ints that read 0 when unset.
         */
        public static class ConsultContent implements Serializable {
            private static final long serialVersionUID = 1L;

            private String content;
            private String state;
            /**
             * This class does not fix the unit of playtime; the value is stored as given.
             */
            private int playtime;
            private int width;
            private int height;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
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
}
