/*
 * Returns the lowercase hex MD5 digest of a string's bytes in the platform default charset, or
 * null if MD5 is unavailable.
 */
package com.master.smartwifi.location;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  MD5工具类
 *
 */
public final class Md5Utils {
	
	/**
	 * 根据 MD5加密原理，得到唯一校验和
	 * @param password 待计算的字符串
	 */
	public static String MD5Encode(String password) {
		String str = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(password.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (byte b : bytes) {// 把每一个byte 做一个与运算 0xff;
				int temp = b & 0xff;// 与运算,把前24为置为0
				// 把每一个byte做一个与运算 0xFF
				if (temp < 16) {
					buffer.append(0); // 低位补0 
				}
				str = Integer.toHexString(temp);
				buffer.append(str);
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}
}
