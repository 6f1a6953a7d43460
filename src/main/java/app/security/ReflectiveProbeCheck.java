/*
 * Tests whether a named class can be loaded and its static method invoked with the app context and
 * a null handler. If the call succeeds, a key/value pair is reported and the check counts as a
 * detection. runCheck submits buildResult through the base class, and buildResult negates
 * availability into the first flag while the other two flags stay true.
 */
package app.security;

import android.content.Context;

import java.lang.reflect.Method;

import handler.ProbeHandler;
import receiver.ConfigSource;

public class ReflectiveProbeCheck extends BaseTask {

	public ReflectiveProbeCheck(Config config, ConfigSource reporter) {
		super(config, reporter);
	}

	@Override
	public void performCheck(Context context) {
		runCheck(context);
	}

	public void runCheck(Context context) {
		super.execute(createTask(() -> buildResult(context)));
	}

	private CheckResult buildResult(Context context) {
		boolean result = isProbeAvailable(context);
		return new CheckResult(
				!result,
				true,
				true);
	}

	// Succeeds only if the class loads and its static method can be invoked
	public final boolean isProbeAvailable(Context context) {
		try {
			String className = StringDecoder.decodeHexString("BC55AD54582A3F993A7A818421C5899148384091FE641D699FF0DF6DEB83CAD0BC4FB2134D3B74992E7ADBB523878E9547");
		    String methodName = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EA1084D"));
			// Any Throwable lands in the catch below and yields false. That includes
			// ClassNotFoundException, NoSuchMethodException and anything thrown from inside the
			// invoked method.
			Class<?> probeClass = Class.forName(className);
			Method probeMethod = probeClass.getMethod(methodName, Context.class, ProbeHandler.class);
			// The null receiver works only because the method is static. The handler argument is
			// deliberately passed as null.
			probeMethod.invoke(null, context, null);
			String main = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE4AA9375C3632973A5D948C27A592846B294387D274197E8FE6"));
			String secondary = StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F"));
			reportValue(main, secondary);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}
}
