package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrolix.common.MDUrgentTask;
import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My Deals as the start screen's drawer opens it, on the server stand-in's deals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDealsListActivityTest extends DealProductsKit {

    /** The stand-in's deals, in its order (data/mydeals_drawer.json). */
    private static final List<String> DEALS = Arrays.asList("Photo Mug", "Photo Pillow", "Photo Journal", "Photo Face Mask",
            "Photo PopSocket", "Photo Bundle", "Canvas Print", "Holiday Cards", "Metal Photo Print", "Photo Books App",
            "Acrylic Photo Print", "Photo Blanket", "Wall Calendar", "Self-Inking Stamp");

    @Test
    public void theDrawerOpensTheDealsTheServerListsAndEachOpensItsPage() {
        MyDealsListActivity deals = openDeals();

        // The server's deals, in its order and with their prices, under the customer's name.
        List<String> texts = DealsTestKit.shownTexts(deals.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann's deals",
                "Photo Mug", "$9.99", "Photo Pillow", "$24.50")));
        assertTrue(texts.indexOf("Photo Mug") < texts.indexOf("Photo Pillow"));
        assertTrue(DealsTestKit.methods(server).contains("site.get_mydeals_drawer"));

        // Each deal, scrolled to and tapped, opens its page, which is closed again: the mug's own
        // design page for the mug deal.
        for (String title : DEALS) {
            tapDeal(deals, title);
            assertTrue(title, DealsTestKit.waitFor(() -> shadowOf(deals).peekNextStartedActivity() != null));
            Intent next = shadowOf(deals).getNextStartedActivity();
            if (title.equals("Photo Mug")) {
                assertEquals(MDUpsellTemplateActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(MD_UPSELL_TYPE.MUG, MDUpsellManager.getInstance().getUpSellType());
                assertTrue(next.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
            }
            Activity page = DealsTestKit.open(next);
            assertFalse(title, page.isFinishing());
            // the list, covered by the page, is left as Android leaves it (it reports the rows seen)
            DealsTestKit.leave(deals);
            DealsTestKit.back(page, deals);
        }
    }

    /**
     * A photo's face detection runs as a task keyed by its address (the list's multi-photo slots);
     * one that ended before the screen's thread got to register it does not keep the address
     * taken, so the next detection of that photo runs.
     */
    @Test
    public void aFaceDetectionThatEndsAtOnceLeavesItsPhotoFreeForTheNext() throws Exception {
        // the screen's thread is held up a moment before it registers the task, as a busy one may be
        MDUrgentTask.runningTasks = new ConcurrentHashMap<String, MDUrgentTask>() {
            @Override
            public MDUrgentTask put(String key, MDUrgentTask task) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.put(key, task);
            }
        };
        try {
            String url = server.url() + "/uploads/face.jpg";
            CountDownLatch firstRan = new CountDownLatch(1);
            CountDownLatch secondRan = new CountDownLatch(1);
            MDUrgentTask first = detection(firstRan).execute(url);
            assertTrue(firstRan.await(5, TimeUnit.SECONDS));
            DealsTestKit.waitFor(() -> !MDUrgentTask.runningTasks.containsKey(url));

            MDUrgentTask second = detection(secondRan).execute(url);
            assertNotSame(first, second);
            assertTrue(secondRan.await(5, TimeUnit.SECONDS));
        } finally {
            MDUrgentTask.runningTasks = null;
        }
    }

    private static MDUrgentTask detection(CountDownLatch ran) {
        return new MDUrgentTask() {
            @Override
            protected void doInBackground() {
                ran.countDown();
            }

            @Override
            protected void onPostExecute() {
            }
        };
    }
}
