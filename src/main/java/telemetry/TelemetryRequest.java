package telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import q1.j_2;

/**
 * Sends one TelemetryData record to the bound telemetry service, then completes the task with
 * null.
 */
public final class TelemetryRequest implements j_2 {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void a(Object target, Object taskSource) {
        com.google.android.gms.common.internal.b_2 serviceClient = (TelemetryServiceClient) target;
        q2.j_2 completer = (q2.j_2) taskSource;
        int flags = TelemetryClient.DEFAULT_FLAGS;
        ((TelemetryService) serviceClient.H()).S(telemetryData);
        // Reached only if S returns without throwing.
        completer.c(null);
    }
}
