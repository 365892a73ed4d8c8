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
public class NetRemovalTask extends Task {
    @Inject
    public NetRemovalTask(SquireVelvaNo squireVelvaNo, Client client) {
        this.velvaNo = squireVelvaNo;
        this.client = client;
    }
    private static void initStrings() {
        strings = new String[constants[13]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[7]] = xorDecode("", "");
        strings[constants[4]] = xorDecode("", "");
        strings[constants[8]] = xorDecode("", "");
        strings[constants[10]] = decryptBase64Cipher("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[12]] = decryptBase64Cipher("", "");
        strings[constants[9]] = xorDecode("", "");
    }
    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }
    private static String xorDecode(String ciphertext, String key) {
        ciphertext = new String(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder decryptedText = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = constants[0];
        for (char current : ciphertext.toCharArray()) {
            decryptedText.append((char) (current ^ keyChars[i % keyChars.length]));
            "".length();
            i++;
            "".length();
            if (((0x49 ^ 0x16 ^ (0x68 ^ 0xa)) & (157 + 158 - 295 + 165 ^ 62 + 24 - 70 + 81 ^ -" ".length()))
                    + (" ".length() & ~"  ".length() ^ " ".length() & "  ".length() ^ " ".length())
                    - " ".length() >= "  ".length()) {
                continue;
            }
            return null;
        }
        return String.valueOf(decryptedText);
    }
    public boolean run() {
        if (!this.client.isInInstancedRegion()) {
            return constants[0] != 0;
        }
        int varbitValue = Static.getClient().getVarbitValue(constants[1]);
        int otherVarbitValue = Static.getClient().getVarbitValue(constants[2]);
        Widget widget = Widgets.get(constants[3], constants[4], constants[5]);
        if (isNull(widget)) {
            if (!isNotEqual(varbitValue, constants[6]) || isEqual(otherVarbitValue, constants[6])) {
                TileObject trawlingNet = TileObjects.getNearest(object -> {
                    if (object.getName().equals(strings[constants[12]])) {
                        String[] actions = new String[constants[7]];
                        actions[constants[0]] = strings[constants[9]];
                        if (object.hasAction(actions)) {
                            return constants[7] != 0;
                        }
                    }
                    return constants[0] != 0;
                });
                if (isNotNull(trawlingNet)) {
                    trawlingNet.interact(strings[constants[0]]);
                    return constants[7] != 0;
                }
            }
            return constants[0] != 0;
        }
        Widget hopperIconWidget = Widgets.get(constants[3], constants[5]);
        if ((isNotNull(hopperIconWidget) && hopperIconWidget.isVisible())) {
            hopperIconWidget.interact(strings[constants[7]]);
            System.out.println(strings[constants[4]]);
            this.velvaNo.setRunning((" ".length() & ~"  ".length() & 1) != 0);
            widget.interact(strings[constants[8]]);
            return constants[7] != 0;
        }
        Widget confirmWidget = Widgets.get(constants[3], constants[9]);
        if (isNotNull(confirmWidget)) {
            System.out.println(strings[constants[10]]);
            confirmWidget.interact(strings[constants[11]]);
            return constants[7] != 0;
        }

        return constants[0] != 0;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }
    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }
    private static boolean isNull(Object object) {
        return object == null;
    }
    private static String decryptBase64Cipher(String encrypted, String secretKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String decryptDes(String encrypted, String secretKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[13]),
                    "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(constants[4], secretKeySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initConstants() {
        constants = new int[14];
        constants[0] = ((20 + 28 - 8 + 146 ^ 70 + 126 - 155 + 126) & (0xd2 ^ 0x9c ^ (0xdd ^ 0x8e) ^ -" ".length()));
        constants[1] = (~0x484a & 0x5eff);
        constants[2] = (~0x6800 & 32439);
        constants[3] = (~0x420 & 1663);
        constants[4] = "  ".length();
        constants[5] = (3 ^ 14);
        constants[6] = (169 + 20 - 184 + 202 ^ 113 + 121 - 222 + 185);
        constants[7] = " ".length();
        constants[8] = "   ".length();
        constants[9] = (119 + 30 - 40 + 65 ^ 161 + 51 - 199 + 156);
        constants[10] = ((0xa6 ^ 0xb7) ^ (0xe2 ^ 0xf7));
        constants[11] = (0xb0 ^ 0xa5 ^ (0x54 ^ 0x44));
        constants[12] = (0x50 ^ 0x56);
        constants[13] = (0x6b ^ 0x17 ^ (0x1d ^ 0x69));
    }
    private static boolean isNotNull(Object object) {
        return object != null;
    }
    private final SquireVelvaNo velvaNo;
    private final Client client;
    private static String[] strings;
    private static int[] constants;
    private static final int varbitIndexA;
    private static final int varbitIndexB;
    private static final int widgetGroupId;
    private static final int widgetRowId;
    private static final int widgetChildId;
    private static final int widgetAltChildId;
    private static final int objectActionIndex;

    static {
        initConstants();
        initStrings();
        varbitIndexA = constants[1];
        varbitIndexB = constants[2];
        widgetGroupId = constants[3];
        widgetRowId = constants[5];
        widgetChildId = constants[4];
        widgetAltChildId = constants[5];
        objectActionIndex = constants[9];
    }
}
