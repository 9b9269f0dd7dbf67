package com.valronor.gmr.jat.jacs;

import com.google.firebase.FirebaseApp;
import com.valronor.gmr.jat.jacs.database.DBHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application and data folder, while singletons live on: drop
 * the database singleton (the next test opens its own database) and the Firebase instance the
 * application created.
 */
public final class TestApp {

    private TestApp() {
    }

    public static void reset() throws Exception {
        Field field = DBHelper.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        DBHelper helper = (DBHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
        FirebaseApp.clearInstancesForTest();
    }
}
