package com.seltetor.models.DigitalKeys;

/**
 * The lock system of the digital key; DigitalKeyConfig maps its int code to these.
 */
public enum DigitalKeyInterfaceType {
    /**
     * DigitalKeysService has managers only for Dormakaba and Salto; any other value throws there.
     */
    None,
    AssaAbloy,
    Onity,
    Dormakaba,
    Salto
}
