/*
 * Decides, on each run, whether to set up a net object nearby, and clicks it when it should. run
 * works only inside an instanced region, and it backs off while a deposit widget is shown (when
 * the config asks to deposit fish) or while both tracked varbits are nonzero. Otherwise it
 * searches for the nearest object with the stored name and action. The static block fills the
 * constants table before the strings table, because initStrings takes its size and slots from
 * constants. Every text comes from decryptDes or decryptText, and both return null on any
 * exception.
 */
package app.velvano.tasks;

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

@TaskDesc(name = "Placing net", priority = 15, blocking = true)
public class PlaceNetTask extends Task
{
	/**
	 * Copies of constants[4] and constants[5]; run reads the constants table directly instead.
	 */
	private static final int varbitFirst;
	private static final int varbitSecond;

	private final Client client;
	private final SquireVelvaNoConfig config;
	
	private static String[] strings;
	private static int[] constants;

	// The lookup tables must be filled before the varbit ids are read from them.
	static {
		initConstants();
		initStrings();
		varbitFirst = constants[4];
		varbitSecond = constants[5];
	}
	
/**
 * Returns true only on the path that issues an interaction (constants[6] is one); every other path
 * returns constants[0] != 0, and constants[0] is zero.
 */
public boolean run() {
    if (!client.isInInstancedRegion()) {
        return constants[0] != 0;
    }
    // The three-index widget lookup only blocks placing when depositing is enabled and the widget
    // exists.
    if (config.depositFish() && PlaceNetTask.isNotNull(Widgets.get(constants[1], constants[2], constants[3]))) {
        return constants[0] != 0;
    }
    int varb1 = Static.getClient().getVarbitValue(constants[4]);
    int varb2 = Static.getClient().getVarbitValue(constants[5]);
    // Placing is skipped only when both varbits are nonzero; one zero value is enough to continue.
    if (PlaceNetTask.isNonZero(varb1) && PlaceNetTask.isNonZero(varb2)) {
        return constants[0] != 0;
    }
    // Nearest object with the expected name that offers the expected action.
    TileObject trawlingNet = TileObjects.getNearest(tileObject -> {
        if (tileObject.getName().equals(strings[constants[2]])) {
            // A one-element action array (constants[6] is one), filled at slot constants[0], is
            // passed to hasAction.
            String[] actions = new String[constants[6]];
            actions[constants[0]] = strings[constants[7]];
            return tileObject.hasAction(actions);
        }
        return false;
    });
    if (PlaceNetTask.isNotNull(trawlingNet)) {
        // The click uses strings[constants[0]], which is a different entry from the action the
        // filter checked, strings[constants[7]].
        trawlingNet.interact(strings[constants[0]]);
        return constants[6] != 0;
    }
    
    // Reached when no matching object is nearby; the message comes from strings[constants[6]].
    Log.error(strings[constants[6]]);
    return constants[0] != 0;
}
	
	@Inject
	public PlaceNetTask(Client client, SquireVelvaNoConfig config)
	{
		this.client = client;
		this.config = config;
	}
	
	private static void initStrings() {
        // Only the slots constants[0], [6], [2] and [7] are filled, so any other slot stays null.
        PlaceNetTask.strings = new String[constants[8]];
        PlaceNetTask.strings[constants[0]] = PlaceNetTask.decryptText("", "");
        PlaceNetTask.strings[constants[6]] = PlaceNetTask.decryptDes("", "");
        PlaceNetTask.strings[constants[2]] = PlaceNetTask.decryptDes("", "");
        PlaceNetTask.strings[constants[7]] = PlaceNetTask.decryptDes("", "");
    }
	
	private static boolean isNonZero(int n) {
        return n != 0;
    }
	
	private static void initConstants() {
        constants = new int[10];
        // Each side of the ^ is x & ~x, which makes both sides, and so the result, zero.
        constants[0] = "   ".length() & ~"   ".length() ^ " ".length() & ~" ".length();
        constants[1] = -(~0x50d0 & 0x75f1) & (~0x1000 & 0x377f);
        // Two, which also serves as the Cipher mode in the decrypt helpers, where it equals
        // Cipher.DECRYPT_MODE.
        constants[2] = "  ".length();
        constants[3] = 0xA7 ^ 0xE2 ^ (0x99 ^ 0xD1);
        constants[4] = -(~0x6602 & 0x6e4e) & (~0x6100 & 0x7fff);
        constants[5] = 0x1FBF ^ 0x909;
        constants[6] = " ".length();
        constants[7] = "   ".length();
        constants[8] = '&' ^ 34;
        // Used in decryptDes as the number of digest bytes kept for the DES key.
        constants[9] = 113 + 17 - 34 + 52 ^ 23 + 85 - -41 + 7;
    }
	
	private static String decryptDes(final String code, final String input) {
        try {
            // The digest of input is cut or zero-padded by Arrays.copyOf to constants[9] bytes to
            // form the DES key.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(input.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
            final Cipher decryptionCipher = Cipher.getInstance("DES");
            decryptionCipher.init(constants[2], key);
            // The code text is Base64-decoded, decrypted, and the bytes are read back as UTF-8.
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(code.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, including an unknown algorithm or a bad key, yields null, so strings
            // entries may be null.
            e.printStackTrace();
            return null;
        }
    }
	
	private static boolean isNotNull(final Object o) {
        return o != null;
    }
	
	private static String decryptText(final String code, final String input) {
        try {
            // Unlike decryptDes, the full digest is used as the key, with no truncation.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(input.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher decryptionCipher = Cipher.getInstance("");
            decryptionCipher.init(constants[2], key);
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(code.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
