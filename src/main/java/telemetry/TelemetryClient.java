package telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import q2.i_2;

import s1.m_2;
import s1.n_2;

/**
 * Client for "ClientTelemetry.API"; each call to a(...) queues one telemetry upload and returns
 * its task.
 */
public final class TelemetryClient extends p1.e_2 implements m_2 {
    public static final int DEFAULT_FLAGS;
    private static final p1.a_2.g_2 CLIENT_KEY;
    private static final p1.a_2.a_3 CLIENT_BUILDER;
    private static final p1.a_2 TELEMETRY_API;

    static {
        DEFAULT_FLAGS = 0;
        // Key and builder are created once, so every TelemetryClient shares the same API identity.
        CLIENT_KEY = new p1.a_2.g_2();
        CLIENT_BUILDER = new TelemetryClientBuilder();
        TELEMETRY_API = new p1.a_2("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(Context context, n_2 settings) {
        super(context, TELEMETRY_API, settings, p1.e_2.a_2.c);
    }

    @Override
    public final i_2 a(TelemetryData telemetryData) {
        com.google.android.gms.common.api.internal.d_2.a_2 builder = com.google.android.gms.common.api.internal.d_2.a();
        builder.d(h2.d_2.a);
        builder.c(false);
        builder.b(new TelemetryRequest(telemetryData));
        return d(builder.a());
    }
}
