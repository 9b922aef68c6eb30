/*
 * Names the push channels by int constant and maps each constant back to a lowercase name through
 * the switch in getTypeName; a number that is not one of the constants gets null.
 */
package com.dordeno.mobile.component.push;

/**
 * The push channels and the names messages carry for them.
 */
public class PushTypes {

    /**
     * The values are not consecutive (3 and 5 have no constant), so they cannot serve as array
     * indexes or loop bounds.
     */
    public static final int FCM = 1;
    public static final int HUAWEI = 2;
    public static final int XIAOMI = 4;
    public static final int OPPO = 6;
    public static final int VIVO = 7;
    public static final int MEIZU = 8;
    public static final int HONOR = 9;
    public static final int LOCAL = 10;

    /**
     * The channel's name, null for an unknown type.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case FCM:
                return "fcm";
            case HUAWEI:
                return "huawei";
            case XIAOMI:
                return "xiaomi";
            case OPPO:
                return "oppo";
            case VIVO:
                return "vivo";
            case MEIZU:
                return "meizu";
            case HONOR:
                return "honor";
            case LOCAL:
                return "local";
            // Null rather than a fallback name; PushClient passes the result through
            // String.valueOf, which turns it into the text "null".
            default:
                return null;
        }
    }
}
