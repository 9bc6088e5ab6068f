package com.quatetia.sdk.interf;

public interface OdmServiceCallback {
    /** isNeedBind: the player must bind the account before the service opens. */
    void odmHandleBlock(boolean isNeedBind);
}
