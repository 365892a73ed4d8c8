/*
 * Stand-in for the client's dialogs: the options shown and the amount input. A choice or an amount
 * is recorded on the client; a null option matches nothing.
 */
package net.unethicalite.api.widgets;

import java.util.function.Predicate;

import net.unethicalite.client.Static;

public class Dialog
{
    public static boolean isViewingOptions()
    {
        return !Static.getClient().getDialogOptions().isEmpty();
    }

    public static boolean hasOption(Predicate<String> filter)
    {
        return Static.getClient().getDialogOptions().stream().anyMatch(filter);
    }

    public static boolean hasOption(String option)
    {
        return option != null && Static.getClient().getDialogOptions().contains(option);
    }

    public static void chooseOption(String option)
    {
        Static.getClient().record("dialog choose " + option);
    }

    public static boolean isEnterInputOpen()
    {
        return Static.getClient().isEnterInputOpen();
    }

    public static void enterAmount(int amount)
    {
        Static.getClient().record("dialog amount " + amount);
    }
}
