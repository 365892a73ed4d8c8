package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.velvano.SquireVelvaNoConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(
		name = "Placing net",
		priority = 15,
		blocking = true
)
public class PlaceNetTask extends Task {

	private final SquireVelvaNoConfig config;
	private final Client client;
	private static final int firstVarbitId;
	private static final int secondVarbitId;
	private static String[] strings;
	private static int[] constants;

	static {
		initConstants();
		initStrings();
		secondVarbitId = constants[5];
		firstVarbitId = constants[4];
	}

	@Inject
	public PlaceNetTask(Client client, SquireVelvaNoConfig config) {
		super();
		this.client = client;
		this.config = config;
	}

	@Override
	public boolean run() {
		if (!client.isInInstancedRegion()) {
			return constants[0] != 0;
		}
		if (config.depositFish() && isNotNull(Widgets.get(constants[1], constants[2], constants[3]))) {
			return constants[0] != 0;
		}
		int firstVarbitValue = Static.getClient().getVarbitValue(firstVarbitId);
		int secondVarbitValue = Static.getClient().getVarbitValue(secondVarbitId);
		if (isTrue(firstVarbitValue) && isTrue(secondVarbitValue)) {
			return constants[0] != 0;
		}
		TileObject nearest = TileObjects.getNearest(object -> {
			int result;
			if (object.getName().equals(strings[constants[2]])) {
				String[] actions = new String[constants[6]];
				actions[constants[0]] = strings[constants[7]];
				if (object.hasAction(actions)) {
					result = constants[6];
					if (null != null) {
						return ((0x3E ^ 0x7C) & ~(0xDF ^ 0x9D) & 1) != 0;
					}
					return (result & 1) != 0;
				}
			}
			result = constants[0];
			return (result & 1) != 0;
		});
		if (isNotNull(nearest)) {
			nearest.interact(strings[constants[0]]);
			return constants[6] != 0;
		}
		Log.error(strings[constants[6]]);
		return constants[0] != 0;
	}

	private static boolean isTrue(int value) {
		return value != 0;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static boolean isLessThan(int left, int right) {
		return left < right;
	}

	private static void initConstants() {
		constants = new int[10];
		constants[0] = (0x11 ^ 0x70) & ~(0x3E ^ 0x5F);
		constants[1] = -(~0x13C & 0x65BD) & (~0x20 & 0x66FF);
		constants[2] = "  ".length();
		constants[3] = 0x8F ^ 0x82;
		constants[4] = ~0x6040 & 0x76F4;
		constants[5] = ~0x2941 & 0x3FF7;
		constants[6] = " ".length();
		constants[7] = "   ".length();
		constants[8] = 47 + 42 - -17 + 66 ^ 123 + 20 - 115 + 140;
		constants[9] = 21 + 174 - 49 + 57 ^ 163 + 132 - 261 + 161;
	}

	private static void initStrings() {
		strings = new String[constants[8]];
		strings[constants[0]] = decryptDes("", "");
		strings[constants[6]] = decryptString("", "");
		strings[constants[2]] = xorDecode("", "");
		strings[constants[7]] = xorDecode("", "");
	}

	private static String decryptString(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Base64-decodes the input, then XORs each char with the repeating key
	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = constants[0];
		while (isLessThan(index, length)) {
			char c = chars[index];
			builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			keyIndex++;

			index++;
			"".length();
			if (-"  ".length() >= 0) {
				return null;
			}
		}
		return String.valueOf(builder);
	}

	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
