package velvano.tasks;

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
public class EnterInstanceTask extends Task {
    private final WorldPoint instancePoint = new WorldPoint(EnterInstanceTask.constants[0], EnterInstanceTask.constants[1], EnterInstanceTask.constants[2]);
    private static String[] strings;
    private final Client client;
    private Player localPlayer;
    private final SquireVelvaNo plugin;
    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    // Decrypts a Base64 string with a key derived from the digest of the second argument
    private static String decryptCipher(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(EnterInstanceTask.constants[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initConstants() {
        (EnterInstanceTask.constants = new int[20])[0] = 3729;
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

    @Inject
    public EnterInstanceTask(final SquireVelvaNo plugin, final Client client) {
        this.plugin = plugin;
        this.client = client;
    }

    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }

    // Decrypts a Base64 string with DES, keyed by the truncated digest of the second argument
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), EnterInstanceTask.constants[10]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(EnterInstanceTask.constants[4], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean run() {
        this.localPlayer = Players.getLocal();
        if (isNull(this.localPlayer)) {
            return EnterInstanceTask.constants[3] != 0;
        }
        if (this.client.isInInstancedRegion()) {
            TileObject nearest = TileObjects.getNearest(EnterInstanceTask.strings[EnterInstanceTask.constants[3]]);
            if (isNotNull(nearest) && isAtMost(this.localPlayer.getWorldLocation().getX(), nearest.getWorldLocation().getX())) {
                nearest.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[2]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            final Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
            if (isNotNull(weapon) && (weapon.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[4]]) || weapon.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[5]]))) {
                return EnterInstanceTask.constants[3] != 0;
            }
            if (Dialog.hasOption(s -> s.toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[18]]))) {
                Dialog.chooseOption(EnterInstanceTask.strings[EnterInstanceTask.constants[6]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            final Item matchingItem = Inventory.getFirst(item -> item.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[16]]) || item.getName().toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[17]]));
            if (isNotNull(matchingItem)) {
                matchingItem.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[7]]);
            }
            return EnterInstanceTask.constants[2] != 0;
        }
        else if (Dialog.isViewingOptions() && Dialog.hasOption(s -> s.toLowerCase().contains(EnterInstanceTask.strings[EnterInstanceTask.constants[15]]))) {
            if (Dialog.hasOption(EnterInstanceTask.strings[EnterInstanceTask.constants[10]])) {
                final Item requiredItem = Inventory.getFirst(EnterInstanceTask.strings[EnterInstanceTask.constants[11]]);
                if (isNull(requiredItem) || isLess(requiredItem.getQuantity(), EnterInstanceTask.constants[12])) {
                    Log.error(EnterInstanceTask.strings[EnterInstanceTask.constants[13]]);
                    this.plugin.forceStop();
                    return EnterInstanceTask.constants[3] != 0;
                }
            }
            Dialog.chooseOption(EnterInstanceTask.strings[EnterInstanceTask.constants[14]]);
            return EnterInstanceTask.constants[2] != 0;
        }
        else {
            final TileObject entrance = TileObjects.getFirstAt(this.instancePoint, EnterInstanceTask.strings[EnterInstanceTask.constants[8]]);
            if (isNotNull(entrance)) {
                entrance.interact(EnterInstanceTask.strings[EnterInstanceTask.constants[9]]);
                return EnterInstanceTask.constants[2] != 0;
            }
            return EnterInstanceTask.constants[3] != 0;
        }
    }

    private static void initStrings() {
        (EnterInstanceTask.strings = new String[EnterInstanceTask.constants[19]])[EnterInstanceTask.constants[3]] = decryptXor("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[2]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[4]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[5]] = decryptXor("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[6]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[7]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[8]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[9]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[10]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[11]] = decryptXor("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[13]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[14]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[15]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[16]] = decryptCipher("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[17]] = decryptDes("", "");
        EnterInstanceTask.strings[EnterInstanceTask.constants[18]] = decryptDes("", "");
    }

    // Decodes Base64 and XORs each char with the repeating key
    private static String decryptXor(final String s, final String s2) {
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = EnterInstanceTask.constants[3];
        final char[] charArray2 = s3.toCharArray();
        final int length = charArray2.length;
        int i = EnterInstanceTask.constants[3];
        while (isLess(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (" ".length() != " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
}
