package com.elnerex.mobile.h5api.provider;

import com.elnerex.mobile.h5api.model.Style;

/**
 * The look of a page: background colour and enter/exit animations.
 */
public interface H5StyleProvider {
    Style getStyle();
}
