package com.dordeno.sns.base.callback;

import com.dordeno.sns.base.share.ShareCallback;

/**
 * The name some callers give a share's callback; it is {@link ShareCallback}.
 */
public interface SnsShareListener extends ShareCallback {
}
