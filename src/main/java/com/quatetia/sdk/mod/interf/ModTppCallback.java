package com.quatetia.sdk.mod.interf;

public interface ModTppCallback {
    /** The third-party-payment URL, or "" when none could be had. */
    void urlCallBack(String tppUrl);
}
