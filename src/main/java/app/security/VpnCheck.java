package app.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import receiver.ConfigSource;

public class VpnCheck extends BaseFeatureCheck {

    public VpnCheck(Config cfg, ConfigSource reporter) {
        super(cfg, reporter);
    }

    private CheckResult createResult(Context context) {
        boolean isVpnActive = hasActiveVpn(context);
        // The first flag is the negation of VPN detection; the other two are always true.
        return new CheckResult(!isVpnActive, true, true);
    }

    public void performCheck(Context context) {
        applyResult(runTimed(() -> createResult(context)));
    }

    /**
     * Returns false when the connectivity service, the active network or its capabilities are
     * missing, so an unknown state counts as no VPN.
     */
    public final boolean hasActiveVpn(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        boolean isVPN = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

        // The detail pair is recorded only on detection, just before returning true.
        if (isVPN) {
            addStringPair(StringDecoder.decodeHexString("B649960A57102F96307A9B86"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }

        return false;
    }

    @Override
    public void check(Context context) {
        performCheck(context);
    }

    @Override
    public boolean isFailed() {
        return false;
    }
}
