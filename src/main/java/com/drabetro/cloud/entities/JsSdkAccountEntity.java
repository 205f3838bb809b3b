/*
 * Holds a boolean state plus a JSAccount of three strings; a new instance has state false and data
 * null, so readers must check data for null before using it.
 */
package com.drabetro.cloud.entities;

public class JsSdkAccountEntity {
    private boolean state;
    private JSAccount data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSAccount getData() {
        return data;
    }

    public void setData(JSAccount data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and used without an outer JsSdkAccountEntity instance;
     * all three of its fields start null.
     */
    public static class JSAccount {
        private String id;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
