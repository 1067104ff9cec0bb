package game;

import bbs.framework.menu.BBSStripeLoader;
import bbs.framework.models.BBSGame;

public class xLoader extends BBSStripeLoader {

	public xLoader(BBSGame game, int allItems) {
		super(game, allItems);
	}

	public void loaderClosed(BBSGame game) {}

	public void initialize(BBSGame game) {
		setColor(110,0,0);
	}
}
