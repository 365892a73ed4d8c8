package gg.normetro.client.plugins.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Drives a bare TaskManager by calling onTick directly, with tasks that log their name on each
 * run, to check priority order, blocking, sleeps and a stop in mid-pass.
 */
class TaskManagerTest
{
    private final List<String> ran = new ArrayList<>();
    private final TaskManager manager = new TaskManager();

    /**
     * An inner, non-static class, so each task writes to this test's ran list and can reach its
     * manager; acts sets what run() returns.
     */
    private abstract class Step extends Task
    {
        boolean acts;

        @Override
        public boolean run()
        {
            ran.add(TaskManager.describe(this).name());
            return acts;
        }
    }

    @TaskDesc(name = "low", priority = 1)
    private class Low extends Step
    {
    }

    @TaskDesc(name = "middle", priority = 5)
    private class Middle extends Step
    {
    }

    @TaskDesc(name = "high", priority = 9, blocking = true)
    private class High extends Step
    {
    }

    @TaskDesc(name = "stopper", priority = 7)
    private class Stopper extends Step
    {
        @Override
        public boolean run()
        {
            manager.stop();
            return super.run();
        }
    }

    private void tick(int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            manager.onTick();
        }
    }

    @Test
    void runsHighestPriorityFirstAndABlockingTaskThatActsEndsTheTick()
    {
        Low low = new Low();
        Middle middle = new Middle();
        High high = new High();
        // The tasks are added out of priority order, so the sort in add() is what sets the run
        // order.
        manager.add(low);
        manager.add(high);
        manager.add(middle);
        manager.start();

        tick(1);
        assertEquals(List.of("high", "middle", "low"), ran);
        // Nothing has acted yet, so there is no current task.
        assertNull(manager.getCurrentTask());

        middle.acts = true;
        tick(1);
        assertEquals("middle", manager.getCurrentTask());
        // Middle is not blocking, so low still runs after it; entries 3 to 5 are this second tick.
        assertEquals(List.of("high", "middle", "low"), ran.subList(3, 6));

        high.acts = true;
        tick(1);
        assertEquals("high", manager.getCurrentTask());
        // High is blocking, so when it acts it ends the tick before middle and low run.
        assertEquals(List.of("high"), ran.subList(6, ran.size()));
    }

    @Test
    void sleepHoldsEveryTaskForItsTicksAndSleepWhileOnlyWhileTheConditionHolds()
    {
        Low low = new Low();
        manager.add(low);
        manager.start();

        // sleep(2) spends the next two ticks, so low runs only on the third.
        low.sleep(2);
        tick(2);
        assertEquals(List.of(), ran);
        tick(1);
        assertEquals(List.of("low"), ran);

        boolean[] busy = { true };
        // Two ticks spend the count from 5 down to 3 while busy; once the condition is false, the
        // next tick runs low even with 3 ticks left.
        low.sleepWhile(5, () -> busy[0]);
        tick(2);
        assertEquals(1, ran.size());
        busy[0] = false;
        tick(1);
        assertEquals(2, ran.size());
    }

    @Test
    void stoppingEndsTheLoopBeforeTheNextTask()
    {
        manager.add(new Stopper());
        manager.add(new Low());
        manager.start();
        tick(1);
        // Stopper outranks Low, 7 to 1, and stops the manager, so Low is never reached.
        assertEquals(List.of("stopper"), ran);
    }
}
