package app.measurement2;

/** The DMA-consent flags that the measurement service reads. */
public interface DmaConsentFlags {
    boolean isSeparateServiceCallsFixEnabled();

    boolean isServiceDatabaseUpdateFixEnabled();

    boolean isServiceDcuEvent2Enabled();

    boolean isSetConsentInlineOnWorkerEnabled();
}
