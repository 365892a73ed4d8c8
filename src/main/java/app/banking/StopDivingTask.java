package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;

@TaskDesc(name = "Stop Diving", priority = 40, blocking = true)
public class StopDivingTask extends Task {
    private final Client client;
    private final SquireVelvaNo velvaNo;
    private Player player;

    private static final int DECRYPT_MODE = 2;
    private static final String OBJECT_NAME = xorDecode("", "");
    private static final String OBJECT_ACTION = decryptAes("", "");

    @Inject
    public StopDivingTask(SquireVelvaNo velvaNo, Client injectedClient) {
        this.velvaNo = velvaNo;
        this.client= injectedClient;

    }

    private static String decryptAes(String encryptedStr, String secretKeyStr) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    java.security.MessageDigest.getInstance("").digest(secretKeyStr.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStr.getBytes(java.nio.charset.StandardCharsets.UTF_8))),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XOR 해독
     */
    private static String xorDecode(String encodedStr, String keyStr) {
        encodedStr = new String(java.util.Base64.getDecoder().decode(encodedStr.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
        final StringBuilder res = new StringBuilder();
        final char[] key = keyStr.toCharArray();
        int upper =0;
        for (int i1 = 0, l = encodedStr.toCharArray().length; i1 < l; i1++) {
            char g = encodedStr.toCharArray()[i1];
            res.append((char) (g ^ key[(upper) % key.length]));
            upper++;
        }
        return String.valueOf(res);
    }

    @Override
    public boolean run() {
        if (client.isInInstancedRegion()) {
            return false;
        }

        player = Players.getLocal();
        if (player == null || player.getPlane() != 1) {
            return false;
        }

        TileObject tentacle=TileObjects.getNearest(OBJECT_NAME);
        if(tentacle!=null&& Equipment.fromSlot(EquipmentInventorySlot.WEAPON)!=null){
            tentacle.interact(OBJECT_ACTION);
            return true;
        }
        return false;
    }

}
