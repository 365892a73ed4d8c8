/*
 * Declares the plug-in's two settings under the group "squirevelvano": how many stamina potions to
 * carry, where 0 means none, and whether caught fish are deposited, both off by default.
 */
package gg.normetro.velvano;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("squirevelvano")
public interface SquireVelvaNoConfig extends Config
{
    @ConfigItem(keyName = "stamina", name = "Stamina potions", description = "Stamina potions to take, 0 for none")
    default int stamina()
    {
        return 0;
    }

    @ConfigItem(keyName = "depositFish", name = "Deposit fish", description = "Deposit the caught fish")
    default boolean depositFish()
    {
        return false;
    }
}
