/*
 * Reply type emitted by UploadApi; it adds nothing to BaseResponse.
 */
package com.garrato.analysis.mobile.usage.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class UploadResponse extends BaseResponse {

}
