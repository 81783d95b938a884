/*
 * Defines the fixed set of transition-effect themes. Each enum constant overrides four abstract
 * methods to give its ordered list of mask effects, a drawable for its preview, a music path and a
 * first-image path. Every call to getTheme builds a new ArrayList, so a caller can change the
 * returned list without affecting later calls. Every constant returns null from musicPath and the
 * same valentine.jpg path under French_MyApplication.fre_folderPath from firstImagePath, so the
 * themes differ only in their effect lists and drawables. The declaration order is the order
 * values() returns.
 */
package fendefen.movie.videomakerfrench.effects;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap.EFFECT;

import java.util.ArrayList;

/**
 * THIS CLASS IS USED FOR THE THEMES OF TRANSITION EFFECTS USED IN THIS PROJECT.
 */
public enum French_THEMES {

    /**
     * The list is built in the same fixed order on every call, and nothing here shuffles it. It
     * holds 14 effects: every effect used by the other themes except the two skew splits, plus
     * ECLIPSE_IN, WIND_MILL and LEAF, which no other theme uses.
     */
    RANDOM_THEME("RANDOM_THEME", 1, "RANDOM_THEME") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_random_data = new ArrayList<>();
            fre_random_data.add(EFFECT.CIRCLE_OUT);
            fre_random_data.add(EFFECT.HORIZONTAL_RECT);
            fre_random_data.add(EFFECT.CIRCLE_LEFT_BOTTOM);
            fre_random_data.add(EFFECT.VERTICAL_RECT);
            fre_random_data.add(EFFECT.DIAMOND_IN);
            fre_random_data.add(EFFECT.CIRCLE_RIGHT_BOTTOM);
            fre_random_data.add(EFFECT.ECLIPSE_IN);
            fre_random_data.add(EFFECT.HORIZONTAL_COLUMN_DOWNMASK);
            fre_random_data.add(EFFECT.SQUARE_IN);
            fre_random_data.add(EFFECT.WIND_MILL);
            fre_random_data.add(EFFECT.SQUARE_OUT);
            fre_random_data.add(EFFECT.FOUR_TRIANGLE);
            fre_random_data.add(EFFECT.OPEN_DOOR);
            fre_random_data.add(EFFECT.LEAF);
            return fre_random_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_random;
        }

        @Override
        public String musicPath() {
            // Null stands for no theme music, so a caller that opens this path has to handle null.
            return null;
        }

        @Override
        public String firstImagePath() {
            // The path is built at call time from the static folder path, so it follows any later
            // change to that field. If the field is null, Java string concatenation produces a
            // path that begins with the text null.
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    },

    /**
     * Its three circle effects come in the same relative order they have in RANDOM_THEME.
     */
    CIRCLE_THEME("CIRCLE_THEME", 1, "CIRCLE_THEME") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_circle_data = new ArrayList<>();
            fre_circle_data.add(EFFECT.CIRCLE_OUT);
            fre_circle_data.add(EFFECT.CIRCLE_LEFT_BOTTOM);
            fre_circle_data.add(EFFECT.CIRCLE_RIGHT_BOTTOM);
            return fre_circle_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_circle;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    }, RECTENGLE_THEME("RECTENGLE_THEME", 1, "RECTENGLE_THEME") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_rect_data = new ArrayList<>();
            fre_rect_data.add(EFFECT.HORIZONTAL_RECT);
            fre_rect_data.add(EFFECT.VERTICAL_RECT);
            fre_rect_data.add(EFFECT.HORIZONTAL_COLUMN_DOWNMASK);
            return fre_rect_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_rect;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    }, DIAMOND_THEME("DIAMOND_THEME", 1, "DIAMOND_THEME") {

        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_diamond_data = new ArrayList<>();
            fre_diamond_data.add(EFFECT.DIAMOND_IN);
            fre_diamond_data.add(EFFECT.FOUR_TRIANGLE);
            return fre_diamond_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_diamond;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    }, SKEW_THEME("SKEW_THEME", 1, "SKEW_THEME") {

        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_skew_data = new ArrayList<>();
            fre_skew_data.add(EFFECT.SKEW_LEFT_SPLIT);
            fre_skew_data.add(EFFECT.SKEW_RIGHT_SPLIT);
            return fre_skew_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_skew;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    }, SQUARE_THEME("SQUARE_THEME", 1, "SQUARE_THEME") {

        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_squre_data = new ArrayList<>();
            fre_squre_data.add(EFFECT.SQUARE_IN);
            fre_squre_data.add(EFFECT.SQUARE_OUT);
            return fre_squre_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_square;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    }, DIFFERENT_THEME("DIFFERENT_THEME", 1, "DIFFERENT_THEME") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> fre_different_data = new ArrayList<>();
            fre_different_data.add(EFFECT.OPEN_DOOR);
            return fre_different_data;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.effect_door;
        }

        @Override
        public String musicPath() {
            return null;
        }

        @Override
        public String firstImagePath() {
            return French_MyApplication.fre_folderPath + "/assets/valentine.jpg";
        }
    };

    /**
     * The constructor stores none of its three arguments. Each constant passes its own name twice
     * with the number 1, and nothing in the enum reads these values.
     */
    French_THEMES(String str, int a, String theme) {
    }

    /**
     * Each override returns a newly built list whose order is the order in which the effects were
     * added.
     */
    public abstract ArrayList<EFFECT> getTheme();

    public abstract int getThemeDrawable();

    public abstract String musicPath();

    /**
     * Every constant builds its path from the same folder field and the same asset name.
     */
    public abstract String firstImagePath();
}
