/*
 * Stand-in for the native library libIapProtect.so, the purchase guard that
 * EditorApplicationImpl.onCreateFinished loads with System.loadLibrary("IapProtect").
 * The real library can't be had. This one only lets the load succeed so the start goes on:
 * it implements none of the guard's functions (ExportUtil.handleExport stays unlinked and
 * throws UnsatisfiedLinkError if called) and passes no purchase check.
 * Built by the Maven build (exec-maven-plugin, gcc) into target/native/libIapProtect.so.
 */

/* JNI_OnLoad(JavaVM *vm, void *reserved): tells the VM which JNI version the library needs. */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
