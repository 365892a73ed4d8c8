/*
 * Picks the item name once, before other work: if a name is already stored it reports no work,
 * otherwise it looks one up and prepares the inventory only when the lookup found one.
 */
package app.velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Figuring out what harpoon we are using", priority = Integer.MAX_VALUE, blocking = true)
public class HarpoonSelectTask extends Task {

    private final SquireVelvaNo velvaNo;
    private final Client client;

    @Inject
    public HarpoonSelectTask(SquireVelvaNo velvaNo, Client client) {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run() {
        // A non-empty stored name means selection already happened, so the task returns false.
        if (!velvaNo.getItemName().isEmpty()) {
            return false;
        }
        velvaNo.setItemName(velvaNo.findItemName());
        // An empty result skips setupInventory and leaves the name empty, so the next run tries
        // the lookup again.
        if (!velvaNo.getItemName().isEmpty()) {
            velvaNo.setupInventory();
        }
        // Returns true whether or not the lookup found a name.
        return true;
    }
}
