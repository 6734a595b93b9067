/*
 * edEncode space-pads text and AES/CBC-encrypts it to upper-case hex, using the same two fixed key
 * and IV pairs that CipherUtils.decrypt chooses between. signEncode joins request parameter values
 * in key order with a fixed secret and returns their lower-case MD5 hex. The helpers are private
 * and keep no state.
 */
package com.master.smartwifi.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SignUtils {
    private static final char HEX_CHARS[] = new char[]{'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Always appends 1 to 16 spaces so the byte length becomes a multiple of 16. 5 bytes get 11
     * spaces, and 16 bytes get a full 16.
     */
    private static String padToBlock(String code) {
        final int shouldAppendBlank = (16 - code.getBytes().length % 16);
        for (int i = 0; i < shouldAppendBlank; i++) {
            code += " ";
        }
        return code;
    }

    /**
     * Gives two upper-case hex digits per byte, high nibble first; null gives "".
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = HEX_CHARS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_CHARS[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Null or empty input, or a hashing failure, gives "". The digits are lower-case, unlike
     * bytesToHex.
     */
    private static String md5Hex(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = new byte[0];
        if (md != null) {
            bytes = md.digest();
        }
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            ret.append("0123456789abcdef".charAt(aByte >> 4 & 0x0f));
            ret.append("0123456789abcdef".charAt(aByte & 0x0f));
        }
        return ret.toString();
    }

    public static String edEncode(String strSrc, boolean addCipher) {
        String encKey = "g%d~gjrykdeh&fhe";
        String encIv = "shreu%ds~jtuwlgj";
        String encrypted = "";
        if (addCipher) {
            encKey = "lmX%LU@.EA@utqx~";
            encIv = "IU2X~VRwOJ*5UwmC";
        }

        // Empty input returns "" before any padding, so "" is never encrypted.
        if (TextUtils.isEmpty(strSrc)) {
            return "";
        }
        // After this pad the text is block-aligned, so "abc" becomes 16 bytes. The pad inside
        // doFinal then makes 32 bytes, which is 64 hex characters.
        strSrc = padToBlock(strSrc);
        if (strSrc == null || strSrc.length() == 0) {
            return encrypted;
        }
        if (encKey.length() == 0 || encIv.length() == 0) {
            return encrypted;
        }
        IvParameterSpec zeroSecIv = new IvParameterSpec(encIv.getBytes());
        SecretKeySpec secKey = new SecretKeySpec(encKey.getBytes(), "AES");

        // Any cipher failure leaves encrypted as "", and that is returned.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secKey, zeroSecIv);
            // 已对齐的文本会再追加一整块空格
            byte[] cipherTextBytes = cipher.doFinal(padToBlock(strSrc).getBytes());
            encrypted = bytesToHex(cipherTextBytes);
        } catch (Exception ignored) {
        }
        return encrypted;
    }

    /**
     * Only values are joined, in sorted key order, so {b=2, a=1} hashes "12" followed by the
     * secret. A null value appends "null", and an empty map hashes the secret alone.
     */
    public static String signEncode(Map<String, String> requestParamsMap) {
        //需要按照param名称的字母表排序
        final Object[] keys = requestParamsMap.keySet().toArray();
        //排序
        Arrays.sort(keys);

        final StringBuffer sb = new StringBuffer();
        for (Object key:keys) {
            sb.append(requestParamsMap.get(key));
        }
        final String key = "j64BJK5zeUeW[.$gxXLG73gH15sP0$UI";
        final String result = sb.append(key).toString();

        return md5Hex(result);
    }

}
