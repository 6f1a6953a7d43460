/*
 * Immutable value holder for a file's compliance settings: an owner string, two booleans, two
 * optional resolvers and a purpose value, exposed through the ComplianceOptions getters. Equality
 * compares field by field against any ComplianceOptions through its getters, not only against this
 * class. hashCode mixes the same six fields, so equal objects hash alike, and toString lists all
 * six.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.zzcm;

final class FileComplianceOptions
extends ComplianceOptions {
    /**
     * Dereferenced in equals, hashCode and toString, so a null owner makes those calls throw
     * NullPointerException.
     */
    private final String fileOwner;
    private final boolean hasDifferentDmaOwner;
    private final boolean skipChecks;
    private final DataForwardingResolver dataForwardingNotAllowedResolver;
    private final MultipleProductIdGroupsResolver multipleProductIdGroupsResolver;
    /**
     * Like fileOwner, this must be non-null for equals and hashCode, which call its methods
     * directly.
     */
    private final zzcm filePurpose;

    // The resolvers are always left unset, whatever is passed in.
    private FileComplianceOptions(String fileOwner, boolean hasDifferentDmaOwner, boolean skipChecks, DataForwardingResolver dataForwardingNotAllowedResolver, MultipleProductIdGroupsResolver multipleProductIdGroupsResolver, zzcm filePurpose) {
        this.fileOwner = fileOwner;
        this.hasDifferentDmaOwner = hasDifferentDmaOwner;
        this.skipChecks = skipChecks;
        this.dataForwardingNotAllowedResolver = null;
        this.multipleProductIdGroupsResolver = null;
        this.filePurpose = filePurpose;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ComplianceOptions) {
            ComplianceOptions other = (ComplianceOptions) object;
            if (this.fileOwner.equals(other.getFileOwner()) && this.hasDifferentDmaOwner == other.getHasDifferentDmaOwner() && this.skipChecks == other.getSkipChecks()) {
                // Resolvers are compared null-safely: two nulls match, while a null on one side
                // against a non-null resolver on the other does not.
                if (this.dataForwardingNotAllowedResolver == null ? (other.getDataForwardingNotAllowedResolver() == null) : this.dataForwardingNotAllowedResolver.equals(other.getDataForwardingNotAllowedResolver())) {
                    if ((this.multipleProductIdGroupsResolver == null ? (other.getMultipleProductIdGroupsResolver() == null) : this.multipleProductIdGroupsResolver.equals(other.getMultipleProductIdGroupsResolver())) && this.filePurpose.equals(other.getFilePurpose())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int ownerHash = this.fileOwner.hashCode();
        int dmaOwnerHash = Boolean.hashCode(this.hasDifferentDmaOwner);
        int skipChecksHash = Boolean.hashCode(this.skipChecks);
        // Folds the owner and the two booleans together with the 1000003 multiplier and XOR,
        // letting int overflow wrap; Boolean.hashCode gives 1231 for true and 1237 for false.
        int hash = ((ownerHash ^ 1000003) * 1000003 ^ dmaOwnerHash) * 1000003 ^ skipChecksHash;
        // A null resolver contributes 0, which keeps this consistent with equals treating two null
        // resolvers as equal.
        int dataForwardingHash = this.dataForwardingNotAllowedResolver == null ? 0 : this.dataForwardingNotAllowedResolver.hashCode();
        int productIdGroupsHash = 0;
        if (this.multipleProductIdGroupsResolver != null) {
            productIdGroupsHash = this.multipleProductIdGroupsResolver.hashCode();
        }
        // Multiplication binds before XOR, so this is dataForwardingHash ^ (hash * 1000003); e.g.
        // with both resolvers null it reduces to hash * 1000003 * 1000003 * 1000003 ^
        // filePurpose.hashCode().
        return ((dataForwardingHash ^ hash * 1000003) * 1000003 ^ productIdGroupsHash) * 1000003 ^ this.filePurpose.hashCode();
    }

    FileComplianceOptions(String fileOwner, boolean hasDifferentDmaOwner, boolean skipChecks, DataForwardingResolver dataForwardingNotAllowedResolver, MultipleProductIdGroupsResolver multipleProductIdGroupsResolver, zzcm filePurpose, ComplianceBuilderMarker complianceBuilderMarker) {
        // Only fileOwner and filePurpose are carried over; the two booleans become false and,
        // through the private constructor, the resolvers become null, so the getters report those
        // values whatever the caller passed.
        this(fileOwner, false, false, null, null, filePurpose);
    }

    @Override
    public final DataForwardingResolver getDataForwardingNotAllowedResolver() {
        return this.dataForwardingNotAllowedResolver;
    }

    @Override
    public final MultipleProductIdGroupsResolver getMultipleProductIdGroupsResolver() {
        return this.multipleProductIdGroupsResolver;
    }

    @Override
    public final zzcm getFilePurpose() {
        return this.filePurpose;
    }

    @Override
    public final String getFileOwner() {
        return this.fileOwner;
    }

    @Override
    public final boolean getHasDifferentDmaOwner() {
        return this.hasDifferentDmaOwner;
    }

    @Override
    public final boolean getSkipChecks() {
        return this.skipChecks;
    }

    @Override
    public final String toString() {
        // String.valueOf renders a null resolver as the text null, so toString still works while
        // the resolvers are unset.
        String dataForwardingText = String.valueOf(this.dataForwardingNotAllowedResolver);
        String productIdGroupsText = String.valueOf(this.multipleProductIdGroupsResolver);
        // The capacity is only an initial size, built from the variable parts' lengths plus a
        // fixed amount; StringBuilder grows if the text turns out longer.
        StringBuilder stringBuilder = new StringBuilder(this.fileOwner.length() + 119 + dataForwardingText.length() + productIdGroupsText.length());
        stringBuilder.append("FileComplianceOptions{fileOwner=");
        stringBuilder.append(this.fileOwner);
        stringBuilder.append(", hasDifferentDmaOwner=");
        stringBuilder.append(this.hasDifferentDmaOwner);
        stringBuilder.append(", skipChecks=");
        stringBuilder.append(this.skipChecks);
        stringBuilder.append(", dataForwardingNotAllowedResolver=");
        stringBuilder.append(dataForwardingText);
        stringBuilder.append(", multipleProductIdGroupsResolver=");
        stringBuilder.append(productIdGroupsText);
        stringBuilder.append(", filePurpose=");
        stringBuilder.append(this.filePurpose);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
