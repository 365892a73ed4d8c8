/*
 * Stand-in for the client's event that a setting changed.
 */
package net.runelite.client.events;

import lombok.Value;

@Value
public class ConfigChanged
{
    String group;
    String key;
    String newValue;
}
