/*
 * Logs the player out once three conditions hold: the client is in an instanced region, the
 * configured stamina value is nonzero, and the inventory holds no item whose name contains the
 * second lookup string. The lookup strings are decoded once in the static initializer, which must
 * fill the constants table first because every decoding step indexes it.
 */
package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;
import gg.normetro.velvano.SquireVelvaNoConfig;

import static java.nio.charset.StandardCharsets.UTF_8;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Start Banking", priority = Integer.MAX_VALUE - 1, blocking = true)
public class LogoutTask extends Task {
    private final SquireVelvaNo velvaNo;
    private final Client client;
    private final SquireVelvaNoConfig config;

    @Inject
    public LogoutTask(
            SquireVelvaNo velvaNo, Client client, SquireVelvaNoConfig config) {
        this.velvaNo = velvaNo;
        this.client = client;
        this.config = config;
    }

    /**
     * Each check returns false early; only when all three pass does it call Game.logout, print the
     * first lookup string and return true.
     */
    public boolean run() {
        if (!client.isInInstancedRegion()) {
            return false;
        }

        if (isZero(config.stamina())) {
            return false;
        }

        // The name match is a substring test, so any item whose name merely contains the string
        // also blocks the logout.
        if (isNotNull(Inventory.getFirst(x -> x.getName().contains(lookupStrings[1])))) {
            return false;
        }

        Game.logout();
        System.out.println(lookupStrings[0]);
        return true;
    }

    private static int[] constants;
    private static void initConstants(){
        constants=new int[3];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static String[] lookupStrings;
    private static String decryptAes(String ciphertext, String password) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Mode value 2 equals Cipher.DECRYPT_MODE, so the cipher is set up to decrypt.
            cipher.init (constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(UTF_8))), UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    static { initConstants();initStrings();  }
    /**
     * The array length and both slot indexes come from the constants table, so initConstants must
     * run before this.
     */
    private static void initStrings(){
        lookupStrings=new String[constants[2]];
        lookupStrings[constants[0]] = xorDecode("", "");
        lookupStrings[constants[1]] = decryptAes("","");
    }

    private static String xorDecode(String msg, String key){
        msg = new String(Base64.getDecoder().decode(msg.getBytes(UTF_8)), UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keys = key.toCharArray();
        int j = constants[0];
        for (char c : msg.toCharArray()){
            // The key index wraps around: with a three-character key, message characters 0 to 4
            // use key characters 0, 1, 2, 0, 1.
            result.append((char) (c ^ keys[j++ % keys.length]));
        }
        return String.valueOf(result);
    }
}
