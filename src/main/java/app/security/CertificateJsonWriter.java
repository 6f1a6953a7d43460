/*
 * Converts an X509Certificate into a flat JSON object that holds the issuer and subject names, the
 * alternative names, the unique IDs and the serial number. Subclasses decide where that object is
 * placed in the report. certificateToJson drives the conversion. It delegates alternative names to
 * helpers that turn any parsing failure into an empty array, and it delegates unique IDs to a
 * bit-to-character encoder.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateJsonWriter implements ReportListener {

	// all keys are in obscured form
	public static final String ISSUER
		= StringDecoder.decodeHexString("B649B30F5C30");
	public static final String ISSUER_ALT_NAMES
		= StringDecoder.xorDecode(StringDecoder.hexToBytes(
			"B649B30F5C301B942A76878F239F94864105449FC464"));
	public static final String ISSUER_UNIQUE_ID
		= StringDecoder.xorDecode(StringDecoder.hexToBytes("B649B30F5C30139C"));
	public static final String SERIAL_NUMBER
		= StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5FB213582E"));
	public static final String SUBJECT
		= StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA2105C212E"));
	public static final String SUBJECT_ALT_NAMES
		= StringDecoder.xorDecode(StringDecoder.hexToBytes(
			"AC4FA2105C212EB9326790932C8A8999522E6B93CC720B"));
	public static final String SUBJECT_UNIQUE_ID
		= StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA2105C212EB13A"));
	
	/**
	 * Maps each bit, in order, to one of two single-character markers, so an n-bit ID becomes an
	 * n-character string. A null array, which the certificate API returns when the ID is absent,
	 * yields null, and an empty array yields an empty string.
	 */
	public final String booleansToString(boolean[] value) {
		if (value == null)
			return null;

		StringBuilder sb = new StringBuilder();
		for (boolean v : value) {
			sb.append(v ? 
				StringDecoder.decodeHexString("EE") : 
				StringDecoder.decodeHexString("EF"));
		}
		return sb.toString();
	}

	/**
	 * Each element from the certificate API is a list such as a type number followed by a name,
	 * and only its toString form is kept. Null input gives an empty array, never null.
	 */
	public final JSONArray listsToJsonArray(Collection<List<?>> lists) {
		JSONArray result = new JSONArray();
		if (lists == null)
			return result;

		for (List<?> list : lists) {
			result.put(list.toString());
		}
		return result;
	}

	public JSONObject certificateToJson(X509Certificate certificate)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put(ISSUER, certificate.getIssuerDN().getName());
		result.put(ISSUER_ALT_NAMES, issuerAlternativeNamesToJson(certificate));
		// When booleansToString returns null, org.json's put with a null value removes the key, so
		// certificates without unique IDs produce no unique-ID fields at all.
		result.put(ISSUER_UNIQUE_ID, booleansToString(certificate.getIssuerUniqueID()));
		// The serial is passed as a BigInteger, so it goes in as a JSON number instead of a quoted
		// string.
		result.put(SERIAL_NUMBER, certificate.getSerialNumber());
		result.put(SUBJECT, certificate.getSubjectDN().getName());
		result.put(SUBJECT_ALT_NAMES, subjectAlternativeNamesToJson(certificate));
		result.put(SUBJECT_UNIQUE_ID, booleansToString(certificate.getSubjectUniqueID()));
		return result;
	}

	/**
	 * Any failure while reading the extension becomes an empty array, so one bad extension does
	 * not abort the whole certificate. The subject variant below behaves the same way.
	 */
	public final JSONArray issuerAlternativeNamesToJson(X509Certificate certificate) {
		try {
			return listsToJsonArray(certificate.getIssuerAlternativeNames());
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public final JSONArray subjectAlternativeNamesToJson(X509Certificate certificate) {
		try {
			return listsToJsonArray(certificate.getSubjectAlternativeNames());
		} catch (Exception e) {
			return new JSONArray();
		}
	}

}
