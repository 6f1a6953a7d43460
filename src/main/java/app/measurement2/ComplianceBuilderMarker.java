package app.measurement2;

/** Marks the constructor of FileComplianceOptions that its builder calls. */
final class ComplianceBuilderMarker {
}
