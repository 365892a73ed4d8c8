/*
 * Stand-in for the client's title component: one centred text in a colour; null draws as nothing.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class TitleComponent implements LayoutableRenderableEntity
{
    private final String text;
    private final Color color;

    @Override
    public int render(Graphics2D graphics, Point at, int width)
    {
        String title = text == null ? "" : text;
        int height = graphics.getFontMetrics().getHeight();
        graphics.setColor(color);
        graphics.drawString(title, at.x + (width - graphics.getFontMetrics().stringWidth(title)) / 2, at.y + height);
        return height;
    }
}
