/*
 * Provides helpers for StringBuilder trimming, null-or-empty checks, URL and Base64 encoding, and
 * SHA-1 digests. The hashing methods feed UTF-8 bytes and big-endian 8-byte longs into a fresh
 * SHA-1 digest. hashId and hashIdToUUID also append a fixed salt, so the same id and creation time
 * always map to the same output.
 */
package com.raldaro.reactive.impl.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

public class StringUtils {

	/**
	 * Appended last in both id hashes, so changing it changes every hash they produce.
	 */
	private static final byte[] salt = longToBytes(8606951207730048017L);

	public static void removeLastChars(StringBuilder stringBuilder, int numberOfCharacters) {
		// Does nothing when there are fewer characters than requested, so removing 1 from an empty
		// builder leaves it empty.
		if (stringBuilder.length() >= numberOfCharacters) {
			stringBuilder.delete(stringBuilder.length() - numberOfCharacters, stringBuilder.length());
		}
	}

	public static boolean notNullNorEmpty(String string) {
		return string != null && !"".equals(string);
	}

	public static boolean nullOrEmpty(String string) {
		return string == null || "".equals(string);
	}

	public static byte[] toSHA1(String string) {
		MessageDigest digest = getSHA1();
		digest.reset();
		digest.update(getBytes(string));
		return digest.digest();
	}

	/**
	 * Returns 40 lowercase hex characters: the SHA-1 of the id bytes, the creation time and the
	 * salt, in that order. Feeding them in another order gives a different hash.
	 */
	public static String hashId(String id, long creationTime) {
		MessageDigest digest = getSHA1();
		digest.reset();
		digest.update(getBytes(id));
		digest.update(longToBytes(creationTime));
		digest.update(salt);
		return toHex(digest.digest());
	}
	
	/**
	 * nameUUIDFromBytes runs MD5 over the 20-byte SHA-1 result and sets the version-3 bits, giving
	 * a stable name-based UUID.
	 */
	public static UUID hashIdToUUID(UUID id, long creationTime) {
		MessageDigest digest = getSHA1();
		digest.reset();
		digest.update(longToBytes(id.getMostSignificantBits()));
		digest.update(longToBytes(id.getLeastSignificantBits()));
		digest.update(longToBytes(creationTime));
		digest.update(salt);
		return UUID.nameUUIDFromBytes(digest.digest());
	}

	/**
	 * UTF-8 is supported on every Java platform, so this catch only satisfies the checked
	 * signature.
	 */
	private static byte[] getBytes(String string) {
		try {
			return string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each call gets its own instance, because a MessageDigest holds state between update and
	 * digest.
	 */
	private static MessageDigest getSHA1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] longToBytes(long x) {
		// Big-endian: 1L becomes seven zero bytes followed by 0x01.
		ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
		buffer.putLong(x);
		return buffer.array();
	}

	private static String toHex(byte[] byteArray) {
		try (Formatter formatter = new Formatter()) {
			for (byte aByte : byteArray) {
				// %02x pads each byte to two digits. A negative byte such as -1 prints as "ff",
				// because Formatter treats a Byte as unsigned for x.
				formatter.format("%02x", aByte);
			}
			return formatter.toString();
		}
	}

	public static String toSha1Hex(String string) {
		return toHex(toSHA1(string));
	}

	public static String decodeURLEncodedString(String urlEncodedString, String characterEncodingBeforeUrlEncoding)
			throws UnsupportedEncodingException {
		// The decoder turns + into a space and %XX sequences into bytes of the named charset.
		return URLDecoder.decode(urlEncodedString, characterEncodingBeforeUrlEncoding);
	}

	public static String decodeURLEncodedString(String urlEncodedString) throws UnsupportedEncodingException {
		return URLDecoder.decode(urlEncodedString, "UTF-8");
	}

	public static String encodeURLEncodedString(String urlString, String characterEncoding)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(urlString, characterEncoding);
	}

	/**
	 * Uses form encoding, so "a b&c" becomes "a+b%26c".
	 */
	public static String encodeURLEncodedString(String urlString) throws UnsupportedEncodingException {
		return URLEncoder.encode(urlString, "UTF-8");
	}

	public static String encodeBase64EncodedString(String string) {
		return DatatypeConverter.printBase64Binary(string.getBytes());
	}

}
