package com.dordeno.jallarix.common;

/**
 * Which analytics channels {@link UserBehaviorLog} may feed. The constructor sets every channel on or
 * off; a caller may then change one.
 */
public class EnableConfig {

    public boolean enableKakaAnalysis;
    public boolean enableFaceBook;
    public boolean enableFirebase;

    public EnableConfig(boolean enableAll) {
        this.enableKakaAnalysis = enableAll;
        this.enableFaceBook = enableAll;
        this.enableFirebase = enableAll;
    }
}
