/*
 * Maps each named image constant to an image file path, and for some constants to an SVG id.
 * Callers use getPath for the bitmap file and getSvgId when a vector form is wanted. Several
 * constants share one file; for example, DELETE and ERASE both use Delete16.gif, and NOTE and PIN
 * both use pin_gb16.png.
 */
package com.obdadex.coregui.image;

import com.seltatro.obdadex.util.LogUtil;

import java.util.Optional;

/**
 * Constant names are the lookup keys; the strings are file names, some with a subfolder prefix
 * such as "pk/".
 */
public enum ImageKey {
    ABOUT("about16.gif"),
    ABOUT_BIG("about32.gif"),
    ADD("AddEc14.gif"),
    ADD_DB("adddatabase.png"),
    ADD_MULTI("AddMultiEc14.gif"),
    ALIGN_CENTER("alignCenter.gif"),
    ALIGN_LEFT("alignLeft.gif"),
    ALIGN_RIGHT("alignRight.gif"),
    ANCHOR("anchor9.png"),
    BOLD("bold.gif"),
    CANCEL("CancelEc_16.gif"),
    CAUTION("CautionEc14.gif"),
    CLOSED_HAND("ClosedHand32.png"),
    COLUMN_ADD("ColAddEc16.gif"),
    COLUMN("ColumnEc14.gif"),
    CONN_CFG("ConnsEc16.gif"),
    CONNECT("ConnEc16.gif"),
    COPY("Copy16.gif"),
    CUSTOM_TYPE("custom_type16.png"),
    CUT("Cut16.gif"),
    DATABASE("DbEc16.gif"),
    DB_COMPARE_REFRESH("DbCompareRefresh.png"),
    DB_EXPL("DbExplEc16.gif"),
    DB_DOC("DbDocEc16.gif"),
    DELETE("Delete16.gif"),
    DIAGRAM("relation16.gif"),
    EDIT("edit14.gif"),
    /**
     * Shares its file with DELETE, so both keys show the same image.
     */
    ERASE("Delete16.gif"),
    ERROR("ballRed16.gif"),
    EXECUTE("play16.gif"),
    EXIT("exit16.gif"),
    FOLDER("close16.gif"),
    FOLDER_YELLOW("close_yellow.gif"),
    FOREIGN_KEY("FkEc16.gif"),
    FK_GRAY("FkEc16_gray.gif"),
    FK_ADD("FkAddEc16.gif"),
    FIND("Find16.gif"),
    FILE_PATH("open16.gif"),
    FROM_SERVER("RevEngEc16.gif"),
    GREEN_BALL("ballGreen16.gif"),
    HELP_CONTENTS("helpContents16.gif"),
    ITALIC("italic.gif"),
    LOGO("LogoEc18.gif"),
    INDEX("IndexEc16b.gif"),
    INDEX_GRAY("IndexEc16b_gray.gif"),
    MINUS("RemoveEc14.gif"),
    MYSQL("mySql16.gif"),
    NAVIGATOR("Navigator3.gif"),
    NEW("New16.gif"),
    NOTE("pin_gb16.png"),
    NULL_ICON("transparent16.gif"),
    NULL("null.png"),
    NULLABLE("nullable_16.png"),
    NULLABLE_GRAY("nullable_16_gray.png"),
    OK("ok12d.gif"),
    OPEN("open3.png"),
    OPEN_HAND("OpenHand32.gif"),
    OPTIONS("options16.gif"),
    PASTE("Paste16.gif"),
    PIN("pin_gb16.png"),
    PRIMARY_KEY("pkb16.gif"),
    PRIMARY_KEY_GRAY("pkb16_gray.png"),
    /**
     * Numbered variants live in a pk subfolder; only variants 1 to 5 have an SVG id.
     */
    PRIMARY_KEY_1("pk/pkb1_16.gif"),
    PRIMARY_KEY_2("pk/pkb2_16.gif"),
    PRIMARY_KEY_3("pk/pkb3_16.gif"),
    PRIMARY_KEY_4("pk/pkb4_16.gif"),
    PRIMARY_KEY_5("pk/pkb5_16.gif"),
    PRIMARY_KEY_6("pk/pkb6_16.gif"),
    PRIMARY_KEY_7("pk/pkb7_16.gif"),
    PRIMARY_KEY_8("pk/pkb8_16.gif"),
    PRIMARY_KEY_9("pk/pkb9_16.gif"),
    PRINT("print.gif"),
    STORED_PROCEDURE("ProcEc16.gif"),
    PROPS("PropEc16.gif"),
    QUERY("query16.png"),
    QUERY_BLDR("query_builder.png"),
    QUESTION_DLG("question_dlg16.gif"),
    QUESTION("question_16.gif"),
    QUESTION_SMALL("Question12.gif"),
    REMOVE_GLYPH("RemoveGlyphEc14.gif"),
    REPLACE("Replace16.gif"),
    REDO("redoNb6516.gif"),
    RED_BALL("ballRed16.gif"),
    REFRESH("Refresh16.gif"),
    REVERSE("RevEngEc16.gif"),
    REV_SYNC("RevSyncEc16.gif"),
    SCRIPT("ScriptEc15.gif"),
    SAVE("save16.gif"),
    SAVE_AS("SaveAs16.gif"),
    SCHEMA("schema3.gif"),
    SCRIPT_CALC("ScriptCalcEc15.gif"),
    SEARCH("ZoomSmNb16.gif"),
    SERVER("Server16.gif"),
    SEQUENCE("sequence16.gif"),
    SPLASH("logo2007b.png"),
    START("start11.png"),
    STEP("StepEc12.gif"),
    STOP("Stop16.gif"),
    SECURITY("security16.gif"),
    SUCCESS("ballGreen16.gif"),
    SQL_COMM("SqlCommEc16.gif"),
    TABLE("TblEc14.gif"),
    TABLE_ADD("TblAddEc14.gif"),
    TABLE_DATA("TblDataEc16.gif"),
    TABLE_DATA_VIEWER("TblDataVwrEc16.gif"),
    TEXT("text16.gif"),
    TRIGGER("TriggerEc16.gif"),
    TO_SERVER("ForEngEc16.gif"),
    UNDERLINE("underline16.gif"),
    UNCOMMENT("uncomment16.gif"),
    UNDO("undoNb6516.gif"),
    UNIQUE_CONSTRAINT("uniqueConstraint.png"),
    VERT_STRIP("vertStrip.gif"),
    VIEW("ViewEc16.gif"),
    WARNING("warning16.gif"),
    ZONE("zone16.png"),
    ZOOM_IN("ZoomInNb16.gif"),
    ZOOM_OUT("ZoomOutNb16.gif");
    /**
     * Fixed when the constant is declared and returned unchanged by getPath.
     */
    private final String path;

    ImageKey(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns an SVG id only for the constants listed in the switch; any other constant logs a
     * message and yields an empty Optional. For example, PRIMARY_KEY_3 gives "pk_icon", while
     * PRIMARY_KEY_7 falls into default and yields empty.
     */
    public Optional<String> getSvgId() {
        String id = null;
        switch (this) {
            // Placing default first does not change matching; it runs only for constants that no
            // case below names.
            default:
                LogUtil.logMsg("No SVG image id found for: " + this.name());
                break;
            case NOTE:
                id = "note_icon";
                break;
            case ZONE:
                id = "zone_icon";
                break;
            // Plain PRIMARY_KEY and variants 1 to 5 share one id; PRIMARY_KEY_GRAY and variants 6
            // to 9 are not listed.
            case PRIMARY_KEY:
            case PRIMARY_KEY_1:
            case PRIMARY_KEY_2:
            case PRIMARY_KEY_3:
            case PRIMARY_KEY_4:
            case PRIMARY_KEY_5:
                id = "pk_icon";
                break;
            // TABLE is listed but leaves id null, so it returns empty without the log message that
            // default would write.
            case TABLE:
                break;
            case INDEX:
                id = "index_icon";
                break;
            // NULLABLE and NULL share one id, while NULLABLE_GRAY falls to default.
            case NULLABLE:
            case NULL:
                id = "nullable_icon";
                break;
            case FOREIGN_KEY:
                id = "fk_icon";
                break;
        }
        // ofNullable turns the null left by default or by TABLE into an empty Optional.
        return Optional.ofNullable(id);
    }
}
