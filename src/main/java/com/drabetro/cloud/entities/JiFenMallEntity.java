/*
 * Serializable holder for two String values, getintegral and getindex. Because the field names
 * begin with get, their accessors are named getGetintegral and getGetindex, while the JavaBeans
 * property names remain getintegral and getindex.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JiFenMallEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    private String getintegral;// 用户签到或分享获取积分。1代表签到获取积分。2代表分享获取积分
    private String getindex;//首页积分规则

    public String getGetintegral() {
        return getintegral;
    }

    public void setGetintegral(String getintegral) {
        this.getintegral = getintegral;
    }

    public String getGetindex() {
        return getindex;
    }

    public void setGetindex(String getindex) {
        this.getindex = getindex;
    }
    
}
