/*
 * Nested serializable tree for the start-up settings, split into a Config branch and a Display
 * branch. Config holds a Global part (a Nav title and a list of AuthDomain urls), a Transcode part
 * with one int version and a list of Appkey entries pairing an appid with a name. Display holds a
 * Style and a Layout, each pointing at a Key that wraps a single int. StartEntity subclasses this
 * type without adding fields. Each level is null until set, so a reader has to null-check each
 * step of a chain.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SplashStartEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Config config;
    private Display display;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * Config is static nested, like every inner type here, so each part can be built and
     * serialized on its own.
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 1L;

        private Global global;
        private Transcode transcode;
        private List<Appkey> appkey;

        public Global getGlobal() {
            return global;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public Transcode getTranscode() {
            return transcode;
        }

        public void setTranscode(Transcode transcode) {
            this.transcode = transcode;
        }

        public List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public static class Global implements Serializable {
            private static final long serialVersionUID = 1L;

            private Nav nav;
            /**
             * auth_domain keeps its underscore in getAuth_domain and setAuth_domain, so
             * property-based lookup sees that exact name.
             */
            private List<AuthDomain> auth_domain;

            public Nav getNav() {
                return nav;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            public List<AuthDomain> getAuth_domain() {
                return auth_domain;
            }

            public void setAuth_domain(List<AuthDomain> auth_domain) {
                this.auth_domain = auth_domain;
            }

            public static class Nav implements Serializable {
                private static final long serialVersionUID = 1L;

                private String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            public static class AuthDomain implements Serializable {
                private static final long serialVersionUID = 1L;

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        public static class Transcode implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * version is a plain int and reads 0 when the value was never set.
             */
            private int version;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }

        public static class Appkey implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * appid is a String here, while SlideNewItem and SpecialSlideEntity store appid as an
             * int.
             */
            private String appid;
            private String name;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    public static class Display implements Serializable {
        private static final long serialVersionUID = 1L;

        private Style style;
        private Layout layout;

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public Layout getLayout() {
            return layout;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }

        public static class Style implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Style and Layout reuse the same Key type: templates and nav each hold one int.
             */
            private Key templates;

            public Key getTemplates() {
                return templates;
            }

            public void setTemplates(Key templates) {
                this.templates = templates;
            }
        }

        public static class Layout implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * This nav is a Key, unrelated to the Config.Global.Nav type that holds a title.
             */
            private Key nav;

            public Key getNav() {
                return nav;
            }

            public void setNav(Key nav) {
                this.nav = nav;
            }
        }

        /**
         * Key wraps one int; a chain such as getDisplay().getLayout().getNav().getKey() yields 0
         * when the key was never set and throws NullPointerException if any level above it is
         * null.
         */
        public static class Key implements Serializable {
            private static final long serialVersionUID = 1L;

            private int key;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }
        }
    }
}
