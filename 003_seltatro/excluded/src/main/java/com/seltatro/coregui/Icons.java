/*
 * Loads the program's GUI images from an images folder on the classpath beside this class and
 * exposes them as shared ImageIcon constants, all created once while the class initializes. Each
 * constant goes through loadImage, which resolves the name with getUrl and wraps a toolkit image,
 * giving an empty icon instead of an exception when the load fails. A few of those icons are also
 * converted to BufferedImage on first request and cached in a sorted map under string keys, for
 * callers that need raw images. Helpers map a zero-based primary key position to one of the
 * numbered key icons or images, and a class name to an icon with NULL_ICON as fallback.
 */
package com.seltatro.coregui;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.image.ImageUtil;
import com.seltatro.util.LogUtil;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

/**
 * Class for loading and referencing Icons in the program.
 * All Icons are loaded from the images directory next to this class.
 * Example:
 * ' dir/someSubDir/icon.png ' found in images dir is loaded with loadImage("dir/someSubDir/icon.png").
 */
public final class Icons {
    /**
     * Class name to ImageIcon lookup read by getClazzIcon; a name with no entry yields NULL_ICON
     * there.
     */
    private static Map classIconMap__ = new HashMap();

    // map String -> BufferedImage.
    private static Map bufferedImages__;
    /**
     * Static fields initialize in textual order, so this field and the maps above must stay
     * declared before the ImageIcon constants below. loadImage reads toolkit__ while those
     * constants are built, and a null toolkit would send every load into the catch and leave every
     * icon empty.
     */
    private static Toolkit toolkit__ = Toolkit.getDefaultToolkit();

    /**
     * String keys of the BufferedImage cache; PK_KEY is also a prefix, with a digit 1 to 9
     * appended for the numbered key images, e.g. "Pk" + 3 gives "Pk3".
     */
    public static final String
            ANCHOR_KEY = "Anchor",
            FK_KEY = "Fk",
            INDEX_KEY = "Index",
            PK_KEY = "Pk",
            TABLE_KEY = "Table",
            NOTE_KEY = "Note",
            ZONE_KEY = "Zone";

    /**
     * Every constant is loaded eagerly during class initialization, so a file that cannot be
     * loaded shows up as an empty icon plus a logged stack trace, not as a failure here. Some
     * share a file (DELETE and ERASE, NOTE and PIN, FROM_SERVER and REVERSE), yet each is a
     * separate load, and PK1 to PK9 are separate objects from the PKS entries built from the same
     * files.
     */
    public static final ImageIcon
            ABOUT = Icons.loadImage("about16.gif"),
            ABOUT_BIG = Icons.loadImage("about32.gif"),
            ADD = Icons.loadImage("AddEc14.gif"),
            ADD_MULTI = Icons.loadImage("AddMultiEc14.gif"),
            ALIGN_CENTER = Icons.loadImage("alignCenter.gif"),
            ALIGN_LEFT = Icons.loadImage("alignLeft.gif"),
            ALIGN_RIGHT = Icons.loadImage("alignRight.gif"),
            ANCHOR = Icons.loadImage("anchor7.png"),
            BOLD = Icons.loadImage("bold.gif"),
            CANCEL = Icons.loadImage("CancelECBasic_14.gif"),
            CASCADE = Icons.loadImage("cascadeWindows16.gif"),
            CAUTION = Icons.loadImage("CautionEc14.gif"),
            CLOSE = Icons.loadImage("FileClosedEc16.gif"),
            CLOSED_HAND = Icons.loadImage("ClosedHand32.png"),
            CLOCK = Icons.loadImage("clock16.gif"),
            CHECK_SM = Icons.loadImage("CheckSmEc14.gif"),
            COLUMN = Icons.loadImage("ColumnEc14.gif"),
            COLUMN_ADD = Icons.loadImage("ColAddEc16.gif"),
            COMMENT = Icons.loadImage("comment16.gif"),
            CONN_CFG = Icons.loadImage("ConnsEc16.gif"),
            CONNECT = Icons.loadImage("ConnEc16.gif"),
            CORNER = Icons.loadImage("corner.gif"),
            COPY = Icons.loadImage("copy16.gif"),
            CUT = Icons.loadImage("cut16.gif"),
            CUSTOM_TYPE = Icons.loadImage("custom_type16.png"),
            DATABASE = Icons.loadImage("DbEc16.gif"),
            DB_EXPL = Icons.loadImage("DbExplEc16.gif"),
            DB_DOC = Icons.loadImage("DbDocEc16.gif"),
            DELETE = Icons.loadImage("delete16.gif"),
            DISCONNECT = Icons.loadImage("UnConnEc16.gif"),
            DIAGRAM = Icons.loadImage("relation16.gif"),
            ERASE = Icons.loadImage("delete16.gif"),
            ERROR = Icons.loadImage("ballRed16.gif"),
            EXECUTE = Icons.loadImage("play16.gif"),
            EXIT = Icons.loadImage("exit16.gif"),
            FOREIGN_KEY = Icons.loadImage("FkEc16.gif"),
            FK_ADD = Icons.loadImage("FkAddEc16.gif"),
            FIND = Icons.loadImage("find16.gif"),
            FILE_PATH = Icons.loadImage("open16.gif"),
            FROM_SERVER = Icons.loadImage("RevEngEc16.gif"),
            HELP_CONTENTS = Icons.loadImage("helpContents16.gif"),
            ITALIC = Icons.loadImage("italic.gif"),
            LOGO = Icons.loadImage("LogoEc18.gif"),
            INDEX = Icons.loadImage("IndexEc14.gif"),
            MINUS = Icons.loadImage("RemoveEc14.gif"),
            MYSQL = Icons.loadImage("mySql16.gif"),
            NAVIGATOR = Icons.loadImage("Navigator3.gif"),
            NEW = Icons.loadImage("new16.gif"),
            NOTE = Icons.loadImage("pin_gb16.png"),
            NULL_ICON = Icons.loadImage("transparent16.gif"),
            OK = Icons.loadImage("CheckEc14Basic.gif"),
            OPEN = Icons.loadImage("open3.png"),
            OPEN_HAND = Icons.loadImage("OpenHand32.gif"),
            OPTIONS = Icons.loadImage("options16.gif"),
            PASTE = Icons.loadImage("paste16.gif"),
            PIN = Icons.loadImage("pin_gb16.png"),

            //	Primary  Key Icons
            PK = Icons.loadImage("pkb16.gif"),
            PK1 = Icons.loadImage("pkIcons/pkb1_16.gif"),
            PK2 = Icons.loadImage("pkIcons/pkb2_16.gif"),
            PK3 = Icons.loadImage("pkIcons/pkb3_16.gif"),
            PK4 = Icons.loadImage("pkIcons/pkb4_16.gif"),
            PK5 = Icons.loadImage("pkIcons/pkb5_16.gif"),
            PK6 = Icons.loadImage("pkIcons/pkb6_16.gif"),
            PK7 = Icons.loadImage("pkIcons/pkb7_16.gif"),
            PK8 = Icons.loadImage("pkIcons/pkb8_16.gif"),
            PK9 = Icons.loadImage("pkIcons/pkb9_16.gif"),

            PREFERENCES = Icons.loadImage("PrefEc14.gif"),
            PRINT = Icons.loadImage("print.gif"),
            PROC = Icons.loadImage("ProcEc16.gif"),
            PROPS = Icons.loadImage("PropEc16.gif"),
            QUESTION_DLG = Icons.loadImage("question_dlg16.gif"),
            QUESTION = Icons.loadImage("question_16.gif"),
            QUESTION_SMALL = Icons.loadImage("Question12.gif"),
            REMOVE_GLYPH = Icons.loadImage("RemoveGlyphEc14.gif"),
            REPLACE = Icons.loadImage("replace16.gif"),
            REDO = Icons.loadImage("redoNb6516.gif"),
            REFRESH = Icons.loadImage("refresh16.gif"),
            REVERSE = Icons.loadImage("RevEngEc16.gif"),
            REV_SYNC = Icons.loadImage("RevSyncEc16.gif"),
            SCRIPT = Icons.loadImage("ScriptEc15.gif"),
            SAVE = Icons.loadImage("save16.gif"),
            SAVE_AS = Icons.loadImage("saveAs16.gif"),
            SCHEMA = Icons.loadImage("schema3.gif"),
            SCRIPT_CALC = Icons.loadImage("ScriptCalcEc15.gif"),
            SEARCH = Icons.loadImage("ZoomSmNb16.gif"),
            SERVER = Icons.loadImage("server16.gif"),
            SEQUENCE = Icons.loadImage("sequence16.gif"),
            SPLASH = Icons.loadImage("logo2007b.png"),
//	Status bar border images
            STATUS_BORDER_TOP = Icons.loadImage("statusBar/StatusBorderTop.gif"),
            STATUS_BORDER_BTM = Icons.loadImage("statusBar/StatusBorderBottom.gif"),
            START = Icons.loadImage("start11.png"),
            STEP = Icons.loadImage("StepEc12.gif"),
            STOP = Icons.loadImage("stop16.gif"),
            SECURITY = Icons.loadImage("security16.gif"),
            SUCCESS = Icons.loadImage("ballGreen16.gif"),
            SQL_COMM = Icons.loadImage("SqlCommEc16.gif"),
            TABLE = Icons.loadImage("TblEc14.gif"),
            TABLE_ADD = Icons.loadImage("TblAddEc14.gif"),
            TABLE_DATA = Icons.loadImage("TblDataEc16.gif"),
            TABLE_DATA_VIEWER = Icons.loadImage("TblDataVwrEc16.gif"),
            TEXT = Icons.loadImage("text16.gif"),
            TRIGGER = Icons.loadImage("TriggerEc16.gif"),
            TO_SERVER = Icons.loadImage("ForEngEc16.gif"),
            UNDERLINE = Icons.loadImage("underline16.gif"),
            UNCOMMENT = Icons.loadImage("uncomment16.gif"),
            UNDO = Icons.loadImage("undoNb6516.gif"),
            VERT_STRIP = Icons.loadImage("vertStrip.gif"),
            VIEW = Icons.loadImage("ViewEc16.gif"),
            WARNING = Icons.loadImage("warning16.gif"),
            ZONE = Icons.loadImage("zone16.png"),
            ZOOM_IN = Icons.loadImage("ZoomInNb16.gif"),
            ZOOM_OUT = Icons.loadImage("ZoomOutNb16.gif");

    /*
     *	Gif colour icons used to distinguish primary keys.
     *  These are 1 to 9.
     *  If an icon of # higher than 9 is requested, getPkIcon returns the last one.
     */
    public static final ImageIcon PKS[] = {
            Icons.loadImage("pkIcons/pkb1_16.gif"),
            Icons.loadImage("pkIcons/pkb2_16.gif"),
            Icons.loadImage("pkIcons/pkb3_16.gif"),
            Icons.loadImage("pkIcons/pkb4_16.gif"),
            Icons.loadImage("pkIcons/pkb5_16.gif"),
            Icons.loadImage("pkIcons/pkb6_16.gif"),
            Icons.loadImage("pkIcons/pkb7_16.gif"),
            Icons.loadImage("pkIcons/pkb8_16.gif"),
            Icons.loadImage("pkIcons/pkb9_16.gif")};

    /* Png Icons used as spinner/progress animation.
     * These are 0 to 7.
     */
    public static final ImageIcon SPINNER[] = {
            Icons.loadImage("spinnerIcons/spinner_dots0_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots1_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots2_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots3_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots4_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots5_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots6_16.png"), Icons.loadImage(
            "spinnerIcons/spinner_dots7_16.png"),};


    /**
     * loadImage
     *
     * @param imageName String path relative to the images directory
     * @return ImageIcon, empty if loading failed
     */
    public static ImageIcon loadImage(String imageName) {
        // Both the lookup and the icon construction sit inside the try, so any Exception from
        // getUrl or from building the icon is logged and replaced by a new empty ImageIcon; this
        // method does not return null.
        try {
            URL url = getUrl(imageName);
            // ImageIcon waits for the toolkit image to finish loading before the constructor
            // returns, so the icon's size is known once it is handed out.
            return new ImageIcon(toolkit__.getImage(url));
        }
        catch(Exception e) {
            LogUtil.printStackTrace(e);
            return new ImageIcon();
        }
    }

    /**
     * Returns the classpath URL of a file in the images folder; loadImage calls it for every icon.
     */
    public static URL getUrl(String imageName) {
        // The relative name resolves against this class's package, so "pkIcons/pkb1_16.gif" is
        // looked up as com/seltatro/coregui/images/pkIcons/pkb1_16.gif on the classpath.
        URL url = Icons.class.getResource("images/" + imageName);
        // A resource that is not found gives a null URL, which is handed to
        // StrHelper.throwProgExcept with an empty message; during loadImage any exception it
        // raises is caught and turned into an empty icon.
        if(url == null) {
            StrHelper.throwProgExcept("");
        }
        return url;
    }

    /**
     * getBufferedImage
     *
     * @param key String
     * @return BufferedImage
     */
    public static BufferedImage getBufferedImage(String key) {
        // The cache is built on first use; a key with no entry returns null, and a null key makes
        // TreeMap.get throw NullPointerException because the map uses natural String ordering.
        ensureInitBufferedImages();
        return (BufferedImage)bufferedImages__.get(key);
    }

    private static void ensureInitBufferedImages() {
        // The null check means the map is filled once; later calls reuse the same entries.
        if(bufferedImages__ == null) {
            bufferedImages__ = new TreeMap();
            bufferedImages__.put(TABLE_KEY, ImageUtil.toBufferedImage(TABLE.getImage()));
            bufferedImages__.put(Icons.FK_KEY, ImageUtil.toBufferedImage(FOREIGN_KEY.getImage()));
            bufferedImages__.put(Icons.INDEX_KEY, ImageUtil.toBufferedImage(INDEX.getImage()));
            // The plain key image stored under "Pk" is the one served for position 0.
            bufferedImages__.put(Icons.PK_KEY, ImageUtil.toBufferedImage(PK.getImage()));
            bufferedImages__.put(NOTE_KEY, ImageUtil.toBufferedImage(PIN.getImage()));
            bufferedImages__.put(ZONE_KEY, com.seltatro.coregui.image.ImageUtil.toBufferedImage(ZONE.getImage()));
            bufferedImages__.put(ANCHOR_KEY, com.seltatro.coregui.image.ImageUtil.toBufferedImage(ANCHOR.getImage()));
            // Index i holds file number i + 1, so PKS[0] is stored as "Pk1" and PKS[8] as "Pk9",
            // the same keys getPkBufferedImg builds.
            for(int i = 0; i < PKS.length; i++) {
                final int j = i + 1;
                bufferedImages__.put(PK_KEY + j, ImageUtil.toBufferedImage(PKS[i].getImage()));
            }
        }
    }


    /**
     * getPkIcon
     *
     * @param pos int Pos of pk in table, zero based.
     *
     * @return ImageIcon
     */
    public static ImageIcon getPkIcon(int pos) {
        // Position 0 maps to PK and positions 1 to 9 map to PKS[pos - 1], e.g. pos 3 gives PKS[2],
        // the pkb3 file; a negative position keeps NULL_ICON.
        ImageIcon icon = NULL_ICON;
        if(pos < 0) {
            icon = NULL_ICON;
        } else if(pos == 0) {
            icon = PK;
        } else if(pos > 0 && pos <= 9) {
            icon = PKS[pos - 1];
        } else {
            // Position 9 and every position above it share PKS[8], so a table with many keys
            // repeats the last colour.
            icon = PKS[8];
        }
        return icon;
    }

    /**
     * getPkBufferedImg
     *
     * @param pos int Pos of pk in table, zero based.
     *
     * @return BufferedImage of Pk.
     */
    public static BufferedImage getPkBufferedImg(int pos) {
        // Mirrors getPkIcon but reads the BufferedImage cache: pos 0 uses key "Pk", pos 4 builds
        // "Pk4", anything above 9 uses "Pk9", and a negative position gives null rather than an
        // empty image.
        BufferedImage img = null;
        if(pos < 0) {
            img = null;
        } else if(pos == 0) {
            img = getBufferedImage(PK_KEY);
        } else if(pos > 0 && pos <= 9) {
            final String key = PK_KEY + pos;
            img = getBufferedImage(key);
        } else {
            img = getBufferedImage(PK_KEY + "9");
        }
        return img;
    }



    /**
     *  Icon associated with a class name, or NULL_ICON if none.
     *
     * @param className String
     * @return ImageIcon
     */
    public static ImageIcon getClazzIcon(String className) {
        // An empty map triggers loadClassIconMap before the lookup, and this check runs again on
        // every call for as long as the map stays empty.
        if(classIconMap__.isEmpty()) {
            loadClassIconMap();
        }
        ImageIcon icon = (ImageIcon)classIconMap__.get(className);
        // A name with no entry, including null, which HashMap accepts as a key, falls back to
        // NULL_ICON, so callers always get an icon.
        if(icon == null) {
            icon = Icons.NULL_ICON;
        }
        return icon;
    }

    private static void loadClassIconMap() {
        LogUtil.logMsg("Icons.must renable.");
    }
}
