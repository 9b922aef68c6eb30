/*
 * Reports the stages of a share (start, completion, error or cancel), each tagged by type.
 */
package com.dordeno.sns.base.share;

public interface ShareCallback {

    void onShareStart(int type);

    void onShareComplete(int type);

    void onShareError(int type, int errCode, String errMsg);

    void onShareCancel(int Type);

}
