package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(
		name = "Removing net",
		priority = 10,
		blocking = true
)
public class RemoveNetTask extends Task {

	private final Client client;
	private final SquireVelvaNo velvaNo;
	private static final int widgetGroup;
	private static final int widgetChild;
	private static final int widgetSlotA;
	private static final int widgetChildB;
	private static final int widgetSlotB;
	private static final int firstVarbitId;
	private static final int secondVarbitId;
	private static String[] strings;
	private static int[] constants;

	static {
		initConstants();
		initStrings();
		secondVarbitId = constants[2];
		widgetSlotA = constants[5];
		widgetChildB = constants[9];
		widgetGroup = constants[3];
		widgetChild = constants[4];
		firstVarbitId = constants[1];
		widgetSlotB = constants[5];
	}

	@Inject
	public RemoveNetTask(SquireVelvaNo velvaNo, Client client) {
		super();
		this.velvaNo = velvaNo;
		this.client = client;
	}

	@Override
	public boolean run() {
		if (!client.isInInstancedRegion()) {
			return constants[0] != 0;
		}
		int firstVarbitValue = Static.getClient().getVarbitValue(firstVarbitId);
		int secondVarbitValue = Static.getClient().getVarbitValue(secondVarbitId);
		Widget widget = Widgets.get(widgetGroup, widgetChild, widgetSlotA);
		if (isNull(widget)) {
			if (!notEqual(firstVarbitValue, constants[6]) || equal(secondVarbitValue, constants[6])) {
				TileObject nearest = TileObjects.getNearest(object -> {
					int result;
					if (object.getName().equals(strings[constants[12]])) {
						String[] actions = new String[constants[7]];
						actions[constants[0]] = strings[constants[9]];
						if (object.hasAction(actions)) {
							result = constants[7];
							if ("  ".length() < 0) {
								return ((0x2E ^ 0x69 ^ (0xD6 ^ 0x84)) & (42 + 115 - 104 + 121 ^ 36 + 35 - -75 + 41 ^ -" ".length()) & 1) != 0;
							}
							return (result & 1) != 0;
						}
					}
					result = constants[0];
					return (result & 1) != 0;
				});
				if (isNotNull(nearest)) {
					nearest.interact(strings[constants[0]]);
					return constants[7] != 0;
				}
			}
		} else {
			Widget visibleWidget = Widgets.get(widgetGroup, widgetSlotB);
			if (isNotNull(visibleWidget) && visibleWidget.isVisible()) {
				visibleWidget.interact(strings[constants[7]]);
				System.out.println(strings[constants[4]]);

				velvaNo.setRunning(constants[7] != 0);

				widget.interact(strings[constants[8]]);
				return constants[7] != 0;
			} else {
				Widget fallbackWidget = Widgets.get(widgetGroup, widgetChildB);
				if (isNotNull(fallbackWidget)) {
					System.out.println(strings[constants[10]]);
					fallbackWidget.interact(strings[constants[11]]);
					return constants[7] != 0;
				}
			}
		}
		return constants[0] != 0;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static boolean notEqual(int left, int right) {
		return left != right;
	}

	private static boolean equal(int left, int right) {
		return left == right;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static void initConstants() {
		constants = new int[14];
		constants[0] = (0x12 ^ 0x19) & ~(0x34 ^ 0x3F);
		constants[1] = -(~0x5064 & 0x796F) & (~0x40 & 0x3FFF);
		constants[2] = -(~0x31C & 0x4B5D) & (~0x108 & 0x5FFF);
		constants[3] = -(~0x5504 & 0x5D85) & (~0x5520 & 0x5FFF);
		constants[4] = "  ".length();
		constants[5] = 0xBD ^ 0xB0;
		constants[6] = 0x78 ^ 0x72;
		constants[7] = " ".length();
		constants[8] = "   ".length();
		constants[9] = 99 + 55 - 41 + 27 ^ 30 + 134 - 153 + 128;
		constants[10] = 0x65 ^ 0x61;
		constants[11] = 0x78 ^ 0x7D;
		constants[12] = 21 + 145 - 121 + 123 ^ 121 + 15 - 134 + 172;
		constants[13] = 0x14 ^ 0x38 ^ (0x29 ^ 0xD);
	}

	private static void initStrings() {
		strings = new String[constants[13]];
		strings[constants[0]] = decryptString("", "");
		strings[constants[7]] = decryptString("", "");
		strings[constants[4]] = decryptString("", "");
		strings[constants[8]] = decryptDes("", "");
		strings[constants[10]] = decryptDes("", "");
		strings[constants[11]] = decryptDes("", "");
		strings[constants[12]] = decryptString("", "");
		strings[constants[9]] = decryptString("", "");
	}

	private static String decryptDes(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[13]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptString(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
