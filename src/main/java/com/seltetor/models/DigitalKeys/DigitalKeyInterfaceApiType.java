package com.seltetor.models.DigitalKeys;

/**
 * The API of the digital key's lock system; DigitalKeyConfig maps its int code to these.
 */
public enum DigitalKeyInterfaceApiType {
    /**
     * No lock system API in use.
     */
    DigitalKeyInterfaceApiTypeNone,
    AssaAbloyVostio
}
