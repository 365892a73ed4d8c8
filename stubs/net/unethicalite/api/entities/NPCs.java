/*
 * Stand-in for the client's NPC queries over the game state.
 */
package net.unethicalite.api.entities;

import java.util.function.Predicate;

import net.runelite.api.NPC;
import net.unethicalite.client.Static;

public class NPCs
{
    public static NPC getNearest(Predicate<NPC> filter)
    {
        return Entities.nearest(Static.getClient().getNpcs(), NPC::getWorldLocation, filter);
    }
}
