/*
 * Stand-in for an Android 16 (SDK 36) class that Robolectric 4.18.1's wallpaper shadow names: on
 * SDK 35 the wallpaper service cannot start without a class of this name. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
