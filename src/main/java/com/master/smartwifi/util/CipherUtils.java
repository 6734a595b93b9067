/*
 * Turns a hex string of AES/CBC ciphertext back into text. It uses one of two fixed key and IV
 * pairs, chosen by the caller's flag. Any decryption error gives an empty string instead of an
 * exception.
 */
package com.master.smartwifi.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密方式
 */
public final class CipherUtils {

    /**
     * Reads two hex digits for each output byte. With an odd-length string, the last substring
     * runs past the end and throws; decrypt catches that.
     */
    private static byte[] hexStringToBytes(String hexString) {
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0, m = 0; m < hexString.length(); i++, m = m + 2) {
            final String hexByte = hexString.substring(m, m + 2);
            result[i] = (byte) Integer.parseInt(hexByte, 16);
        }
        return result;
    }

    /**
     * 解密
     *
     * @param content 密文加密的内容
     */
    public static String decrypt(String content, Boolean addCipher) {
        String sskey;
        String ssIv;
        // A null flag throws while unboxing here, which is before the try block.
        if (addCipher) {
            sskey = "lmX%LU@.EA@utqx~";
            ssIv = "IU2X~VRwOJ*5UwmC";
        } else {
            sskey = "g%d~gjrykdeh&fhe";
            ssIv = "shreu%ds~jtuwlgj";
        }
        final SecretKeySpec skeySpec = new SecretKeySpec(sskey.getBytes(), "AES");
        final IvParameterSpec iv = new IvParameterSpec(ssIv.getBytes());
        String plainText = "";
        try {
            // With NoPadding, the hex must decode to a whole number of 16-byte blocks; otherwise
            // doFinal throws and "" is returned.
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            final byte[] original = cipher.doFinal(hexStringToBytes(content));
            plainText = new String(original);
            if (addCipher) {
                // With the flag set, the plaintext starts with a three-digit length. For
                // "005hello...", this drops those digits and the final character, then keeps the
                // first 5 characters, "hello".
                final int lengthRealString = Integer.parseInt(plainText.substring(0, 3));
                plainText = plainText.substring(3, plainText.length() - 1).substring(0, lengthRealString);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            plainText = "";
        }
        return plainText;
    }

}
