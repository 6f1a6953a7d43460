/*
 * Declares the DMA-consent feature flags in one namespace when the class loads, and exposes four
 * of them as booleans through DmaConsentFlags. The static block builds each flag once with its
 * default value. The getters read the flag's current value on every call rather than caching it,
 * so a changed configuration shows up on the next call.
 */
package app.measurement2;

public final class DmaConsentFeatures
implements DmaConsentFlags {
    private static final PhenotypeFlag<Boolean> separateServiceCallsFixFlag;
    private static final PhenotypeFlag<Boolean> serviceDatabaseUpdateFixFlag;
    private static final PhenotypeFlag<Boolean> serviceDcuEvent2Flag;
    private static final PhenotypeFlag<Boolean> setConsentInlineOnWorkerFlag;

    static {
        // Every flag below is registered through this one builder, so all share its namespace and
        // its default and strict configuration.
        FlagConfigBuilder flagConfigBuilder = new FlagConfigBuilder(FlagNamespace.of("com.google.android.gms.measurement")).withDefaultConfig().withStrictConfig();
        flagConfigBuilder.booleanFlag("measurement.dma_consent.client", true);
        flagConfigBuilder.booleanFlag("measurement.dma_consent.client_bow_check2", true);
        // Only four results are kept in fields, and the getters rely on these assignments, which
        // the static initializer completes before any method can be called.
        separateServiceCallsFixFlag = flagConfigBuilder.booleanFlag("measurement.dma_consent.separate_service_calls_fix", false);
        flagConfigBuilder.booleanFlag("measurement.dma_consent.service", true);
        serviceDatabaseUpdateFixFlag = flagConfigBuilder.booleanFlag("measurement.dma_consent.service_database_update_fix", true);
        flagConfigBuilder.booleanFlag("measurement.dma_consent.service_dcu_event", true);
        serviceDcuEvent2Flag = flagConfigBuilder.booleanFlag("measurement.dma_consent.service_dcu_event2", true);
        flagConfigBuilder.booleanFlag("measurement.dma_consent.service_npa_remote_default", true);
        flagConfigBuilder.booleanFlag("measurement.dma_consent.service_split_batch_on_consent", true);
        // This flag and separate_service_calls_fix default to false, so their getters return false
        // unless configuration turns them on; the other boolean flags default to true.
        setConsentInlineOnWorkerFlag = flagConfigBuilder.booleanFlag("measurement.dma_consent.set_consent_inline_on_worker", false);
        flagConfigBuilder.longFlag("measurement.id.dma_consent.separate_service_calls_fix", 0L);
    }

    @Override
    public final boolean isSeparateServiceCallsFixEnabled() {
        return separateServiceCallsFixFlag.get().booleanValue();
    }

    @Override
    public final boolean isServiceDatabaseUpdateFixEnabled() {
        return serviceDatabaseUpdateFixFlag.get().booleanValue();
    }

    @Override
    public final boolean isServiceDcuEvent2Enabled() {
        return serviceDcuEvent2Flag.get().booleanValue();
    }

    @Override
    public final boolean isSetConsentInlineOnWorkerEnabled() {
        return setConsentInlineOnWorkerFlag.get().booleanValue();
    }
}
