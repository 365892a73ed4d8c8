/*
 * A RuneLite overlay panel in the bottom-left corner that shows a title, the elapsed run time, the
 * current task from the plugin's TaskManager, the ChatCounter total with its hourly rate, and two
 * pairs of client varbit values. Class loading first fills a static table of integers and then
 * builds the label strings from it, so the constants must exist before any label is built. Each
 * render call appends fresh rows to the panel and hands drawing to OverlayPanel.render.
 */
package gg.normetro.velvano.overlay;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.velvano.SquireVelvaNo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import velvano.tasks.ChatCounter;

import lombok.val;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;
import net.unethicalite.client.Static;

@Singleton
public class VelvaNoInfoBox extends OverlayPanel
{

    private final ChatCounter stats;
    private final TaskManager taskManager;
    private final SquireVelvaNo plugin;

    /**
     * Nine entries, filled once in initLabels; entries 4, 6 and 8 are String.format patterns that
     * each take two integer arguments.
     */
    private static String[] labels;

    /**
     * Scales count to a one-hour rate from the plugin's start time. For example, 30 counted in 30
     * minutes gives 30 * 3,600,000 / 1,800,000 = 60.
     */
    public long perHour(int count)
    {
        val duration = Duration.between(plugin.getStarted(), Instant.now());
        // A zero duration would divide by zero below, so the rate is reported as 0 instead.
        if (duration.isZero())
        {
            return 0;
        }

        val millisSpentRunning = duration.toMillis();
        return (int) ((double) count * Duration.ofHours(1).toMillis() / millisSpentRunning);
    }

    @Inject
    public VelvaNoInfoBox(SquireVelvaNo plugin, ChatCounter stats)
    {
        this.plugin = plugin;
        this.stats = stats;
        // The TaskManager is taken from the plugin once here, so render keeps using this instance.
        this.taskManager = plugin.getManager();
        setPosition(OverlayPosition.BOTTOM_LEFT);
        setPriority(OverlayPriority.MED);
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        // Returning null draws nothing for this frame, and no rows are added.
        if(plugin.isPaintDisabled())
        {
            return null;
        }

        // c(0) is 10, which gives an equal 10-pixel border on every side.
        panelComponent.setBorder(new Rectangle(c(0), c(0), c(0), c(0)));

        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(labels[0])
                .build());
        // The width is c(2) + c(3) = 193 + 20 = 213, and the height comes from c(1), which is 0.
        panelComponent.setPreferredSize(new Dimension(c(2) + c(3), c(1)));

        Duration duration = Duration.between(plugin.getStarted(), Instant.now());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[1]).right(Time.format(duration))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[2]).right(taskManager.getCurrentTask())
                .build());

        // The same counter value feeds both the total and the rate, through the two-integer
        // pattern in labels[4].
        val nPerHour = (int) perHour(stats.getCount());
        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[3]).right(String.format(labels[4], stats.getCount(), nPerHour))
                .build());

        // These four calls read varbit ids 5812, 5814, 5813 and 5815. Each state is then paired
        // with its fill value in the two rows below.
        val firstNetState = Static.getClient().getVarbitValue(c(8));
        val secondNetState = Static.getClient().getVarbitValue(c(9));
        val firstNetFill = Static.getClient().getVarbitValue(c(10));
        val secondNetFill = Static.getClient().getVarbitValue(c(11));

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[5]).right(String.format(labels[6], firstNetState, firstNetFill))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[7]).right(String.format(labels[8], secondNetState, secondNetFill))
                .build());

        return super.render(graphics);
    }

    // Layout sizes, varbit ids and array indices used by the overlay
    private static int[] constants;

    /**
     * The array holds 17 entries. Indices 1, 4 to 7 and 12 to 15 map to label slots 0 to 8, index
     * 16 (9) sizes the label array, and index 15 (8) is also the DES key length.
     */
    private static void initConstants()
    {
        constants = new int[17];
        constants[0] = 10;
        constants[1] = 0;
        constants[2] = 193;
        constants[3] = 20;
        constants[4] = 1;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 4;
        constants[8] = 5812;
        constants[9] = 5814;
        constants[10] = 5813;
        constants[11] = 5815;
        constants[12] = 5;
        constants[13] = 6;
        constants[14] = 7;
        constants[15] = 8;
        constants[16] = 9;
    }

    /**
     * initConstants must run before initLabels, because label sizing, label indices and every
     * decode helper read from constants.
     */
    static
    {
        initConstants();
        initLabels();
    }

    private static void initLabels()
    {
        labels = new String[constants[16]];
        labels[constants[1]] = xorDecode("", "");
        labels[constants[4]] = decryptWithHashedKey("", "");
        labels[constants[5]] = decryptDes("", "");
        labels[constants[6]] = decryptDes("", "");
        labels[constants[7]] = xorDecode("", "");
        labels[constants[12]] = decryptDes("", "");
        labels[constants[13]] = decryptDes("", "");
        labels[constants[14]] = decryptWithHashedKey("", "");
        labels[constants[15]] = decryptWithHashedKey("", "");
    }

    /**
     * Hashes myKey and keeps its first 8 bytes as the DES key. The cipher is started with mode 2
     * (Cipher.DECRYPT_MODE) on the Base64-decoded input. Any exception is printed and yields null,
     * which render would then pass on as a label.
     */
    private static String decryptDes(String encodedData, String myKey)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hashedKeyBytes = digest.digest(myKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hashedKeyBytes, constants[15]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], key);
            val encrypted = Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8));
            val decryptedBytes = cipher.doFinal(encrypted);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works the same way as decryptDes, except that the whole digest is used as the key and the
     * cipher mode also comes from constants[5].
     */
    private static String decryptWithHashedKey(String encodedData, String myKey)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hashedKeyBytes = digest.digest(myKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(hashedKeyBytes, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], key);
            val encrypted = Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8));
            val decryptedBytes = cipher.doFinal(encrypted);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This is an instance shortcut that reads the shared static table, so all overlays see the
     * same values.
     */
    private int c(int index)
    {
        return constants[index];
    }

    /**
     * Base64-decodes the text into UTF-8 characters and XORs each one with the key, repeating the
     * key from index 0. For example, with a two-character key, the third character uses the key's
     * first character again.
     */
    private static String xorDecode(String encodedText, String key)
    {
        byte[] decodedBytes = Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8));
        encodedText = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        for (char c : encodedText.toCharArray())
        {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);

    }

}
