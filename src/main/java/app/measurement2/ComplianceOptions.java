package app.measurement2;

import com.google.android.gms.internal.measurement.zzcm;

/** How a file is treated for compliance: its owner, purpose, checks and resolvers. */
public abstract class ComplianceOptions {
    static final ComplianceOptions DEFAULT = new FileComplianceOptions("", false, false, null, null, new zzcm(), null);

    public abstract String getFileOwner();

    public abstract boolean getHasDifferentDmaOwner();

    public abstract boolean getSkipChecks();

    public abstract DataForwardingResolver getDataForwardingNotAllowedResolver();

    public abstract MultipleProductIdGroupsResolver getMultipleProductIdGroupsResolver();

    public abstract zzcm getFilePurpose();
}
