/*
 * Abstract game base that adds no behavior of its own and only passes the starter instance to
 * BBSGame's constructor.
 */
package bbs.framework.game;

import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.interfaces.BBSIGame;
import bbs.framework.models.BBSGame;
import bbs.framework.starter.BBSStarter;

public abstract class BBSBlankGame extends BBSGame implements BBSIGame, BBSIDisposable {

	public BBSBlankGame(BBSStarter inst) {
		super(inst);

	}

}
