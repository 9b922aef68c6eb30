package com.dordeno.mobile.component.gdpr;

/**
 * Answer of the "remove my data" confirmation.
 */
public interface RemoveDataCallback {

    void onConfirm();

    void onCancel();
}
