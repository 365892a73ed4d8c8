package velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.velvano.SquireVelvaNoConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Placing net",
        priority = 15,
        blocking = true
)
public class PlaceNetTask extends Task {
    private static int[] intTable;
    private static final int secondVarbitId;
    private static String[] stringTable;
    private static final int firstVarbitId;
    private final SquireVelvaNoConfig config;
    private final Client client;

    static {
        initIntTable();
        initStringTable();
        secondVarbitId = intTable[5];
        firstVarbitId = intTable[4];
    }

    @Inject
    public PlaceNetTask(Client client, SquireVelvaNoConfig config) {
        this.client = client;
        this.config = config;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[8]];
        stringTable[intTable[0]] = decryptAes("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[2]] = xorDecode("", "");
        stringTable[intTable[7]] = decryptDes("", "");
    }

    private static String decryptAes(String cipherText, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Constant table holding ids, array indices and flag values.
    private static void initIntTable() {
        intTable = new int[10];
        intTable[0] = ("   ".length() & ("   ".length() ^ -" ".length()));
        intTable[1] = (-(~0x2002 & 0x6003) & (~0x1500 & 0x575F));
        intTable[2] = ("  ".length());
        intTable[3] = (0xE3 ^ 0x80 ^ (0x5A ^ 0x34));
        intTable[4] = (-(~0x1C8A & 0x3CCB) & (~0x480A & 0x7EFE));
        intTable[5] = (~0x4008 & 0x56BE);
        intTable[6] = (" ".length());
        intTable[7] = ("   ".length());
        intTable[8] = (0x57 ^ 0x53);
        intTable[9] = (0xB9 ^ 0xB1);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static String xorDecode(String cipherText, String key) {
        cipherText = new String(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        for (char c : cipherText.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(result);
    }

    public boolean run() {
        if (!this.client.isInInstancedRegion()) {
            return intTable[0] != 0;
        }

        if (this.config.depositFish()
                && isNotNull(Widgets.get(intTable[1], intTable[2], intTable[3]))) {
            return intTable[0] != 0;
        }

        int firstVal = Static.getClient().getVarbitValue(firstVarbitId);
        int secondVal = Static.getClient().getVarbitValue(secondVarbitId);

        if (isNonZero(firstVal) && isNonZero(secondVal)) {
            return intTable[0] != 0;
        }

        TileObject trawlingNet = TileObjects.getNearest(object -> object.getName().equals(stringTable[intTable[2]])
                && object.hasAction(stringTable[intTable[7]]));

        if (isNotNull(trawlingNet)) {
            trawlingNet.interact(stringTable[intTable[0]]);
            return intTable[6] != 0;
        }

        Log.error(stringTable[intTable[6]]);
        return intTable[0] != 0;
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                            intTable[9]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
