// Stand-in for xUtils' entry class (org.xutils.x, named com.xutils.x in this code), written for this project from
// its caller (MediaApi): only x.http() is used.
package com.xutils;

public final class x {
    private static HttpManager http;

    public static synchronized HttpManager http() {
        if (http == null) {
            http = new HttpManager();
        }
        return http;
    }
}
