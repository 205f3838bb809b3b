// Stand-in for xUtils' KeyValue (org.xutils.common.util.KeyValue, named com.xutils.common.util here), written for
// this project from its caller (MediaApi), which reads the public key and value.
package com.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
