package com.drabetro.cloud.entities;

/** the start config as the start screen loads it (StartCallback) */
public class StartEntity extends SplashStartEntity {
    private static final long serialVersionUID = 1L;
}
