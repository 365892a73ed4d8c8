package velvano.tasks;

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
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Removing net",
        priority = 10,
        blocking = true
)
public class RemoveNetTask extends Task {
    private static final int childIdA;
    private final Client client;
    private static final int childIdB;
    private final SquireVelvaNo velvaNo;
    private static final int varbitA;
    private static final int groupId;
    private static final int childIdC;
    private static String[] stringTable;
    private static final int varbitB;
    private static int[] intTable;
    private static final int childIdB2;

    static {
        initIntTable();
        initStringTable();
        childIdC = intTable[9];
        groupId = intTable[3];
        childIdA = intTable[4];
        varbitA = intTable[1];
        varbitB = intTable[2];
        childIdB = intTable[5];
        childIdB2 = intTable[5];
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    // Constant table holding ids, array indices and flag values.
    private static void initIntTable() {
        intTable = new int[14];
        intTable[0] = ((1 + 59 - 20 + 146 ^ 48 + 140 - 168 + 162) & (0xC7 ^ 0x95 ^ (0x2F ^ 0x71) ^ -" ".length()));
        intTable[1] = (-(~0x82 & 0x69CB) & (~2 & 0x7FFF));
        intTable[2] = (-(~0x1696 & 0x7EDF) & (~0 & 0x7EFF));
        intTable[3] = (~0x39A0 & 0x3BFF);
        intTable[4] = ("  ".length());
        intTable[5] = (10 + 72 - -33 + 64 ^ 24 + 151 - 82 + 97);
        intTable[6] = (50 + 94 - 74 + 60 ^ 30 + 105 - 94 + 95);
        intTable[7] = (" ".length());
        intTable[8] = ("   ".length());
        intTable[9] = (0xE ^ 9);
        intTable[10] = (0x69 ^ 0x14 ^ (0x2B ^ 0x52));
        intTable[11] = (0xA ^ 0xF);
        intTable[12] = (0xFE ^ 0xC2 ^ (0xB2 ^ 0x88));
        intTable[13] = (0x90 ^ 0x98);
    }

    private static String decryptAes(String cipherText, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[4], keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        stringTable = new String[intTable[13]];
        stringTable[intTable[0]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[8]] = decryptAes("", "");
        stringTable[intTable[10]] = decryptAes("", "");
        stringTable[intTable[11]] = decryptAes("", "");
        stringTable[intTable[12]] = decryptAes("", "");
        stringTable[intTable[9]] = xorDecode("", "");
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                            intTable[13]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[4], keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public RemoveNetTask(SquireVelvaNo velvaNo, Client client) {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    private static boolean isNull(Object o) {
        return o == null;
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

        int firstVarbitValue = Static.getClient().getVarbitValue(varbitA);
        int secondVarbitValue = Static.getClient().getVarbitValue(varbitB);
        Widget content = Widgets.get(groupId, childIdA, childIdB2);

        if (isNull(content)) {
            // Interact with the net object once either varbit reaches the target value.
            boolean shouldInteract = !isNotEqual(firstVarbitValue, intTable[6]) || isEqual(secondVarbitValue, intTable[6]);

            if (!shouldInteract) {
                return intTable[0] != 0;
            }

            TileObject trawlingNet = TileObjects.getNearest(tileObject -> tileObject.getName().equals(stringTable[intTable[12]])
                    && tileObject.hasAction(stringTable[intTable[9]]));

            if (isNotNull(trawlingNet)) {
                trawlingNet.interact(stringTable[intTable[0]]);
                return intTable[7] != 0;
            }
            return intTable[0] != 0;
        }

        Widget packButton = Widgets.get(groupId, childIdB);

        if (isNotNull(packButton) && packButton.isVisible()) {
            packButton.interact(stringTable[intTable[7]]);
            System.out.println(stringTable[intTable[4]]);
            this.velvaNo.setRunning(intTable[7] != 0);
            content.interact(stringTable[intTable[8]]);
            return intTable[7] != 0;
        }

        Widget closeButton = Widgets.get(groupId, childIdC);

        if (isNotNull(closeButton)) {
            System.out.println(stringTable[intTable[10]]);
            closeButton.interact(stringTable[intTable[11]]);
            return intTable[7] != 0;
        }

        return intTable[0] != 0;
    }
}
