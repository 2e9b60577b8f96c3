package su.j2e.af.ui;

import android.view.View;

/**
 * Keeps views' state between their lifecycles.
 */
public interface PersistSaver {
    PersistSaver add(String key, View v);

    interface Provider {
        PersistSaver get(String sourceKey);
    }
}
