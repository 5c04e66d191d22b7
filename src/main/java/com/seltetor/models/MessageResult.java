package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

/**
 * The messages of the message centre.
 */
public class MessageResult extends BaseVO {
    /**
     * Null unless filled when read in, so check before iterating.
     */
    private List<Message> Messages;

    public List<Message> getMessages() {
        return Messages;
    }
}
