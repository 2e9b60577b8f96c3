package su.j2e.af.system;

import android.os.Bundle;

/**
 * Something that keeps its state in the host's saved instance state.
 */
public interface Statable {
    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    interface Host {
        void add(Statable statable);
    }
}
