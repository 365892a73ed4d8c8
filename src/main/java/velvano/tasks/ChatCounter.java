/*
 * Counts chat messages that contain one fixed text. A static initializer fills an int table and a
 * one-entry string table, onChatMessage adds one when an event's text contains that entry, and
 * reset sets the count back to zero.
 */
package velvano.tasks;

import com.google.inject.Singleton;

import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class ChatCounter
{

	/**
	 * Number of matching messages since construction or the last reset.
	 */
	private int count;
	
	static {
		// The int table must be filled first, because initStrings sizes and indexes the string
		// table from it.
		initConstants();
		initStrings();
	}
	private static void initStrings() { strings = new String[constants[1]]; strings[constants[0]] = decryptBlowfish("", ""); }
	private static void initConstants() {
		constants = new int[3];
		// This is 0, since ~(-1) is 0; slots 1 and 2 hold 1 and 2.
		constants[0] = (((96 ^ 78) & (~(116))) & ((15 ^ 98) & (~(-" ".length()))));
		constants[1] = 0 + 1 - 1 + 1;
		constants[2] = "  ".length();
	}
	private static boolean isNonZero(int i) { return i != 0; }
	private static int[] constants;
	private static String[] strings;


	public int getCount()
	{
		return count;
	}

	public void reset()
	{
		this.count = constants[0];
	}

	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		// A message adds one however often the text appears in it.
		if (isNonZero(event.getMessage().contains(strings[constants[0]]) ? constants[1] : constants[0])) {
			count += constants[1];
		}
	}

	
	/**
	 * Uses the key's digest as a Blowfish key, Base64-decodes the input, decrypts it and reads it
	 * as UTF-8; it prints any exception and returns null.
	 */
	private static java.lang.String decryptBlowfish(java.lang.String encryptedData, java.lang.String secretKey) {
		try {
			java.security.MessageDigest sha = java.security.MessageDigest.getInstance("");
			byte[] key = sha.digest(secretKey.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			java.lang.String algorithm = "Blowfish";
			javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(key, algorithm);

			// Blowfish cipher instance
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Blowfish");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(constants[2], secretKeySpec);

			byte[] decodedData = java.util.Base64.getDecoder().decode(encryptedData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			byte[] originalData = cipher.doFinal(decodedData);

			return new java.lang.String(originalData, java.nio.charset.StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
