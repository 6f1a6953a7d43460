/*
 * Flags a debuggable runtime from three sources: an attached debugger, the application's
 * debuggable flag, and a positive number on a token-prefixed line of a system file. runDebugCheck
 * passes evaluateEnvironment to the base class as a task. Each positive sub-check reports its own
 * detection string before the combined CheckResult is built, and in that result true means nothing
 * was found.
 */
package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import com.zallador.talsec.security.CheckListener;
import com.zallador.talsec.security.DetectionCheck;
import receiver.ConfigSource;

public class DebugEnvironmentCheck extends DetectionCheck {

	public DebugEnvironmentCheck(Config config, CheckListener listener, ConfigSource reporter) {
		super(config, listener, reporter);
	}

	public final boolean isDebuggerAttached() {
		boolean result = false;
		if (Debug.isDebuggerConnected()) {
			result = true;
			reportDetection(StringDecoder.decodeHexString("B649841F5B373D9F3B61B68E2C859893502E41"));
		}
		return result;
	}

	public final boolean isAppDebuggable(Context context) {
		boolean result = false;
		// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, which release builds
		// normally leave off.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			result = true;
			reportDetection(StringDecoder.decodeHexString("B649810A492E339B3F679C8E2CAD9191430E4B93C37B1D6E"));
		}
		return result;
	}

	public final boolean isEmulatorSuspected() {
		return false;
	}

	// Only the first line starting with the token is evaluated
	public final boolean hasPositiveFileValue() {
		BufferedReader reader = null;
		String line;
		String searchedToken= StringDecoder.decodeHexString("8B48A1195C300A913A");
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
				StringDecoder.xorDecode(StringDecoder.hexToBytes("F04AB2155A6D299D3275DA92368A898557")))), 1000);
				
			while ((line = reader.readLine()) != null) {
				// The length test requires at least one character after the token. If exactly one
				// follows, the substring below is empty, and decode throws into the catch, which
				// returns false.
				if (line.length() > searchedToken.length()
						&& line.substring(0, searchedToken.length()).equalsIgnoreCase(searchedToken)) {
					
					// Skips the single separator character after the token. Integer.decode accepts
					// decimal, 0x hex or leading-zero octal, so a separator followed by "  0x10"
					// yields 16, which is positive. Text that is not a number throws.
					int val = Integer.decode(line.substring(searchedToken.length() + 1).trim());				
					if (val > 0) {						
						reportDetection(StringDecoder.xorDecode(StringDecoder.hexToBytes("B75BB32E4B23399D2C439C85")));
						return true;
					}
					return false;
				}
			}
			return false;

		} catch (Exception exc) {
			return false;
		}
	}

	@Override
	public void performCheck(Context context){
		runDebugCheck(context);
	}

	public void runDebugCheck(Context context) {
		super.execute(createTask(() -> evaluateEnvironment(context)));
	}

	private CheckResult evaluateEnvironment(Context context) {
		// The non-short-circuit | makes every check run and report even after an earlier one is
		// positive.
		boolean result = isDebuggerAttached() | isAppDebuggable(context) | isEmulatorSuspected();
		boolean resultFile = hasPositiveFileValue();		
		// Both flags are negated so that true means that part passed. The third flag is always
		// true here.
		return new CheckResult(!result, !resultFile, true);
	}
}
