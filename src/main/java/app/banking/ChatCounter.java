package app.banking;

import com.google.inject.Singleton;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class ChatCounter
{
    private int count;

    public int getCount()
    {
        return count;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        if (event.getMessage().contains(xorDecode("", "")))
        {
            count++;
        }
    }

    public void reset()
    {
        count = 0;
    }

    // Base64-decodes the text, then XORs each char with the repeating key.
    private static String xorDecode(final String encodedStr, final String key)
    {
        final String decodedStr = new String(Base64.getDecoder().decode(encodedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder outputBuilder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyCharsIndex = 0;

        for (final char decodedChar : decodedStr.toCharArray())
        {
            outputBuilder.append((char) ((int) decodedChar ^ (int) keyChars[keyCharsIndex % keyChars.length]));
            keyCharsIndex++;
        }

        return String.valueOf(outputBuilder);
    }

}
