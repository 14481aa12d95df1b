/*
 * Sets an IMEI on the Robolectric telephony shadow and checks that the SDK instance built by
 * AdsConfig returns exactly that string from getInfo.
 */
package com.dm.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.core.AdsConfig;

import org.junit.Test;

public class AdsTrackerTest extends HostAppTest {

    @Test
    public void theDeviceInfoIsTheImei() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("490154203237518");
        assertEquals("490154203237518", AdsConfig.getInstance().createSdkInstance().getInfo());
    }
}
