/*
 * Stand-in for the client's line component: a left and a right text on one line; null draws as
 * nothing.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Graphics2D;
import java.awt.Point;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class LineComponent implements LayoutableRenderableEntity
{
    private final String left;
    private final String right;

    @Override
    public int render(Graphics2D graphics, Point at, int width)
    {
        String rightText = right == null ? "" : right;
        int height = graphics.getFontMetrics().getHeight();
        graphics.drawString(left == null ? "" : left, at.x, at.y + height);
        graphics.drawString(rightText, at.x + width - graphics.getFontMetrics().stringWidth(rightText), at.y + height);
        return height;
    }
}
