/*
 * Stand-in for the client's bank: opening and closing it, and withdrawing, which moves items from
 * the bank to the inventory. Each call is recorded on the client.
 */
package net.unethicalite.api.items;

import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Bank
{
    public static boolean isOpen()
    {
        return Static.getClient().isBankOpen();
    }

    public static void open()
    {
        Static.getClient().record("bank open");
        Static.getClient().setBankOpen(true);
    }

    public static void close()
    {
        Static.getClient().record("bank close");
        Static.getClient().setBankOpen(false);
    }

    public static void withdraw(Predicate<Item> filter, int amount)
    {
        Client client = Static.getClient();
        Item item = Items.first(client.getBank(), filter);
        if (!client.isBankOpen() || item == null)
        {
            client.record("bank withdraw nothing x" + amount);
            return;
        }
        int taken = Math.min(amount, item.getQuantity());
        client.record("bank withdraw " + item.getName() + " x" + taken);
        client.getBank().remove(item);
        if (item.getQuantity() > taken)
        {
            client.getBank().add(new Item(item.getId(), item.getName(), item.getQuantity() - taken));
        }
        client.getInventory().add(new Item(item.getId(), item.getName(), taken));
    }
}
