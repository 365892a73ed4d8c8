/*
 * Stand-in for the game client's equipment slots: the one slot that the plug-in reads.
 */
package net.runelite.api;

public enum EquipmentInventorySlot
{
    WEAPON
}
