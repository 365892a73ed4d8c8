package app.velvano.tasks;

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
public class StartBankingTask extends Task
{
    private static int[] constants;

    private static String[] strings;
    static
    {
        initConstants();
        initStrings();
    }

    private final SquireVelvaNo velvaNo;
    private final Client client;
    private final SquireVelvaNoConfig config;

    @Inject
    public StartBankingTask(
            SquireVelvaNo velvaNo,
            Client client,
            SquireVelvaNoConfig config
    )
    {
        this.velvaNo = velvaNo;
        this.client = client;
        this.config = config;
    }

    @Override
    public boolean run()
    {
        if (!client.isInInstancedRegion())
        {
            return constants[0] != 0;
        }
        if (isZero(config.stamina()))
        {
            return constants[0] != 0;
        }
        if (isNotNull(Inventory.getFirst(item -> item.getName().contains(strings[1]))))
        {
            return constants[0] != 0;
        }
        Game.logout();
        System.out.println(strings[0]);
        return constants[1] != 0;
    }

    private static void initStrings()
    {
        strings = new String[constants[2]];
        strings[constants[0]] = decryptWithDigestKey("", "");
        strings[constants[1]] = decryptDes("", "");
    }

    private static String decryptDes(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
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
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants()
    {
        constants = new int[4];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 8;
    }

    private static boolean isZero(int value) { return value == 0; }

    private static boolean isNotNull(Object value) { return value != null; }
}
