/*
 * Wraps a Smack message packet, and only its body is exposed.
 */
package com.letv.android.push.pushservice;

/**
 * A message pushed over XMPP, as the push service reads it.
 */
public class Message {

	private final org.jivesoftware.smack.packet.Message packet;

	public Message(org.jivesoftware.smack.packet.Message packet) {
		this.packet = packet;
	}

	/**
	 * Returns whatever Smack holds as the body, which may be null.
	 */
	public String getBody() {
		return packet.getBody();
	}
}
