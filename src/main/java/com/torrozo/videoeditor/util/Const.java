/*
 * Holds application-wide constants grouped into nested static classes: default values for new
 * projects and clips, string keys under which project, transcoding, preference and sharing data
 * are named, SQL fragments for building table definitions, and a palette of waveform color
 * resource ids. All members are static, the outer class is final, and nothing here has behavior
 * beyond field initialization.
 */
package com.torrozo.videoeditor.util;

import android.graphics.Color;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.model.AspectRatioModel;
import com.torrozo.videoeditor.model.Filter;
import com.torrozo.videoeditor.model.TextAlignment;
import com.torrozo.videoeditor.model.TransitionType;

/**
 * Simple class for program constants
 */
public final class Const {

    /**
     * A compile-time constant false, so code guarded by if (DEBUG) is dropped by the Java
     * compiler.
     */
    public static final boolean DEBUG = false;

    /**
     * 1 * 1000 evaluates to 1000; unlike the neighbouring fields, the name carries no unit suffix.
     */
    public static final long MINIMAL_VIDEO_LENGTH = 1 * 1000;
    /**
     * 500 * 1 evaluates to 500 milliseconds, half the value above.
     */
    public static final long MINIMAL_PROJECT_LENGTH_MS = 500 * 1;
    public static final long MINIMAL_CLIP_LENGTH_MS = 70;
    /**
     * 100 * 1024 * 1024 is computed in int arithmetic as 104,857,600, which fits in an int, and is
     * then widened to long; a larger product without an L suffix would overflow before widening.
     */
    public static final long MIN_STORAGE_REQUIRED = 100 * 1024 * 1024;

    public static class Default {

        /**
         * Unlike most defaults here, this is not a compile-time constant. It is the object
         * returned by AspectRatioModel.getDefaultAspectRatio() when Default is first initialized,
         * and that one instance is shared by every reader.
         */
        public static final AspectRatioModel ASPECT_RATIO_MODEL = AspectRatioModel.getDefaultAspectRatio();

        public static final TransitionType DEFAULT_TRANSITION_TYPE = TransitionType.NONE;
        /**
         * Duration paired with DEFAULT_TRANSITION_TYPE; 2000 ms is two seconds.
         */
        public static final int DEFAULT_TRANSITION_LEN_MS = 2000;

        public static final float DEFAULT_VIDEO_VOLUME = 1;
        public static final float DEFAULT_MUSIC_VOLUME = 1;

        public static final float DEFAULT_SPEED = 1;

        public static final int DEFAULT_ROTATION = 0;

        public static final float SHIFT_X = 0;
        public static final float SHIFT_Y = 0;

        public static final boolean NO_CROP = false;

        /**
         * 3000 ms is three seconds.
         */
        public static final int IMAGE_DURATION_MS = 3000;

        public static final TextAlignment DEFAULT_TEXT_ALIGNMENT = TextAlignment.CENTER;
        public static final int DEFAULT_TEXT_FONT_POS = 0;
        /**
         * Color.WHITE is the opaque ARGB int 0xFFFFFFFF, a color value rather than a resource id
         * like those in WAVEFORM_COLORS.
         */
        public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
        public static final int DEFAULT_TEXT_SIZE = 160;

        public static final Filter DEFAULT_PROJECT_FILTER = Filter.NONE;
    }

    /**
     * String keys for project-level settings. Shift, crop, transition and filter keys have
     * matching values in Default.
     */
    public static class Project {

        public static final String ASPECT_RATIO_KEY = "aspect_ratio";

        public static final String START_TRANSITION_TYPE_KEY = "start_transition_type";
        public static final String START_TRANSITION_LEN_MS_KEY = "start_transition_len_ms";
        public static final String END_TRANSITION_TYPE_KEY = "end_transition_type";
        public static final String END_TRANSITION_LEN_MS_KEY = "end_transition_len_ms";

        public static final String SHIFT_X_KEY = "shift_x";
        public static final String SHIFT_Y_KEY = "shift_y";
        public static final String NO_CROP_KEY = "no_crop";

        public static final String TITLE_KEY = "title";

        public static final String FILTER_KEY = "filter";

        public static final String OUT_FILE_NAME_KEY = "out_file_name";

        public static final String KEY_REWARDED_VIDEO_SHOWN = "rewarded_video_shown";
    }

    public static class TranscodingParams {

        public static final String PROJECT_VIDEO_WIDTH_KEY = "proj_video_width";
        public static final String PROJECT_VIDEO_HEIGHT_KEY = "proj_video_height";
        public static final String INSTA_VIDEO_WIDTH_KEY = "insta_video_width";
        public static final String INSTA_VIDEO_HEIGHT_KEY = "insta_video_height";

        /**
         * These have the same string values as the Project keys of the same names, but they are
         * declared separately, so editing one set leaves the other unchanged.
         */
        public static final String SHIFT_X_KEY = "shift_x";
        public static final String SHIFT_Y_KEY = "shift_y";
        public static final String NO_CROP_KEY = "no_crop";

        public static final String FOR_INSTAGRAM_KEY = "for_instagram";
        public static final String DRAW_WATERMARK_KEY = "draw_watermark";
        public static final String FOR_INSTA_STORIES_KEY = "for_instagram_stories";

    }

    public static class Gallery {
        public static final String ALL_PHOTOS_ALBUM_ID = "Gallery";
    }

    public static class PayWall {

        public static final String START_PAGE = "start_page";

    }

    public static class Tutorial {

        public static final int SHOW_SHARE_BUTTON_TUTORIAL_TIMES = 5;

    }

    public static class DB {
        /**
         * SQL type fragments padded with spaces so they can be concatenated directly between a
         * column name and the next token. The _COMMA forms close a column definition with ", " for
         * every column but the last, and the plain forms are for the last.
         */
        public static final String BOOLEAN_COMMA = " BOOLEAN, ";
        public static final String BOOLEAN = " BOOLEAN ";
        public static final String STRING_COMMA = " TEXT, ";
        public static final String STRING = " TEXT ";
        public static final String INTEGER_COMMA = " INTEGER, ";
        public static final String INTEGER = " INTEGER ";
        /**
         * Despite its name, this fragment also declares the column as TEXT.
         */
        public static final String NOT_NULL_COMMA = " TEXT NOT NULL, ";
        public static final String DOUBLE_COMMA = " DOUBLE, ";
        public static final String DOUBLE = " DOUBLE ";

        public static final String COMMA = ", ";

        public static final String CREATE_TABLE_STR = "CREATE TABLE ";
        /**
         * The trailing space lets a table name be appended directly.
         */
        public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    }

    public static class Preference {
        public static final String IS_LOGGED_IN = "is_log_in";

        public static final String EVER_LOGIN_BEFORE = "has_ever_login_before";

        public static final String IS_PRO_USER = "is_pro_user";

        public static final String IS_LOGGED_IN_AFTER_SURVEY_INTRODUCION = "is_logged_in_after_survey_intro";
    }

    public static class Sharing {
        /**
         * The action and extra names share one package-based prefix, which keeps them distinct
         * from names used by other applications.
         */
        public static final String BROADCAST_ACTION = "com.torrozo.videoeditor.shareservice.BROADCAST";
        public static final String EXTENDED_SHARING_ERROR = "com.torrozo.videoeditor.shareservice.ERROR";
        public static final String EXTENDED_SHARING_STATUS = "com.torrozo.videoeditor.shareservice.STATUS";
        public static final String EXTENDED_SHARING_PROGRESS = "com.torrozo.videoeditor.shareservice.PROGRESS";
        public static final String EXTENDED_RESULT_VIDEO_PATH = "com.torrozo.videoeditor.shareservice.VIDEO_PATH";
        /**
         * This value is in seconds, while the next is in milliseconds: 15 s is 15000 ms, 50 times
         * the 300 ms minimum.
         */
        public static final int INSTA_STORIES_VIDEO_PIECE_LENGTH_SEC = 15;
        public static final int MINIMAL_VIDEO_PIECE_LENGTH_MS = 300;

        /**
         * Ordinals follow declaration order, from 0 for STARTED to 3 for ERROR, so reordering
         * changes any value derived from ordinal().
         */
        public enum SharingState {
            STARTED,
            TRANSCODING,
            FINISHED,
            ERROR
        }
    }

    public static class AppSp {
        public static final String LAST_TAB_KEY = "last_tab";
        public static final String KEY_NEVER_SHOW_AGAIN = "never_show_again_";
        public static final String IS_OLD_USER = "old_user";
        public static final String ARE_VIDEOS_CHECKED = "videos_checked_1";
        public static final String ARE_AUDIOS_CHECKED = "audios_checked_1";
        public static final String IS_AR_SUPPORTED = "ar_supported";
    }

    /**
     * Twenty color resource ids, not ARGB values; each must be resolved through a Context or
     * Resources before drawing. The array is public, static and not final, so both the reference
     * and its elements can be changed at runtime.
     */
    public static int[] WAVEFORM_COLORS = { R.color.waveform_0, R.color.waveform_1, R.color.waveform_2,
            R.color.waveform_3, R.color.waveform_4, R.color.waveform_5, R.color.waveform_6, R.color.waveform_7,
            R.color.waveform_8, R.color.waveform_9, R.color.waveform_10, R.color.waveform_11, R.color.waveform_12,
            R.color.waveform_13, R.color.waveform_14, R.color.waveform_15, R.color.waveform_16, R.color.waveform_17,
            R.color.waveform_18, R.color.waveform_19 };
}
