package velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Figuring out what harpoon we are using", priority = Integer.MAX_VALUE, blocking = true)
public class HarpoonIdentifyTask extends Task {
    private final Client client;
    private static int[] constants;
    private final SquireVelvaNo plugin;

    static {
        initConstants();
    }

    @Override
    public boolean run() {
        if (!this.plugin.getItemName().isEmpty()) {
            return HarpoonIdentifyTask.constants[0] != 0;
        }
        this.plugin.setItemName(this.plugin.findItemName());
        if (!this.plugin.getItemName().isEmpty()) {
            this.plugin.setupInventory();
        }
        return HarpoonIdentifyTask.constants[1] != 0;
    }

    private static void initConstants() {
        (HarpoonIdentifyTask.constants = new int[2])[0] = 0;
        HarpoonIdentifyTask.constants[1] = " ".length();
    }

    @Inject
    public HarpoonIdentifyTask(final SquireVelvaNo plugin, final Client client) {
        this.plugin = plugin;
        this.client = client;
    }
}
