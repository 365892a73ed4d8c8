/*
 * Stand-in for the game client, which is the host and is not rebuilt. It holds the one game state
 * that every stand-in class reads, and records each interaction in the order it is made.
 */
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.widgets.Widget;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Client
{
    private boolean loggedIn = true;
    private boolean inInstancedRegion;
    private int weight;
    private Player localPlayer;
    private int runEnergy = 100;
    private boolean runEnabled;
    private boolean bankOpen;
    private boolean enterInputOpen;
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private final List<Item> inventory = new ArrayList<>();
    private final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
    private final List<Item> bank = new ArrayList<>();
    private final List<TileObject> objects = new ArrayList<>();
    private final List<NPC> npcs = new ArrayList<>();
    private final List<Widget> widgets = new ArrayList<>();
    private final List<String> dialogOptions = new ArrayList<>();
    private final List<String> recorded = new ArrayList<>();

    public int getVarbitValue(int varbit)
    {
        return varbits.getOrDefault(varbit, 0);
    }

    public void record(String interaction)
    {
        recorded.add(interaction);
    }
}
