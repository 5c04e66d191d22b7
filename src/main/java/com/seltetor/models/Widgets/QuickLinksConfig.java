package com.seltetor.models.Widgets;

import com.seltetor.models.MenuItem;
import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * Settings and links of the quick links widget.
 */
public class QuickLinksConfig extends BaseVO {
    private List<MenuItem> QuickLinkItems;

    /**
     * Null until filled. Each entry is a full MenuItem route.
     */
    public List<MenuItem> getQuickLinkItems() {
        return QuickLinkItems;
    }
}
