/*
 * Stripe loader shown between stages, using the bubbles effect and a dark red colour.
 */
package game;

import bbs.framework.menu.BBSStripeLoader;
import bbs.framework.models.BBSGame;

public class xLoader extends BBSStripeLoader {

	public xLoader(BBSGame game, int effect) {
		super(game, effect);
	}

	public void loaderClosed(BBSGame game) {}

	public void initialize(BBSGame game) {
		setColor(110,0,0);
	}
}
