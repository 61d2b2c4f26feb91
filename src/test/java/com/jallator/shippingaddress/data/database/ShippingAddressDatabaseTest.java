/*
 * Exercises the saved-address store through ShippingAddressRepository: rows are written straight
 * through the DAO, then read back by user, country and id. Each test starts and ends with
 * resetDatabase, which closes the process-wide database and clears it so the next getInstance
 * opens a fresh one. tearDown also puts AppInfo's static country back to US, because the country
 * decides which rows are listed, as franceListsLuxembourgAddressesToo shows.
 */
package com.jallator.shippingaddress.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.jallator.shippingaddress.ShippingAddressTestApp;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The local database of saved addresses, read through the repository the screens use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShippingAddressTestApp.class)
public class ShippingAddressDatabaseTest {

    private static final String EMAIL = "ann.lee@example.com";

    private final ShippingAddressRepository repository = ShippingAddressRepository.getInstance();
    // Room refuses database work on the main thread, so writes go to the io threads as in the app.
    private ShippingAddressDao dao;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        // The DAO is fetched after the reset, so it belongs to the fresh database and not to the
        // one just closed.
        dao = ShippingAddressDatabase.getInstance().shippingAddressDao();
    }

    @After
    public void tearDown() throws Exception {
        AppInfo.setCountry(COUNTRY.COUNTRY_US);
        resetDatabase();
    }

    @Test
    public void defaultAddressIsTheDefaultThenTheLastUsedThenTheFirst() {
        assertFalse(repository.hasAddress(EMAIL));
        assertNull(repository.getDefaultAddress(EMAIL));

        // Neither row is marked default or last used, so the first row, id 1, is the default.
        dao.insert(Arrays.asList(address("1", "US", EMAIL), address("2", "US", EMAIL))).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("1", repository.getDefaultAddress(EMAIL).id);

        ShippingAddress lastUsed = address("2", "US", EMAIL);
        lastUsed.lastUsed = true;
        // Id 2 is inserted again, and the test expects the stored row to take the new last-used
        // mark; that mark now ranks it above the first row.
        dao.insert(Arrays.asList(lastUsed)).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("2", repository.getDefaultAddress(EMAIL).id);

        ShippingAddress isDefault = address("3", "US", EMAIL);
        isDefault.isDefault = true;
        // A row marked default ranks above the last-used one, so id 3 is chosen.
        dao.insert(Arrays.asList(isDefault)).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("3", repository.getDefaultAddress(EMAIL).id);
    }

    @Test
    public void hiddenOtherUsersAndOtherCountriesAreNotListed() {
        dao.insert(Arrays.asList(address("1", "US", EMAIL), address("2", "US", "someone@example.com"),
                address("3", "UK", EMAIL))).subscribeOn(Schedulers.io()).blockingAwait();
        // Hiding id 1 leaves this user only the UK row, which the US country excludes, so
        // hasAddress turns false while the other user's US row still counts.
        dao.hideAddress("1").subscribeOn(Schedulers.io()).blockingAwait();

        assertFalse(repository.hasAddress(EMAIL));
        assertTrue(repository.hasAddress("someone@example.com"));
        // A hidden address can still be looked up by its id.
        assertEquals("Y", repository.findAddressById("1").hidden);
        // An id that was never inserted gives null.
        assertNull(repository.findAddressById("9"));
    }

    @Test
    public void franceListsLuxembourgAddressesToo() {
        // Set before the insert and the queries; tearDown restores US for the next test.
        AppInfo.setCountry(COUNTRY.COUNTRY_FR);
        dao.insert(Arrays.asList(address("7", "LU", EMAIL))).subscribeOn(Schedulers.io()).blockingAwait();

        assertTrue(repository.hasAddress(EMAIL));
        assertEquals("7", repository.getDefaultAddress(EMAIL).id);

        // A new object with the same id is expected to remove the stored row.
        dao.delete(address("7", "LU", EMAIL)).subscribeOn(Schedulers.io()).blockingAwait();
        assertFalse(repository.hasAddress(EMAIL));
    }

    /**
     * Builds a minimal row; address1 is derived from the id, so id 2 gives "2 Main St".
     */
    private static ShippingAddress address(String id, String country, String email) {
        ShippingAddress address = new ShippingAddress();
        address.id = id;
        address.country = country;
        address.email = email;
        address.firstName = "Ann";
        address.address1 = id + " Main St";
        return address;
    }

    /** The database is opened once per process; each test gets a fresh one. */
    private static void resetDatabase() throws Exception {
        // Reads the private static singleton by reflection and closes the database before clearing
        // the field, so no open instance is left behind.
        Field field = ShippingAddressDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        ShippingAddressDatabase db = (ShippingAddressDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }
}
