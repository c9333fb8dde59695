package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its signatures, and
 * android-all 35 lacks it: without it WallpaperManager fails to load on SDK 35. Never used.
 */
public final class WallpaperDescription {
}
