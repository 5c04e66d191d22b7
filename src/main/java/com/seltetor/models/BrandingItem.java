package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Branding of the property as the server sends it; the home screen only checks that it arrived.
 */
public class BrandingItem extends BaseVO {


}
