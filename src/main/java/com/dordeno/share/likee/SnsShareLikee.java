package com.dordeno.share.likee;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to Likee through its app.
 */
public class SnsShareLikee extends AppShareHandler {

    @Override
    protected String[] getPackages() {
        return new String[]{"video.like"};
    }
}
