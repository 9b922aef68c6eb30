package com.elnerex.component.permission.request;

import java.util.List;

/**
 * The outcome a permission request hands on: all granted, or the subset that was refused.
 */
interface ResultCallback {
    void onGranted();

    void onDenied(List<String> permissions);
}
