/*
 * Each call to run() takes one step of a fishing loop. Inside an instanced region it keeps run
 * energy up, picks the nearest matching NPC that is not yet tracked, interacts with it and waits
 * on the player's interaction. An NPC is added to tracking with a started stopwatch when the
 * shared SquireVelvaNo reports a seen message. It is dropped after a time limit that depends on
 * whether it stands near a given tile object, and the velvaNo running flag acts as a reset that
 * empties tracking. All text used for matching and actions comes from the strings table, decrypted
 * once during static initialization, and the small numbers come from the constants table.
 */
package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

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

@TaskDesc(
        name = "Chasing fish",
        priority = 5,
        register = true
)
public class ChaseFishTask extends Task
{
    /**
     * Holds five entries, indexed through constants; an entry is null when its decryption fails.
     */
    private static String[] strings;
    /**
     * Each entry pairs an NPC with a stopwatch; entries are added at the end of run() and pruned
     * near the start of the next call.
     */
    private final ArrayList<NpcTimer> trackedNpcs;
    /**
     * Holds 0, 50, 1, 2, 8, 3, 7, 4 and 5 at indexes 0 to 8, so constants[0] != 0 is false and
     * constants[2] != 0 is true wherever they appear.
     */
    private static int[] constants;
    private final SquireVelvaNo velvaNo;
    private final Client client;

    @Inject
    public ChaseFishTask(final SquireVelvaNo velvaNo, final Client client) {
        this.trackedNpcs = new ArrayList<NpcTimer>();
        this.velvaNo = velvaNo;
        this.client = client;
    }
    
    static {
        // The constants must be filled first, because initStrings sizes its array with
        // constants[8] and indexes it with the other entries.
        initConstants();
        initStrings();
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static void initConstants() {
        (ChaseFishTask.constants = new int[9])[0] = 0;
        ChaseFishTask.constants[1] = 50;
        ChaseFishTask.constants[2] = " ".length();
        ChaseFishTask.constants[3] = "  ".length();
        ChaseFishTask.constants[4] = 8;
        ChaseFishTask.constants[5] = "   ".length();
        ChaseFishTask.constants[6] = 7;
        ChaseFishTask.constants[7] = 4;
        ChaseFishTask.constants[8] = 5;
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isNonNegative(final int n) {
        return n >= 0;
    }
    
    /**
     * Returns -1, 0 or 1 in the manner of Long.compare; callers pass the result to isNonNegative
     * to test n >= n2.
     */
    private static int compareLong(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }
    
    private static String decryptDes(final String s, final String s2) {
        try {
            // The key is the digest of s2 cut to constants[4] = 8 bytes, the key length DES takes;
            // s is read as Base64 and the plaintext is decoded as UTF-8.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), ChaseFishTask.constants[4]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(ChaseFishTask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed and yields null, so callers get null instead of an exception.
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            // Unlike decryptDes, the whole digest is used as the Blowfish key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(ChaseFishTask.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Builds the encrypted string table used by run()
    private static void initStrings() {
        (ChaseFishTask.strings = new String[ChaseFishTask.constants[8]])[ChaseFishTask.constants[0]] = decryptBlowfish("", "");
        // Indexes 1 to 4 come from constants[2], [3], [5] and [7], and the entries alternate
        // between the two ciphers.
        ChaseFishTask.strings[ChaseFishTask.constants[2]] = decryptDes("", "");
        ChaseFishTask.strings[ChaseFishTask.constants[3]] = decryptBlowfish("", "");
        ChaseFishTask.strings[ChaseFishTask.constants[5]] = decryptDes("", "");
        ChaseFishTask.strings[ChaseFishTask.constants[7]] = decryptBlowfish("", "");
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    public boolean run() {
        if (!this.client.isInInstancedRegion()) {
            // Outside an instanced region the task returns false and does nothing else.
            return ChaseFishTask.constants[0] != 0;
        }
        // Below 50 run energy, the first inventory item whose name contains strings[4] is used
        // with action strings[0]; run is only switched on once energy is at least 50.
        if (isLessThan(Movement.getRunEnergy(), ChaseFishTask.constants[1])) {
            final Item energy = Inventory.getFirst(item -> item.getName().contains(ChaseFishTask.strings[ChaseFishTask.constants[7]]));
            if (isNotNull(energy)) {
                energy.interact(ChaseFishTask.strings[ChaseFishTask.constants[0]]);
            }
        }
        else if (!Movement.isRunEnabled()) {
            Movement.toggleRun();
        }
        if (this.velvaNo.isRunning()) {
            // A set running flag on velvaNo is consumed here: tracking restarts empty and the flag
            // is cleared.
            this.trackedNpcs.clear();
            this.velvaNo.setRunning(ChaseFishTask.constants[0] != 0);
        }
        final TileObject nearest = TileObjects.getNearest(new String[] { ChaseFishTask.strings[ChaseFishTask.constants[2]] });
        // Forget tracked NPCs that are gone or have been tracked long enough; near the object the limit is longer
        this.trackedNpcs.removeIf(npcTimer -> {
            if (isNull(npcTimer.getNpc())) {
                return ChaseFishTask.constants[2] != 0;
            }
            else if (isNotNull(nearest) && new WorldArea(new WorldPoint(nearest.getX() - ChaseFishTask.constants[5], nearest.getY() - ChaseFishTask.constants[6], nearest.getPlane()), new WorldPoint(nearest.getX() + ChaseFishTask.constants[7], nearest.getY(), nearest.getPlane())).contains(npcTimer.getNpc())) {
                final int n;
                // Near the object an entry is removed once 24 or more seconds have elapsed; for
                // example, an entry tracked for 15 seconds stays here but would be removed under
                // the 12-second rule below.
                if (isNonNegative(compareLong(npcTimer.getStopWatch().getElapsed().getSeconds(), 24L))) {
                    n = (ChaseFishTask.constants[2] & 1);
                    if (((0x1E ^ 0x60) >= (0x5 ^ 0x56) && null == null) || ((117 + 59 - 141 + 98 ^ 25 + 113 - 62 + 83) & (68 + 53 - 34 + 38 ^ 10 + 153 - 44 + 38 ^ -" ".length() & (24 + 118 - 135 + 163 ^ 0x6F ^ 0x4F) ^ -" ".length())) != 0x0) {
                        return "  ".length() >= ("   ".length() & (0x6C ^ 0x78 ^ (0x98 ^ 0xB6) ^ -" ".length() ^ 1));
                    }
                }
                else {
                    n = (ChaseFishTask.constants[0] & 1);
                }
                return n != 0;
            }
            else {
                final int n2;
                if (isNonNegative(compareLong(npcTimer.getStopWatch().getElapsed().getSeconds(), 12L))) {
                    n2 = (ChaseFishTask.constants[2] & 1);
                    if ("   ".length() != "  ".length()) {
                        return "  ".length() >= ("  ".length() & (115 + 114 - 111 + 0 ^ 82 + 19 + 5 + 12 ^ -" ".length() ^ 1));
                    }
                }
                else {
                    n2 = (ChaseFishTask.constants[0] & 1);
                }
                return n2 != 0;
            }
        });
        // Nearest matching NPC that is not already being tracked
        final NPC fish = NPCs.getNearest(npc -> {
            // Only NPCs whose name contains strings[3] qualify, and one equal to any tracked entry
            // is skipped, so a tracked fish is not chosen again until it is pruned.
            if (!npc.getName().contains(ChaseFishTask.strings[ChaseFishTask.constants[5]])) {
                return ChaseFishTask.constants[0] != 0;
            }
            else {
                final Iterator<NpcTimer> iterator = this.trackedNpcs.iterator();
                while (iterator.hasNext()) {
                    if (npc.equals(iterator.next().getNpc())) {
                        return ChaseFishTask.constants[0] != 0;
                    }
                }
                return ChaseFishTask.constants[2] != 0;
            }
        });
        if (isNotNull(fish)) {
            fish.interact(ChaseFishTask.strings[ChaseFishTask.constants[3]]);
            // The condition passed here is true while the local player has an interaction target;
            // constants[4], which is 8, is the first argument.
            sleepWhile(ChaseFishTask.constants[4], () -> {
                final int n;
                if (isNotNull(Players.getLocal().getInteracting())) {
                    n = (ChaseFishTask.constants[2] & 1);
                    if (((0x35 ^ 0x6E ^ (0x5B ^ 0x43)) & (22 + 136 - 48 + 52 ^ 49 + 41 - 67 + 159 ^ -" ".length() ^ (104 + 64 - 10 + 20 ^ 19 + 96 - 66 + 109))) == "  ".length()) {
                        return ((0x8A ^ 0xA8 ^ (0x6E ^ 0x2) ^ -" ".length()) & (0x94 ^ 0xA2 ^ (0xC4 ^ 0x8D) ^ -" ".length())) != 0x0;
                    }
                }
                else {
                    n = (ChaseFishTask.constants[0] & 1);
                }
                return n != 0;
            });
            // The fish just used is tracked, with its timer starting now, only after velvaNo
            // reports the message; clearing the flag means one message tracks one fish.
            if (this.velvaNo.isMessageSeen()) {
                final NpcTimer npcTimer = new NpcTimer(fish);
                npcTimer.startTimer();
                this.trackedNpcs.add(npcTimer);
                this.velvaNo.setMessageSeen(ChaseFishTask.constants[0] != 0);
            }
        }
        // Inside an instanced region, run() always ends by returning true.
        return ChaseFishTask.constants[2] != 0;
    }
}
