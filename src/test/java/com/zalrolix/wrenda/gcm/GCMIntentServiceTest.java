/*
 * Drives GCMIntentService with Firebase messaging-event Intents and reads back what Robolectric's
 * shadow NotificationManager holds under the service's NOTIFICATION_ID. push builds the extras
 * shared by the tests, and deliver runs the service once for a push and returns the notification
 * found afterwards. One test follows a tap Intent through DeepLinkWatchDogActivity to the screen
 * that takes the link. Another checks that nothing is posted while
 * PurpleRainApp.isBackgroundForNotification is false. A third checks that a picture URL the server
 * cannot serve still ends in a notification. The last feeds a last push into
 * PromoOverlayController and checks the promo code NotificationPromoManager then holds.
 */
package com.zalrolix.wrenda.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alnoro.wrenda.commonlibrary.data.TestServerSetting;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.zalrolix.wrenda.DeepLinkWatchDogActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.utilities.networking.NotificationPromoManager;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A push message becomes a notification whose tap leads, through the watch dog, to the link it names. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /**
     * The decoded form of the ex_uri value the first test sends; the watch dog must start a VIEW
     * Intent with exactly this data.
     */
    private static final String LINK = "wrenda://open?jump=my_books";

    /**
     * create() then startCommand(0, 1) runs the service's start path once for the push; the result
     * is whatever notification sits under NOTIFICATION_ID afterwards, or null when none was
     * posted.
     */
    private static Notification deliver(Intent push) {
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID);
    }

    /**
     * Every push carries msg_id m-17, which the first test expects to find again on the tap Intent
     * under MSGID_FROM_NOTIFICATION.
     */
    private static Intent push(String message) {
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("message", message);
        push.putExtra("msg_id", "m-17");
        push.putExtra("msg_title", "Your books");
        return push;
    }

    @Test
    public void aPushWithALinkIsNotifiedAndItsTapOpensTheLinkedScreen() {
        // Posting depends on this static flag, so each test that expects a notification sets it
        // first.
        PurpleRainApp.isBackgroundForNotification = true;
        Intent push = push("Your book is waiting");
        // The server sends the link encoded, as a value of the ex_uri field.
        push.putExtra(GCMIntentService.EX_URI, "wrenda%3A%2F%2Fopen%3Fjump%3Dmy_books");

        Notification notification = deliver(push);

        assertEquals("Your books", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your book is waiting", shadowOf(notification).getContentText().toString());
        // getSavedIntent returns the Intent wrapped by the notification's PendingIntent, that is,
        // what a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkWatchDogActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m-17", tap.getStringExtra(GCMIntentService.MSGID_FROM_NOTIFICATION));

        // Building the watch dog with the tap Intent runs its create path, which must start the
        // linked screen and finish itself.
        DeepLinkWatchDogActivity watchDog = Robolectric.buildActivity(DeepLinkWatchDogActivity.class, tap).setup().get();

        Intent opened = shadowOf(watchDog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
        assertTrue(watchDog.isFinishing());
        // The app's own start screen takes the link (and hands it to DeepLinkController).
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0);
        // The VIEW Intent has to resolve through the manifest's filters to StartActivity.
        assertEquals(StartActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void aPushWithoutALinkOpensTheStartScreenAndNoneIsPostedWhileTheAppIsInFront() {
        PurpleRainApp.isBackgroundForNotification = true;
        Notification notification = deliver(push("New layouts are in"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // Without a link the tap Intent targets StartActivity and carries no data.
        assertNull(tap.getData());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the first notification so that a null from the second deliver shows nothing new
        // was posted, not just that the old one is gone.
        manager.cancelAll();
        // With the flag false no notification may be posted; the finally puts it back to true
        // whatever the assertion does.
        PurpleRainApp.isBackgroundForNotification = false;
        try {
            assertNull(deliver(push("New layouts are in")));
        } finally {
            PurpleRainApp.isBackgroundForNotification = true;
        }
    }

    @Test
    public void aPushWhosePictureCannotBeLoadedIsStillNotified() throws Exception {
        PurpleRainApp.isBackgroundForNotification = true;
        // This test starts its own stub server, unlike the others, and stops it in finally.
        StubServer stub = TestServerSetting.startStandIn();
        try {
            Intent push = push("Your book is waiting");
            // the picture names an upload the server does not have
            push.putExtra("mc", new JSONObject().put("img_url", stub.url() + "/uploads/none").toString());
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The returned value is ignored because the notification can arrive only after the
            // picture request fails; the line below polls for it.
            deliver(push);

            // waitFor returns false if the notification never shows up within its wait, failing
            // the assertion.
            assertTrue(TestServerSetting.waitFor(() -> shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID) != null));
            Notification notification = shadowOf(manager).getNotification(GCMIntentService.NOTIFICATION_ID);
            assertEquals("Your book is waiting", shadowOf(notification).getContentText().toString());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void aLastPushWithAPromoCodeButNoTypeKeepsItsPromoCode() throws Exception {
        // The promo overlay answer hands on the last push the user was sent; this one names no type.
        JSONObject lastPush = new JSONObject()
                .put("msg_id", "m-21")
                .put("message", "20% off your next book")
                .put("promo_code", "BOOK20");

        // The overlay answer holds result true and a last_push with promo_code but no type; the
        // checks require that NotificationPromoManager's shared controller still takes BOOK20 as
        // an active code.
        PromoOverlayController.getInstance().updateData(new JSONObject().put("result", true).put("last_push", lastPush));

        assertTrue(NotificationPromoManager.sharedController().hasActivePromoCode());
        assertEquals("BOOK20", NotificationPromoManager.sharedController().getPromoCode());
    }
}
