package com.dordeno.mediasource.link;

/** Told the outcome of a link lookup: whether it succeeded and the link found (null on failure). */
public interface LinkCallback {
    void onResult(boolean success, LinkInfo linkInfo);
}
