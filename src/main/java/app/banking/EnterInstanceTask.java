/*
 * Drives entry into an instanced area and the steps taken once inside, one action per run call.
 * Outside an instance it either answers an open dialog, halting the plugin when a required
 * inventory stack is below 200, or interacts with an object found at a fixed world point. Inside,
 * it interacts with the nearest named object, chooses a dialog option, or uses an inventory item,
 * depending on what it finds. Every name, action and option text comes from the strings table,
 * which the static initializer fills after the constants table it indexes with.
 */
package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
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
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Enter instance", priority = 30, blocking = true)
public class EnterInstanceTask extends Task
{
    // Lookup tables filled by the static initializer
    private static int[] constants;
    /**
     * Sixteen decoded texts, reached through constants rather than literal indexes; a slot filled
     * by desDecode or cipherDecode is null when decryption throws.
     */
    private static String[] strings;
    /**
     * Fixed point (x 3729, y 10295, plane 1) where run looks for the entrance object while outside
     * an instance.
     */
    private final WorldPoint location;
    /**
     * Refreshed at the start of each run and read only there.
     */
    private Player localPlayer;
    private final SquireVelvaNo velvaNo;
    private final Client client;
    /**
     * initConstants must run first: initStrings sizes its array from constants[19], and the
     * decoders and the constructor all index the constants table.
     */
    static
    {
        initConstants();
        initStrings();
    }
    
    @Inject
    public EnterInstanceTask(SquireVelvaNo plugin, Client client)
    {
        // constants[0], [1] and [2] are 3729, 10295 and 1, passed to WorldPoint as x, y and plane.
        this.location = new WorldPoint(EnterInstanceTask.constants[0], EnterInstanceTask.constants[1], EnterInstanceTask.constants[2]);
        this.velvaNo = plugin;
        this.client = client;
    }
    
    /**
     * constants[3] is 0 and constants[2] is 1, used both as strings indexes and as false and true
     * results through != 0. constants[4] to [11] hold 2 to 9 and constants[13] to [18] hold 10 to
     * 15, the other strings indexes. constants[12] is the quantity threshold 200, and
     * constants[19] is 16, the strings table size.
     */
    private static void initConstants() {
        (constants = new int[20])[0] = 3729;
        EnterInstanceTask.constants[1] = 10295;
        EnterInstanceTask.constants[2] = " ".length();
        EnterInstanceTask.constants[3] = 0;
        EnterInstanceTask.constants[4] = "  ".length();
        EnterInstanceTask.constants[5] = "   ".length();
        EnterInstanceTask.constants[6] = 4;
        EnterInstanceTask.constants[7] = 5;
        EnterInstanceTask.constants[8] = 6;
        EnterInstanceTask.constants[9] = 7;
        EnterInstanceTask.constants[10] = 8;
        EnterInstanceTask.constants[11] = 9;
        EnterInstanceTask.constants[12] = 200;
        EnterInstanceTask.constants[13] = 10;
        EnterInstanceTask.constants[14] = 11;
        EnterInstanceTask.constants[15] = 12;
        EnterInstanceTask.constants[16] = 13;
        EnterInstanceTask.constants[17] = 14;
        EnterInstanceTask.constants[18] = 15;
        EnterInstanceTask.constants[19] = 16;
    }
    
    /**
     * Fills all 16 slots; slot 12 is reached through constants[15], since constants[12] holds 200
     * rather than an index.
     */
    private static void initStrings() {
        strings = new String[EnterInstanceTask.constants[19]];
        strings[EnterInstanceTask.constants[3]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[2]] = desDecode("", "");
        strings[EnterInstanceTask.constants[4]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[5]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[6]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[7]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[8]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[9]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[10]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[11]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[13]] = desDecode("", "");
        strings[EnterInstanceTask.constants[14]] = xorDecode("", "");
        strings[EnterInstanceTask.constants[15]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[16]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[17]] = cipherDecode("", "");
        strings[EnterInstanceTask.constants[18]] = cipherDecode("", "");
    }
    
    // Base64-decodes the text and XORs it with the key, repeating the key as needed
    private static String xorDecode(String s, final String key) {
        // The input is Base64 text, and the decoded bytes are read as UTF-8 before the XOR.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = EnterInstanceTask.constants[3];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = EnterInstanceTask.constants[3];
        while (lessThan(i, length)) {
            final char c = charArray2[i];
            // n advances with i, so key character n % key length is used: with a 3-character key,
            // input characters 0, 3 and 6 all use key character 0.
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (((31 ^ 115) & ~(213 ^ 151)) < 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    // Base64-decodes the text and decrypts it with DES, the key being derived from a digest of the passphrase
    private static String desDecode(final String s, final String key) {
        try {
            // The digest is cut to its first 8 bytes (constants[10]), the key length DES takes.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), EnterInstanceTask.constants[10]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(EnterInstanceTask.constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed and null returned, leaving the caller's strings slot null.
            ex.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the text and decrypts it, the key being the full digest of the passphrase
    private static String cipherDecode(final String s, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(EnterInstanceTask.constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean lessOrEqual(final int first, final int second) {
        return first <= second;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean notNull(final Object o) {
        return o != null;
    }
    
    @Override
    public boolean run() {
        // Fetched fresh on each run; with no local player the task returns false without acting.
        this.localPlayer = Players.getLocal();
        if (isNull(this.localPlayer)) {
            return EnterInstanceTask.constants[3] != 0;
        }
        // Inside an instance the checks below are tried in order, and the first that applies
        // decides the action.
        if (this.client.isInInstancedRegion()) {
            final TileObject nearest = TileObjects.getNearest(EnterInstanceTask.strings[EnterInstanceTask.constants[3]]);
            // The nearest object is used only while the player's x coordinate is not greater than
            // the object's; once the player is past it, the later checks take over.
            if (notNull(nearest) && lessOrEqual(this.localPlayer.getWorldLocation().getX(), nearest.getWorldLocation().getX())) {
                nearest.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[2]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            final Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
            // An equipped weapon whose lower-cased name contains either text ends the run with
            // false and no action.
            if (notNull(weapon) && (weapon.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[4]]) || weapon.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[5]]))) {
                return EnterInstanceTask.constants[3] != 0;
            }
            // Option texts are lower-cased before matching, so the stored text only matches if it
            // is itself lower case.
            if (Dialog.hasOption(s -> s.toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[18]]))) {
                Dialog.chooseOption(EnterInstanceTask.strings[EnterInstanceTask.constants[6]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            // The first item whose lower-cased name contains either text is used; when none is
            // found nothing happens, yet the run still returns true.
            final Item matchingItem = Inventory.getFirst(item -> item.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[16]]) || item.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[17]]));
            if (notNull(matchingItem)) {
                matchingItem.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[7]]);
            }
            return EnterInstanceTask.constants[2] != 0;
        }
        else {
            // Outside an instance, an open option list with a matching option is answered before
            // any entrance is searched for.
            if (Dialog.isViewingOptions() && Dialog.hasOption(s -> s.toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[15]]))) {
                // The stack check applies only when this exact option is offered.
                if (Dialog.hasOption(EnterInstanceTask.strings[EnterInstanceTask.constants[10]])) {
                    final Item requiredItem = Inventory.getFirst(new String[] { EnterInstanceTask.strings[EnterInstanceTask.constants[11]] });
                    // A missing stack counts as too few
                    if (isNull(requiredItem) || lessThan(requiredItem.getQuantity(), EnterInstanceTask.constants[12])) {
                        Log.error(EnterInstanceTask.strings[EnterInstanceTask.constants[13]]);
                        // The plugin is stopped after the error is logged, and the run returns
                        // false.
                        this.velvaNo.forceStop();
                        return EnterInstanceTask.constants[3] != 0;
                    }
                }
                Dialog.chooseOption(EnterInstanceTask.strings[EnterInstanceTask.constants[14]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            else {
                // The object must both stand at the fixed location and match the name; with none
                // there the run returns false.
                final TileObject entrance = TileObjects.getFirstAt(this.location, EnterInstanceTask.strings[EnterInstanceTask.constants[8]]);
                if (notNull(entrance)) {
                    entrance.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[9]]);
                    return EnterInstanceTask.constants[2] != 0;
                }
                return EnterInstanceTask.constants[3] != 0;
            }
        }
    }
    
    private static boolean lessThan(final int first, final int second) {
        return first < second;
    }
}
