package com.drabetro.cloud.entities;

/* EventBus event: a mobile number was bound to the account */
public class BoundMobileEntity {
    public boolean isBound;
    public String mobile;

    public BoundMobileEntity(boolean isBound, String mobile) {
        this.isBound = isBound;
        this.mobile = mobile;
    }
}
