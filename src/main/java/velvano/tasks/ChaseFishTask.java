/*
 * Drives one step of a fish-chasing loop inside an instanced region: it keeps run energy up, drops
 * expired chase records, then interacts with the nearest matching NPC that is not already
 * recorded. The targets list persists across calls and acts as a cooldown so the same NPC is not
 * chased again. It shares two flags with velvaNo: a running flag that clears the records and a
 * message-seen flag that decides whether the chased NPC gets recorded.
 */
package velvano.tasks;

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
    private final SquireVelvaNo velvaNo;

    /**
     * Each entry pairs a chased NPC with a started stopwatch; an NPC in this list is skipped by
     * the selection below until its entry expires.
     */
    private final ArrayList<NpcTimer> targets = new ArrayList<>();

    private final Client client;

    /**
     * Filled once at class load; indices 0 to 4 serve as interaction verbs and as name filters for
     * the net object, the fish NPC and the energy item.
     */
    private static String[] strings;

    static
    {
        initStrings();
    }

    @Inject
    public ChaseFishTask(SquireVelvaNo velvaNo, Client client)
    {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run()
    {
        // Outside an instanced region the call does nothing and returns false; every other path
        // returns true.
        if (!client.isInInstancedRegion())
        {
            return false;
        }

        // Below 50 energy, the first inventory item whose name contains strings[4] is used; at
        // exactly 50 or above, run is switched on if it is off.
        if (Movement.getRunEnergy() < 50)
        {
            var energy = Inventory.getFirst(item -> item.getName().contains(strings[4]));
            if (energy != null)
            {
                energy.interact(strings[0]);
            }
        }
        else
        {
            if (!Movement.isRunEnabled())
            {
                Movement.toggleRun();
            }
        }

        // A set running flag clears all chase records, and the flag is then reset so the clear
        // happens once per signal.
        if (velvaNo.isRunning())
        {
            targets.clear();
            velvaNo.setRunning(false);
        }

        final TileObject closestNet = TileObjects.getNearest(strings[1]);
        // Forget fish that are gone or were chased too long ago; fish near the net are kept longer
        targets.removeIf(timer ->
        {
            if (timer.getNpc() == null)
            {
                return true;
            }

            // The box spans x from net-3 to net+4 and y from net-7 to net on the net's plane, so a
            // net at (100,200) covers (97,193) to (104,200).
            if (closestNet != null && new WorldArea(
                    new WorldPoint(closestNet.getX() - 3, closestNet.getY() - 7, closestNet.getPlane()),
                    new WorldPoint(closestNet.getX() + 4, closestNet.getY(), closestNet.getPlane())
            ).contains(timer.getNpc()))
            {
                return timer.getStopwatch().getElapsed().getSeconds() >= 24;
            }

            return timer.getStopwatch().getElapsed().getSeconds() >= 12;
        });

        // Selection scans every record for each candidate, so an NPC equal to any tracked one is
        // never picked while its record lives.
        final NPC fish = NPCs.getNearest(npc ->
        {
            if (!npc.getName().contains(strings[3]))
            {
                return false;
            }

            for (var timer : targets)
            {
                if (npc.equals(timer.getNpc()))
                {
                    return false;
                }
            }
            return true;
        });

        if (fish != null)
        {
            fish.interact(strings[2]);
            // Waits while the local player is still interacting, bounded by 8 in sleepWhile's
            // units.
            sleepWhile(8, () -> Players.getLocal().getInteracting() != null);

            // The fish is recorded only if the message flag was set during the chase; clearing it
            // makes the next chase need a fresh message.
            if (velvaNo.isMessageSeen())
            {
                var timer = new NpcTimer(fish);
                timer.startTimer();
                targets.add(timer);
                velvaNo.setMessageSeen(false);
            }
        }
        return true;
    }

    private static void initStrings() {
        // Five slots are filled; a helper that throws leaves null in its slot.
        strings = new String[5];
        strings[0] = decryptXor("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptWithDigestKey("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptXor("", "");
    }

    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            // The key repeats by index modulo its length, so with a 3-char key the char at index 4
            // is XORed with key char 1.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut or zero-padded to 8 bytes with Arrays.copyOf, the key length DES
            // takes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, from a bad digest name to a padding error, is printed and turned into
            // null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            // The full digest output becomes the key, so key length equals digest length.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
