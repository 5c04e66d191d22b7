package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Live content of a tile or home-screen button: icon and label to show, and the payload
 * handed to the screen it opens.
 */
public class LiveTileItem extends BaseVO {
    private String Icon;
    private String Label;
    private String LiveTilePayloadJson;

    public String getIcon() {
        return Icon;
    }

    public String getLabel() {
        return Label;
    }

    /**
     * This is raw JSON text, and this class never parses it.
     */
    public String getLiveTilePayloadJson() {
        return LiveTilePayloadJson;
    }
}
