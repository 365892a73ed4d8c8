package gg.normetro.client.plugins.fw;

import java.util.function.BooleanSupplier;

/**
 * One step of a plug-in, run on each game tick by the {@link TaskManager}.
 */
public abstract class Task
{
    private TaskManager manager;

    /**
     * @return true when the task acted this tick
     */
    public abstract boolean run();

    void setManager(TaskManager manager)
    {
        this.manager = manager;
    }

    /**
     * No task runs for the next {@code ticks} ticks.
     */
    protected void sleep(int ticks)
    {
        manager.sleep(ticks, null);
    }

    /**
     * No task runs while the condition holds, {@code ticks} ticks at most.
     */
    protected void sleepWhile(int ticks, BooleanSupplier condition)
    {
        manager.sleep(ticks, condition);
    }
}
