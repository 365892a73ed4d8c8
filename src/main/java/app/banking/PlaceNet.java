package app.banking;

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
public class PlaceNet extends Task {
    private static String[] strings;
    private final Client client;
    private final SquireVelvaNoConfig config;
    private static final int SECOND_NET_VARBIT;
    private static final int FIRST_NET_VARBIT;

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String str, String str2) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = str2.toCharArray();
        int keyIndex = 0;
        char[] chars = str.toCharArray();
        int length = chars.length;
        int i = 0;
        while (isLess(i, length)) {
            char c = chars[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(sb);
    }

    @Inject
    public PlaceNet(Client client, SquireVelvaNoConfig squireVelvaNoConfig) {
        this.client = client;
        this.config = squireVelvaNoConfig;
    }

    private static String decrypt8Bit(String input, String key) {
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            byte[] encryptedKey = instance.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(encryptedKey, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // DES decryption with the first 8 bytes of the key's digest
    private static String decrypt16Bit(String input, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    public boolean run() {
        if (!this.client.isInInstancedRegion()) {
            return false;
        }
        if (this.config.depositFish() && isNotNull(Widgets.get(607, 2, 13))) {
            return false;
        }
        int firstVarbitValue = Static.getClient().getVarbitValue(FIRST_NET_VARBIT);
        int secondVarbitValue = Static.getClient().getVarbitValue(SECOND_NET_VARBIT);
        if (isNotZero(firstVarbitValue) && isNotZero(secondVarbitValue)) {
            return false;
        }
        TileObject nearest = TileObjects.getNearest(object ->
                object.getName().equals(strings[2]) && object.hasAction(new String[]{strings[3]}));
        if (isNotNull(nearest)) {
            nearest.interact(strings[0]);
            return true;
        } else {
            Log.error(strings[1]);
            return false;
        }
    }

    private static boolean isNotZero(int n) {
        return n != 0;
    }

    static {
        initStrings();
        SECOND_NET_VARBIT = 5814;
        FIRST_NET_VARBIT = 5812;
    }

    private static void initStrings() {
        strings = new String[4];
        strings[0] = decrypt16Bit("", "");
        strings[1] = decrypt16Bit("", "");
        strings[2] = decrypt8Bit("", "");
        strings[3] = xorDecode("", "");
    }
}
