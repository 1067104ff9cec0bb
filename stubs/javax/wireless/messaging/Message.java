/*
 * Stand-in for the phone's SMS API (JSR 120), which MicroEmulator lacks:
 * only the members that the game calls.
 */
package javax.wireless.messaging;

public interface Message {
	public void setAddress(String address);
}
