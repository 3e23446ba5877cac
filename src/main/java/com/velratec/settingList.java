/*
 * Device settings screen. A spinner of theme names preselects the theme held in
 * ThemeSettings.themeName, and saving writes the chosen name both to that static field and to the
 * theme table, so the running app and later launches agree. A second button empties the login
 * table. Back navigation goes through HomePage.backFrom instead of the default finish.
 */
package com.velratec;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ThemeSettings;

/** The settings the app keeps on the device: the home grid's icon theme and the remembered login. */
public class settingList extends BaseActivity {
    Spinner themeSpinner;

    @Override
    public void onBackPressed() {
        HomePage.backFrom(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_list);
        themeSpinner = findViewById(R.id.theme);
        String[] themes = getResources().getStringArray(R.array.themes);
        themeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, themes));
        // If no entry equals the current theme name, the spinner stays on its first item; if
        // several entries are equal, the last one stays selected.
        for (int i = 0; i < themes.length; i++) {
            if (themes[i].equals(ThemeSettings.themeName)) themeSpinner.setSelection(i);
        }
        findViewById(R.id.save_theme).setOnClickListener(v -> {
            // The static field changes first, so the running app already uses the new name before
            // the database is touched.
            ThemeSettings.themeName = themeSpinner.getSelectedItem().toString();
            ContentValues row = new ContentValues();
            row.put("Themename", ThemeSettings.themeName);
            DatabaseHelper db = new DatabaseHelper(this);
            // Clearing before inserting keeps the theme table at a single row, so saving twice
            // replaces the name rather than adding a second one.
            db.clearTable(DatabaseHelper.TABLE_THEME);
            db.insert(DatabaseHelper.TABLE_THEME, row);
            showAlert(this, getString(R.string.theme_saved), R.drawable.success);
        });
        findViewById(R.id.forget_login).setOnClickListener(v -> {
            // Only the stored login rows are removed; the theme row and the static theme name are
            // left as they are.
            new DatabaseHelper(this).clearTable(DatabaseHelper.TABLE_LOGIN);
            showAlert(this, getString(R.string.login_forgotten), R.drawable.success);
        });
    }
}
