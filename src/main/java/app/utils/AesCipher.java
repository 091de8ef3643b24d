/*
 * Encrypts text with AES in CBC mode under the key and IV held in the fields, and renders bytes as
 * lowercase hex. The cipher is set to no padding, so encrypt first runs the text through padString
 * to make it a whole number of 16-byte blocks, then calls doFinal. toHex is separate and takes
 * encrypt's output.
 */
package app.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private String iv = "fedcba9876543210";
    private String key = "AES_KEY_16_CHARS";
    private Cipher cipher;
    private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    private SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

    /**
     * If the transformation is unavailable, the exceptions are only printed and cipher stays null;
     * encrypt's init then fails and surfaces as an Exception prefixed "[encrypt]".
     */
    public AesCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    // Pads with spaces until its bytes are a multiple of the 16-byte block size (NoPadding mode)
    private String padString(String source) {
        char paddingChar = ' ';
        int size = 16;
        // Counts bytes, not chars. Each appended space adds one byte, so a 20-byte input gets 12
        // spaces to reach 32, and a 16-byte input gets a whole extra block of 16.
        int x = source.getBytes().length % size;
        int padLength = size - x;

        for (int i = 0; i < padLength; i++) {
            source += paddingChar;
        }

        return source;
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] encrypted = null;

        try {
            // Re-initialised on every call, so each encryption starts a fresh CBC chain from the
            // same IV.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            encrypted = cipher.doFinal(padString(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public String toHex(byte[] buf) {
        if (buf == null)
            return null;
        String result = "";
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps signed bytes to 0–255, and values below 16 get a leading zero
            // so every byte is two digits: 10 gives "0a" and -1 gives "ff".
            if ((buf[i] & 0xFF) < 16) {
                result += "0" + Integer.toHexString(buf[i] & 0xFF);
            } else {
                result += Integer.toHexString(buf[i] & 0xFF);
            }
        }
        return result;
    }
}
