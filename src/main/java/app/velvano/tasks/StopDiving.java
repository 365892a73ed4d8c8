/*
 * Clicks an action on the nearest matching object when the local player is on plane 1, outside an
 * instanced region, with a weapon equipped. run returns true only on the path that sends that
 * click, and false otherwise. The object name and action text come from a static strings table
 * that is filled at class load by decrypting Base64 DES payloads. A constants table built first
 * supplies every index, size and flag, so initConstants must run before initStrings.
 */
package app.velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;

@TaskDesc(name = "Stop Diving", priority = 40, blocking = true)
public class StopDiving extends Task {

    private final SquireVelvaNo velvaNo;
    private final Client client;
    private Player player;

    @Inject
    public StopDiving(final SquireVelvaNo velvaNo, Client client) {
        this.velvaNo = velvaNo;
        this.client = client;

    }

    @Override
    public boolean run() {
        // constants[0] is 0, so inside an instanced region this returns false without acting.
        if (client.isInInstancedRegion()) return (constants[0] != 0);
        this.player = Players.getLocal();
        if (isNotNull(this.player) &&
                !notEquals(this.player.getPlane(), constants[1])) {
            // strings[0] is the object name searched for, and strings[1] below is the action sent
            // to it.
            TileObject nearest = (TileObjects.getNearest(new String[]{strings[constants[0]]}));
            // If either the object or the weapon is missing, control falls through and returns
            // false.
            if (isNotNull(nearest) && isNotNull(Equipment.fromSlot(EquipmentInventorySlot.WEAPON))) {
                nearest.interact(strings[constants[1]]);
                return (constants[1] != 0);
            }
            return (constants[0] != 0);
        }
        return (constants[0] != 0);
    }

    private static boolean notEquals(int first, int second) {
        return (first != second);
    }

    private static boolean isNotNull(Object object) {
        return (object != null);
    }

    private static String[] strings;
    private static int[] constants;
    static {
        // initStrings reads constants[2] for its array size and constants[0] and constants[1] as
        // indices, so this order is required.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[2]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
    }

    // Decrypts a Base64 DES payload, keyed by the first 8 bytes of the key's digest; null on failure.
    private static String decryptDes(String encrypted, String key) {
        try {
            byte[] keyDigest = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            // constants[3] is 8, which cuts the digest down to the DES key length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyDigest, constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, which equals Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            byte[] cipherBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[4];
        // Both XORs give the same value, so x & ~x leaves 0.
        constants[0] = (0xD5 ^ 0x89) & ~(0xD0 ^ 0x8C);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = (0x39 ^ 0x31);
    }
}
