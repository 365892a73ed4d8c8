package app.banking;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.velvano.SquireVelvaNo;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Figuring out what harpoon we are using", priority = Integer.MAX_VALUE, blocking = true)
public class HarpoonSetup extends Task {
	private static int[] ints;
	private final SquireVelvaNo velvaNo;
	private final Client client;

	static {
		initInts();
	}

	@Override
	public boolean run() {
		if (!velvaNo.getItemName().isEmpty()) {
			return ints[0] != 0;
		}
		velvaNo.setItemName(velvaNo.findItemName());
		if (!velvaNo.getItemName().isEmpty()) {
			velvaNo.setupInventory();
		}

		return ints[1] != 0;
	}

	@Inject
	public HarpoonSetup(final SquireVelvaNo velvaNo, final Client client) {
		this.velvaNo = velvaNo;
		this.client = client;
	}

	private static void initInts() {
		ints = new int[2];
		ints[0] = 0;
		ints[1] = " ".length();
	}
}
