package net.melvero.iqianhe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
