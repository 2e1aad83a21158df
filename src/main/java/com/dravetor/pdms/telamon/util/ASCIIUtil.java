package com.dravetor.pdms.telamon.util;

/**
 * Separators that are hard to send as text travel as hex codes: "0x01" is the character 1, and
 * "0x0d0x0a" is "\r\n".
 */
public class ASCIIUtil {

    public static String decodeHexString(String hex) {
        StringBuilder sb = new StringBuilder();
        // The empty first part from a leading "0x" is skipped; a non-hex part throws
        // NumberFormatException.
        for (String code : hex.split("0x")) {
            if (!code.isEmpty()) {
                sb.append((char) Integer.parseInt(code, 16));
            }
        }
        return sb.toString();
    }
}
