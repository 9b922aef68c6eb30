/*
 * Declares one static native method whose body lives in native code.
 */
package com.dordeno.vivacut.editor.export;

public class ExportUtil {
    public static native boolean handleExport(Object handler, int flag, Object data);

}
