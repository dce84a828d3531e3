/*
 * Stand-in for the renderer: the device's OpenGL ES, which the Android host here (Robolectric)
 * doesn't have. GL20 hands out fresh ids for glGen* and glCreate*, reports every shader compiled
 * and every program linked, and answers everything else with defaults; GL10 only names its version.
 */
package standin.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GLStandIn {

	private GLStandIn() {
	}

	public static GL20 gl20() {
		final AtomicInteger ids = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class)
						return ids.incrementAndGet();
					if (name.startsWith("glGen") && args != null && args[args.length - 1] instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer) args[args.length - 1];
						for (int i = 0; i < (Integer) args[0]; i++)
							buffer.put(buffer.position() + i, ids.incrementAndGet());
						return null;
					}
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
						((IntBuffer) args[2]).put(0, ok ? 1 : 0);
						return null;
					}
					return defaultValue(type);
				});
	}

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGetString"))
						return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
					return defaultValue(method.getReturnType());
				});
	}

	private static Object defaultValue(Class<?> type) {
		if (type == String.class)
			return "";
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == long.class)
			return 0L;
		if (type == float.class)
			return 0f;
		return null;
	}
}
