/*
 * Wraps the IBinder of the client telemetry service and sends one TelemetryData per log call as a
 * one-way binder transaction; asBinder returns the same binder.
 */
package telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Proxy for Play services' IClientTelemetryService over the binder it hands back.
 */
final class TelemetryService implements IInterface {
    static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    private final IBinder remote;

    TelemetryService(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    // Hands one record to the service as its first one-way call.
    public void log(TelemetryData telemetryData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The interface token goes first, then a 1 or 0 flag saying whether a parcelable
            // follows, which is the usual AIDL layout for a nullable argument.
            data.writeInterfaceToken(DESCRIPTOR);
            if (telemetryData == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                telemetryData.writeToParcel(data, 0);
            }
            // FLAG_ONEWAY with a null reply returns without waiting for the service. The finally
            // block recycles the parcel even when transact throws.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
