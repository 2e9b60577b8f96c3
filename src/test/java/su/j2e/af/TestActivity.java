/*
 * The test host activity sets a light AppCompat theme before AbsAfActivity's own onCreate runs. It
 * offers two themes to the theme chooser and records each theme chosen in events, so tests can
 * assert on them.
 */
package su.j2e.af;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.base.AbsAfActivity;
import su.j2e.af.system.dialog.DChooseTheme;

/** The caller's activity that every test runs in. */
public class TestActivity extends AbsAfActivity implements DChooseTheme.Host {
    public final List<Object> events = new ArrayList<>();
    public final Theme[] themes = {new Theme(R.style.Theme_AppCompat, "dark"),
            new Theme(R.style.Theme_AppCompat_Light, "light")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because the theme has to be in place before the
        // window and its views are built.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Theme[] getThemes() {
        return themes;
    }

    @Override
    public void onThemeChosen(Theme theme) {
        events.add(theme);
    }
}
