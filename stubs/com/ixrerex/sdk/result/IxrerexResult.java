package com.ixrerex.sdk.result;

import java.io.Serializable;

/**
 * Stand-in for the identity-check SDK's result, which cannot be had here: whether the check
 * that IxrerexActivity ran succeeded.
 */
public class IxrerexResult implements Serializable {

    private final boolean success;

    public IxrerexResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
