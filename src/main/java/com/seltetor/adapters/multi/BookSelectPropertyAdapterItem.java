package com.seltetor.adapters.multi;

/**
 * One entry of BookSelectPropertyAdapter's flat list: a category header (isHeader, with its
 * categoryName) or a property row (propertyName; a disabled one can't be booked).
 */
public class BookSelectPropertyAdapterItem {
	/**
	 * All fields start false or null, so a new item is an enabled property row until
	 * setIsHeader(true) is called.
	 */
	private boolean isHeader;
	private String categoryName;
	private String propertyName;
	private boolean isDisabled;

	public boolean getIsHeader() {
		return isHeader;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
}
