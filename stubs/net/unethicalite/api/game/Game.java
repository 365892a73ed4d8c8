/*
 * Stand-in for the client's game session: logging out is recorded on the client and logs out.
 */
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Game
{
    public static void logout()
    {
        Static.getClient().record("logout");
        Static.getClient().setLoggedIn(false);
    }
}
