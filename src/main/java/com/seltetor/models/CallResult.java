package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * Plain answer of a server action (logout, sign-up, ...): Success and the message to show.
 */
public class CallResult extends BaseVO {
    /**
     * False unless the answer sets it.
     */
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
