package telemetry;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Host;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelemetryServiceTest {
    private int code;
    private int flags;
    private TelemetryData received;

    @Test
    public void recordReachesPlayServicesAsOneWayCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle hint) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        TelemetryServiceClient client = (TelemetryServiceClient) new TelemetryClientBuilder().buildClient(context,
                Looper.getMainLooper(), ClientSettings.createDefault(context), TelemetryLoggingOptions.builder().build(),
                callbacks, result -> { });
        // Stands for Play services' side of the binder.
        Binder playServices = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                TelemetryServiceTest.this.code = code;
                TelemetryServiceTest.this.flags = flags;
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
                received = data.readInt() == 1 ? TelemetryData.CREATOR.createFromParcel(data) : null;
                return true;
            }
        };
        TelemetryData sent = new TelemetryData(3, Collections.singletonList(
                new MethodInvocation(7, 0, 12, 1000L, 1250L, "tag", "debug", 5)));

        ((TelemetryService) client.createServiceInterface(playServices)).S(sent);

        assertEquals(1, code);
        assertEquals(IBinder.FLAG_ONEWAY, flags);
        assertArrayEquals(bytes(sent), bytes(received));
    }

    @Test
    public void logFailsWithoutPlayServices() {
        Task task = new TelemetryClient(RuntimeEnvironment.getApplication(), TelemetryLoggingOptions.builder().build())
                .log(new TelemetryData(1, Collections.emptyList()));
        Host.idleUntil(task::isComplete);
        assertTrue(task.getException() instanceof ApiException);
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, ((ApiException) task.getException()).getStatusCode());
    }

    private static byte[] bytes(TelemetryData record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
