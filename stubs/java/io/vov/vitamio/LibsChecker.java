// Stand-in for Vitamio's LibsChecker (not served on Maven Central): the stand-in's libraries are
// always ready, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
