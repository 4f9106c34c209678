package pade.pg.gt.pac6;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
