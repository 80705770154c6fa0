package com.yx.util;

import com.yx.contacts.Logger;

/**
 * The TCP manager's name for the SDK log; info and error are Logger's.
 */
public class FULogFactory extends Logger {
}
