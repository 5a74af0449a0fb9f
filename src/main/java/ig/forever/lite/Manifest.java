package ig.forever.lite;

/**
 * Wrapper class for the application manifest.
 *
 * <em>AUTOMATICALLY GENERATED. DO NOT MODIFY.</em>
 */
public final class Manifest {
    /**
     * Permissions required by the application.
     */
    public static final class permission {
        /**
         * Name of the app's cloud-to-device messaging permission. It is a generated constant; edit
         * the manifest, not this file.
         */
        public static final String C2D_MESSAGE = "ig.forever.lite.permission.C2D_MESSAGE";
    }
}
