/*
 * Blends two ARGB colours channel by channel.
 */
package com.dordeno.mobile.supertimeline.util;

public class ColorUtils2 {
    //根据进度动态变化，乘进度
    public static int interpolateColor(int startColor, int endColor, float progress) {
        int a1 = (startColor >> 24) & 0xff;//起始颜色的透明度
        int a2 = (endColor >> 24) & 0xff;//终止颜色的透明度

        int r1 = (startColor >> 16) & 0xff;
        int r2 = (endColor >> 16) & 0xff;

        int g1 = (startColor >> 8) & 0xff;
        int g2 = (endColor >> 8) & 0xff;

        int b1 = startColor & 0xff;
        int b2 = endColor & 0xff;

        // Each channel moves linearly and truncates, e.g. alpha going from 0 to 255 at progress
        // 0.5 gives 127; progress 0 returns startColor's channels.
        int a = (int) (a1 + ((a2 - a1) * progress));
        int r = (int) (r1 + ((r2 - r1) * progress));
        int g = (int) (g1 + ((g2 - g1) * progress));
        int b = (int) (b1 + ((b2 - b1) * progress));

        //只是改变了两个颜色之间的值而已
        return (a << 24) | (r << 16) | (g << 8) | b;//还是按照argb规则进行拼装的
    }
}
