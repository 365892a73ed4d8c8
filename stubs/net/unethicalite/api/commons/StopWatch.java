/*
 * Stand-in for the client's stop watch: the time since it was started.
 */
package net.unethicalite.api.commons;

import java.time.Duration;
import java.time.Instant;

public class StopWatch
{
    private final Instant start;

    private StopWatch(Instant start)
    {
        this.start = start;
    }

    public static StopWatch start()
    {
        return new StopWatch(Instant.now());
    }

    public Duration getElapsed()
    {
        return Duration.between(start, Instant.now());
    }
}
