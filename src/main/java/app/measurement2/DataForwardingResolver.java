package app.measurement2;

/** A resolver that ComplianceOptions may carry. */
public interface DataForwardingResolver {
}
