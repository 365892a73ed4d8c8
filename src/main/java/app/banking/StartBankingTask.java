/*
 * Logs out from inside an instance once the inventory no longer holds a matching item, provided
 * the configured stamina value is non-zero. Each failed check returns false before any action; the
 * logout path prints a message and returns true. Two strings are decoded at class load: the
 * printed message and the item-name text.
 */
package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;
import gg.normetro.velvano.SquireVelvaNoConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Start Banking", priority = Integer.MAX_VALUE - 1, blocking = true)
public class StartBankingTask extends Task
{
    private final Client client;
    private final SquireVelvaNoConfig config;
    // Lookup tables filled by the static initializer
    private static String[] strings;
    /**
     * Holds 0, 1 and 2, serving as the two strings indexes, as false and true results through !=
     * 0, and as the strings table size.
     */
    private static int[] constants;
    private final SquireVelvaNo velvaNo;
    static
    {
        // Must precede initStrings, which sizes and indexes its array from the constants table.
        initConstants();
        initStrings();
    }
    
    @Inject
    public StartBankingTask(SquireVelvaNo velvaNoPlugin, Client client, SquireVelvaNoConfig config)
    {
        this.velvaNo = velvaNoPlugin;
        this.client = client;
        this.config = config;
    }
    
    private static void initConstants() {
        (constants = new int[3])[0] = 0;
        StartBankingTask.constants[1] = " ".length();
        StartBankingTask.constants[2] = "  ".length();
    }
    
    private static boolean notNull(final Object o) {
        return o != null;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    // Base64-decodes the text and XORs it with the key, repeating the key as needed
    private static String xorDecode(String s, final String key) {
        // The Base64 text is decoded as UTF-8, then character i is XORed with key character n %
        // key length, with n and i advancing together.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = StartBankingTask.constants[0];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = StartBankingTask.constants[0];
        while (lessThan(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (-(0xF1 ^ 0x8F ^ (0x66 ^ 0x1C)) > 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    @Override
    public boolean run() {
        if (!this.client.isInInstancedRegion()) {
            return StartBankingTask.constants[0] != 0;
        }
        // A zero from config.stamina() keeps the task from acting.
        if (isZero(this.config.stamina())) {
            return StartBankingTask.constants[0] != 0;
        }
        // The name match is case-sensitive; item names are not lower-cased here, so the stored
        // text must match the item's case exactly.
        if (notNull(Inventory.getFirst(item -> item.getName().contains(StartBankingTask.strings[StartBankingTask.constants[1]])))) {
            return StartBankingTask.constants[0] != 0;
        }
        // Logout comes before the message, and the run then returns true.
        Game.logout();
        System.out.println(StartBankingTask.strings[StartBankingTask.constants[0]]);
        return StartBankingTask.constants[1] != 0;
    }
    
    private static boolean lessThan(final int first, final int second) {
        return first < second;
    }
    
    private static void initStrings() {
        (strings = new String[StartBankingTask.constants[2]])[StartBankingTask.constants[0]] = xorDecode("", "");
        // Slot 0 is the message printed on logout and slot 1 the text searched for in item names.
        strings[StartBankingTask.constants[1]] = xorDecode("", "");
    }
}
