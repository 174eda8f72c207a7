/*
 * Stand-in for the native code behind two Java natives: DOMBrowser.killIEOOP, which ends the
 * IEOOP.exe process of that id (here the IEOOP host stand-in, through IEOOPHost.kill), and
 * OS.callWindowProc, which calls a window procedure at its address as Windows calls the one
 * SetWindowLong installed (an SWT Callback, whose arguments and result are native longs).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_eclipse_swt_browser_DOMBrowser_killIEOOP(JNIEnv *env, jclass that, jint process)
{
	jclass host = (*env)->FindClass(env, "standin/ie/IEOOPHost");
	(*env)->CallStaticVoidMethod(env, host, (*env)->GetStaticMethodID(env, host, "kill", "(I)V"), process);
}

JNIEXPORT jint JNICALL Java_org_eclipse_swt_internal_win32_OS_callWindowProc(JNIEnv *env, jclass that, jlong proc, jlong hWnd, jint msg, jint wParam, jint lParam)
{
	return (jint) ((jlong (*)(jlong, jlong, jlong, jlong)) proc)(hWnd, msg, wParam, lParam);
}
