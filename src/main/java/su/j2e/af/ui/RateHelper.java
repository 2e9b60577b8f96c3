package su.j2e.af.ui;

import android.support.annotation.NonNull;

/**
 * Counts app starts and asks the user to rate the app.
 */
public interface RateHelper {
    void setCallback(@NonNull Callback callback);

    void setAlreadyRate(boolean alreadyRate);

    void setStartCountBeforeAsk(int count);

    boolean isAlreadyRate();

    void setRateFunc(@NonNull Runnable rateFunction);

    void rate();

    boolean hasRateFunc();

    interface Callback {
        void onCallbackAttached(@NonNull RateHelper rateHelper);

        void onAskToRate();
    }
}
