/*
 * Tests BrainTreeDeviceDataUtil's static state against PayTestServer. Collection is off, then
 * enabled with nothing collected, then filled by one launch request. A second launch request does
 * not fetch another token.
 */
package com.zalrolix.pay.braintreepayments;

import static com.zalrolix.pay.PayTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.pay.PayTestApp;
import com.zalrolix.pay.PayTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device data that payments send along: collected once at launch with a client token from the
 * app's server, and reported only while collection is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApp.class)
public class BrainTreeDeviceDataUtilTest {

    private PayTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayTestServer();
        server.useAsAppServer();
    }

    @After
    public void tearDown() {
        // The util keeps its state in statics that outlive the test, so both the value and the
        // switch are reset.
        BrainTreeDeviceDataUtil.clearBrainTreeCorrelationId();
        BrainTreeDeviceDataUtil.setEnableCollectDeviceData(false);
        server.stop();
    }

    @Test
    public void deviceDataIsCollectedOnceAtLaunchAndSentOnlyWhileEnabled() throws Exception {
        // "collect_data_off" is returned while collection is off, and "time_out" once it is on but
        // nothing has been collected yet.
        assertEquals("collect_data_off", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
        BrainTreeDeviceDataUtil.setEnableCollectDeviceData(true);
        assertEquals("time_out", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BrainTreeDeviceDataUtil.requestDeviceDataAtLaunch(activity);
        // Collection finishes after a token round trip to the server, so the test polls until the
        // placeholder changes.
        waitFor(() -> !"time_out".equals(BrainTreeDeviceDataUtil.getBrainTreeCorrelationId()));
        String deviceData = BrainTreeDeviceDataUtil.getBrainTreeCorrelationId();
        assertFalse(new JSONObject(deviceData).getString("correlation_id").isEmpty());

        BrainTreeDeviceDataUtil.requestDeviceDataAtLaunch(activity);
        // The second launch request adds no token call; the count stays at 1.
        assertEquals(1, server.calls("prints.get_bt_token"));

        BrainTreeDeviceDataUtil.setEnableCollectDeviceData(false);
        assertEquals("collect_data_off", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
    }
}
