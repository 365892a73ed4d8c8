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
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Enter instance", priority = 30, blocking = true)
public class EnterInstance extends Task {
	private static int[] ints;
	private static String[] strings;
	private final Client client;
	private final SquireVelvaNo velvaNo;
	private final WorldPoint point = new WorldPoint(ints[0], ints[1], ints[2]);
	private Player player;

	static {
		initInts();
		initStrings();
	}

	// Key is a digest of the key string; input is Base64 text
	private static String decryptAes(String cipherText, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(ints[4], secretKey);
			byte[] decoded = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// DES key is the first 8 bytes of a digest of the key string
	private static String decryptDes(String cipherText, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(ints[4], secretKey);
			byte[] decoded = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static void initStrings() {
		strings = new String[ints[19]];
		strings[ints[3]] = decodeXor("", "");
		strings[ints[2]] = decodeXor("", "");
		strings[ints[4]] = decryptAes("", "");
		strings[ints[5]] = decodeXor("", "");
		strings[ints[6]] = decodeXor("", "");
		strings[ints[7]] = decryptDes("", "");
		strings[ints[8]] = decryptAes("", "");
		strings[ints[9]] = decryptAes("", "");
		strings[ints[10]] = decodeXor("", "");
		strings[ints[11]] = decryptDes("", "");
		strings[ints[13]] = decryptDes("", "");
		strings[ints[14]] = decodeXor("", "");
		strings[ints[15]] = decodeXor("", "");
		strings[ints[16]] = decodeXor("", "");
		strings[ints[17]] = decryptAes("", "");
		strings[ints[18]] = decodeXor("", "");
	}

	private static boolean isTrue(int value) {
		return value != 0;
	}

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decodeXor(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = ints[3];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = ints[3];
		while (isLessThan(index, length)) {
			char c = chars[index];
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
			index++;
		}
		return String.valueOf(sb);
	}

	private static boolean isLessThan(int left, int right) {
		return left < right;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	@Inject
	public EnterInstance(final SquireVelvaNo velvaNo, final Client client) {
		this.velvaNo = velvaNo;
		this.client = client;
	}

	private static boolean isLessOrEqual(int left, int right) {
		return left <= right;
	}

	@Override
	public boolean run() {
		player = Players.getLocal();
		if (isNull(player)) {
			return isTrue(ints[3]);
		}
		if (client.isInInstancedRegion()) {
			TileObject nearest = TileObjects.getNearest(strings[ints[3]]);
			if (isNotNull(nearest)) {
				if (isLessOrEqual(player.getWorldLocation().getX(), nearest.getWorldLocation().getX())) {
					nearest.interact(strings[ints[2]]);
					return isTrue(ints[2]);
				}
			}
			Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
			if (isNotNull(weapon)) {
				if (weapon.getName().toLowerCase().contains(strings[ints[4]]) || weapon.getName().toLowerCase().contains(strings[ints[5]])) {
					return isTrue(ints[3]);
				}
			}
			if (Dialog.hasOption(s -> s.toLowerCase().contains(strings[ints[18]]))) {
				Dialog.chooseOption(strings[ints[6]]);
				return isTrue(ints[2]);
			}
			Item matchingItem = Inventory.getFirst(inventoryItem -> !(!inventoryItem.getName().toLowerCase().contains(strings[ints[16]]) && !inventoryItem.getName().toLowerCase().contains(strings[ints[17]])));
			if (isNotNull(matchingItem)) {
				matchingItem.interact(strings[ints[7]]);
			}
			return isTrue(ints[2]);
		} else {
			if (Dialog.isViewingOptions() && Dialog.hasOption(s -> s.toLowerCase().contains(strings[ints[15]]))) {
				if (Dialog.hasOption(strings[ints[10]])) {
					Item requiredItem = Inventory.getFirst(strings[ints[11]]);
					if (isNull(requiredItem) || isLessThan(requiredItem.getQuantity(), ints[12])) {
						Log.error(strings[ints[13]]);
						velvaNo.forceStop();
						return isTrue(ints[3]);
					}
				}
				Dialog.chooseOption(strings[ints[14]]);
				return isTrue(ints[2]);
			}
			TileObject entrance = TileObjects.getFirstAt(point, strings[ints[8]]);
			if (isNotNull(entrance)) {
				entrance.interact(strings[ints[9]]);
				return isTrue(ints[2]);
			}
			return isTrue(ints[3]);
		}
	}

	private static void initInts() {
		ints = new int[20];
		ints[0] = 3729;
		ints[1] = 10295;
		ints[2] = " ".length();
		ints[3] = 0;
		ints[4] = "  ".length();
		ints[5] = "   ".length();
		ints[6] = (0xbe ^ 0xba);
		ints[7] = 5;
		ints[8] = (0x2d ^ 0x2b);
		ints[9] = 7;
		ints[10] = 8;
		ints[11] = 9;
		ints[12] = 200;
		ints[13] = (0xaf ^ 0xa5);
		ints[14] = (0x61 ^ 0x6a);
		ints[15] = 12;
		ints[16] = (0x2a ^ 0x27);
		ints[17] = 14;
		ints[18] = (0xb8 ^ 0xb7);
		ints[19] = 16;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}
}
