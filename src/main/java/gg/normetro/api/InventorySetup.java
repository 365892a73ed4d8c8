package gg.normetro.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

/**
 * The items that a plug-in needs in the inventory, each with its quantity, or all that the bank holds.
 */
public class InventorySetup
{
    private static final int ALL = -1;

    private final List<Predicate<Item>> filters = new ArrayList<>();
    private final List<Integer> quantities = new ArrayList<>();

    public void add(Predicate<Item> filter, int quantity)
    {
        filters.add(filter);
        quantities.add(quantity);
    }

    public void add(String name, int quantity)
    {
        add((Item item) -> name.equals(item.getName()), quantity);
    }

    public void add(int id)
    {
        add((Item item) -> item.getId() == id, ALL);
    }

    /**
     * @return true when each entry's items in the inventory reach its quantity, or are there at all
     */
    public boolean matchesInventory()
    {
        for (int i = 0; i < filters.size(); i++)
        {
            if (missing(i) > 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * With the bank open, withdraws what each entry lacks.
     */
    public void withdraw()
    {
        for (int i = 0; i < filters.size(); i++)
        {
            int missing = missing(i);
            if (missing > 0)
            {
                Bank.withdraw(filters.get(i), missing);
            }
        }
    }

    private int missing(int entry)
    {
        int held = Inventory.getAll(filters.get(entry)).stream().mapToInt(Item::getQuantity).sum();
        if (quantities.get(entry) == ALL)
        {
            return held > 0 ? 0 : Integer.MAX_VALUE;
        }
        return quantities.get(entry) - held;
    }
}
