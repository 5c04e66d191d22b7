package com.seltetor.models;

import com.google.gson.Gson;
import com.seltetor.sdk.BaseVO;

import java.util.Map;

/**
 * What to share, per kind of app: the server's answer is a map from the share type ("Email",
 * "Twitter", "Facebook", "Message") to its subject and body.
 */
public class ShareData extends BaseVO {
    /**
     * A raw Map with untyped keys and values, so entries must be converted before use, as below.
     */
    private Map ShareData;

    public void setShareData(Map shareData) {
        ShareData = shareData;
    }

    /**
     * The entry of the given type, or null when the map has none.
     */
    public ShareDataItem getShareDataForType(String type) {
        if (ShareData == null || ShareData.get(type) == null) {
            return null;
        }
        // The entry may still be the map that Gson made of the JSON object: read it again as an item.
        Gson gson = new Gson();
        // The round trip through a JSON tree builds a new ShareDataItem on every call, whether the
        // entry was a map or already an item.
        return gson.fromJson(gson.toJsonTree(ShareData.get(type)), ShareDataItem.class);
    }
}
