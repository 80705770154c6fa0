package com.yx.contacts;

/**
 * The NAT probe's name for NetworkUtils; getNetType is NetworkUtils'.
 */
public class NetworkTypeUtil extends NetworkUtils {
}
