/*
 * Drives the address screen end to end under Robolectric. A plain host activity asks
 * ShippingAddressManager to start the screen, and the started intent is replayed into a real
 * ShippingAddressActivity. The form is then filled through its custom views, and results arrive
 * through the AddressCallback into gotAddress. Each test gets its own StubServer through
 * AddressTestServer and a fresh database. tearDown undoes the shared singleton state: country,
 * street check, validation map and inmate data. idle and waitFor pump the main looper and sleep in
 * real time, because server answers are posted to the main thread from other threads.
 */
package com.jallator.shippingaddress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.AddressTestServer;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressTestApp;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The address screen as the app opens it through ShippingAddressManager, for a US user entering
 * a new address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShippingAddressTestApp.class)
public class ShippingAddressActivityTest {

    private static final String EMAIL = "ann.lee@example.com";

    private AddressTestServer server;
    /**
     * A final holder so the anonymous callback can set it and waitFor's lambdas can read it; null
     * until an address is handed back.
     */
    private final AtomicReference<ShippingAddress> gotAddress = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The database is reset before the server starts, so no rows from an earlier test are
        // listed.
        resetDatabase();
        server = new AddressTestServer();
        server.useAsAppServer();
        // The configuration carries the user's name and email;
        // everyCountryFormRefusesAnEmptyAddress builds it again for each country.
        ShippingAddressManager.getInstance().setConfiguration(new ShippingAddressConfiguration.Builder()
                .setUserInfo("Ann", "Lee", EMAIL)
                .build());
    }

    @After
    public void tearDown() throws Exception {
        // The manager and AppInfo are singletons that outlive the test, so every setting a test
        // may change is put back; stopping the server ends its listening.
        AppInfo.setCountry(COUNTRY.COUNTRY_US);
        ShippingAddressManager.getInstance().setSmartStreetEnable(false).setAddressValidationMap(null);
        InmateData.reset();
        server.stop();
        resetDatabase();
    }

    @Test
    public void newUsAddressIsSavedListedAndHandedBack() {
        ShippingAddressActivity activity = openNewAddressScreen();

        fillUsForm(activity, "Ann");
        activity.findViewById(R.id.btn_save).performClick();
        // The save goes through the server, and its answer is posted to the main looper, so the
        // test pumps until the callback fires, for at most ten seconds.
        waitFor(() -> gotAddress.get() != null);

        ShippingAddress got = gotAddress.get();
        assertEquals("Ann", got.firstName);
        assertEquals("1 Market St", got.address1);
        assertEquals("San Francisco", got.city);
        assertEquals("CA", got.state);
        assertEquals("94105", got.zipCode);
        // methods() lists the request methods the server received, so this shows the save was sent
        // and not only kept on the device.
        assertTrue(server.methods().contains("customer.update_address"));
        // The address the server stored is kept locally and listed for the user.
        ShippingAddress saved = ShippingAddressManager.getInstance().getAddressById(got.id);
        assertNotNull(saved);
        assertEquals("1 Market St", saved.address1);
        assertTrue(ShippingAddressManager.getInstance().hasAnyAddress(EMAIL));
        // As this user's only address, the new one is also the default.
        assertEquals(got.id, ShippingAddressManager.getInstance().getDefaultAddress(EMAIL).id);
    }

    @Test
    public void addressTheCheckCantMatchGoesToTheVerifyPage() {
        ShippingAddressManager.getInstance().setSmartStreetEnable(true);
        ShippingAddressActivity activity = openNewAddressScreen();

        fillUsForm(activity, "Ann");
        ((SmartStreetAutoCompleteTextView) activity.findViewById(R.id.autoEdt_address1)).setText("Market St");
        // The street was just replaced by one without a house number, which the check cannot
        // match, so saving leads to the verify page.
        activity.findViewById(R.id.btn_save).performClick();
        // The notice view exists only once the verify page is shown, so finding it is the wait
        // condition.
        waitFor(() -> activity.findViewById(R.id.tv_notice) != null);

        TextView notice = activity.findViewById(R.id.tv_notice);
        assertEquals(activity.getString(R.string.VERIFY_ADDRESS_CORRECT_ERROR_MESSAGE), notice.getText().toString());
        assertTrue(server.methods().contains("customer.smartystreets_addr_validate"));
        // The validation request went out, but nothing was saved or handed back: the flow stops at
        // the verify page.
        assertFalse(server.methods().contains("customer.update_address"));
        assertEquals(null, gotAddress.get());
    }

    @Test
    public void correctedAddressIsOfferedAndTakenBeforeSaving() throws Exception {
        ShippingAddressManager.getInstance().setSmartStreetEnable(true)
                // A corrected ZIP code (footnote A#; ZIP+4 from the house number) is shown to the user
                // (action 2) on the ZIP (5).
                .setAddressValidationMap(new JSONObject("{\"A#\":{\"action\":2,\"opt_idx\":[5]}}"));
        ShippingAddressActivity activity = openNewAddressScreen();

        fillUsForm(activity, "Ann");
        activity.findViewById(R.id.btn_save).performClick();
        // The suggestion page offers the corrected address with a ship-to button; finding the
        // button means the suggestion is on screen.
        waitFor(() -> activity.findViewById(R.id.btn_ship_to_address) != null);

        TextView suggestion = activity.findViewById(R.id.txtAddressLines);
        // The message argument prints the shown text when the ZIP+4 is absent.
        assertTrue(suggestion.getText().toString(), suggestion.getText().toString().contains("94105-0001"));
        // Taking the suggestion stores the corrected ZIP code both in what the callback gets and
        // in the local database.
        activity.findViewById(R.id.btn_ship_to_address).performClick();
        waitFor(() -> gotAddress.get() != null);
        assertEquals("94105-0001", gotAddress.get().zipCode);
        assertEquals("94105-0001", ShippingAddressManager.getInstance().getAddressById(gotAddress.get().id).zipCode);
    }

    @Test
    public void facilityAddressNeedsTheInmateNumberAndTheFacilityRules() throws Exception {
        // Facility data with the switch on, a banner and two check points; the two points become
        // the two checkbox rows ticked below.
        ShippingAddressManager.getInstance().setSmartStreetEnable(true)
                .setCorrectionalFacilityData(new JSONObject("{\"switch_setting\":1,\"title\":\"State facility\","
                        + "\"banner\":{\"content\":\"Mail rules\",\"color\":\"#FFFFFF\",\"background_color\":\"#000000\"},"
                        + "\"check_points\":[\"No stickers\",\"No glitter\"]}"));
        ShippingAddressActivity activity = openNewAddressScreen();

        fillUsForm(activity, "Ann");
        ((SmartStreetAutoCompleteTextView) activity.findViewById(R.id.autoEdt_address1)).setText("9 Correctional Way");
        // The street was replaced by a facility street, and the inmate number field appearing
        // shows the form now asks for it.
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> activity.findViewById(R.id.edt_inmateNumber) != null);

        ((AddressEditView) activity.findViewById(R.id.edt_inmateNumber)).setText("ab-123");
        // The second save, with the inmate number, shows the rules list with one checkbox row per
        // check point.
        activity.findViewById(R.id.btn_save).performClick();
        RecyclerView rules = activity.findViewById(R.id.recycleView);
        waitFor(() -> rules.isShown() && rules.getChildCount() == 2);
        View next = activity.findViewById(R.id.btn_continue);
        // Continue stays disabled until both check points are ticked.
        assertFalse(next.isEnabled());
        ((CheckBox) rules.getChildAt(0)).setChecked(true);
        ((CheckBox) rules.getChildAt(1)).setChecked(true);
        assertTrue(next.isEnabled());

        next.performClick();
        waitFor(() -> gotAddress.get() != null);
        assertEquals("9 Correctional Way", gotAddress.get().address1);
        // The saved address keeps the inmate number (the form clears its own copy when shown again).
        assertEquals("AB-123", ShippingAddressManager.getInstance().getAddressById(gotAddress.get().id).inmate);
    }

    @Test
    public void streetLookupOffTheUiThreadLeavesTheShownRowsAlone() throws Exception {
        ShippingAddressActivity activity = openNewAddressScreen();
        SmartStreetAutoCompleteTextView field = activity.findViewById(R.id.autoEdt_address1);
        ListAdapter rows = ((AutoCompleteTextView) field.getEditText()).getAdapter();
        // Appending to the text starts the adapter's filter; the server's street lookup gives one
        // row for this prefix.
        field.getText().append("200 Mar");
        waitFor(() -> rows.getCount() == 1);

        // On a device the lookup runs on the filter's own thread (Robolectric runs the whole filter
        // at once on the UI thread); what it finds may reach the rows only when published there.
        Filter filter = ((Filterable) rows).getFilter();
        // Calls performFiltering on a separate thread, as the framework would on a device, so no
        // publish step follows it.
        Thread lookup = new Thread(() -> ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "200 Marx")));
        lookup.start();
        lookup.join();
        // Still the earlier single row: the lookup for "200 Marx" off the UI thread left the shown
        // rows alone.
        assertEquals(1, rows.getCount());
        assertEquals("200 Market St", rows.getItem(0));

        // Typing on the UI thread runs the whole filter for "200 Marx", which finds nothing, and
        // the field's list becomes null.
        field.getText().append("x");
        waitFor(() -> rows.getCount() == 0);
        assertEquals(null, field.getAutoCompleteList());
    }

    @Test
    public void emptyFirstNameStopsTheSaveWithADialog() {
        ShippingAddressActivity activity = openNewAddressScreen();

        // Every field is filled except the first name.
        fillUsForm(activity, "");
        activity.findViewById(R.id.btn_save).performClick();
        // The dialog is shown through the main looper; 400 ms of real-time pumping lets it appear.
        idle(400);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // alertTitle is the title view of the AppCompat dialog layout.
        TextView title = dialog.findViewById(R.id.alertTitle);
        assertEquals(activity.getString(R.string.TXT_INCOMPLETE_ADDRESS), title.getText().toString());
        // The form is refused before any request goes out, so the server got no save.
        assertFalse(server.methods().contains("customer.update_address"));
        assertEquals(null, gotAddress.get());
    }

    @Test
    public void everyCountryFormRefusesAnEmptyAddress() {
        // The non-US countries whose forms are checked; all rounds share one server and one
        // database.
        COUNTRY[] countries = {COUNTRY.COUNTRY_UK, COUNTRY.COUNTRY_IE, COUNTRY.COUNTRY_IT, COUNTRY.COUNTRY_ES, COUNTRY.COUNTRY_FR};
        for (COUNTRY country : countries) {
            AppInfo.setCountry(country);
            // The configuration picks the country's workflow when it is built.
            ShippingAddressManager.getInstance().setConfiguration(new ShippingAddressConfiguration.Builder()
                    .setUserInfo("Ann", "Lee", EMAIL)
                    .build());
            ShippingAddressActivity activity = openNewAddressScreen();

            ((AddressEditView) activity.findViewById(R.id.edt_firstName)).setText("");
            activity.findViewById(R.id.btn_save).performClick();
            idle(400);

            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
            // The country name is the failure message, so a failing run tells which country's form
            // did not refuse.
            assertEquals(country.name(), activity.getString(R.string.TXT_INCOMPLETE_ADDRESS), title.getText().toString());
            // Dismissed before the next country, so this dialog is not left open.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No country sent any request, so every refusal happened on the device.
        assertTrue(server.methods().isEmpty());
    }

    @Test
    public void savedAddressesAreListedAndOneIsDeletedAndTheOtherChosen() {
        server.addSavedAddress("11", "Ann", "1 Elm St");
        server.addSavedAddress("12", "Ann", "2 Oak St");
        ShippingAddressManager.getInstance().getAddressListFromServiceAndSave(EMAIL);
        // The server holds two addresses for this install; fetching saves them locally, and id 12
        // being found shows the fetch finished.
        waitFor(() -> ShippingAddressManager.getInstance().getAddressById("12") != null);

        Activity caller = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // Opens the list with id 12 as the chosen address.
        ShippingAddressManager.getInstance().startAndSelectAddress(caller, "12", false, callback());
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Pumps once more so the rows are laid out before their buttons are looked up.
        idle(0);

        // The row of the chosen address shows its buttons; delete it and confirm.
        visibleRowButton(list, R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes on the server and locally, and the list drops to one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.methods().contains("customer.delete_address"));
        assertEquals(null, ShippingAddressManager.getInstance().getAddressById("12"));

        idle(0);
        // The remaining row, id 11, now shows its buttons, and shipping hands it back through the
        // callback.
        visibleRowButton(list, R.id.btn_ship).performClick();
        waitFor(() -> gotAddress.get() != null);
        assertEquals("11", gotAddress.get().id);
        assertEquals("1 Elm St", gotAddress.get().address1);
    }

    @Test
    public void aNameCheckAnsweredAfterLeavingTheNewAddressPageLeavesTheListOpen() {
        server.addSavedAddress("11", "Ann", "1 Elm St");
        ShippingAddressManager.getInstance().getAddressListFromServiceAndSave(EMAIL);
        waitFor(() -> ShippingAddressManager.getInstance().getAddressById("11") != null);
        Activity caller = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ShippingAddressManager.getInstance().startAndSelectAddress(caller, "11", false, callback());
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle(0);
        // From the list, open the new-address page.
        activity.findViewById(R.id.btn_add_new_address).performClick();
        waitFor(() -> activity.findViewById(R.id.edt_firstName) != null);

        // A name on the server's bad-word list; the user goes back to the list before it answers.
        fillUsForm(activity, "Idiot");
        ((AddressEditView) activity.findViewById(R.id.edt_lastName)).setText("Lee");
        // What escapes on the main thread ends the app on a device; here it is kept.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Records any exception that reaches this thread's uncaught handler instead of letting it
        // end the thread.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        // While the server holds its answers, each request is only recorded: the user saves, goes
        // back to the list and a second passes, all before the name check can answer.
        server.holdingAnswers(() -> {
            activity.findViewById(R.id.btn_save).performClick();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        });
        // Once the block ends the server answers; the recorded method shows the check was sent.
        waitFor(() -> server.methods().contains("service.check_bad_words"));
        // Half a second lets the late answer reach a screen that has already left its new-address
        // page.
        idle(500);
        // Restored before asserting, so a failed assertion leaves the thread's handler as it was.
        Thread.currentThread().setUncaughtExceptionHandler(before);

        assertEquals(null, crash.get());
        // The list's add button is still found: the late answer did not switch the screen away
        // from the list.
        assertNotNull(activity.findViewById(R.id.btn_add_new_address));
    }

    /**
     * Returns the first attached row whose button with this id is visible; every row must contain
     * that id, or getVisibility throws on null.
     */
    private static View visibleRowButton(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no row shows this button");
    }

    /**
     * Only onAddressGot is recorded; a cancel does nothing and no prison verification callback is
     * given.
     */
    private AddressCallback callback() {
        return new AddressCallback() {
            @Override
            public void onAddressGot(ShippingAddress shippingAddress) {
                gotAddress.set(shippingAddress);
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress shippingAddress) {
            }

            @Override
            public PrisonVerifyCallback getPrisonVerifyCallback() {
                return null;
            }
        };
    }

    /**
     * Opens the screen as the app does: the manager starts it from a host activity, the sent
     * intent is checked for the target class and then used to build the real screen, and idle(0)
     * runs what setup posted.
     */
    private ShippingAddressActivity openNewAddressScreen() {
        Activity caller = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ShippingAddressManager.getInstance().startAndNewAddress(caller, false, callback());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), intent.getComponent().getClassName());
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Fills a San Francisco address with the given first name; the state is set through the
     * spinner's data, not by typing.
     */
    private void fillUsForm(Activity activity, String firstName) {
        ((AddressEditView) activity.findViewById(R.id.edt_firstName)).setText(firstName);
        ((SmartStreetAutoCompleteTextView) activity.findViewById(R.id.autoEdt_address1)).setText("1 Market St");
        ((AddressEditView) activity.findViewById(R.id.edt_city)).setText("San Francisco");
        ((StateSpinner) activity.findViewById(R.id.spinner_state)).setData("CA");
        ((ZipCodeAutoCompleteTextView) activity.findViewById(R.id.autoEdt_zipCode)).setText("94105");
        ((PhoneEditText) activity.findViewById(R.id.edt_phone)).setText("4155550123");
        idle(0);
    }

    /**
     * Pumps the main looper at least once, then every 20 ms until millis have passed in real time;
     * idle(0) pumps exactly once, because sleep() only runs after the time check.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && sleep());
    }

    /**
     * Pumps and sleeps until the condition holds or ten seconds pass, then asserts it; a condition
     * that already holds returns without pumping.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Sleeps 20 ms and keeps an interruption as the thread's flag; returns true so it can sit in a
     * loop condition.
     */
    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /** Stands for the app's screen that asks for an address. */
    public static class CheckoutActivity extends Activity {
    }

    /** The database is opened once per process; each test gets a fresh one. */
    static void resetDatabase() throws Exception {
        // Package-private and static, so other tests in this package can reset the same singleton.
        Field field = ShippingAddressDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        ShippingAddressDatabase db = (ShippingAddressDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }
}
