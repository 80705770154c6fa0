package com.yx.common.preference;

import com.yx.common.prefs.PrefsHelper;

/**
 * The UI check's name for PrefsHelper; getValue and putValue are PrefsHelper's.
 */
public class PreferenceUtil extends PrefsHelper {
}
