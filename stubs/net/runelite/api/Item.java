/*
 * Stand-in for the game client's item: an id, a name and a quantity, in the inventory, the
 * equipment or the bank. An interaction is recorded on the client.
 */
package net.runelite.api;

import lombok.Getter;
import net.unethicalite.client.Static;

@Getter
public class Item
{
    private final int id;
    private final String name;
    private final int quantity;

    public Item(int id, String name, int quantity)
    {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
    }

    public void interact(String action)
    {
        Static.getClient().record("item " + name + ": " + action);
    }
}
