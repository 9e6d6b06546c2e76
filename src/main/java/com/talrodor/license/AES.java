/*
 * Encrypts text to Base64 and back with AES; both directions build their cipher from the keyword
 * through one helper, so only the same keyword reverses a result. Every failure is printed and
 * returned as null instead of thrown.
 */
package com.talrodor.license;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密、解密：128位密钥由关键字生成，密文以Base64文本保存
 */
public class AES {

    /**
     * 加密，返回Base64密文；出错返回null
     */
    public static String encrypttoStr(String content, String keyWord) {
        try {
            byte[] result = cipher(Cipher.ENCRYPT_MODE, keyWord).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密Base64密文；出错返回null
     */
    public static String decryptToStr(String content, String keyWord) {
        try {
            // A wrong keyword or damaged Base64 throws here, and the catch turns that into null.
            byte[] result = cipher(Cipher.DECRYPT_MODE, keyWord).doFinal(Base64.getDecoder().decode(content));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String keyWord) throws Exception {
        // The key is the first 16 bytes of the SHA-256 digest of the UTF-8 keyword, which gives an
        // AES-128 key for a keyword of any length.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyWord.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
