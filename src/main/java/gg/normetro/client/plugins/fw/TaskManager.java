/*
 * Keeps the tasks sorted by descending TaskDesc priority and runs them in that order on each
 * onTick call, recording the name of any task that acts. A pending sleep, set through Task.sleep
 * or sleepWhile, is counted down instead of running tasks. stop() is seen between tasks within the
 * same pass.
 */
package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs a plug-in's tasks on each game tick, highest priority first. A blocking task that acts ends
 * the tick; a sleep holds every task.
 */
public class TaskManager
{
    private final List<Task> tasks = new ArrayList<>();
    private boolean running;
    private String currentTask;
    private int sleepTicks;
    private BooleanSupplier sleepCondition;

    public void add(Task task)
    {
        task.setManager(this);
        tasks.add(task);
        // The list is re-sorted on every add, and List.sort is stable, so tasks of equal priority
        // keep their add order; adding priorities 1, 9, 5 gives 9, 5, 1.
        tasks.sort(Comparator.comparingInt((Task t) -> describe(t).priority()).reversed());
    }

    public List<Task> getTasks()
    {
        return tasks;
    }

    public void start()
    {
        running = true;
    }

    public void stop()
    {
        running = false;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * @return the name of the last task that acted
     */
    public String getCurrentTask()
    {
        return currentTask;
    }

    void sleep(int ticks, BooleanSupplier condition)
    {
        sleepTicks = ticks;
        sleepCondition = condition;
    }

    public void onTick()
    {
        // With sleep(2), the next two ticks are spent here (2 to 1, then 1 to 0) and the third
        // runs tasks; with a condition, the first tick on which it is false ends the sleep early.
        if (sleepTicks > 0 && (sleepCondition == null || sleepCondition.getAsBoolean()))
        {
            sleepTicks--;
            return;
        }
        sleepTicks = 0;
        sleepCondition = null;
        for (Task task : tasks)
        {
            // Checked before each task, so a task that calls stop() keeps the lower-priority ones
            // from running in this pass.
            if (!running)
            {
                return;
            }
            if (task.run())
            {
                currentTask = describe(task).name();
                if (describe(task).blocking())
                {
                    return;
                }
            }
        }
    }

    public static TaskDesc describe(Task task)
    {
        // Returns null for a class without TaskDesc; the callers here dereference the result
        // without a check.
        return task.getClass().getAnnotation(TaskDesc.class);
    }
}
