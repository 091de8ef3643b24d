/*
 * Connects to the telemetry service over a binder. It names the start action and the interface
 * descriptor, supplies extra request arguments from the options, states the minimum APK version,
 * and turns the returned binder into a TelemetryService. getApiFeatures advertises
 * CLIENT_TELEMETRY, the feature TelemetryClient.log requires.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient {
    private final TelemetryLoggingOptions settings;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions settings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.settings = settings;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // The extras come from the options through zaa(), so settings must not be null.
        return settings.zaa();
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor used in createServiceInterface, or the local-interface lookup there never finds a
        // same-process service.
        return TelemetryService.DESCRIPTOR;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        TelemetryService service;
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            service = null;
        } else {
            IInterface iface = binder.queryLocalInterface(TelemetryService.DESCRIPTOR);
            // An object in the same process registered under the descriptor is used directly.
            // Otherwise the binder is wrapped in a new TelemetryService for cross-process calls.
            service = iface instanceof TelemetryService ? (TelemetryService) iface : new TelemetryService(binder);
        }
        return service;
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Builds a new array on each call, holding the shared Feature instance that log()
        // requests.
        return new Feature[]{TelemetryClient.CLIENT_TELEMETRY};
    }
}
