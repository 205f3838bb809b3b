package com.drabetro.cloud.entities;

/* what the edit screens report back */
public enum ContentEditEnum {
    CONSULT_ADD, CONSULT_CLOSE, BROKE_ADD
}
