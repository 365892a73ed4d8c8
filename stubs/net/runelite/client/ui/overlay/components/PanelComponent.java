/*
 * Stand-in for the client's panel component: its children one under another inside its border.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PanelComponent
{
    private final List<LayoutableRenderableEntity> children = new ArrayList<>();
    private Rectangle border = new Rectangle();
    private Dimension preferredSize = new Dimension();

    public Dimension render(Graphics2D graphics)
    {
        int width = preferredSize.width - border.x - border.width;
        int y = border.y;
        for (LayoutableRenderableEntity child : children)
        {
            y += child.render(graphics, new Point(border.x, y), width);
        }
        return new Dimension(preferredSize.width, Math.max(preferredSize.height, y + border.height));
    }
}
