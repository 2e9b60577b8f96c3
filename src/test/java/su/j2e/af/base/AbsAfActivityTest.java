package su.j2e.af.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import su.j2e.af.TestActivity;
import su.j2e.af.function.IntEventConsumer;

@RunWith(RobolectricTestRunner.class)
public class AbsAfActivityTest {

    @Test
    public void lifecycleEventsReachConsumersInOrder() {
        final List<Object> got = new ArrayList<>();
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class);
        c.get().addActivityEventConsumer(new IntEventConsumer() {
            @Override
            public void accept(int event, Object... extData) {
                got.add(event);
                if (event == 0 || event == 101) got.add(extData[0]);
            }
        });
        final int[] destroyed = {0};
        c.get().onDestroy(new Runnable() {
            @Override
            public void run() {
                destroyed[0]++;
            }
        });
        Bundle state = new Bundle();
        c.create(state).start().postCreate(state).resume().pause().stop().destroy();
        assertEquals(Arrays.asList(0, state, 1, 101, state, 2, 3, 4, 5), got);
        assertEquals(1, destroyed[0]);
    }
}
