// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

public class QColorSpace {
    public static final int QPAF_RGB32_R8G8B8 = 0x00000100;
    public static final int QPAF_RGB32_A8R8G8B8 = 0x00000200;
}
