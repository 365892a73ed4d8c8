package app.velvano.tasks;

import lombok.Getter;
import net.runelite.api.NPC;
import net.unethicalite.api.commons.StopWatch;

@Getter
public class NpcWatch
{
	private StopWatch stopWatch;

	private final NPC npc;

	public NpcWatch(NPC npc)
	{
		this.npc = npc;
	}

	public long getElapsedSeconds()
	{
		System.out.println("Watchtime:" + stopWatch.getElapsed().getSeconds());
		return stopWatch.getElapsed().getSeconds();
	}

	public void start()
	{
		this.stopWatch = StopWatch.start();
	}
}
