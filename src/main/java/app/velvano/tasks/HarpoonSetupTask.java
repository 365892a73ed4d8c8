package app.velvano.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Figuring out what harpoon we are using", priority = Integer.MAX_VALUE, blocking = true)
public class HarpoonSetupTask extends Task
{
    private static int[] constants;
    static
    {
        initConstants();
    }

    private final SquireVelvaNo velvaNo;
    private final Client client;

    @Inject
    public HarpoonSetupTask(
            SquireVelvaNo velvaNo,
            Client client
    )
    {
        this.velvaNo = velvaNo;
        this.client = client;
    }

    @Override
    public boolean run()
    {
        if (!velvaNo.getItemName().isEmpty())
        {
            return constants[0] != 0;
        }
        velvaNo.setItemName(velvaNo.findItemName());
        if (!velvaNo.getItemName().isEmpty())
        {
            velvaNo.setupInventory();
        }
        return constants[1] != 0;
    }

    private static void initConstants()
    {
        constants = new int[2];
        constants[0] = 0;
        constants[1] = 1;
    }
}
