/*
 * Stand-in for the operator's SMS billing: the "sms://" connection that
 * MicroEmulator looks up for Connector.open("sms://...").
 * It takes the text message and answers unpaid: sending fails, unless a
 * test's own call has set it to accept.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	private static boolean accept = false;
	private static int attempts = 0;

	/** Only a test sets the billing to accept. */
	public static void setAccept(boolean value) {
		accept = value;
	}

	/** How many messages were handed to the billing. */
	public static int getAttempts() {
		return attempts;
	}

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return new Connection();
	}

	public Message newMessage(String type) {
		if (!"text".equals(type))
			throw new IllegalArgumentException(type);
		return new TextMessage() {
			public void setAddress(String address) {
			}

			public void setPayloadText(String text) {
			}
		};
	}

	public void send(Message message) throws IOException {
		attempts++;
		if (!(message instanceof TextMessage))
			throw new IllegalArgumentException("text message expected");
		if (!accept)
			throw new IOException("SMS billing refused: unpaid");
	}

	public void close() {
	}
}
