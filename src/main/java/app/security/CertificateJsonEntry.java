/*
 * Adds one certificate to a JSON report under a caller-chosen key. It reuses the parent's
 * certificate-to-object conversion, and the report is only modified when a certificate is present.
 */
package app.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonEntry extends CertificateJsonWriter {
	public final String key;
	public final X509Certificate certificate;

	public CertificateJsonEntry(String key, X509Certificate certificate) {
		this.key = key;
		this.certificate = certificate;
	}

	@Override
	public void onReport(JSONObject report) throws JSONException {
		// A null certificate leaves the report untouched instead of writing an empty or null entry
		// under the key.
		if (certificate != null) {
			report.put(key, certificateToJson(certificate));
		}
	}
}
