/*
 * Stand-in for the client's widget queries over the game state.
 */
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

/**
 * Finds the first widget matching group, child and index.
 */
public class Widgets
{
    public static Widget get(int group, int child)
    {
        return get(group, child, -1);
    }

    public static Widget get(int group, int child, int index)
    {
        return Static.getClient().getWidgets().stream()
                .filter(widget -> widget.getGroup() == group && widget.getChild() == child && widget.getIndex() == index)
                .findFirst()
                .orElse(null);
    }
}
