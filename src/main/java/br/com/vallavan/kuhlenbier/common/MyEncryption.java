package br.com.vallavan.kuhlenbier.common;

import android.util.Base64;

import com.orhanobut.hawk.NoEncryption;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hawk encryption hook; init always returns true.
 */
public class MyEncryption extends NoEncryption {

    /** The AES block size, which is the initialization vector's length. */
    private static final int IV_LENGTH = 16;

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public String encrypt(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        // A random initialization vector of the AES block size, stored in front of the ciphertext.
        byte[] ivBytes = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(ivBytes);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec(key), iv);

        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        byte[] stored = Arrays.copyOf(ivBytes, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
        // Initialization vector and ciphertext are kept as Base64 text.
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        byte[] stored = Base64.decode(value, Base64.NO_WRAP);
        IvParameterSpec iv = new IvParameterSpec(stored, 0, IV_LENGTH);

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec(key), iv);

        byte[] original = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
        return new String(original, "UTF-8");
    }

    /** The 256-bit AES key is the SHA-256 digest of the key's UTF-8 bytes. */
    private static SecretKeySpec secretKeySpec(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
    }

    public static SecretKey getSecretEncryptionKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // KeyGenerator for AES accepts only 128, 192 or 256 bits.
        generator.init(256);
        return generator.generateKey();
    }
}
