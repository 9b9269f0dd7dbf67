package com.valronor.gmr.jat.jacs.database;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application and data folder: drop the database singleton
 * so the next test opens its own database.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void reset() throws Exception {
        Field field = DBHelper.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        DBHelper helper = (DBHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }
}
