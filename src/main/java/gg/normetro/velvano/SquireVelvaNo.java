package gg.normetro.velvano;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.velvano.overlay.VelvaNoInfoBox;

import velvano.tasks.BankingTask;
import velvano.tasks.ChaseFishTask;
import velvano.tasks.ChatCounter;
import velvano.tasks.EnterInstanceTask;
import velvano.tasks.HarpoonIdentifyTask;
import velvano.tasks.PlaceNetTask;
import velvano.tasks.RemoveNet;
import velvano.tasks.RemoveNetTask;
import velvano.tasks.StartBankingTask;
import velvano.tasks.StopDiving;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@PluginDescriptor(name = "Squire Drift Net Fisher", enabledByDefault = false)
public class SquireVelvaNo extends SquirePlugin
{

    private static String[] strings;

    static
    {
        initStrings();
    }

    @Inject
    private EventBus eventBus;
    private boolean running;
    private boolean messageSeen;
    @Inject
    private VelvaNoInfoBox infoBox;
    @Inject
    private ChatCounter chatCounter;
    @Inject
    private OverlayManager overlayManager;
    @Inject
    private SquireVelvaNoConfig config;
    private InventorySetup inventorySetup;

    private String itemName = strings[0];

    private static void initStrings()
    {
        strings = new String[9];
        strings[0] = decodeXor("", "");
        strings[1] = decodeCipher("", "");
        strings[2] = decodeXor("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeDes("", "");
        strings[5] = decodeDes("", "");
        strings[6] = decodeXor("", "");
        strings[7] = decodeDes("", "");
        strings[8] = decodeXor("", "");
    }

    // Base64-decodes the text and XORs it with the repeated key
    private static String decodeXor(String text, String key)
    {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] cs = text.toCharArray();
        int length = cs.length;
        int pos = 0;
        while (pos < length)
        {
            sb.append((char) (cs[pos] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            pos++;
        }
        return String.valueOf(sb);
    }

    private static String decodeCipher(String text, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeDes(String text, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage message)
    {
        String text = message.getMessage();
        if (text.contains(strings[2]) || text.contains(strings[3]))
        {
            running = true;
        }
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged event)
    {
        setInventorySetup(new InventorySetup());
        setupInventory();
    }

    @Override
    protected void onStart()
    {
        messageSeen = true;
        chatCounter.reset();
        eventBus.register(chatCounter);
        overlayManager.add(infoBox);
        itemName = strings[1];
        setInventorySetup(new InventorySetup());
        if (itemName.isEmpty())
        {
            itemName = findItemName();
        }
        setupInventory();
    }

    @Override
    protected void onStop()
    {
        eventBus.unregister(chatCounter);
        overlayManager.remove(infoBox);
    }

    @Provides
    SquireVelvaNoConfig provideConfig(ConfigManager configManager)
    {
        return configManager.getConfig(SquireVelvaNoConfig.class);
    }

    @Override
    protected Class<?>[] tasks()
    {
        return new Class[] { StartBankingTask.class,
                HarpoonIdentifyTask.class, StopDiving.class,
                BankingTask.class, EnterInstanceTask.class, RemoveNet.class,
                PlaceNetTask.class, RemoveNetTask.class, ChaseFishTask.class };
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public void setupInventory()
    {
        if (!itemName.isEmpty())
        {
            if (config.stamina() != 0)
            {
                // stamina potion ids
                getInventorySetup()
                        .add((Item item) ->
                                item.getId() >= 12625 && item.getId() <= 12627,
                                config.stamina());
            }

            getInventorySetup()
                    .add(itemName,
                            1);
            getInventorySetup().add(21555);
        }
    }

    public InventorySetup getInventorySetup()
    {
        return inventorySetup;
    }

    public void setInventorySetup(InventorySetup inventorySetup)
    {
        this.inventorySetup = inventorySetup;
    }

    public String findItemName()
    {
        Item item = Equipment.getFirst((Item candidate) -> candidate.getName().toLowerCase().contains(strings[7])
                || candidate.getName().toLowerCase().contains(strings[8]));
        if (item != null)
        {
            return item.getName();
        }

        item = Inventory.getFirst((Item candidate) -> candidate.getName().toLowerCase().contains(strings[5])
                || candidate.getName().toLowerCase().contains(strings[6]));
        if (item != null)
        {
            return item.getName();
        }
        return strings[4];
    }

    public SquireVelvaNoConfig getConfig()
    {
        return config;
    }

    public boolean isMessageSeen()
    {
        return messageSeen;
    }

    public void setMessageSeen(boolean messageSeen)
    {
        this.messageSeen = messageSeen;
    }

}
