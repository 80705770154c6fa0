/*
 * Validates dotted IPv4 text and port text by splitting, digit checks and range checks.
 */
package com.yx.contacts;

/**
 * Dotted IPv4 addresses and TCP/UDP port numbers.
 */
public class IpValidator {

    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts with an
        // empty last one and fails.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!isNumberInRange(part, 0, 255)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPort(String port) {
        return isNumberInRange(port, 1, 65535);
    }

    private static boolean isNumberInRange(String text, int min, int max) {
        // Allowing at most five digits keeps parseInt far from overflow. Signs fail the digit test
        // while leading zeros pass, so "010" reads as 10.
        if (text == null || text.length() == 0 || text.length() > 5) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        int value = Integer.parseInt(text);
        return value >= min && value <= max;
    }
}
