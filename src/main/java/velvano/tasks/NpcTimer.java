/*
 * Pairs an NPC with a stopwatch. startTimer must run before getElapsedSeconds, since only
 * startTimer sets the stopwatch.
 */
package velvano.tasks;

import net.runelite.api.NPC;
import net.unethicalite.api.commons.StopWatch;

public class NpcTimer {
    public long getElapsedSeconds()  {
        // The elapsed time is read twice, so the printed and returned seconds can differ.
        System.out.println("Watchtime:" +  this.stopwatch.getElapsed().getSeconds());      
        return this.stopwatch.getElapsed().getSeconds();
    }

    public void startTimer() {
        this.stopwatch = StopWatch.start();
    }

    private final NPC npc;

    private StopWatch stopwatch;

    public NpcTimer(NPC npc) {
        this.npc = npc;
    }

    public NPC getNpc() {
        return this.npc;
    }

    public StopWatch getStopwatch() {
        return this.stopwatch;
    }
}
