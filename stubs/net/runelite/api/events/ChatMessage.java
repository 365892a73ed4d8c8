/*
 * Stand-in for the game client's chat message event.
 */
package net.runelite.api.events;

import lombok.Value;

@Value
public class ChatMessage
{
    String message;
}
