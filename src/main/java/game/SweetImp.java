/*
 * Entry point that creates the xGame and supplies the address opened on exit.
 */
package game;

import bbs.framework.models.BBSGame;
import bbs.framework.starter.BBSStarter;

public class SweetImp extends BBSStarter {
	public BBSGame getGame() {
		return new xGame(this);
	}

	public String getUrl() {
		return "http://games.example/?partner=R21";
	}
}
