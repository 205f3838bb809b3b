/*
 * Holds one selectable option as a background resource id, a button label and a selection type,
 * all set by the constructor and exposed as public mutable fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 爆料类型选择实体
 */
public class BrokenSelectEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 背景资源
     */
    public int ivSourceID;
    /**
     * 按钮文字
     */
    public String strName;
    /**
     * 选择类型
     */
    public int indexType;

    public BrokenSelectEntity(int ivSourceID, String strName, int indexType) {
        this.ivSourceID = ivSourceID;
        this.strName = strName;
        this.indexType = indexType;
    }
}
