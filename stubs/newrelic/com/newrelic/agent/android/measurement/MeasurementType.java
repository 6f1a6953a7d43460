// Stand-in for the monitoring agent (not served by the registries): the measurement types.
package com.newrelic.agent.android.measurement;

public enum MeasurementType {
    Network,
    Activity,
    Method,
    Custom,
    Any
}
