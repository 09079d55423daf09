/*
 * Loads the application's icons from the images folder beside this class into public constants
 * when the class initializes, and offers lookups built on them. Each loadImage call resolves its
 * path through getUrl. If the load fails, the constant gets an empty icon instead of stopping
 * class initialization. BufferedImage copies of the diagram icons are built once, on the first
 * getBufferedImage call, into a map keyed by the string constants. getPkIcon reads the PKS array
 * and getPkBufferedImg reads that map, and both map a key position to the same numbered icon file.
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

public final class Icons{
    /**
     * Maps class names to icons for getClazzIcon; it is a raw map, so values are cast to ImageIcon
     * when read.
     */
    private static Map classIconMap__ = new HashMap();
    /**
     * Stays null until ensureInitBufferedImages first runs; from then on it holds the converted
     * images keyed by the *_KEY strings, plus Pk1 to Pk9 for the numbered key icons.
     */
    private static Map bufferedImages__;
    /**
     * Must stay above the icon constants: static fields initialize in text order, and loadImage
     * needs this toolkit already set. Moved below them, every load would throw, be caught and
     * yield an empty icon.
     */
    private static Toolkit toolkit__ = Toolkit.getDefaultToolkit();

    /**
     * Keys into the BufferedImage map; PK_KEY is also the prefix of the numbered entries, so
     * PK_KEY + 3 gives "Pk3".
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
     * Each constant is loaded once, at class initialization. Some pairs share a file (DELETE and
     * ERASE, NOTE and PIN, REVERSE and FROM_SERVER) but are still separate ImageIcon objects.
     */
    public static final ImageIcon
        ABOUT = loadImage("about16.gif"),
        ABOUT_BIG = loadImage("about32.gif"),
        ADD = loadImage("AddEc14.gif"),
        ADD_MULTI = loadImage("AddMultiEc14.gif"),
        ALIGN_CENTER = loadImage("alignCenter.gif"),
        ALIGN_LEFT = loadImage("alignLeft.gif"),
        ALIGN_RIGHT = loadImage("alignRight.gif"),
        ANCHOR = loadImage("anchor7.png"),
        BOLD = loadImage("bold.gif"),
        CANCEL = loadImage("CancelECBasic_14.gif"),
        CASCADE = loadImage("cascadeWindows16.gif"),
        CAUTION = loadImage("CautionEc14.gif"),
        CLOSE = loadImage("FileClosedEc16.gif"),
        CLOSED_HAND = loadImage("ClosedHand.gif"),
        CLOCK = loadImage("clock16.gif"),
        CHECK_SM = loadImage("CheckSmEc14.gif"),
        COLUMN = loadImage("ColumnEc14.gif"),
        COLUMN_ADD = loadImage("ColAddEc16.gif"),
        COMMENT = loadImage("comment16.gif"),
        CONN_CFG = loadImage("ConnsEc16.gif"),
        CONNECT = loadImage("ConnEc16.gif"),
        CORNER = loadImage("corner.gif"),
        COPY = loadImage("copy16.gif"),
        CUT = loadImage("cut16.gif"),
        DATABASE = loadImage("DbEc16.gif"),
        DB_EXPL = loadImage("DbExplEc16.gif"),
        DB_DOC = loadImage("DbDocEc16.gif"),
        DELETE = loadImage("delete16.gif"),
        DISCONNECT = loadImage("UnConnEc16.gif"),
        DIAGRAM = loadImage("relation16.gif"),
        ERASE = loadImage("delete16.gif"),
        ERROR = loadImage("ballRed16.gif"),
        EXECUTE = loadImage("play16.gif"),
        EXIT = loadImage("exit16.gif"),
        FOREIGN_KEY = loadImage("FkEc16.gif"),
        FK_ADD = loadImage("FkAddEc16.gif"),
        FIND = loadImage("find16.gif"),
        FILE_PATH = loadImage("open16.gif"),
        FROM_SERVER = loadImage("RevEngEc16.gif"),
        HELP_CONTENTS = loadImage("helpContents16.gif"),
        ITALIC = loadImage("italic.gif"),
        LOGO = loadImage("LogoEc18.gif"),
        INDEX = loadImage("IndexEc14.gif"),
        MINUS = loadImage("RemoveEc14.gif"),
        MYSQL = loadImage("mySql16.gif"),
        NAVIGATOR = loadImage("Navigator3.gif"),
        NEW = loadImage("new16.gif"),
        NOTE = loadImage("pin_gb16.png"),
        NULL_ICON = loadImage("transparent16.gif"),
        OK = loadImage("CheckEc14Basic.gif"),
        OPEN = loadImage("FileOpenEc16.gif"),
        OPEN_HAND = loadImage("OpenHand32.gif"),
        OPTIONS = loadImage("options16.gif"),
        PASTE = loadImage("paste16.gif"),
        PIN = loadImage("pin_gb16.png"),
        PK = loadImage("pkb16.gif"),
        PK1 = loadImage("pkIcons/pkb1_16.gif"),
        PK2 = loadImage("pkIcons/pkb2_16.gif"),
        PK3 = loadImage("pkIcons/pkb3_16.gif"),
        PK4 = loadImage("pkIcons/pkb4_16.gif"),
        PK5 = loadImage("pkIcons/pkb5_16.gif"),
        PK6 = loadImage("pkIcons/pkb6_16.gif"),
        PK7 = loadImage("pkIcons/pkb7_16.gif"),
        PK8 = loadImage("pkIcons/pkb8_16.gif"),
        PK9 = loadImage("pkIcons/pkb9_16.gif"),
        PREFERENCES = loadImage("PrefEc14.gif"),
        PROC = loadImage("ProcEc16.gif"),
        PROPS = loadImage("PropEc16.gif"),
        QUESTION_DLG = loadImage("question_dlg16.gif"),
        QUESTION = loadImage("question_16.gif"),
        QUESTION_SMALL = loadImage("Question12.gif"),
        REMOVE_GLYPH = loadImage("RemoveGlyphEc14.gif"),
        REPLACE = loadImage("replace16.gif"),
        REDO = loadImage("redoNb6516.gif"),
        REFRESH = loadImage("refresh16.gif"),
        REVERSE = loadImage("RevEngEc16.gif"),
        REV_SYNC = loadImage("RevSyncEc16.gif"),
        SCRIPT = loadImage("ScriptEc15.gif"),
        SAVE = loadImage("save16.gif"),
        SAVE_AS = loadImage("saveAs16.gif"),
        SCHEMA = loadImage("schema3.gif"),
        SCRIPT_CALC = loadImage("ScriptCalcEc15.gif"),
        SEARCH = loadImage("ZoomSmNb16.gif"),
        SERVER = loadImage("server16.gif"),
        SEQUENCE = loadImage("sequence16.gif"),
        SPLASH = loadImage("logo2007b.png"),
        STATUS_BORDER_TOP = loadImage("statusBar/StatusBorderTop.gif"),
        STATUS_BORDER_BTM = loadImage("statusBar/StatusBorderBottom.gif"),
        START = loadImage("PlayEc14.gif"),
        STEP = loadImage("StepEc12.gif"),
        STOP = loadImage("stop16.gif"),
        SECURITY = loadImage("security16.gif"),
        SUCCESS = loadImage("ballGreen16.gif"),
        SQL_COMM = loadImage("SqlCommEc16.gif"),
        TABLE = loadImage("TblEc14.gif"),
        TABLE_ADD = loadImage("TblAddEc14.gif"),
        TABLE_DATA = loadImage("TblDataEc16.gif"),
        TABLE_DATA_VIEWER = loadImage("TblDataVwrEc16.gif"),
        TEXT = loadImage("text16.gif"),
        TRIGGER = loadImage("TriggerEc16.gif"),
        TO_SERVER = loadImage("ForEngEc16.gif"),
        UNDERLINE = loadImage("underline16.gif"),
        UNCOMMENT = loadImage("uncomment16.gif"),
        UNDO = loadImage("undoNb6516.gif"),
        VERT_STRIP = loadImage("vertStrip.gif"),
        VIEW = loadImage("ViewEc16.gif"),
        WARNING = loadImage("warning16.gif"),
        ZONE = loadImage("zone16.png"),
        ZOOM_IN = loadImage("ZoomInNb16.gif"),
        ZOOM_OUT = loadImage("ZoomOutNb16.gif");

    /**
     * Numbered key icons stored at position minus one, so PKS[0] is key 1 and PKS[8] is key 9.
     * getPkIcon and the Pk1 to Pk9 buffered images both read this array; its icons are loaded anew
     * rather than reusing PK1 to PK9.
     */
    public static final ImageIcon[] PKS = new ImageIcon[]{
        loadImage("pkIcons/pkb1_16.gif"),
        loadImage("pkIcons/pkb2_16.gif"),
        loadImage("pkIcons/pkb3_16.gif"),
        loadImage("pkIcons/pkb4_16.gif"),
        loadImage("pkIcons/pkb5_16.gif"),
        loadImage("pkIcons/pkb6_16.gif"),
        loadImage("pkIcons/pkb7_16.gif"),
        loadImage("pkIcons/pkb8_16.gif"),
        loadImage("pkIcons/pkb9_16.gif"),
    };

    /**
     * Eight frames, indexes 0 to 7, loaded the same way as the single constants.
     */
    public static final ImageIcon[] SPINNER = new ImageIcon[]{
        loadImage("spinnerIcons/spinner_dots0_16.png"),
        loadImage("spinnerIcons/spinner_dots1_16.png"),
        loadImage("spinnerIcons/spinner_dots2_16.png"),
        loadImage("spinnerIcons/spinner_dots3_16.png"),
        loadImage("spinnerIcons/spinner_dots4_16.png"),
        loadImage("spinnerIcons/spinner_dots5_16.png"),
        loadImage("spinnerIcons/spinner_dots6_16.png"),
        loadImage("spinnerIcons/spinner_dots7_16.png"),
    };

    /**
     * Loads an icon from the images resource folder; returns an empty icon on failure.
     * @param fileName file name relative to the images folder.
     * @return the loaded icon.
     */
    public static ImageIcon loadImage(String fileName){
        // The image is fetched through the Toolkit and wrapped. Any exception during lookup or
        // wrapping is logged and replaced by an empty ImageIcon, so callers still get an icon
        // object.
        try{
            URL url = getUrl(fileName);
            return new ImageIcon(toolkit__.getImage(url));
        } catch(Exception e){
            LogUtil.printStackTrace(e);
            return new ImageIcon();
        }
    }

    /**
     * Resolves a resource URL inside the images folder.
     * @param fileName file name relative to the images folder.
     * @return the resource URL.
     */
    public static URL getUrl(String fileName){
        // The path is resolved against this class's package, so "pkIcons/pkb1_16.gif" is looked up
        // under images/pkIcons in the com/seltatro/coregui resource path.
        URL resource = Icons.class.getResource("images/" + fileName);
        // A missing resource is handed to StrHelper.throwProgExcept; when the call comes from
        // loadImage, any exception raised there is caught.
        if(resource == null){
            StrHelper.throwProgExcept("");
        }
        return resource;
    }

    /**
     * Returns the cached BufferedImage for a key.
     * @param key image key.
     * @return BufferedImage.
     */
    public static BufferedImage getBufferedImage(String key){
        // Builds the map on first use, then returns the stored image, or null for a key that was
        // never put.
        ensureInitBufferedImages();
        return (BufferedImage) bufferedImages__.get(key);
    }

    /**
     * Converts each diagram icon once and stores it under its key, then adds Pk1 to Pk9 from PKS.
     * The null check makes every later call return at once.
     */
    private static void ensureInitBufferedImages(){
        if(bufferedImages__ == null){
            bufferedImages__ = new TreeMap();
            bufferedImages__.put(TABLE_KEY, ImageUtil.toBufferedImage(TABLE.getImage()));
            bufferedImages__.put(FK_KEY, ImageUtil.toBufferedImage(FOREIGN_KEY.getImage()));
            bufferedImages__.put(INDEX_KEY, ImageUtil.toBufferedImage(INDEX.getImage()));
            bufferedImages__.put(PK_KEY, ImageUtil.toBufferedImage(PK.getImage()));
            bufferedImages__.put(NOTE_KEY, ImageUtil.toBufferedImage(PIN.getImage()));
            bufferedImages__.put(ZONE_KEY, ImageUtil.toBufferedImage(ZONE.getImage()));
            bufferedImages__.put(ANCHOR_KEY, ImageUtil.toBufferedImage(ANCHOR.getImage()));
            // The i + 1 makes keys start at Pk1: i = 0 stores PKS[0] as "Pk1", and i = 8 stores
            // PKS[8] as "Pk9".
            for(int i = 0; i < PKS.length; i++){
                bufferedImages__.put(PK_KEY + (i + 1),
                    ImageUtil.toBufferedImage(PKS[ i ].getImage()));
            }
        }
    }

    /**
     * Returns the primary key icon for a key position.
     * @param index key position.
     * @return the icon.
     */
    public static ImageIcon getPkIcon(int index){
        // A negative position gives the blank NULL_ICON and 0 gives the plain PK icon. Positions 1
        // to 9 give the numbered icon, so 4 yields PKS[3].
        ImageIcon icon = Icons.NULL_ICON;
        if(index < 0){ //<0:空白
            icon = Icons.NULL_ICON;
        }
        else if(index == 0){ //=0:直接用Key
            icon = Icons.PK;
        }
        else if(index > 0 && index <= 9){ //>0 上限9個
            //0->0, 1->1, 9->9
            icon = PKS[ index - 1 ];
        }
        else{
            // Every position above 9 reuses the last numbered icon, so 12 shows the same icon as
            // 9.
            icon = PKS[ 8 ];
        }
        return icon;
    }

    /**
     * Returns the primary key BufferedImage for a key position.
     * @param index key position.
     * @return the image, or null for a negative position.
     */
    public static BufferedImage getPkBufferedImg(int index){
        // Mirrors getPkIcon but reads the buffered map: a negative position gives null and 0 gives
        // the "Pk" image. Position 5 gives "Pk5", and 15 falls through to "Pk9".
        BufferedImage image = null;
        if(index < 0){ //<0:空白
            image = null;
        }
        else if(index == 0){ //=0:直接用Key
            image = Icons.getBufferedImage(PK_KEY);
        }
        else if(index > 0 && index <= 9){ //>0 上限9個
            //0->0, 1->1, 9->9
            image = Icons.getBufferedImage(PK_KEY + index);
        }
        else{
            image = Icons.getBufferedImage(PK_KEY + 9);
        }
        return image;
    }

    /**
     * Returns the icon registered for a class name.
     * @param className fully qualified class name.
     * @return the icon, or NULL_ICON if none.
     */
    public static ImageIcon getClazzIcon(String className){
        // The map is filled lazily by the first lookup that finds it empty.
        if(classIconMap__.isEmpty()){
            loadClassIconMap();
        }
        // A name with no entry falls back to NULL_ICON, so callers get an icon rather than null.
        ImageIcon icon = (ImageIcon) classIconMap__.get(className);
        if(icon == null){
            icon = Icons.NULL_ICON;
        }
        return icon;
    }

    private static void loadClassIconMap(){
        LogUtil.logMsg("Icons.must renable.");
    }
}
