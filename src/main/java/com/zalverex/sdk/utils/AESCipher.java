/*
 * Encrypts and decrypts strings with a password string. encrypt prepends a fresh IV, so equal
 * inputs give different outputs, and decrypt splits the first 16 bytes back off as that IV.
 */
package com.zalverex.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC over UTF-8 text. The key is the SHA-256 digest of the given string; the output is the
 * random IV followed by the cipher text, in Base64.
 */
public class AESCipher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESCipher() {
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(UTF_8));
        // Example: 5 bytes of text pad to 16, so out is 32 bytes and the Base64 string 44
        // characters.
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16));
        // The input must decode to at least 16 bytes; the rest is the cipher text, whose padding
        // doFinal checks and strips.
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // A SHA-256 digest is 32 bytes, so the key is always AES-256 whatever the string's length.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
