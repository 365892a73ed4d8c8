package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;
import gg.normetro.velvano.SquireVelvaNoConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Start Banking", priority = Integer.MAX_VALUE - 1, blocking = true)
public class StaminaLogout extends Task {
    private static int[] ints;
    private static String[] strings;
    private final SquireVelvaNo velvaNo;
    private final Client client;

    private final SquireVelvaNoConfig config;

    static {
        initInts();
        initStrings();
    }

    // DES key is the first 8 bytes of a digest of the key string
    private static String decryptDes(String cipherText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKey);
            byte[] decoded = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Inject
    public StaminaLogout(final SquireVelvaNo velvaNo, final Client client, final SquireVelvaNoConfig config) {
        this.velvaNo = velvaNo;
        this.client = client;
        this.config = config;
    }

    private static boolean isFalse(int value) {
        return value == 0;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    @Override
    public boolean run() {
        if (!client.isInInstancedRegion()) {
            return ints[0] != 0;
        }
        if (isFalse(config.stamina())) {
            return ints[0] != 0;
        }
        if (isNotNull(Inventory.getFirst(item -> item.getName().contains(strings[ints[1]])))) {
            return ints[0] != 0;
        }
        Game.logout();
        System.out.println(strings[ints[0]]);
        return ints[1] != 0;
    }

    private static void initInts() {
        ints = new int[4];
        ints[0] = 0;
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = 8;
    }

    private static void initStrings() {
        strings = new String[ints[2]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptDes("", "");
    }
}
