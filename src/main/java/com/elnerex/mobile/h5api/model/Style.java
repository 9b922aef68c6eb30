package com.elnerex.mobile.h5api.model;

/**
 * The look of a page. A colour or animation left at 0 is not applied.
 */
public class Style {
    public int backgroundColor;
    public Anim enterAnim;
    public Anim exitAnim;

    /**
     * A pair of animation resources: the one for the page coming in, the one for it going out.
     */
    public static class Anim {
        public int enterAnim;
        public int exitAnim;
    }
}
