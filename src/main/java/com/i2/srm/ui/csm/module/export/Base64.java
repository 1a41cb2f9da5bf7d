package com.i2.srm.ui.csm.module.export;

/**
 * Base64 encoding of the exported file, which is handed to the browser
 * inside the XML answer.
 */
public class Base64 {

    /**
     * Encodes the bytes in Base64 (RFC 4648 alphabet, padded with =).
     *
     * @param data the bytes to encode
     * @return the encoded characters as bytes
     */
    public static byte[] encode(byte[] data) {
        // Gives 4 bytes for every 3 input bytes, rounded up, so 5 bytes become 8. Empty input
        // gives an empty array. Null input throws NullPointerException.
        return java.util.Base64.getEncoder().encode(data);
    }
}
