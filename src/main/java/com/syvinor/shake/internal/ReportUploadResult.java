/*
 * Value pair of an upload's success flag and id, with equality and hashing over both fields. The
 * constructor rejects a null id, which hashCode depends on.
 */
package com.syvinor.shake.internal;

import java.util.Objects;

public final class ReportUploadResult {
	private final boolean successful;
	private String id;

	public ReportUploadResult(boolean successful, String id) {
		Objects.requireNonNull(id, "id");
		this.successful = successful;
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final boolean isSuccessful() {
		return successful;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof ReportUploadResult)) {
			return false;
		} else if (successful != ((ReportUploadResult)o).successful) {
			return false;
		} else if (!Objects.equals(id, ((ReportUploadResult)o).id)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Worked example: a successful result with id "a" hashes to 1 * 31 + 97 = 128; a failed
		// one gives 0 * 31 + 97 = 97.
		int result = successful ? 1 : 0;
		if (result != 0) {
			result = 1;
		}

		return (result * 31) + id.hashCode();
	}

	@Override
	public String toString() {
		return "ReportUploadResult(successful=" + successful + ", id="  + id + ")";
	}
}
