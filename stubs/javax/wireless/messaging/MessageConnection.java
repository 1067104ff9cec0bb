/*
 * Stand-in for the phone's SMS API (JSR 120), which MicroEmulator lacks:
 * only the members that the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
