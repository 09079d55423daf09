/*
 * Encrypts a string into one byte array and back, and moves that array to and from a file.
 * writeData creates any missing parent directories and then writes encrypt's output. readData
 * reads the whole file and hands it to decrypt. There is no shared state: every call derives its
 * key anew from the password and the salt stored at the front of the data, so encrypt and decrypt
 * must keep the same field lengths and order.
 */
package com.obdadex.prefs;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes text to a file encrypted with a password, and reads it back. The file holds the salt,
 * the nonce and the AES-GCM cipher text; the key is derived from the password with PBKDF2.
 */
public class BinUtils {
    private static final int SALT_LENGTH = 16;
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int KEY_BITS = 256;
    private static final int ITERATIONS = 65536;

    public static void writeData(String filePath, String text, String password) throws IOException, GeneralSecurityException {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Files.write with no open options replaces any existing file at the path.
        Files.write(file.toPath(), encrypt(text, password));
    }

    public static String readData(String filePath, String password) throws IOException, GeneralSecurityException {
        return decrypt(Files.readAllBytes(new File(filePath).toPath()), password);
    }

    /**
     * @return the salt, the nonce and the cipher text of the text.
     */
    public static byte[] encrypt(String text, String password) throws GeneralSecurityException {
        // A fresh salt and nonce on every call mean the same text and password give different
        // bytes each time.
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new GCMParameterSpec(TAG_BITS, nonce));
        // doFinal appends the 16-byte tag, so empty text yields 16 + 12 + 16 = 44 bytes in all.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.allocate(salt.length + nonce.length + encrypted.length)
            .put(salt).put(nonce).put(encrypted).array();
    }

    public static String decrypt(byte[] bytes, String password) throws GeneralSecurityException {
        ByteBuffer data = ByteBuffer.wrap(bytes);
        byte[] salt = new byte[SALT_LENGTH];
        byte[] nonce = new byte[NONCE_LENGTH];
        // Reads the fields in the order encrypt wrote them; input shorter than 28 bytes throws
        // BufferUnderflowException.
        data.get(salt).get(nonce);
        byte[] encrypted = new byte[data.remaining()];
        data.get(encrypted);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), new GCMParameterSpec(TAG_BITS, nonce));
        // A wrong password or altered bytes fail the tag check and throw AEADBadTagException,
        // which is a GeneralSecurityException.
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
