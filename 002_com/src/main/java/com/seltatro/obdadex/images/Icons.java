/*
 * Gathers icons for the JavaFX UI as static constants. Every Image constant and array element is
 * built by loadImage from the one resource name in test_path, so initialising the class runs one
 * load per constant, in declaration order, and needs JavaFX graphics to be ready, as IconsTest
 * shows. The string constants are lookup keys and SVG ids; getPkBufferedImg turns a position into
 * a PK key and asks getBufferedImage for it, which returns null for every key. getUrl resolves a
 * named resource relative to this class's package instead.
 */
package com.seltatro.obdadex.images;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

/**
 * Icons管理器。
 * Icons Manager
 * @deprecated
 */
@Deprecated
public final class Icons {

    private static Map classIconMap__ = new HashMap<>();

    private static Map bufferedImages__;

    public static final String ANCHOR_KEY = "Anchor";
    public static final String FK_KEY = "Fk";
    public static final String COLUMN_ADD_KEY = "column_add";

    public static final String INDEX_KEY = "Index";
    public static final String CHECK_SM_KEY = "CheckSm";
    public static final String CHECK_SM_TRANS_KEY = "CheckSmTrans";

    /**
     * getPkBufferedImg uses PK_KEY both on its own and as the prefix of the numbered keys "Pk1" to
     * "Pk9".
     */
    public static final String PK_KEY = "Pk";
    public static final String PK_GRAY_KEY = "pk_gray";
    public static final String INDEX_GRAY_KEY = "index_gray";
    public static final String NULLABLE_GRAY_KEY = "nullable_gray";
    public static final String NULLABLE_KEY = "nullable";
    public static final String FK_GRAY_KEY = "fk_gray";
    public static final String DELETE_X_KEY = "delete_x";

    public static final String TABLE_KEY = "Table";
    public static final String NOTE_KEY = "Note";
    public static final String ZONE_KEY = "Zone";
    public static final String TABLE_DATA_VIEWER_KEY = "table_data_viewer";

    public static final String NOTE_ICON_SVG_ID = "note_icon";
    public static final String TABLE_ICON_SVG_ID = "table_icon";

    public static final String PK_ICON_SVG_ID = "pk_icon";
    public static final String FK_ICON_SVG_ID = "fk_icon";
    public static final String NULLABLE_ICON_SVG_ID = "nullable_icon";

    public static final String ZONE_ICON_SVG_ID = "zone_icon";
    public static final String INDEX_ICON_SVG_ID = "index_icon";

    /**
     * Resource name behind every image below; loadImage turns it into the absolute classpath path
     * /icons/redo.png.
     */
    public static final String test_path = "redo.png";

    /**
     * Static finals initialise in textual order on first use of the class, so each line below
     * calls loadImage once and builds its own Image object. The single-argument Image constructor
     * loads synchronously, so all of this work happens on whichever thread first touches Icons.
     */
    public static final Image ABOUT = loadImage(test_path);
    public static final Image ABOUT_BIG = loadImage(test_path);
    public static final Image ADD = loadImage(test_path);
    public static final Image ADD_MULTI = loadImage(test_path);
    public static final Image ALIGN_CENTER = loadImage(test_path);
    public static final Image ALIGN_LEFT = loadImage(test_path);
    public static final Image ALIGN_RIGHT = loadImage(test_path);
    public static final Image ANCHOR = loadImage(test_path);

    public static final Image BOLD = loadImage(test_path);

    public static final Image CANCEL = loadImage(test_path);
    public static final Image CASCADE = loadImage(test_path);
    public static final Image CAUTION = loadImage(test_path);
    public static final Image CLICK_ACTIONS_OFF = loadImage(test_path);
    public static final Image CLICK_ACTIONS_ON = loadImage(test_path);
    public static final Image CLOSE = loadImage(test_path);
    public static final Image CLOSED_HAND = loadImage(test_path);
    public static final Image CLOCK = loadImage(test_path);
    public static final Image CHECK_SM = loadImage(test_path);
    public static final Image CHECK_SM_TRANS = loadImage(test_path);
    public static final Image CHECK_BASIC = loadImage(test_path);
    public static final Image CHECK_FAT = loadImage(test_path);
    public static final Image COLUMN = loadImage(test_path);
    public static final Image COLUMN_ADD = loadImage(test_path);
    public static final Image COMMENT = loadImage(test_path);
    public static final Image CONN_CFG = loadImage(test_path);
    public static final Image CONNECT = loadImage(test_path);
    public static final Image CORNER = loadImage(test_path);
    public static final Image COPY = loadImage(test_path);
    public static final Image CUT = loadImage(test_path);
    public static final Image CUSTOM_TYPE = loadImage(test_path);

    public static final Image DATABASE = loadImage(test_path);
    public static final Image DB_COMPARE_REFRESH = loadImage(test_path);
    public static final Image DB_EXPL = loadImage(test_path);
    public static final Image DB_DOC = loadImage(test_path);
    public static final Image DELETE = loadImage(test_path);
    public static final Image DISCONNECT = loadImage(test_path);
    public static final Image DIAGRAM = loadImage(test_path);

    public static final Image ERASE = loadImage(test_path);
    public static final Image ERROR = loadImage(test_path);
    public static final Image EXECUTE = loadImage(test_path);
    public static final Image EXIT = loadImage(test_path);

    public static final Image FOREIGN_KEY = loadImage(test_path);
    public static final Image FK_GRAY = loadImage(test_path);
    public static final Image FK_ADD = loadImage(test_path);
    public static final Image FIND = loadImage(test_path);
    public static final Image FILE_PATH = loadImage(test_path);
    public static final Image FROM_SERVER = loadImage(test_path);

    public static final Image HELP_CONTENTS = loadImage(test_path);

    public static final Image ITALIC = loadImage(test_path);

    public static final Image LOGO = loadImage(test_path);

    public static final Image INDEX = loadImage(test_path);
    public static final Image INDEX_GRAY = loadImage(test_path);

    public static final Image MINUS = loadImage(test_path);
    public static final Image MYSQL = loadImage(test_path);

    public static final Image NAVIGATOR = loadImage(test_path);
    public static final Image NEW = loadImage(test_path);
    public static final Image NOTE = loadImage(test_path);
    public static final Image NULL_ICON = loadImage(test_path);
    public static final Image NULL = loadImage(test_path);
    public static final Image NULLABLE = loadImage(test_path);
    public static final Image NULLABLE_GRAY = loadImage(test_path);

    public static final Image OK = loadImage(test_path);
    public static final Image OPEN = loadImage(test_path);
    public static final Image OPEN_HAND = loadImage(test_path);
    public static final Image OPTIONS = loadImage(test_path);

    public static final Image PASTE = loadImage(test_path);
    public static final Image PIN = loadImage(test_path);
    public static final Image PK = loadImage(test_path);
    public static final Image PK_GRAY = loadImage(test_path);
    /**
     * PK1 to PK9 are separate objects from the PKS array below, and getPkBufferedImg reads
     * neither; it goes through getBufferedImage.
     */
    public static final Image PK1 = loadImage(test_path);
    public static final Image PK2 = loadImage(test_path);
    public static final Image PK3 = loadImage(test_path);
    public static final Image PK4 = loadImage(test_path);
    public static final Image PK5 = loadImage(test_path);
    public static final Image PK6 = loadImage(test_path);
    public static final Image PK7 = loadImage(test_path);
    public static final Image PK8 = loadImage(test_path);
    public static final Image PK9 = loadImage(test_path);
    public static final Image PREFERENCES = loadImage(test_path);
    public static final Image PRINT = loadImage(test_path);
    public static final Image PROC = loadImage(test_path);
    public static final Image PROPS = loadImage(test_path);

    public static final Image QUERY = loadImage(test_path);
    public static final Image QUERY_BLDR = loadImage(test_path);
    public static final Image QUESTION_DLG  = loadImage(test_path);
    public static final Image QUESTION = loadImage(test_path);
    public static final Image QUESTION_SMALL = loadImage(test_path);

    public static final Image REMOVE_GLYPH = loadImage(test_path);
    public static final Image REPLACE = loadImage(test_path);
    public static final Image REDO = loadImage(test_path);
    public static final Image REFRESH = loadImage(test_path);
    public static final Image REVERSE = loadImage(test_path);
    public static final Image REV_SYNC = loadImage(test_path);

    public static final Image SCRIPT = loadImage(test_path);
    public static final Image SAVE = loadImage(test_path);
    public static final Image SAVE_AS = loadImage(test_path);
    public static final Image SCHEMA = loadImage(test_path);
    public static final Image SCRIPT_CALC = loadImage(test_path);
    public static final Image SEARCH = loadImage(test_path);
    public static final Image SERVER = loadImage(test_path);
    public static final Image SEQUENCE = loadImage(test_path);

    public static final Image SPLASH = loadImage(test_path);
    public static final Image STATUS_BORDER_TOP = loadImage(test_path);
    public static final Image STATUS_BORDER_BTM = loadImage(test_path);
    public static final Image START = loadImage(test_path);
    public static final Image STEP = loadImage(test_path);
    public static final Image STOP = loadImage(test_path);
    public static final Image SECURITY = loadImage(test_path);
    public static final Image SUCCESS = loadImage(test_path);
    public static final Image SQL_COMM = loadImage(test_path);

    public static final Image TABLE = loadImage(test_path);
    public static final Image TABLE_ADD = loadImage(test_path);
    public static final Image TABLE_DATA = loadImage(test_path);
    public static final Image TABLE_DATA_VIEWER = loadImage(test_path);
    public static final Image TEXT = loadImage(test_path);
    public static final Image TRIGGER = loadImage(test_path);
    public static final Image TO_SERVER = loadImage(test_path);

    public static final Image UNDERLINE = loadImage(test_path);
    public static final Image UNCOMMENT = loadImage(test_path);
    public static final Image UNDO = loadImage(test_path);

    public static final Image UNIQUE_CONSTRAINT = loadImage(test_path);
    public static final Image VERT_STRIP = loadImage(test_path);
    public static final Image VIEW = loadImage(test_path);

    public static final Image WARNING = loadImage(test_path);

    public static final Image ZONE = loadImage(test_path);
    public static final Image ZOOM_IN = loadImage(test_path);
    public static final Image ZOOM_OUT = loadImage(test_path);

    /**
     * Nine elements, indexes 0 to 8, each a separate Image from the same resource, so none is the
     * same object as PK1 to PK9.
     */
    public static final Image PKS[] = new Image[] {
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path)
    };

    /**
     * Eight elements, indexes 0 to 7, built the same way; stepping with i % SPINNER.length keeps
     * an index in range, e.g. step 9 maps to element 1.
     */
    public static final Image SPINNER[] = new Image[] {
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path),
            loadImage(test_path)
    };

    //================================================== ++++ start Utilities ==

    //        加载图标，并以Image对象的形式返回， 以便JavaFx使用。
    private static Image loadImage(String subPath){
        // The Point instance serves to obtain a Class for the lookup; the name begins with '/', so
        // it resolves from the classpath root and Point's package plays no part.
        Point pt = new Point();
        // For subPath "redo.png" this looks up /icons/redo.png; getResource returns null when no
        // such resource exists.
        URL url = pt.getClass().getResource("/icons/" + subPath);
        // A null url makes toExternalForm throw NullPointerException, which inside the static
        // initialisers surfaces as ExceptionInInitializerError on first use of Icons. The Image
        // constructor itself throws a RuntimeException while JavaFX graphics are not initialised,
        // which is what IconsTest checks for.
        return new Image(url.toExternalForm());
    }

    /**
     * The name has no leading '/', so Class.getResource resolves it against this class's package:
     * "x.png" becomes com/seltatro/obdadex/images/images/x.png on the classpath, a different
     * folder from the /icons/ root that loadImage reads.
     */
    public static URL getUrl(String imageName){

        URL url = Icons.class.getResource("images/" + imageName);
        // A failed lookup is passed to StrHelper.throwProgExcept with a message naming the image;
        // a found url is returned as is.
        if(url == null){
            StrHelper.throwProgExcept("Icons.can not url: " + imageName);
        }

        return url;
    }

    /**
     * Returns null for every key, so callers, getPkBufferedImg included, receive no Image from it.
     */
    public static Image getBufferedImage(String key){
        // ...BufferedImage 未实现
        return null;
    }

    /**
     * Maps a position to a PK key. A negative position gives null with no lookup, 0 gives "Pk",
     * and 1 to 9 give "Pk1" to "Pk9". Anything above 9 is clamped to "Pk9", so 12 looks up "Pk9".
     */
    public static Image getPkBufferedImg(int pos){
        Image img = null;
        if(pos < 0){
            img = null;
        }else if(pos == 0){
            img = getBufferedImage(Icons.PK_KEY);
        }else if(pos > 0 && pos <= 9){
            // String concatenation renders the int as decimal digits, so pos 4 yields "Pk4".
            String key = Icons.PK_KEY + pos ;
            img = getBufferedImage(key);
        }else{
            img = getBufferedImage(Icons.PK_KEY + 9);
        }
        // Every branch that looks up a key goes through getBufferedImage, so the result is null in
        // each case.
        return img;
    }

    /**
     * Writes a log message through LogUtil.logMsg and leaves classIconMap__ untouched.
     */
    private static void loadClassIconMap(){
        LogUtil.logMsg("Icons.must renable.");
    }
}
