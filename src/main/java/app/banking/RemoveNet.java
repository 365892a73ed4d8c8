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
public class RemoveNet extends Task {

    private static String[] strings;
    private final SquireVelvaNo velvaNo;
    private final Client client;
    private static final int NESTED_CHILD_ID;
    private static final int WIDGET_CHILD_ID;
    private static final int WIDGET_GROUP_ID;
    private static final int SECOND_BUTTON_CHILD_ID;
    private static final int FIRST_BUTTON_CHILD_ID;
    private static final int SECOND_NET_VARBIT;
    private static final int FIRST_NET_VARBIT;

    // DES decryption with the first 8 bytes of the key's digest
    private static String decrypt16the(String str, String str2) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyDigest = digest.digest(str2.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyDigest, 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static {
        initStrings();
        NESTED_CHILD_ID = 13;
        WIDGET_CHILD_ID = 2;
        WIDGET_GROUP_ID = 607;
        SECOND_BUTTON_CHILD_ID = 7;
        FIRST_BUTTON_CHILD_ID = 13;
        SECOND_NET_VARBIT = 5815;
        FIRST_NET_VARBIT = 5813;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static String decryptWithKey(String str, String str2) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyDigest = digest.digest(str2.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyDigest, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    @Inject
    public RemoveNet(SquireVelvaNo squireVelvaNo, Client client) {
        this.velvaNo = squireVelvaNo;
        this.client = client;
    }

    public boolean run() {
        if (!client.isInInstancedRegion()) {
            return false;
        }
        int firstNetValue = Static.getClient().getVarbitValue(FIRST_NET_VARBIT);
        int secondNetValue = Static.getClient().getVarbitValue(SECOND_NET_VARBIT);
        Widget nestedWidget = Widgets.get(WIDGET_GROUP_ID, WIDGET_CHILD_ID, NESTED_CHILD_ID);
        if (isNull(nestedWidget)) {
            // Only go to a net once either net's varbit has reached 10
            if ((!isNotEqual(firstNetValue, 10) || isEqual(secondNetValue, 10))) {
                TileObject nearest = TileObjects.getNearest(object ->
                        object.getName().equals(strings[6]) && object.hasAction(new String[]{strings[7]}));
                if (isNotNull(nearest)) {
                    nearest.interact(strings[0]);
                    return true;
                }
                return false;
            }
            return false;
        } else {
            Widget visibleWidget = Widgets.get(WIDGET_GROUP_ID, FIRST_BUTTON_CHILD_ID);
            if (isNotNull(visibleWidget) && visibleWidget.isVisible()) {
                visibleWidget.interact(strings[1]);
                System.out.println(strings[2]);
                velvaNo.setRunning(true);
                nestedWidget.interact(strings[3]);
                return true;
            }
            Widget fallbackWidget = Widgets.get(WIDGET_GROUP_ID, SECOND_BUTTON_CHILD_ID);
            if (isNotNull(fallbackWidget)) {
                System.out.println(strings[4]);
                fallbackWidget.interact(strings[5]);
                return true;
            } else {
                return false;
            }
        }
    }

    private static void initStrings() {
        strings = new String[8];
        strings[0] = decrypt16the("", "");
        strings[1] = decrypt16the("", "");
        strings[2] = decrypt16the("", "");
        strings[3] = decryptWithKey("", "");
        strings[4] = decrypt16the("", "");
        strings[5] = decryptAndDecodeKey("", "");
        strings[6] = decryptWithKey("", "");
        strings[7] = decryptAndDecodeKey("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptAndDecodeKey(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        char[] charArray = str2.toCharArray();
        int keyIndex = 0;
        char[] charArray2 = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8).toCharArray();
        int length = charArray2.length;
        int i = 0;
        while (isLess(i, length)) {
            sb.append((char) (charArray2[i] ^ charArray[keyIndex % charArray.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }
}
