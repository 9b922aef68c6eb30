package com.elnerex.component.crash;

/**
 * App layer can provider crash extra message
 */
public interface ExtraMessageProvider {
    /**
     * Get crash extra message
     *
     * @param throwable Throwable
     * @return String
     */
    String getExtraMessage(Throwable throwable);
}
