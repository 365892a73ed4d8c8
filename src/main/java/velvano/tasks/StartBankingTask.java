package velvano.tasks;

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
public class StartBankingTask extends Task {
    private final Client client;
    private static String[] strings;
    private static int[] constants;
    private final SquireVelvaNo plugin;
    private final SquireVelvaNoConfig config;

    static {
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        (StartBankingTask.strings = new String[StartBankingTask.constants[2]])[StartBankingTask.constants[0]] = decryptXor("", "");
        StartBankingTask.strings[StartBankingTask.constants[1]] = decryptXor("", "");
    }

    private static void initConstants() {
        (StartBankingTask.constants = new int[3])[0] = 0;
        StartBankingTask.constants[1] = " ".length();
        StartBankingTask.constants[2] = "  ".length();
    }

    @Inject
    public StartBankingTask(final SquireVelvaNo plugin, final Client client, final SquireVelvaNoConfig config) {
        this.plugin = plugin;
        this.client = client;
        this.config = config;
    }

    // Decodes Base64 and XORs each char with the repeating key
    private static String decryptXor(String encoded, final String s) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int n = StartBankingTask.constants[0];
        final char[] charArray2 = encoded.toCharArray();
        final int length = charArray2.length;
        int i = StartBankingTask.constants[0];
        while (isLess(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (-" ".length() >= 0) {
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
        if (isZero(this.config.stamina())) {
            return StartBankingTask.constants[0] != 0;
        }
        if (isNotNull(Inventory.getFirst(item -> item.getName().contains(StartBankingTask.strings[StartBankingTask.constants[1]])))) {
            return StartBankingTask.constants[0] != 0;
        }
        Game.logout();
        System.out.println(StartBankingTask.strings[StartBankingTask.constants[0]]);
        return StartBankingTask.constants[1] != 0;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }
}
