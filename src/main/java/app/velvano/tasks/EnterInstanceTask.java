package app.velvano.tasks;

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
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Enter instance", priority = 30, blocking = true)
public class EnterInstanceTask extends Task
{
    private static int[] constants;

    private static String[] strings;
    static
    {
        initConstants();
        initStrings();
    }

    private final SquireVelvaNo velvaNo;
    private final WorldPoint entrancePoint = new WorldPoint(constants[0], constants[1], constants[2]);
    private final Client client;
    private Player localPlayer;

    @Inject
    public EnterInstanceTask(
            SquireVelvaNo velvaNo,
            Client client
    )
    {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run()
    {
        localPlayer = Players.getLocal();
        if (isNull(localPlayer))
        {
            return constants[3] != 0;
        }
        if (client.isInInstancedRegion())
        {
            TileObject nearest = TileObjects.getNearest(strings[0]);
            if ((isNotNull(nearest) && isLessOrEqual(localPlayer.getWorldLocation().getX(), nearest.getWorldLocation().getX())))
            {
                nearest.interact(strings[1]);
                return constants[2] != 0;
            }
            Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
            if ((isNotNull(weapon) && (weapon.getName().toLowerCase().contains(strings[2]) || weapon.getName().toLowerCase().contains(strings[3]))))
            {
                return constants[3] != 0;
            }
            if (Dialog.hasOption((String option) -> option.toLowerCase().contains(strings[15])))
            {
                Dialog.chooseOption(strings[4]);
                return constants[2] != 0;
            }
            Item matchingItem = Inventory.getFirst((Item inventoryItem) -> (!inventoryItem.getName().toLowerCase().contains(strings[13]) && !inventoryItem.getName().toLowerCase().contains(strings[14]) ? constants[3] : constants[2]) != 0);
            if (isNotNull(matchingItem))
            {
                matchingItem.interact(strings[5]);
            }
            return constants[2] != 0;
        }
        if (Dialog.isViewingOptions() && Dialog.hasOption((String option) -> option.toLowerCase().contains(strings[12])))
        {
            if (Dialog.hasOption(strings[8]))
            {
                // Stop the script when fewer than the required amount is carried
                Item requiredItem = Inventory.getFirst(strings[9]);
                if (isNull(requiredItem) || isLessThan(requiredItem.getQuantity(), constants[12]))
                {
                    Log.error(strings[10]);
                    velvaNo.forceStop();
                    return constants[3] != 0;
                }
            }
            Dialog.chooseOption(strings[11]);
            return constants[2] != 0;
        }
        TileObject entrance = TileObjects.getFirstAt(entrancePoint, strings[6]);
        if (isNotNull(entrance))
        {
            entrance.interact(strings[7]);
            return constants[2] != 0;
        }
        return constants[3] != 0;
    }

    private static void initStrings()
    {
        strings = new String[constants[19]];
        strings[constants[3]] = decryptWithDigestKey("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptWithDigestKey("", "");
        strings[constants[6]] = decryptWithDigestKey("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decryptDes("", "");
        strings[constants[10]] = xorDecode("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[13]] = xorDecode("", "");
        strings[constants[14]] = decryptWithDigestKey("", "");
        strings[constants[15]] = xorDecode("", "");
        strings[constants[16]] = decryptDes("", "");
        strings[constants[17]] = xorDecode("", "");
        strings[constants[18]] = decryptWithDigestKey("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[3];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = constants[3]; isLessThan(i, length); ++i)
        {
            char c = chars[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(builder);
    }

    private static String decryptDes(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithDigestKey(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants()
    {
        constants = new int[20];
        constants[0] = 3729;
        constants[1] = 10295;
        constants[2] = " ".length();
        constants[3] = (29 ^ 64) & ~(10 ^ 87);
        constants[4] = "  ".length();
        constants[5] = "   ".length();
        constants[6] = 4;
        constants[7] = 5;
        constants[8] = 6;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 200;
        constants[13] = 10;
        constants[14] = 11;
        constants[15] = 12;
        constants[16] = 13;
        constants[17] = 14;
        constants[18] = 15;
        constants[19] = 16;
    }

    private static boolean isNotNull(Object value) { return value != null; }

    private static boolean isNull(Object value) { return value == null; }

    private static boolean isLessThan(int left, int right) { return left < right; }

    private static boolean isLessOrEqual(int left, int right) { return left <= right; }
}
