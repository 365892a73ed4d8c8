/*
 * Stand-in for the game client's widget: group, child and index (-1 for none), shown or hidden.
 * An interaction is recorded on the client.
 */
package net.runelite.api.widgets;

import lombok.Getter;
import net.unethicalite.client.Static;

@Getter
public class Widget
{
    private final int group;
    private final int child;
    private final int index;
    private final boolean visible;

    public Widget(int group, int child, int index, boolean visible)
    {
        this.group = group;
        this.child = child;
        this.index = index;
        this.visible = visible;
    }

    public void interact(String action)
    {
        Static.getClient().record("widget " + group + "." + child + "." + index + ": " + action);
    }
}
