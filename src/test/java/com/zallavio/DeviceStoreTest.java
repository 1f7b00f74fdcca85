/*
 * Writes one Device through DBHelper, switches its used flag off by address with
 * device_used_setting, and reads it back through getAllDeviceData to check that the name, the used
 * flag and a volume field all survive.
 */
package com.zallavio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {

    @Test
    public void storedDeviceReadsBackAndToggles() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "db", null, 2);
        db.addDevice(new Device("AA:BB:CC:DD:EE:01", "ZT", "bag", 1, 1, 0, 1, 1, 1, 1, 0, 5, 6, 7, 0, 0, 0, 0, 0, 3, "1.0", 0));
        // Only the used flag changes here, so the read-back shows 0 while the other fields keep
        // their written values.
        db.device_used_setting("AA:BB:CC:DD:EE:01", 0);

        ArrayList<Device> devices = db.getAllDeviceData();
        assertEquals(1, devices.size());
        assertEquals("bag", devices.get(0).getDevicename());
        assertEquals(0, devices.get(0).getUsed());
        assertEquals(7, devices.get(0).getPhone_finding_alarm_volume());
    }
}
