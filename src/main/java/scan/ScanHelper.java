/*
 * Where movie scans start from.
 */
package scan;

public final class ScanHelper {
    private ScanHelper() {
    }

    /** The root of movie scans: the current VOD server. */
    public static ScanSource scanRoot() {
        return ScanSource.current();
    }
}
