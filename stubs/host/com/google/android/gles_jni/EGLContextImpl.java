/*
 * Stand-in for the device's EGL context, which the Android host here (Robolectric) only has as
 * native code. It has no GL of its own: the renderer's stand-in is installed on libGDX directly.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	/** EGL10.EGL_NO_CONTEXT is made with 0. */
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
