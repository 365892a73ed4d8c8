/*
 * Resolves the plugin's item name once: while the name is empty, each run asks the plugin to find
 * it and, when that succeeds, has the plugin set up the inventory.
 */
package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Figuring out what harpoon we are using", priority = Integer.MAX_VALUE, blocking = true)
public class HarpoonSelectTask extends Task
{
    // Lookup table filled by the static initializer
    private static int[] constants;
    private final Client client;
    private final SquireVelvaNo velvaNo;
    static
    {
        initConstants();
    }
    
    @Inject
    public HarpoonSelectTask(SquireVelvaNo velvaNoPlugin, Client client)
    {
        this.velvaNo = velvaNoPlugin;
        this.client = client;
    }
    
    private static void initConstants() {
        (constants = new int[2])[0] = 0;
        HarpoonSelectTask.constants[1] = " ".length();
    }
    
    @Override
    public boolean run() {
        // With a name already known, the run does nothing and returns false.
        if (!this.velvaNo.getItemName().isEmpty()) {
            return HarpoonSelectTask.constants[0] != 0;
        }
        this.velvaNo.setItemName(this.velvaNo.findItemName());
        if (!this.velvaNo.getItemName().isEmpty()) {
            this.velvaNo.setupInventory();
        }
        // Returns true whether or not a name was found, so a later run repeats the lookup while
        // the name stays empty.
        return HarpoonSelectTask.constants[1] != 0;
    }
}
