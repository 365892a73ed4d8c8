package app.banking;

import net.runelite.api.NPC;
import net.unethicalite.api.commons.StopWatch;

public class NpcTimer
{
    private StopWatch stopWatch;
    private final NPC npc;

    public StopWatch getStopWatch()
    {
        return stopWatch;
    }

    public void startTimer()
    {
        stopWatch = StopWatch.start();
    }

    public long getElapsedSeconds()
    {
        System.out.println("Watchtime:" + stopWatch.getElapsed().getSeconds());
        return stopWatch.getElapsed().getSeconds();
    }

    public NPC getNpc()
    {
        return npc;
    }

    public NpcTimer(NPC npc)
    {
        this.npc = npc;
    }
}
