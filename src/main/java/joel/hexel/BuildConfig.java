package joel.hexel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
