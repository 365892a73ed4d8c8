package app.velvano.tasks;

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
public class BankingTask extends Task
{

	private final SquireVelvaNo velvaNo;
	private final Client client;

	private static String[] strings;
	private static int[] constants;

	static {
		initConstants();
		strings = new String[9];
		strings[0] = xorDecrypt("", "");
		strings[1] = xorDecrypt("", "");
		strings[2] = cipherDecrypt("", "");
		strings[3] = desDecrypt("", "");
		strings[4] = cipherDecrypt("", "");
		strings[5] = desDecrypt("", "");
		strings[6] = cipherDecrypt("", "");
		strings[7] = cipherDecrypt("", "");
		strings[8] = xorDecrypt("", "");
	}

	@Inject
	public BankingTask(SquireVelvaNo velvaNo, Client client)
	{
		this.velvaNo = velvaNo;
		this.client = client;
	}

	private static boolean isNonZero(int i)
	{
		return i != 0;
	}
	private Player localPlayer;
	@Override
	public boolean run()
	{
		if (client.isInInstancedRegion())
		{
			return false;
		}

		localPlayer = Players.getLocal();
		if (!isNotNull(localPlayer) || isNonZero(localPlayer.getPlane()))
		{
			return false;
		}

		Item weapon;
		if (isNotNull(weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON)))
		{
			if (isPositive(Inventory.getFreeSlots()))
			{
				weapon.interact(strings[0]);

				return true;
			}

			Item item = Inventory.getFirst(strings[1]);
			if (isNotNull(item))
			{
				item.interact(strings[2]);

				return true;
			}
			item = Inventory.getFirst(strings[3]);
			if (isNotNull(item))
			{
				item.interact(strings[4]);
			}
			return true;
		}

		if (velvaNo.getInventorySetup().matchesInventory())
		{
			if (Dialog.isEnterInputOpen())
			{
				Dialog.enterAmount(0);
			}

			if (Bank.isOpen())
			{
				Bank.close();
				return true;
			}

			if (!Movement.isRunEnabled())
			{
				Movement.toggleRun();
				return true;
			}

			TileObject bank = TileObjects.getNearest(o -> o.hasAction(strings[7]) && o.getName().contains(strings[8]));
			if (isNotNull(bank))
			{
				if (isLessThan(client.getWeight(), 28))
				{
					bank.interact(strings[5]);
					return true;
				}
				else
				{
					Log.error(strings[6]);
					velvaNo.forceStop();
					return true;
				}
			}
			else
				return true;
		}

		if (Bank.isOpen())
		{
			if (!velvaNo.getInventorySetup().matchesInventory())
			{
				velvaNo.getInventorySetup().withdraw();
				sleep(5);
			}

			return true;
		}

		Bank.open();
		sleep(3);

		return true;
	}
	private static String xorDecrypt(String s, String key) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] k = key.toCharArray();

		for (int i = 0; isLessThan(i, s.length()); i++) {
			sb.append((char) (s.charAt(i) ^ k[i % k.length]));
		}

		return String.valueOf(sb);
	}

	private static boolean isPositive(int i)
	{
		return i > 0;
	}

	private static boolean isLessThan(int i, int other)
	{
		return i < other;
	}

	private static boolean isNotNull(Object o)
	{
		return o != null;
	}

	private static String cipherDecrypt(String s, String key) {
		try {
			SecretKeySpec ks = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], ks);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void initConstants() {
		constants = new int[11];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 2;
		constants[3] = 3;
		constants[4] = 4;
		constants[5] = 28;
		constants[6] = 5;
		constants[7] = 6;
		constants[8] = 7;
		constants[9] = 8;
		constants[10] = 9;
	}private static String desDecrypt(String s, String key) {
		try {
			SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], ks);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
