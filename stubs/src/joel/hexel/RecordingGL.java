package joel.hexel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.x context, which Robolectric, the host here, does not
 * have: it draws no pixels. It hands out texture names for glGenTextures, returns defaults for
 * everything else, and records each call as "name[args]" so that a run can tell what a frame drew.
 */
public class RecordingGL implements InvocationHandler {

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);

	public final List<String> calls = new ArrayList<String>();

	private int nextTexture = 1;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextTexture++;
			}
		}
		calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
		return method.getReturnType() == int.class ? 0 : null;
	}

	/** The glDrawArrays and glDrawElements calls recorded. */
	public List<String> draws() {
		List<String> draws = new ArrayList<String>();
		for (String call : calls) {
			if (call.startsWith("glDraw")) {
				draws.add(call);
			}
		}
		return draws;
	}

	/** The texture names bound with glBindTexture, in order. */
	public List<Integer> texturesBound() {
		List<Integer> bound = new ArrayList<Integer>();
		for (String call : calls) {
			if (call.startsWith("glBindTexture[")) {
				bound.add(Integer.valueOf(call.substring(call.indexOf(", ") + 2, call.length() - 1)));
			}
		}
		return bound;
	}
}
