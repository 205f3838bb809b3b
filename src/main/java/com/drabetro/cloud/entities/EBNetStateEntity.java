/*
 * Serializable holder for one connectivity flag. The initializer value true is always replaced by
 * the constructor argument, since this is the only constructor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBNetStateEntity implements Serializable {

    /**
     * 网络状态记录实体,true表示网络连接.
     */

    private static final long serialVersionUID = 1L;
    public boolean isConnected = true;

    public EBNetStateEntity(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
