/*
 * Connects the Api definition to the concrete client. When the library needs a connection for
 * TelemetryClient's Api, it calls buildClient, which narrows the options and constructs a
 * TelemetryServiceClient with the given looper and callbacks.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Creates a TelemetryServiceClient; the options object must be a TelemetryLoggingOptions, else ClassCastException.
 */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        TelemetryLoggingOptions settings = (TelemetryLoggingOptions) options;
        // The options object is passed on unchanged and later supplies the extras for the service
        // request.
        return new TelemetryServiceClient(context, looper, clientSettings, settings, connectionCallbacks, connectionFailedListener);
    }
}
