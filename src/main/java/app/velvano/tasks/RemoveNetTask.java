/*
 * Decides, on each run, whether to take the net back or handle a stop dialog, and it acts only
 * inside an instanced region. When the stop widget is absent, it clicks the nearest named object,
 * but only if either varbit equals constants[6]. When the stop widget is present, it first tries a
 * visible confirm widget, which also sets the plugin's running flag and clicks the stop widget.
 * Failing that, it falls back to a second confirm widget. The static block fills constants before
 * strings, whose size and slots come from constants, and then copies selected ids into the final
 * fields.
 */
package app.velvano.tasks;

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

@TaskDesc(name = "Removing net", priority = 10, blocking = true)
public class RemoveNetTask extends Task
{
	private final SquireVelvaNo velvaNo;

	/**
	 * These finals mirror constants entries; widgetSlot and widgetSlotAlt both take constants[5],
	 * and run reads the constants table directly.
	 */
	private static final int varbitFirst;
	private static final int varbitSecond;
	private static final int widgetGroup;
	private static final int widgetChild;
	private static final int widgetSlot;
	private final Client client;
	
	private static final int widgetSlotAlt;
	private static final int widgetSlotTwo;
	
	private static String[] strings;
	private static int[] constants;

	// The lookup tables must be filled before the ids are read from them.
	static {
		initConstants();
		initStrings();
		widgetChild = constants[4];
		widgetSlot = constants[5];
		varbitFirst = constants[1];
		widgetGroup = constants[3];
		varbitSecond = constants[2];
		widgetSlotAlt = constants[5];
		widgetSlotTwo = constants[9];
	}
	
/**
 * Returns constants[7] != 0, which is true because constants[7] is one, after any interaction is
 * issued; every other path returns constants[0] != 0.
 */
public boolean run() {
    if (!client.isInInstancedRegion()) {
        return constants[0] != 0;
    }
    int varb1 = Static.getClient().getVarbitValue(constants[1]);
    int varb2 = Static.getClient().getVarbitValue(constants[2]);
    // A null result means the stop widget is absent, which sends control to the net-object branch.
    Widget widgetStopTrawling = Widgets.get(constants[3], constants[4], constants[5]);
    if (RemoveNetTask.isNull(widgetStopTrawling)) {
        TileObject trawlingNet;
        // Returns early only when neither varbit equals constants[6]; a match on either one lets
        // the search go ahead.
        if (RemoveNetTask.notEquals(varb1, constants[6]) && !RemoveNetTask.isEqual(varb2, constants[6])) {
            return constants[0] != 0;
        }
        // Nearest object with the expected name that offers the expected action.
        if (RemoveNetTask.isNotNull(trawlingNet = TileObjects.getNearest(tileObject -> {
            if (tileObject.getName().equals(strings[constants[12]])) {
                String[] actions = new String[constants[7]];
                // The action array has length constants[7] (one) and is filled at slot
                // constants[0].
                actions[constants[0]] = strings[constants[9]];
                return tileObject.hasAction(actions);
            }
            return false;
        }))) {
            trawlingNet.interact(strings[constants[0]]);
            return constants[7] != 0;
        }
        return constants[0] != 0;
    }
    // The same widget group, looked up with only two indices, gives the first confirm widget; it
    // must also be visible.
    Widget confirm = Widgets.get(constants[3], constants[5]);
    if (RemoveNetTask.isNotNull(confirm) && confirm.isVisible()) {
        confirm.interact(strings[constants[7]]);
        System.out.println(strings[constants[4]]);
        // Running is set to true here, and then the stop widget is clicked with a separate action
        // text from strings[constants[8]].
        velvaNo.setRunning(constants[7] != 0);
        widgetStopTrawling.interact(strings[constants[8]]);
        return constants[7] != 0;
    }
    // Checked only when the first confirm widget is missing or hidden.
    Widget confirmMulty = Widgets.get(constants[3], constants[9]);
    if (RemoveNetTask.isNotNull(confirmMulty)) {
        System.out.println(strings[constants[10]]);
        confirmMulty.interact(strings[constants[11]]);
        return constants[7] != 0;
    }
    return constants[0] != 0;
}
	
	@Inject
	public RemoveNetTask(SquireVelvaNo velvaNo, Client client)
	{
		this.velvaNo = velvaNo;
		this.client = client;
	}
	
	private static String decryptText(final String code, final String input) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(input.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher decryptionCipher = Cipher.getInstance("");
            // Here the mode comes from constants[4], which is two (Cipher.DECRYPT_MODE);
            // constants[2] holds a varbit id in this class.
            decryptionCipher.init(constants[4], key);
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(code.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	private static String decodeXor(String text, final String key) {
        // The text is Base64-decoded to UTF-8 first, and the XOR is then applied to its chars.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] xorKeys = key.toCharArray();
        int xorKeysIndex = constants[0];
        final char[] charArray = text.toCharArray();
        for (int length = charArray.length, i = constants[0]; RemoveNetTask.isLessThan(i, length); ++i) {
            final char ch = charArray[i];
            // The key repeats cyclically; with a three-char key, char index 4 uses key index 4 % 3
            // = 1.
            builder.append((char)(ch ^ xorKeys[xorKeysIndex++ % xorKeys.length]));
        }
        return String.valueOf(builder);
    }
	
	private static void initStrings() {
        // Eight slots are written, through constants[0], [7], [4], [8], [10], [11], [12] and [9];
        // any remaining slot stays null.
        RemoveNetTask.strings = new String[constants[13]];
        RemoveNetTask.strings[constants[0]] = decryptText("", "");
        RemoveNetTask.strings[constants[7]] = RemoveNetTask.decryptDes("", "");
        RemoveNetTask.strings[constants[4]] = RemoveNetTask.decryptText("", "");
        RemoveNetTask.strings[constants[8]] = RemoveNetTask.decryptDes("", "");
        RemoveNetTask.strings[constants[10]] = decodeXor("", "");
        RemoveNetTask.strings[constants[11]] = decodeXor("", "");
        RemoveNetTask.strings[constants[12]] = decryptText("", "");
        RemoveNetTask.strings[constants[9]] = decryptText("", "");
    }
	
	private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }
	
	private static boolean notEquals(int n, int n2) {
        return n != n2;
    }
	
	private static boolean isNotNull(final Object o) {
        return o != null;
    }
	
	private static boolean isNull(final Object o) {
        return o == null;
    }
	
	private static void initConstants() {
        constants = new int[14];
        constants[0] = (0x9f ^ 0xc4) & ~(0xc5 ^ 0x9e);
        constants[1] = -(~0x284 & 0x2bcf) & (~0x4000 & 0x7fff);
        constants[2] = 0x7EF7 & ~0x6840;
        constants[3] = -(~0x190 & 0x75b1) & (~0x980 & 0x7fff);
        // Two does three jobs: it is the cipher mode in both decrypt helpers, the stop widget's
        // child index, and a strings slot.
        constants[4] = "  ".length();
        constants[5] = 8 + 112 - 25 + 57 ^ 9 + 46 - -7 + 87;
        constants[6] = 0xd ^ 7;
        // One does two jobs: its != 0 test yields the true return value, and it sets the action
        // array length in the object filter.
        constants[7] = " ".length();
        constants[8] = "   ".length();
        constants[9] = 0xa7 ^ 0xa0;
        constants[10] = 0x93 ^ 0x97;
        constants[11] = 0x47 ^ 0x23 ^ (7 ^ 0x66);
        constants[12] = 0x93 ^ 0x95;
        constants[13] = 0x6e ^ 0x66;
    }
	
	private static boolean isEqual(int n, int n2) {
        return n == n2;
    }
	
	private static String decryptDes(final String code, final String input) {
        try {
            // The digest is truncated or padded to constants[13] bytes; that same constant also
            // sizes the strings array.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(input.getBytes(StandardCharsets.UTF_8)), constants[13]), "DES");
            final Cipher decryptionCipher = Cipher.getInstance("DES");
            decryptionCipher.init(constants[4], key);
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(code.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // A failure returns null after printing the stack trace, so the dependent strings
            // entry is null.
            e.printStackTrace();
            return null;
        }
    }
}
