/*
 * Pairs an NPC with a stopwatch so callers can read, in seconds, how long since the timer was
 * started for it.
 */
package app.velvano.tasks;

import net.runelite.api.NPC;
import net.unethicalite.api.commons.StopWatch;

public class NpcTimer {
    private final NPC npc;
    /**
     * Stays null until startTimer runs, so call startTimer before reading elapsed time.
     */
    private StopWatch stopWatch;

    public NpcTimer(NPC npc) {
        this.npc = npc;
    }

    public long getElapsedSeconds() {
        System.out.println("Watchtime:" + stopWatch.getElapsed().getSeconds());
        return stopWatch.getElapsed().getSeconds();
    }
    
    public StopWatch getStopWatch() {
        return stopWatch;
    }

    /**
     * Calling again replaces the stopwatch, restarting the count from zero.
     */
    public void startTimer() {
        this.stopWatch = StopWatch.start();
    }

    public NPC getNpc() {
        return npc;
    }
}
