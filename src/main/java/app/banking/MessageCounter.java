/*
 * Counts chat messages that contain a stored marker string: each matching ChatMessage event adds
 * one, the getter exposes the tally, and resetCount sets it back to zero. A static initializer
 * fills a two-entry int table holding 0 and 1 before building the marker, because the marker's
 * decoder reads that table.
 */
package app.banking;

import com.google.inject.Singleton;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.Getter;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class MessageCounter {
    @Getter
    private int count;
    /**
     * Holds one entry, the marker, sized by constants[1].
     */
    private static String[] strings;
    private static int[] constants;

    // XOR-decodes a Base64 string with the given key
    private static String onChatMessage(String messageString, String keyString) {
        messageString = new String(Base64.getDecoder().decode(messageString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = keyString.toCharArray();
        int keyIndex = MessageCounter.constants[0];
        char[] messageChars = messageString.toCharArray();
        int messageLength = messageChars.length;
        for (int i = MessageCounter.constants[0]; MessageCounter.isLessThan(i, messageLength); i++, keyIndex++) {
            char messageChar = messageChars[i];
            // The key index wraps modulo the key length, so a 3-char key repeats after every 3
            // message chars.
            char keyChar = keyChars[keyIndex % keyChars.length];
            builder.append((char)(messageChar ^ keyChar));
        }
        return String.valueOf(builder);
    }

    public void resetCount() {
        count = MessageCounter.constants[0];
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    static {
        // initStrings reads constants, so constants must be filled first or a NullPointerException
        // follows.
        MessageCounter.initConstants();
        MessageCounter.initStrings();
    }

    private static void initStrings() {
        MessageCounter.strings = new String[constants[1]];
        MessageCounter.strings[constants[0]] = MessageCounter.onChatMessage("", "");
    }

    private static void initConstants() {
        MessageCounter.constants = new int[2];
        MessageCounter.constants[0] = 0;
        // A single space has length 1.
        MessageCounter.constants[1] = " ".length();
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        String message = event.getMessage();
        if (message.contains(strings[constants[0]])) {
            // Adds constants[1], so each matching message raises count by exactly 1.
            count += constants[1];
        }
    }
}
