package com.talbemex.ide.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Identifies this machine and user; the ID keys what is stored for this machine only.
 */
public class MachineInfo {

	public static class MachineInfoException extends Exception {

		private static final long serialVersionUID = 1L;

		public MachineInfoException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * The first 32 hex digits of a SHA-256 digest of the host name, the operating system and the
	 * user, stable as long as none of them changes. Its 32 characters serve as an AES key.
	 */
	public String getID() throws MachineInfoException {
		try {
			// The home directory is part of the source too, so moving it changes the ID. '|' keeps
			// adjacent parts from running together.
			String source = InetAddress.getLocalHost().getHostName() + '|' + System.getProperty("os.name") + '|'
					+ System.getProperty("user.name") + '|' + System.getProperty("user.home");
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The digest is 64 hex digits. Keeping 32 leaves 16 bytes, the length of an AES-128
			// key.
			return Hex.encodeHexString(digest.digest(source.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
		} catch (UnknownHostException | NoSuchAlgorithmException e) {
			// Both checked failures are wrapped with their message and cause kept.
			throw new MachineInfoException(e.getMessage(), e);
		}
	}
}
