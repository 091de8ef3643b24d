/*
 * Carries one TelemetryData to the connected service. accept() casts its arguments to the service
 * client and the task source, sends the data through the bound service interface, then completes
 * the task with null.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRequest implements RemoteCall {
    public final TelemetryData telemetryData;

    public TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object target, Object taskSource) throws RemoteException {
        // Both casts throw ClassCastException if the library passes other types.
        BaseGmsClient serviceClient = (TelemetryServiceClient) target;
        TaskCompletionSource completer = (TaskCompletionSource) taskSource;
        ((TelemetryService) serviceClient.getService()).log(telemetryData);
        // Reached only if log returns without throwing.
        completer.setResult(null);
    }
}
