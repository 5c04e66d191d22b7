/*
 * Loads typefaces from the app's assets once, caches them in static fields and applies one to a
 * TextView chosen by its asset path. Each getter creates its typeface on the first call from the
 * given context's assets. Later calls return the same object and ignore the context. setTypeface
 * compares the requested path against the path constants in turn and calls the matching getter. A
 * path that matches none leaves the view unchanged.
 */
package com.seltetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils {
    public static class GDTypeface {
        /**
         * Each cache field stays null until its getter first succeeds. After that it is shared by
         * every caller in the process.
         */
        private static Typeface defaultFontBold;
        private static Typeface defaultFontSBold;
        private static Typeface defaultFontRegular;
        private static Typeface defaultFontLight;
        private static Typeface defaultFontCondensedSBold;
        private static Typeface defaultFontCondensedRegular;
        private static Typeface streamline;

        /**
         * These paths are relative to the assets folder and are also the keys that setTypeface
         * compares against.
         */
        public static final String DEFAULT_FONT_BOLD = "fonts/Figtree-Bold.ttf";
        public static final String DEFAULT_FONT_SBOLD = "fonts/Figtree-SemiBold.ttf";
        public static final String DEFAULT_FONT_REGULAR = "fonts/Figtree-Regular.ttf";
        public static final String DEFAULT_FONT_LIGHT = "fonts/Figtree-Light.ttf";

        /**
         * The condensed paths name the same files as semi-bold and regular. Their getters still
         * fill their own cache fields, so the same file can be loaded twice.
         */
        public static final String DEFAULT_FONT_CONDENSED_SBOLD = "fonts/Figtree-SemiBold.ttf";
        public static final String DEFAULT_FONT_CONDENSED_REGULAR = "fonts/Figtree-Regular.ttf";
        public static final String STREAMLINE = "fonts/Streamline.ttf";

        /**
         * The null check makes the load happen once. If createFromAsset throws, the field stays
         * null, so the next call tries again.
         */
        public static Typeface getDefaultFontBold(Context context) {
            if (defaultFontBold == null) {
                defaultFontBold = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_BOLD);
            }
            return defaultFontBold;
        }

        public static Typeface getDefaultFontSBold(Context context) {
            if (defaultFontSBold == null) {
                defaultFontSBold = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_SBOLD);
            }
            return defaultFontSBold;
        }

        public static Typeface getDefaultFontRegular(Context context) {
            if (defaultFontRegular == null) {
                defaultFontRegular = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_REGULAR);
            }
            return defaultFontRegular;
        }

        public static Typeface getDefaultFontLight(Context context) {
            if (defaultFontLight == null) {
                defaultFontLight = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_LIGHT);
            }
            return defaultFontLight;
        }

        public static Typeface getDefaultFontCondensedSBold(Context context) {
            if (defaultFontCondensedSBold == null) {
                defaultFontCondensedSBold = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_CONDENSED_SBOLD);
            }
            return defaultFontCondensedSBold;
        }

        public static Typeface getDefaultFontCondensedRegular(Context context) {
            if (defaultFontCondensedRegular == null) {
                defaultFontCondensedRegular = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_CONDENSED_REGULAR);
            }
            return defaultFontCondensedRegular;
        }

        public static Typeface getStreamline(Context context) {
            if (streamline == null) {
                streamline = Typeface.createFromAsset(context.getAssets(), STREAMLINE);
            }
            return streamline;
        }
    }

    /**
     * A null view is skipped. The comparison calls equals on the constant, so a null fontPath
     * matches no branch instead of throwing.
     */
    public static void setTypeface(Context context, TextView tv, String fontPath) {
        if (tv == null) return;
        if (GDTypeface.DEFAULT_FONT_BOLD.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontBold(context));

        } else if (GDTypeface.DEFAULT_FONT_SBOLD.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontSBold(context));
        } else if (GDTypeface.DEFAULT_FONT_REGULAR.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontRegular(context));
        } else if (GDTypeface.DEFAULT_FONT_LIGHT.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontLight(context));

        } else if (GDTypeface.DEFAULT_FONT_CONDENSED_SBOLD.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontCondensedSBold(context));
        } else if (GDTypeface.DEFAULT_FONT_CONDENSED_REGULAR.equals(fontPath)) {
            tv.setTypeface(GDTypeface.getDefaultFontCondensedRegular(context));
        } else if (GDTypeface.STREAMLINE.equals(fontPath)) {
            // This is the last branch. Any other path falls through without changing the view's
            // current typeface.
            tv.setTypeface(GDTypeface.getStreamline(context));
        }
    }
}
