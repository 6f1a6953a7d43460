// Stand-in for the monitoring agent's trace (the agent is not served by the registries): no
// tracing is done.
package com.newrelic.agent.android.tracing;

public class Trace {
}
