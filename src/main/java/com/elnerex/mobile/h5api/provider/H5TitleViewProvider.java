package com.elnerex.mobile.h5api.provider;

import com.elnerex.mobile.h5api.view.H5TitleView;

/**
 * Supplies the title bar view of a page.
 */
public interface H5TitleViewProvider {
    H5TitleView getTitleView();
}
