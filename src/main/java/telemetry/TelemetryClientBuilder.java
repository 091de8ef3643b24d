package telemetry;

import android.content.Context;
import android.os.Looper;

import q1.i_2;

import s1.n_2;

/**
 * Creates a TelemetryServiceClient; the options object must be an n_2, else ClassCastException.
 */
final class TelemetryClientBuilder extends p1.a_2.a_3 {
    @Override
    public final p1.a_2.f_2 d(Context context, Looper looper, s1.c_2 clientSettings, Object options, q1.c_2 connectionCallbacks, i_2 connectionFailedListener) {
        n_2 settings = (n_2) options;
        return new TelemetryServiceClient(context, looper, clientSettings, settings, connectionCallbacks, connectionFailedListener);
    }
}
