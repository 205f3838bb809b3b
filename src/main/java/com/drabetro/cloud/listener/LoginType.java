package com.drabetro.cloud.listener;

/** Where a login was asked from; LoginActivity hands it back in LoginAccountEntity. */
public enum LoginType {
    ADDCONSULT,
    ADDNEWSBROKE,
    GOODDETAIL,
    JSSDK,
    MYBUDING,
    MYCOMMENT,
    MYCONSULT,
    MYEXCHANGE
}
