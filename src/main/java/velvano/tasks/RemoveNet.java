package velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.velvano.SquireVelvaNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(
        name = "Removing net",
        blocking = true,
        priority = 20
)
public class RemoveNet extends Task {
    private static final int varbitId;
    private static int[] constants = new int[8];
    private static final int widgetGroup;
    private static final int widgetIndex;
    private final SquireVelvaNo velvaNo;
    private static final int widgetChild;
    private static String[] strings = new String[5];
    private final Client client;

    public boolean run() {
        if (!client.isInInstancedRegion()) return constants[0] != 0;

        String[] itemNames = new String[constants[1]];
        itemNames[constants[0]] = strings[constants[0]];
        if (Inventory.contains(itemNames)) return constants[0] != 0;

        if (Static.getClient().getVarbitValue(varbitId) == 0) {
            Log.error(strings[constants[1]]);
            velvaNo.forceStop();
            return constants[0] != 0;
        }

        Widget widget = Widgets.get(widgetGroup, widgetChild, widgetIndex);
        if (widget != null) {
            widget.interact(strings[constants[5]]);
            return constants[1] != 0;
        }

        String[] objectNames = new String[constants[1]];
        objectNames[constants[0]] = strings[constants[6]];
        TileObject gameObject = TileObjects.getNearest(objectNames);

        if (gameObject != null) {
            gameObject.interact(strings[constants[7]]);
            return constants[1] != 0;
        }

        return constants[0] != 0;
    }

    @Inject
    public RemoveNet(SquireVelvaNo velvaNo, Client client) {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    static {
        initConstants();
        initStrings();
        widgetGroup = constants[3];
        varbitId = constants[2];
        widgetChild = constants[4];
        widgetIndex = constants[0];
    }

    private static void initStrings() {
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decodeXor("", "");
        strings[constants[7]] = decodeXor("", "");
    }

    private static void initConstants() {
        constants[0] = (0xbd ^ 0xa3 ^ (0xa8 ^ 0x93)) & (0x4e ^ 0x57 ^ (0x5e ^ 0x62) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = 20 + 82 - 76 + 196 + (13 + 95 - 37 + 91) - (43 + 68 - 55 + 133) + (0xb5 ^ 0x85);
        constants[3] = -(~0x6a40 & 0x7ec9) & (~0x2a40 & 0x3ffd);
        constants[4] = 0x24 ^ 0x21;
        constants[5] = "  ".length();
        constants[6] = "   ".length();
        constants[7] = 66 + 27 - 16 + 62 ^ 0 + 105 - 24 + 62;
    }

    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = string2.toCharArray();
        int n = constants[0];
        char[] charArray2 = string.toCharArray();
        int n2 = charArray2.length;
        int n3 = constants[0];
        "".length();
        if (" ".length() < " ".length()) {
            return null;
        }
        while (isLessThan(n3, n2)) {
            char c = charArray2[n3];
            stringBuilder.append((char)(c ^ charArray[n++ % charArray.length]));
            ++n3;
            "".length();
        }
        return String.valueOf(stringBuilder);
    }
}
