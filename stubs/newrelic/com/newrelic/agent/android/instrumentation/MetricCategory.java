// Stand-in for the monitoring agent (not served by the registries): the metric categories.
package com.newrelic.agent.android.instrumentation;

public enum MetricCategory {
    NONE,
    VIEW_LOADING,
    VIEW_LAYOUT,
    DATABASE,
    IMAGE,
    JSON,
    NETWORK
}
