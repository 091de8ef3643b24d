/*
 * Checks under Robolectric that TelemetryClient.log hands a TelemetryData record to Play services
 * over binder IPC. The test installs fake Play services and Play Store packages so the client's
 * availability check passes. It then registers a broker binder for the telemetry start intent, and
 * gives it a telemetry binder that records what arrives. The client binds to the broker, which
 * calls back with the telemetry binder, and the client then sends the record over it. The test
 * compares the transaction code, the flags and the record's parcel bytes with what was sent.
 */
package telemetry;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Host;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TelemetryServiceTest {
    /**
     * Written by the fake telemetry binder's onTransact and asserted only after the log task has
     * completed.
     */
    private int code;
    private int flags;
    private TelemetryData received;

    @Test
    public void logHandsTheRecordToPlayServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Play services and the Play Store as a phone has them, both signed by Google: the availability check
        // reads both packages' signatures and Play services' version (at least the client's 203400000).
        Signature google = new Signature(googleCertificate());
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 250000000;
            info.signatures = new Signature[]{google};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Play services' telemetry service: IClientTelemetryService.
        Binder telemetry = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                TelemetryServiceTest.this.code = code;
                TelemetryServiceTest.this.flags = flags;
                // Consumes the interface token; a token with another descriptor makes this throw,
                // so the transaction fails instead of being recorded.
                data.enforceInterface(TelemetryService.DESCRIPTOR);
                // A leading 1 marks a present parcelable and 0 a null one; a null record leaves
                // received null, and bytes(received) then throws, which fails the test.
                received = data.readInt() == 1 ? TelemetryData.CREATOR.createFromParcel(data) : null;
                return true;
            }
        };
        // With a null owner, queryLocalInterface gives null, so the client must build a proxy and
        // go through onTransact rather than call a local object.
        telemetry.attachInterface(null, TelemetryService.DESCRIPTOR);
        // Play services' broker: IGmsServiceBroker.getService answers IGmsCallbacks.onPostInitCompleteWithConnectionInfo
        // (call 3) with the telemetry binder and a connection info offering the client's feature.
        Binder broker = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                // Only the callbacks binder is read from the getService request; the rest of the
                // request is ignored.
                IBinder callbacks = data.readStrongBinder();
                Parcel call = Parcel.obtain();
                call.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
                // Status 0, then the telemetry binder, then 1 to mark the connection info
                // parcelable as present.
                call.writeInt(0);
                call.writeStrongBinder(telemetry);
                call.writeInt(1);
                int header = SafeParcelWriter.beginObjectHeader(call);
                SafeParcelWriter.writeTypedArray(call, 2, new Feature[]{TelemetryClient.CLIENT_TELEMETRY}, 0, false);
                SafeParcelWriter.finishObjectHeader(call, header);
                // Flags 0 make this a blocking call into the client's callbacks; the reply parcel
                // is not read.
                callbacks.transact(3, call, Parcel.obtain(), 0);
                // The broker proxy on the client side reads an exception header from the reply, so
                // one must be written even though nothing else is returned.
                reply.writeNoException();
                return true;
            }
        };
        // bindService with this exact intent (action plus package) connects to the broker binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "TelemetryService"), broker);
        // The invocation's values are arbitrary; they only need to come through the parcel round
        // trip unchanged.
        TelemetryData sent = new TelemetryData(3, Collections.singletonList(
                new MethodInvocation(7, 0, 12, 1000L, 1250L, "tag", "debug", 5)));

        Task task = new TelemetryClient(app, TelemetryLoggingOptions.builder().build()).log(sent);
        // Runs the main looper until the task settles, failing with an AssertionError after ten
        // seconds.
        Host.idleUntil(task::isComplete);

        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        assertEquals(IBinder.FIRST_CALL_TRANSACTION, code);
        assertEquals(IBinder.FLAG_ONEWAY, flags);
        // Comparing marshalled bytes checks every field the parcel carries, not just the object's
        // identity.
        assertArrayEquals(bytes(sent), bytes(received));
    }

    // Google's signing certificate as the library trusts it (GoogleSignatureVerifier's first known certificate).
    private static byte[] googleCertificate() throws Exception {
        // Reads element 0 of a private static array by reflection, then unwraps the certificate
        // bytes its zzd returns.
        Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        known.setAccessible(true);
        return ObjectWrapper.unwrap(((zzaa) ((Object[]) known.get(null))[0]).zzd());
    }

    private static byte[] bytes(TelemetryData record) {
        // The parcel comes from the pool and is recycled once its bytes have been copied out by
        // marshall.
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
