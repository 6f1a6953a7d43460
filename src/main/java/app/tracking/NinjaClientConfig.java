/*
 * Supplies the tracking library's client settings by reading the environment, app version, context
 * and country code from the shared analytics configuration on each call, so later configuration
 * changes show through without rebuilding this object.
 */
package app.tracking;

import android.content.Context;

import com.solrarel.clm.clm_android_ninja_base.ClientConfig;
import com.solrarel.clm.clm_android_ninja_base.Env;

import app.analytics2.AnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NinjaClientConfig implements ClientConfig {
  @Override
  public Env getEnvironment() {
    // Debug mode selects the DEV environment, and any other setting reports LIVE.
    return AnalyticsManager.INSTANCE.getAnalyticsConfig().isDebugMode() ? Env.DEV : Env.LIVE;
  }

  @Override
  public String getAppVersionValue() {
    return AnalyticsManager.INSTANCE.getAnalyticsConfig().getAppVersion();
  }

  @Override
  public Context getContext() {
    return AnalyticsManager.INSTANCE.getAnalyticsConfig().getAppContext();
  }

  @Override
  public String getCountryCode() {
    return AnalyticsManager.INSTANCE.getAnalyticsConfig().getCountryCode();
  }

  @Override
  public Map<String, Object> getDefaultParams() {
    // Each call returns a new empty map, so no default parameters are added.
    return new LinkedHashMap<>();
  }

  @Override
  public String getDeviceToken() {
    return "";
  }

  @Override
  public String getGoogleAdvertisingId() {
    return "";
  }

}
