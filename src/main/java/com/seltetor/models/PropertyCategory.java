package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * A category of properties of the multi-property app.
 */
public class PropertyCategory extends BaseVO {
    private String CategoryName;
    /**
     * Null unless filled when read in, so a category may list no properties.
     */
    private List<Property> Properties;

    public String getCategoryName() {
        return CategoryName;
    }

    public List<Property> getProperties() {
        return Properties;
    }
}
