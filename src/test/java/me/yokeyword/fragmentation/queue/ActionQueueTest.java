/*
 * Drives ActionQueue on the main looper with Actions that only record their name in ran. After the
 * "pop" action runs, the queue holds off further work: the "back" action enqueued meanwhile never
 * runs, and "next" runs only after 300 ms of looper time. Once the queue is empty, an action
 * enqueued on the main thread runs at once.
 */
package me.yokeyword.fragmentation.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionQueueTest {

    private final List<String> ran = new ArrayList<>();

    private Action task(int action, FragmentManager fm, final String name) {
        return new Action(action, fm) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void popHoldsTheQueueForItsDelayAndDropsBackMeanwhile() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ActionQueue queue = new ActionQueue(new Handler(Looper.getMainLooper()));

        queue.enqueue(task(1, fm, "pop"));
        shadowOf(Looper.getMainLooper()).idle();
        queue.enqueue(task(3, fm, "back"));
        queue.enqueue(task(0, fm, "next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pop"), ran);

        // idleFor advances the looper clock and runs the posts that fall due within 300 ms, so 300
        // ms must cover the pop's hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("pop", "next"), ran);

        // a load on the main thread with an empty queue runs at once
        queue.enqueue(task(4, fm, "load"));
        // No idle is needed here, because the action ran inside enqueue itself.
        assertEquals(Arrays.asList("pop", "next", "load"), ran);
    }
}
