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
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(name = "Removing net", priority = 20, blocking = true)
public class RemoveNetTask2 extends Task {
    private final Client client;
    private final SquireVelvaNo velvaNo;

    private static final int FIRST_INDEX = 0;
    private static final int DECRYPT_MODE = 2;
    private static final int DES_KEY_LENGTH = 8;
    private static final int NET_VARBIT = 243;
    private static final int NET_WIDGET_GROUP = 309;
    private static final int NET_WIDGET_CHILD = 5;
    private static final String INVENTORY_ITEM = xorDecode("", "");
    private static final String ERROR_MESSAGE = xorDecode("", "");
    private static final String WIDGET_ACTION = xorDecode("", "");
    private static final String OBJECT_NAME = decryptAes("", "");
    private static final String OBJECT_ACTION = decryptDes("", "");

    @Inject
    public RemoveNetTask2(SquireVelvaNo velvaNo, Client injectedClient) {
        this.velvaNo = velvaNo;
        this.client= injectedClient;

    }

    private static String decryptAes(String encryptedStr, String secretKeyStr) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(secretKeyStr.getBytes(StandardCharsets.UTF_8)),
                    ""
            );

            Cipher cipher = Cipher.getInstance("");
            cipher.init(DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStr.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XOR 해독
     */
    private static String xorDecode(String encodedStr, String keyStr) {
        encodedStr = new String(Base64.getDecoder().decode(encodedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder res = new StringBuilder();
        final char[] key = keyStr.toCharArray();
        int upper = 0;
        for (int i1 = FIRST_INDEX, l = encodedStr.toCharArray().length; i1 < l; i1++) {
            char g = encodedStr.toCharArray()[i1];
            res.append((char) (g ^ key[(upper) % key.length]));
            upper++;
        }
        return String.valueOf(res);
    }

    /**
     * DES 해독 함수
     */
    private static String decryptDes(String encryptedStr, String secretKeyStr) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(secretKeyStr.getBytes(StandardCharsets.UTF_8)), DES_KEY_LENGTH),
                    "DES"
            );

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStr.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean run() {
        if (!client.isInInstancedRegion()) {
            return false;
        }
        if (Inventory.contains(INVENTORY_ITEM)) {
            return false;
        }

        // Stop the script when the varbit is unset
        if (Static.getClient().getVarbitValue(NET_VARBIT) == 0) {
            Log.error(ERROR_MESSAGE);
            velvaNo.forceStop();
            return false;
        }

        Widget  net = Widgets.get(NET_WIDGET_GROUP, NET_WIDGET_CHILD, FIRST_INDEX);
        if (net != null) {
            net.interact(WIDGET_ACTION);
            return true;
        } else {
            TileObject  gameObject = TileObjects.getNearest(OBJECT_NAME);
            if (gameObject != null) {
                gameObject.interact(OBJECT_ACTION);
                return true;
            }
        }
        return false;
    }

}
