/*
 * Stand-in for the client's player queries: the local player of the game state.
 */
package net.unethicalite.api.entities;

import net.runelite.api.Player;
import net.unethicalite.client.Static;

public class Players
{
    public static Player getLocal()
    {
        return Static.getClient().getLocalPlayer();
    }
}
