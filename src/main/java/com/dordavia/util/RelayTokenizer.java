/*
 * Builds a request token from the current time, a user id and the device's IP address, and exposes
 * it as request parameters. buildToken drives the chain: buildTimeHash and hashClientIp each MD5 a
 * reversed string, those two hashes plus the user id are MD5'd again, interleaved with a random
 * hex GUID, encrypted with Triple DES under a key derived from the embedded Base64 constant, and
 * Base64-encoded. buildToken fills timestamp, token and clientIpHash, which getParams reads, so it
 * must run first. Each step's value is also kept in an ordered map through recordLog.
 */
package com.dordavia.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RelayTokenizer {

	protected String clientIpHash;
	protected String token;
	protected String timestamp;
	protected String clientId;
	private int logIndex = 1;
	private HashMap<String, String> logs = new HashMap<String, String>();

	protected static final String KEY_S = "s";
	protected static final String KEY_T = "t";
	protected static final String KEY_P = "p";

	public static final int TYPE_LOGIN = 0;

	private static final String DES_KEY = "YDAdRRIwuh0JXiPuYWU/Rg==";
	private static final String KEY_SOURCE_DEVICE = "sourceDevice";
	public static final String DEVICE_ANDROID = "ANDROID";

	public RelayTokenizer(String input) {
		this.clientId = input;
	}

	/**
	 * Both type branches assemble the same message: time hash, then userId, then IP hash. Each run
	 * replaces the three fields that getParams returns.
	 */
	public void buildToken(String userId, int type) {

		String timestampher = buildTimeHash();
		String localIp = findClientIp(true);
		log("client IP : " + localIp);
		recordLog("log_client_ip", localIp);
		clientIpHash = hashClientIp(localIp);

		// Overwrites the raw millisecond string that buildTimeHash stored, so the "s" parameter
		// carries the hashed time, not the clock value.
		timestamp = timestampher;
		recordLog("log_type", "type : " + type);
		String msg = null;
		if (type == TYPE_LOGIN) {
			log("TYPE: ssoLogin");
			msg = timestampher + userId + clientIpHash;
		} else {
			log("TYPE: getNewCaptcha");
			msg = timestampher + userId + clientIpHash;
		}
		log("msg ..." + msg);
		recordLog("log_msg", msg);

		// md5
		String md5msg = md5(msg);
		log("md5msg ..." + md5msg);
		recordLog("log_md5msg", md5msg);

		log("md5msg length..." + md5msg.length());
		recordLog("log_md5msg_len", ""+md5msg.length());

		// guid
		String guid = generateGuid();
		log("guid ..." + guid);
		recordLog("log_guid", guid);

		// merge
		log("md5msg : " + md5msg + ", guid : " + guid);
		// Both inputs are 32 hex characters, so the merge is 64 characters and starts with the
		// GUID's first character.
		String re = interleave(md5msg, guid);
		log("merge md5msg, guid : " + re);
		recordLog("log_merge_md5msg_guid", re);

		// tripleDES
		String keyStr = decodeBase64(DES_KEY);
		String orgDesStr = encryptTripleDes(re, keyStr);
		log("base64 encrypted tripleDES : " + orgDesStr);

		// remove /n from des 3 string
		token = orgDesStr.replaceAll("\n", "");
		log("base64 encrypted tripleDES w/o \n " + token);
		recordLog("log_token_t", token);
	}

	/**
	 * Returns the first non-loopback address of the requested family, in interface enumeration
	 * order. It returns an empty string when none is found or enumeration throws. buildToken asks
	 * for IPv4 and hashes the result either way.
	 */
	protected String findClientIp(boolean useIPv4) {
		try {
			List<NetworkInterface> adapters = Collections.list(NetworkInterface
					.getNetworkInterfaces());

			for (NetworkInterface adapter : adapters) {
				for (InetAddress addr : Collections.list(adapter
						.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						// IPv6 text always contains a colon and dotted IPv4 text never does.
						boolean isIPv4 = sAddr.indexOf(':') < 0;
						log("isIPv4 : " + isIPv4);

						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop
																// ip6 zone
																// suffix
								return delim < 0 ? sAddr.toUpperCase()
										: sAddr.substring(0, delim)
												.toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		} // eat exceptions
		return "";
	}

	// alternates the characters of second and first, starting with second
	protected static String interleave(String first, String second) {
		char[] as = second.toCharArray();
		char[] bs = first.toCharArray();

		StringBuilder sb = new StringBuilder();
		// Only second's length drives the loop, so first must be at least as long.
		for (int i = 0; i < as.length; ++i) {
			sb.append(as[i]);
			sb.append(bs[i]);
		}
		return sb.toString();
	}

	protected String generateGuid() {
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.replaceAll("-", "");
		return uuid;
	}

	/**
	 * Reversal example: the digits 12345 become 54321 before hashing.
	 */
	protected String buildTimeHash() {
		long tmpTime = new Date().getTime();
		timestamp = "" + tmpTime;
		log("time : " + tmpTime);

		String reverse = "" + tmpTime;
		reverse = new StringBuilder(reverse).reverse().toString();
		log("reverse time : " + reverse);

		// md5
		String md5Str = md5(reverse);
		log("md5 reverse time : " + md5Str);
		recordLog("log_time_s", timestamp);
		recordLog("log_reverse_time", reverse);
		recordLog("log_md5_reverse_time", md5Str);

		return md5Str;
	}

	protected static String md5(String stringToEncrypt) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(stringToEncrypt.getBytes());
			byte[] byteData = md.digest();

			StringBuilder sb = new StringBuilder();
			// Each byte gives two lowercase hex digits: 0x0A yields "a", which is padded to "0a".
			// A 16-byte digest therefore gives 32 characters.
			for (int i = 0, size = byteData.length; i < size; i++) {
				String tem = Integer.toHexString(0xFF & byteData[i]);
				while (tem.length() < 2) { // padding one zero
					tem = "0".concat(tem);
				}
				sb.append(tem);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}

	protected static String encryptTripleDes(String sourceStrToUTF8,
			String keyStrToUTF8) {
		try {
			final MessageDigest md = MessageDigest.getInstance("md5");
			final byte[] digestOfPassword = md.digest(keyStrToUTF8
					.getBytes("utf-8"));
			// The 16-byte MD5 digest is padded to 24 bytes, and the loop copies bytes 0 to 7 into
			// positions 16 to 23. This gives the K1 K2 K1 key layout that DESede accepts.
			final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			for (int j = 0, k = 16; j < 8;) {
				keyBytes[k++] = keyBytes[j++];
			}

			final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] tripleDesEncryptedBytes = cipher
					.doFinal(sourceStrToUTF8.getBytes("utf-8"));
			String originalEncoding = new String(Base64.encode(
					tripleDesEncryptedBytes, Base64.DEFAULT));
			String differentEncoding = Base64
					.encodeToString(tripleDesEncryptedBytes, Base64.DEFAULT);

			UiUtil.logDebug(RelayTokenizer.class.getSimpleName(), "differentEncoding... " + differentEncoding);

			return originalEncoding;
		} catch (Exception ex) {
		}
		// An empty string comes back if any step throws.
		return "";
	}

	private String decodeBase64(String base64Key) {
		byte[] decodedBytesArr = Base64.decode(base64Key.getBytes(),
				Base64.DEFAULT);
		return new String(decodedBytesArr);
	}

	protected void log(String str) {
		UiUtil.logDebug(RelayTokenizer.class.getSimpleName(), str);
	}

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The device id is the hardware serial followed directly by the ANDROID_ID, with no
		// separator.
		String deviceId = Build.SERIAL + androidId;
		return deviceId;
	}

	protected String hashClientIp(String localIp) {
		String reverseClientIp = new StringBuilder(localIp).reverse()
				.toString();
		log("reversed client IP " + reverseClientIp);
		recordLog("reversed_client_ip", "" + reverseClientIp);
		reverseClientIp = md5(reverseClientIp);
		log("hashed client IP " + reverseClientIp);
		recordLog("hashed_client_ip", "" + reverseClientIp);

		return reverseClientIp;
	}

	protected void recordLog(String key, String val) {
		// The running counter prefixes each key, as in "1_log_time_s". Entries thus keep their
		// order, and repeated keys from later builds do not overwrite earlier ones.
		logs.put(logIndex + "_" + key, val);
		logIndex++;
	}

	/**
	 * Returns a new map on each call. s, t and p are null until buildToken has run, and
	 * sourceDevice is always ANDROID.
	 */
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put(KEY_S, timestamp);
		params.put(KEY_T, token);
		params.put(KEY_P, clientIpHash);
		
		params.put(KEY_SOURCE_DEVICE, DEVICE_ANDROID);

		return params;
	}
}
