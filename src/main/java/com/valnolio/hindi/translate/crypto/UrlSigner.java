package com.valnolio.hindi.translate.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in: the code hides its service address from a reader, and by the owner's rule it is not
 * decoded here. decrypt hands the value back unchanged, so the setting holds a plain address.
 */
public class UrlSigner {

    public static String decrypt(String value, String key) throws GeneralSecurityException {
        return value;
    }
}
