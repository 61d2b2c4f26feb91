package com.jallator.shippingaddress.data.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jallator.shippingaddress.entity.ShippingAddress;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

/**
 * The saved addresses of the signed-in users. An address is kept by its server id; the lists
 * leave out hidden addresses ("Y") and hold the addresses of one user in the current country and
 * its paired country.
 */
@Dao
public interface ShippingAddressDao {

    /**
     * An address with an id already stored replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(List<ShippingAddress> addressList);

    @Delete
    Completable delete(ShippingAddress address);

    @Query("UPDATE shipping_address SET hidden = 'Y' WHERE id = :id")
    Completable hideAddress(String id);

    /**
     * Completes empty when no address has this id; hidden addresses are found too.
     */
    @Query("SELECT * FROM shipping_address WHERE id = :id")
    Maybe<ShippingAddress> findAddressById(String id);

    @Query("SELECT COUNT(*) FROM shipping_address WHERE email = :email AND (country = :country OR country = :country2) AND (hidden IS NULL OR hidden != 'Y')")
    Single<Integer> addressCount(String email, String country, String country2);

    @Query("SELECT * FROM shipping_address WHERE email = :email AND (country = :country OR country = :country2) AND (hidden IS NULL OR hidden != 'Y')")
    Single<List<ShippingAddress>> findAddressByEmail(String email, String country, String country2);

    @Query("SELECT * FROM shipping_address WHERE email = :email AND (country = :country OR country = :country2) AND (hidden IS NULL OR hidden != 'Y')")
    LiveData<List<ShippingAddress>> findAddressByEmailAndObserver(String email, String country, String country2);
}
