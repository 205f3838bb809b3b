/*
 * Thin static wrappers over fastjson's JSON class. createJsonString turns off circular-reference
 * detection, so an object reached twice is written out in full each time instead of as a "$ref"
 * reference.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/** JSON text to beans and back, on fastjson */
public class FastJsonTools {
    public static <T> T createJsonBean(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    public static <T> List<T> createJsonToListBean(String jsonString, Class<T> cls) {
        return JSON.parseArray(jsonString, cls);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
    }
}
