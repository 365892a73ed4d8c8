/*
 * Pairs an NPC with a stopwatch that measures whole seconds since start was called, which must
 * happen before elapsed time is read.
 */
package app.banking;

import net.runelite.api.NPC;
import net.unethicalite.api.commons.StopWatch;

public class NpcWatchTimer {
    private StopWatch watch;
    private final NPC npc;

    public void start()
    {
        watch = StopWatch.start();
    }
    /**
     * Reads the elapsed duration twice, once for the console line and once for the return, so the
     * two values may differ.
     */
    public long getElapsedSeconds()
    {
        System.out.println("Watchtime:" + watch.getElapsed().getSeconds());
        return watch.getElapsed().getSeconds();
    }
    public NpcWatchTimer(NPC npc)
    {
        this.npc = npc;
    }

    public StopWatch getWatch() {
        return watch;
    }

    public NPC getNpc() {
        return npc;
    }
}
