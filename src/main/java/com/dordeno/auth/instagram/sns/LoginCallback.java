/*
 * Callbacks for a login outcome: a token, an error message, or a cancel.
 */
package com.dordeno.auth.instagram.sns;

interface LoginCallback {
    void onToken(String token);
    void onError(String error);
    void onCancel();
}
