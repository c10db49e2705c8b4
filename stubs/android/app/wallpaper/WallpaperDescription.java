// Stand-in for a platform class of Android 16 (API 36). Robolectric 4.18.1's WallpaperManager shadow
// names it, and the pinned SDK 35 lacks it, so WallpaperManager could not load under Robolectric.
// Nothing calls it; on a device the platform's own class is used.
package android.app.wallpaper;

/**
 * Declares no members, unlike the platform's class of this name.
 */
public final class WallpaperDescription {
}
