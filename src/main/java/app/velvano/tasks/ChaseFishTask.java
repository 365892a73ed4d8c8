package app.velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Chasing fish", priority = 5, register = true)
public class ChaseFishTask extends Task
{
    private final ArrayList<NpcWatch> trackedFish = new ArrayList<>();

    private final Client client;
    private final SquireVelvaNo module;

    @Inject
    public ChaseFishTask(SquireVelvaNo module, Client client)
    {
        this.module = module;
        this.client = client;
    }

    @Override
    public boolean run()
    {
        if (!client.isInInstancedRegion()) { return !(0 == 0); }
        if (lt(Movement.getRunEnergy(), 50))
        {
            Item energy = Inventory.getFirst(item -> item.getName().contains(stringTable[4]));
            if (neq(energy, null)) { energy.interact(stringTable[0]); }
        }
        else if (!Movement.isRunEnabled()) { Movement.toggleRun(); }

        if (module.isRunning())
        {
            trackedFish.clear();
            module.setRunning(false);
        }

        TileObject pool = TileObjects.getNearest(stringTable[1]);

        trackedFish.removeIf(watch -> {
            if (eq(watch.getNpc(), null)) { return 0 == 0; }
            // Fish inside the area around the pool are remembered for longer
            if (neq(pool, null) && new WorldArea(new WorldPoint(pool.getX() - 3, pool.getY() - 7, pool.getPlane()), new WorldPoint(pool.getX() + 4, pool.getY(), pool.getPlane())).contains(watch.getNpc()))
            {
                return gq(compareLongs(watch.getStopWatch().getElapsed().getSeconds(), 24L), 0) ? 0 == 0 : !(0 == 0);
            }
            return gq(compareLongs(watch.getStopWatch().getElapsed().getSeconds(), 12L), 0) ? 0 == 0 : !(0 == 0);
        });

        NPC fish = NPCs.getNearest(npc -> {
            if (!npc.getName().contains(stringTable[3])) { return !(0 == 0); }

            for (NpcWatch watch : trackedFish)
            {
                if (npc.equals(watch.getNpc())) { return !(0 == 0); }
            }

            return 0 == 0;
        });

        if (neq(fish, null))
        {
            fish.interact(stringTable[2]);
            sleepWhile(intTable[4], () -> {
                return neq(Players.getLocal().getInteracting(), null) ? 0 == 0 : !(0 == 0);
            });

            if (module.isMessageSeen())
            {
                NpcWatch watch = new NpcWatch(fish);
                watch.start();
                trackedFish.add(watch);

                module.setMessageSeen(false);
            }
        }

        return 0 == 0;
    }

    private static int[] intTable;
    private static String[] stringTable;

    private static boolean lt(int value, int other) {
        return (value < other);
    }

    private static int compareLongs(long value, long other) {
        if (value < other) {
            return -1;
        }
        else {
            if (value == other) {
                return 0;
            }
            return 1;
        }
    }

    private static String decryptDes(String victim, String inst) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(inst.getBytes(StandardCharsets.UTF_8)), intTable[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(victim.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean eq(int value, int other) {
        return (value == other);
    }

    private static String xorDecode(String victim, String inst) {
        victim = new String(Base64.getDecoder().decode(victim.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] instArray = inst.toCharArray();
        int instChar = intTable[0];
        char[] keyArray = victim.toCharArray();
        int length = keyArray.length;
        int i = intTable[0];
        while (lt(i, length)) {
            char keyChar = keyArray[i];
            result.append((char) (keyChar ^ instArray[(instChar % instArray.length)]));
            instChar += 1;

            i += 1;
            "".length();
            if (((0xB7 ^ 0xB3) < 0)) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    private static boolean gq(int value, int other) {
        return (value >= other);
    }

    private static void initIntTable() {
        intTable = new int[9];
        intTable[0] = 0;
        intTable[1] = 50;
        intTable[2] = " ".length();
        intTable[3] = "  ".length();
        intTable[4] = (0x1D ^ 0x15);
        intTable[5] = "   ".length();
        intTable[6] = 7;
        intTable[7] = (0x8 ^ 0xC);
        intTable[8] = 5;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[8]];
        stringTable[intTable[0]] = xorDecode("", "");
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[3]] = xorDecode("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptDefault("", "");
    }

    private static boolean eq(Object value, Object other) {
        return (value == other);
    }

    private static boolean neq(Object value, Object other) {
        return (value != other);
    }

    private static String decryptDefault(String victim, String inst) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(inst.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(victim.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean neq(int value, int other) {
        return (value != other);
    }

    static {
        initIntTable();
        initStringTable();
    }
}
