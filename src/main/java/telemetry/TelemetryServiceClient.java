package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import q1.i_2;

import s1.n_2;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.c_2 {
    private final n_2 settings;

    public TelemetryServiceClient(Context context, Looper looper, s1.c_2 clientSettings, n_2 settings, q1.c_2 connectionCallbacks, i_2 connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.settings = settings;
    }

    @Override
    protected final Bundle E() {
        // Connection extras come from the settings object given at construction.
        return settings.b();
    }

    @Override
    protected final String I() {
        // Must match the descriptor used in w, or the local-interface lookup there never finds a
        // same-process service.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String J() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean M() {
        return true;
    }

    @Override
    public final int j() {
        return 203400000;
    }

    @Override
    protected final IInterface w(IBinder binder) {
        TelemetryService service;
        // A null binder yields a null service instead of an exception.
        if (binder == null) {
            service = null;
        } else {
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // A same-process binder returns its local interface directly; otherwise a
            // TelemetryService proxy wraps the binder.
            service = iface instanceof TelemetryService ? (TelemetryService) iface : new TelemetryService(binder);
        }
        return service;
    }

    @Override
    public final Feature[] z() {
        return h2.d_2.b;
    }
}
