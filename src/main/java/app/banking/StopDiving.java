/*
 * Outside instanced regions, while the local player is on plane 1 and has something in the weapon
 * slot, this task finds the nearest tile object matching one stored string and performs the
 * interaction named by a second stored string on it. It returns true only when that interaction
 * was issued. Both strings come from a static table filled at class load. The first static block
 * fills the int table, and the second reads it to size and fill the string table, so the two
 * blocks must stay in this order. Each decrypt helper hashes a key, builds a cipher key from the
 * digest and decrypts Base64 data, returning null on any failure.
 */
package app.banking;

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
    private Player localPlayer;

    private static String[] strings;
    private final Client client;
    private static int[] constants;


    @Inject
    public StopDiving(final SquireVelvaNo velvaNo, final Client client) {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run() {
        // Instanced regions are skipped entirely, with no lookup or interaction.
        if ((this).client.isInInstancedRegion()) {
            return (0 != 0);
        }
        // The field is refreshed on every call, so it only reflects the latest run.
        this.localPlayer = Players.getLocal();
        // only acts while the player is on plane 1
        if (nonNull(this.localPlayer) && !notEqual(this.localPlayer.getPlane(), constants[1])) {
            final TileObject rockObjectNear = TileObjects.getNearest((strings[0]));
            // Both the object and an equipped weapon are required; if either is missing the task
            // reports false without acting.
            if (nonNull(rockObjectNear) && nonNull(Equipment.fromSlot(EquipmentInventorySlot.WEAPON))) {
                rockObjectNear.interact((strings[1]));
                return (1 != 0);
            }
            return (0 != 0);
        }
        return (0 != 0);
    }

    static {

        constants = new int[4];
        StopDiving.constants[0] = (0x44 ^ 0x31 ^ (0x4f ^ 0x76)) & (0x44 ^ 0x21 ^ (5 ^ 0x2c) ^ -" ".length());
        // constants[1] is 1: the plane tested in run and the index of the second string.
        StopDiving.constants[1] = " ".length();
        // constants[2] is 2: the string table size and the value of Cipher.DECRYPT_MODE passed to
        // init.
        StopDiving.constants[2] = "  ".length();
        StopDiving.constants[3] = 0x10 ^ 0x65 ^ (0x60 ^ 0x1d);
    }

    static {

        // decoded string table, needs the int table above
        strings = new String[constants[2]];
        StopDiving.strings[constants[0]] = decryptWithDigestKey("", "");
        StopDiving.strings[constants[1]] = decryptDes("", "");
    }

    private static boolean nonNull(final Object o) {
        return o != null;
    }

    private static boolean notEqual(final int n, final int n2) {
        return n != n2;
    }

    private static String decryptWithDigestKey(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // On failure the table entry becomes null instead of stopping class loading.
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // Arrays.copyOf truncates or zero-pads the digest to constants[3] bytes to form the
            // DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
