package com.seltetor.adapters.multi;

import com.seltetor.models.Property;

/**
 * One entry of HotelsContactListAdapter: a property's contact row, or, with no property, the
 * section header of its category.
 */
public class HotelsContactListAdapterItem {
    private String categoryName;
    /**
     * Starts null; an item whose property is never set is a category header.
     */
    private Property property;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }
}
