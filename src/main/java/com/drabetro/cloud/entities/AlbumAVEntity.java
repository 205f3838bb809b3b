/*
 * Serializable holder of a named item's play address, live type, alias and picture addresses, kept
 * as public fields with no logic.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AlbumAVEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String play_url;
    public String live_type;
    public String alias;
    public String icon_on_bg;
    public String audio_bg;
    public String thumb;
}
