/*
 * Room database holding the ShippingAddress table. getInstance builds it lazily under
 * double-checked locking and serves its DAO.
 */
package com.jallator.shippingaddress.data.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

/**
 * The local database of saved shipping addresses, one per process, opened on first use with the
 * application context.
 */
@Database(entities = {ShippingAddress.class}, version = 1, exportSchema = false)
public abstract class ShippingAddressDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "shipping_address.db";

    // volatile, so a thread that sees a non-null instance also sees it fully built. It is written
    // only inside the synchronized block.
    private static volatile ShippingAddressDatabase instance;

    public abstract ShippingAddressDao shippingAddressDao();

    public static ShippingAddressDatabase getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressDatabase.class) {
                if (instance == null) {
                    // fallbackToDestructiveMigration means a version change without a migration
                    // drops and recreates the tables, so stored addresses are lost.
                    instance = Room.databaseBuilder(AppInfo.getApplication(), ShippingAddressDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
