// Stand-in for the monitoring agent's trace hook interface (the agent is not served by the
// registries).
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
