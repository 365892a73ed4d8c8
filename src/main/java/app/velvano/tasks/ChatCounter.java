package app.velvano.tasks;

import com.google.inject.Singleton;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

	public void resetCount()
	{
		count = 0;
	}

	@Subscribe
	public void onChatMessage(ChatMessage e)
	{
		if (e.getMessage().contains(strings[0]))
		{
			count++;
		}
	}


	private static String[] strings;
	private static int[] constants;
	private static String blowfishDecrypt(String s, String k) {
		try {
			SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[2], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static {
		initConstants();
		strings = new String[1];
		strings[0] = blowfishDecrypt("", "");
	}

	private static void initConstants() {
		constants = new int[3];
		constants[0] = ((0x92 ^ 0x86 ^"   ".length()) & (0x41 ^ 0x15 ^ (0x52 ^ 0x11) ^ -" ".length()));
		constants[1] = " ".length();
		constants[2] = "  ".length();
	}

}
