package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/* EventBus event: a login finished (posted by LoginActivity) */
public class LoginAccountEntity {
    public LoginType loginType;
    public boolean isSuccess;

    public LoginAccountEntity(LoginType loginType, boolean isSuccess) {
        this.loginType = loginType;
        this.isSuccess = isSuccess;
    }
}
