/*
 * Defines a GoogleApi client for the ClientTelemetry.API service and sends TelemetryData through
 * it. The static block wires the Api object to TelemetryClientBuilder, which builds a
 * TelemetryServiceClient when the library connects. log() wraps the data in a TelemetryRequest,
 * which runs against that connected client, and submits it as a best-effort write. Each call needs
 * the CLIENT_TELEMETRY feature on the service side.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

/**
 * Client for "ClientTelemetry.API"; each call to log(...) queues one telemetry upload and returns
 * its task.
 */
public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int DEFAULT_FLAGS;
    // The one feature the telemetry call needs; TelemetryServiceClient offers it too.
    public static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
    private static final Api.ClientKey CLIENT_KEY;
    private static final Api.AbstractClientBuilder CLIENT_BUILDER;
    private static final Api TELEMETRY_API;

    static {
        DEFAULT_FLAGS = 0;
        CLIENT_KEY = new Api.ClientKey();
        CLIENT_BUILDER = new TelemetryClientBuilder();
        TELEMETRY_API = new Api("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(Context context, TelemetryLoggingOptions settings) {
        super(context, TELEMETRY_API, settings, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(CLIENT_TELEMETRY);
        // With auto-resolve turned off, no automatic resolution is attempted when the service
        // lacks CLIENT_TELEMETRY.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(telemetryData));
        // The returned Task completes when TelemetryRequest calls setResult(null) after a
        // successful log.
        return doBestEffortWrite(builder.build());
    }
}
