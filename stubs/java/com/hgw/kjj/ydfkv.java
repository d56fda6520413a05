// Stand-in for com.hgw.kjj.ydfkv, a class of an obfuscated outside library. What the real one does
// cannot be known, so this stand-in does nothing at all.
package com.hgw.kjj;

import android.app.Activity;

/**
 * Obfuscated outside library; its work is unknown and this stand-in does nothing.
 */
public class ydfkv {

    public static void r(Activity activity) {
    }
}
