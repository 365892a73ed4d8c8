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
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;

@TaskDesc(
        name = "Stop Diving",
        blocking = true,
        priority = 40
)
public class StopDiving extends Task {
    private static String[] strings = new String[2];
    private static int[] constants = new int[4];
    private final SquireVelvaNo velvaNo;
    private Player localPlayer;
    private final Client client;

    private static void initConstants() {
        constants[0] = (55 & (208 ^ 196) ^ (61 & (78 ^ 26) ^ 12)) & ((101 & (86 ^ 152) & -(13 & (198 ^ 208) ^ 96)) ^ (193 & (147 ^ 63) ^ 102));
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = 0x91 ^ 0x99;
    }

    @Inject
    public StopDiving(SquireVelvaNo velvaNo, Client client) {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run() {
        if (client.isInInstancedRegion()) return constants[0] != 0;

        localPlayer = Players.getLocal();

        if (localPlayer == null) return constants[0] != 0;
        if (localPlayer.getPlane() != constants[1]) return constants[0] != 0;

        String[] objectNames = new String[constants[1]];
        objectNames[constants[0]] = strings[constants[0]];
        TileObject gameObject = TileObjects.getNearest(objectNames);

        if (gameObject == null || Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null) return constants[0] != 0;

        gameObject.interact(strings[constants[1]]);
        return constants[1] != 0;
    }

    static {
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decryptDes("", "");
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
        if (4 == -" ".length()) {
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

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
