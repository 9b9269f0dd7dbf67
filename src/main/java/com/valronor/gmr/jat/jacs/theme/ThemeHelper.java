/*
 * Holds the app theme and the per-journal themes in memory so colours can be read without a
 * database query. loadThemeData fills both from the content provider, and insertAppThemeData
 * writes a new app theme row and replaces the in-memory theme. Until one of them has run, readers
 * get default colours. The concurrent journal map and the volatile app-theme field let a load on
 * one thread be seen by readers on other threads.
 */
package com.valronor.gmr.jat.jacs.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.jat.jacs.bean.model.ThemeBean;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app theme and the journal themes loaded from the database. A theme not loaded yet
 * comes back as the default ThemeModel.
 */
public class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();
    /**
     * The column order matters: readTheme reads positions 0, 1 and 2 as primary, dark and accent.
     */
    private static final String[] THEME_COLUMNS = {"color_primary", "color_primary_dark", "color_accent"};

    /**
     * Keyed by ISSN. Loads add or overwrite entries, and nothing in this class removes them.
     */
    private final Map<String, ThemeModel> mJournalThemes = new ConcurrentHashMap<>();
    private volatile ThemeModel mAppTheme = new ThemeModel();

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    public ThemeModel getThemeModel(String issn) {
        final ThemeModel themeModel = issn == null ? null : mJournalThemes.get(issn);
        // A null or unknown ISSN gets a fresh default model on each call, while a known ISSN
        // returns the same shared instance every time.
        return themeModel == null ? new ThemeModel() : themeModel;
    }

    public ThemeModel getAppThemeModel() {
        return mAppTheme;
    }

    /**
     * A theme of the given colours; a missing colour keeps the default.
     */
    private static ThemeModel theme(String colorPrimary, String colorPrimaryDark, String colorAccent) {
        final ThemeModel themeModel = new ThemeModel();
        if (colorPrimary != null) themeModel.setColorPrimary(colorPrimary);
        if (colorPrimaryDark != null) themeModel.setColorPrimaryDark(colorPrimaryDark);
        if (colorAccent != null) themeModel.setColorAccent(colorAccent);
        return themeModel;
    }

    private static ThemeModel readTheme(Cursor cursor) {
        return theme(cursor.getString(0), cursor.getString(1), cursor.getString(2));
    }

    public void loadThemeData(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.AppThemeTable.CONTENT_URI,
                THEME_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. With no row, the earlier app theme stays.
                mAppTheme = readTheme(cursor);
            }
        }
        // The ISSN comes last so that positions 0 to 2 line up with what readTheme expects.
        final String[] journalColumns = {"color_primary", "color_primary_dark", "color_accent", "issn"};
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalThemesTable.CONTENT_URI,
                journalColumns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                mJournalThemes.put(cursor.getString(3), readTheme(cursor));
            }
        }
    }

    /**
     * Stores the app theme the metadata brought (nothing when it brought none) and uses it.
     */
    public void insertAppThemeData(Context context, ThemeBean themeBean) {
        if (themeBean == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        // Every app theme is written with _id 1.
        values.put("_id", 1);
        values.put("color_primary", themeBean.getColorPrimary());
        values.put("color_primary_dark", themeBean.getColorPrimaryDark());
        values.put("color_accent", themeBean.getColorAccent());
        context.getContentResolver().insert(JBSMContract.AppThemeTable.CONTENT_URI, values);
        // The in-memory theme is built from the bean, not read back. A null colour falls back to
        // its default here, just as readTheme does for a null column on the next load.
        mAppTheme = theme(themeBean.getColorPrimary(), themeBean.getColorPrimaryDark(), themeBean.getColorAccent());
    }
}
