/*
 * Stand-in for the client's movement: run energy and run mode. A toggle is recorded on the client.
 */
package net.unethicalite.api.movement;

import net.unethicalite.client.Static;

public class Movement
{
    public static int getRunEnergy()
    {
        return Static.getClient().getRunEnergy();
    }

    public static boolean isRunEnabled()
    {
        return Static.getClient().isRunEnabled();
    }

    public static void toggleRun()
    {
        Static.getClient().record("run toggle");
        Static.getClient().setRunEnabled(!isRunEnabled());
    }
}
