package com.huawei.sso.client.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts configured secrets, such as sso.server.password, with a key.
 */
public class InnerEncryption {

    private static final String DECRYPTION = "decryption";

    /**
     * @param mode "decryption" turns Base64 cipher text back into the plain text; any other mode
     *            encrypts text and encodes it in Base64
     */
    public String encryptString(String text, String key, String algorithm, String mode)
        throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(algorithm);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
        if (DECRYPTION.equals(mode)) {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
