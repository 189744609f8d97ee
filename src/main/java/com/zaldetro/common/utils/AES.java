/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding and returns unwrapped Base64. The key is the first
 * 16 UTF-8 bytes of key, zero-padded when it is shorter, which always gives AES-128.
 */
package com.zaldetro.common.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：AES/ECB/PKCS5Padding，密钥取UTF-8字节补零或截断到16字节，结果Base64（不换行）
 */
public class AES {

    public static String encrypt(String plain, String key) throws Exception {
        byte[] raw = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
