package app.banking;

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
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Banking", priority = 35, blocking = true)
public class BankingTask extends Task {
	private Player localPlayer;
	private final SquireVelvaNo velvaNo;
	private final Client client;

	@Inject
	public BankingTask(SquireVelvaNo velvaNo, Client client) {
		this.velvaNo = velvaNo;
		this.client = client;
	}

	@Override
	public boolean run() {
		if (client.isInInstancedRegion()) return false;
		localPlayer = Players.getLocal();


		if (localPlayer == null || localPlayer.getPlane() != 0) return false;

		Item weapon;

		if ((weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON)) != null) {

			if(Inventory.getFreeSlots() > 0){
				weapon.interact(decryptDes("", ""));
				return true;
			}
			final Item item = Inventory.getFirst(decryptDes("", ""));
			if (item != null){
				item.interact(decryptAes("", ""));
				return true;
			}
			final Item secondItem = Inventory.getFirst(xorDecode("", ""));
			if (secondItem != null){
				secondItem.interact(decryptDes("", ""));
			}

			return true;
		} else if (velvaNo.getInventorySetup().matchesInventory()) {
			if (Dialog.isEnterInputOpen()) {
				Dialog.enterAmount(0);
			}
			if (Bank.isOpen()) {
				Bank.close();
				return true;
			}

			if (!Movement.isRunEnabled()) {
				Movement.toggleRun();
				return true;
			}

			final TileObject bankChest = TileObjects.getNearest(obj ->
					obj.hasAction(xorDecode("", "")) && obj.getName().contains(decryptDes("", "")));

			if (bankChest != null) {
				if (client.getWeight() < 28) {
					bankChest.interact(decryptAes("", ""));
				} else {
					Log.error(xorDecode("", ""));
					velvaNo.forceStop();
				}

				return true;
			}

			return true;
		}

		if (Bank.isOpen()) {
			if (!velvaNo.getInventorySetup().matchesInventory()) {
				velvaNo.getInventorySetup().withdraw();
				sleep(5);
			}

			return true;
		}

		Bank.open();
		sleep(3);
		return true;
	}

	// Hashes the key, then Base64-decodes and decrypts the text with it.
	private static String decryptAes(final String encryptedText, final String key)
	{
		try
		{
			final byte[] salt = key.getBytes(StandardCharsets.UTF_8);
			final MessageDigest sha = MessageDigest.getInstance("");
			final SecretKeySpec secretKey = new SecretKeySpec(sha.digest(salt), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// Uses the first 8 bytes of the key's hash as the DES key.
	private static String decryptDes(final String encryptedText, final String key)
	{
		try
		{
			final byte[] salt = key.getBytes(StandardCharsets.UTF_8);
			final MessageDigest sha = MessageDigest.getInstance("");
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(sha.digest(salt), 8), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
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
