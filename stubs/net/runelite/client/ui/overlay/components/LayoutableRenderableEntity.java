/*
 * Stand-in for the client's overlay components: a part of a panel that lays itself out.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Graphics2D;
import java.awt.Point;

public interface LayoutableRenderableEntity
{
    int render(Graphics2D graphics, Point at, int width);
}
