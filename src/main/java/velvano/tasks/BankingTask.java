package velvano.tasks;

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
  @Inject
  public BankingTask(SquireVelvaNo velvaNo, Client client) {
    this.velvaNo = velvaNo;
    this.client = client;
  }

  public boolean run() {
    if (client.isInInstancedRegion())
      return (intConstants[0] != 0);
    this.localPlayer = Players.getLocal();
    if (isNotNull(this.localPlayer)) {
      if (!isTrue(this.localPlayer.getPlane())) {
        Item weapon;

        if (isNotNull(weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON))) {
          if (isPositive(Inventory.getFreeSlots())) {
            weapon.interact(stringConstants[intConstants[0]]);
            return (intConstants[1] != 0);
          }

          String[] firstNames = new String[intConstants[1]];
          firstNames[intConstants[0]] = stringConstants[intConstants[1]];
          Item item = Inventory.getFirst(firstNames);
          if (isNotNull(item)) {
            item.interact(stringConstants[intConstants[2]]);
            return (intConstants[1] != 0);
          }
          String[] secondNames = new String[intConstants[1]];
          secondNames[intConstants[0]] = stringConstants[intConstants[3]];
          Item secondItem = Inventory.getFirst(secondNames);
          if (isNotNull(secondItem))
            secondItem.interact(stringConstants[intConstants[4]]);
          return (intConstants[1] != 0);
        }

        if (this.velvaNo.getInventorySetup().matchesInventory()) {
          TileObject bankBooth;
          if (Dialog.isEnterInputOpen())
            Dialog.enterAmount(intConstants[0]);
          if (Bank.isOpen()) {
            Bank.close();
            return (intConstants[1] != 0);
          }
          if (!Movement.isRunEnabled()) {
            Movement.toggleRun();
            return (intConstants[1] != 0);
          }

          if (isNotNull(bankBooth = TileObjects.getNearest(object -> {
            String[] actions = new String[intConstants[1]];
            actions[intConstants[0]] = stringConstants[intConstants[8]];
            return (object.hasAction(actions) && object.getName().contains(stringConstants[intConstants[9]]));
          }))) {
            if (isLess(this.client.getWeight(), intConstants[5])) {
              bankBooth.interact(stringConstants[intConstants[6]]);
              return (intConstants[1] != 0);
            }
            Log.error(stringConstants[intConstants[7]]);
            this.velvaNo.forceStop();
            return (intConstants[1] != 0);
          }
          return (intConstants[1] != 0);
        }
        if (Bank.isOpen()) {
          if (!this.velvaNo.getInventorySetup().matchesInventory()) {
            this.velvaNo.getInventorySetup().withdraw();
            sleep(intConstants[6]);
          }
        } else {
          Bank.open();
          sleep(intConstants[3]);
        }
        return (intConstants[1] != 0);
      }

      return (intConstants[0] != 0);
    }

    return (intConstants[0] != 0);
  }

  private Player localPlayer;

  private final Client client;

  private final SquireVelvaNo velvaNo;

  private static int[] intConstants;

  private static String[] stringConstants;

  private static boolean isTrue(int value) {
    return (value != 0);
  }

  private static boolean isLess(int left, int right) {
    return (left < right);
  }

  private static boolean isPositive(int value) {
    return (value > 0);
  }

  private static boolean isNotNull(Object value) {
    return (value != null);
  }

  // Decodes a Base64 Blowfish-encrypted constant; the key is the MD5 digest of the given string
  private static String decryptBlowfish(String encrypted, String key) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      Cipher decodeCipher = Cipher.getInstance("Blowfish");
      decodeCipher.init(intConstants[2], secretKeySpec);
      return new String(decodeCipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  // Decodes a Base64 DES-encrypted constant; the key is the first 8 bytes of the MD5 digest of the given string
  private static String decryptDes(String encrypted, String key) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
      Cipher decodeCipher = Cipher.getInstance("DES");
      decodeCipher.init(intConstants[2], secretKeySpec);
      return new String(decodeCipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  private static void initInts() {
    intConstants = new int[11];
    intConstants[0] = (0xA ^ 0x28) & (0x63 ^ 0x41 ^ 0xFFFFFFFF);
    intConstants[1] = " ".length();
    intConstants[2] = "  ".length();
    intConstants[3] = "   ".length();
    intConstants[4] = (6 + 144 - 80 + 77 ^ 89 + 11 - -26 + 25);
    intConstants[5] = (0x83 ^ 0xC2) ^ 0x11 ^ 0x4C;
    intConstants[6] = (0xD ^ 0x29) ^ 0x5B ^ 0x7A;
    intConstants[7] = (0x9E ^ 0xAE) ^ 0x63 ^ 0x55;
    intConstants[8] = (0x35 ^ 0x47) ^ 0xFA ^ 0x8F;
    intConstants[9] = 0x1D ^ 0x15;
    intConstants[10] = 0x77 ^ 0x1B ^ 0xE0 ^ 0x85;
  }

  private static void initStrings() {
    stringConstants = new String[intConstants[10]];
    stringConstants[intConstants[0]] = decryptBlowfish("", "");
    stringConstants[intConstants[1]] = decryptDes("", "");
    stringConstants[intConstants[2]] = decryptDes("", "");
    stringConstants[intConstants[3]] = decryptBlowfish("", "");
    stringConstants[intConstants[4]] = decryptDes("", "");
    stringConstants[intConstants[6]] = decryptBlowfish("", "");
    stringConstants[intConstants[7]] = decryptDes("", "");
    stringConstants[intConstants[8]] = decryptDes("", "");
    stringConstants[intConstants[9]] = decryptBlowfish("", "");
  }

  static {
    initInts();
    initStrings();
  }
}
