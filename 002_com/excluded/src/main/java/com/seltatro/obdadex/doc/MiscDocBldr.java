/*
 * Builds the parts shared by every generated documentation page and installs the support files
 * those pages reference. addPageHeader appends a logo block and a horizontal menu to a page body.
 * It stores the page's folder depth in a static field that getUrl then reads, so menu links are
 * made relative to that depth. checkSupportFiles copies icons and the stylesheet from classpath
 * resources into the output folder and gathers every failure into one result. The primary key icon
 * name helpers serve both the copy step and the pages that show those icons.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MiscDocBldr {

    /**
     * Folder depth of the page currently being built. It is static, so all callers share it, and
     * getUrl only gives the right prefix after addPageHeader has set it.
     */
    private static int folderLevel__ = 0;

    /**
     * Add the header of every web page.
     */
    public static void addPageHeader( Document doc, int folderLevel, String dbName ) {

        HtmlHelper hh = new HtmlHelper();
        hh.setDoc(doc);
        // Must be set before the getUrl calls below, since getUrl reads this static value rather
        // than the argument.
        folderLevel__ = folderLevel;

        Element elmBody = HtmlHelper.getBodyElement(doc);

        // Logo
        Element elmLogoDiv = doc.createElement("div");
        elmBody.appendChild(elmLogoDiv);
        elmLogoDiv.setAttribute("class", "logo");
        DatabaseLookup.getDatabase();
        elmLogoDiv.appendChild(hh.getP_Elm("Database Documentation"));

        // Menu
        Element elmDiv = doc.createElement("div");
        elmBody.appendChild(elmDiv);
        final String HORZ_MENU = "horzMenu";
        elmDiv.setAttribute("class", HORZ_MENU);
        // With folderLevel 1, "tables/index.html" becomes "../tables/index.html", which reaches
        // the base folder from a page one folder down.
        elmDiv.appendChild(hh.getAnchor(" Home", getUrl("index.html"), HORZ_MENU));
        elmDiv.appendChild(hh.getAnchor("Tables", getUrl("tables/index.html"), HORZ_MENU));
        elmDiv.appendChild(hh.getAnchor("Schemas", getUrl("schemas/index.html"), HORZ_MENU));
        elmDiv.appendChild(hh.getAnchor("Diagrams", getUrl("diagrams/index.html"), HORZ_MENU));
        elmDiv.appendChild(hh.getAnchor("Foreign Keys", getUrl("foreignKeys/index.html"), HORZ_MENU));
        elmDiv.appendChild(hh.getAnchor("Indexes", getUrl("indexes/index.html"), HORZ_MENU));

    }

    /**
     * Only checkSupportFiles consults this, to read the stylesheet overwrite option; it may stay
     * null.
     */
    private IDocCtrl docCtrl;
    private static final String ICONS_RESOURCE_PATH = "/icons";
    private static final String PK_ICON_RESOURCE_PATH = ICONS_RESOURCE_PATH + "/pkb16.gif";
    private static final String PK_ICONS_RESOURCE_FOLDER = ICONS_RESOURCE_PATH + "/pk";
    private static final String OK_ICON_RESOURCE_PATH = ICONS_RESOURCE_PATH + "/ok12d.gif";
    private static final String HEADER_RIBBON_RESOURCE_PATH = ICONS_RESOURCE_PATH + "/blue_ribbon.png";

    public static final String IMAGES_DESTINATION_PATH = "images";
    public static final String PK_ICON_DESTINATION_PATH = IMAGES_DESTINATION_PATH + "/pkb16.gif";



    public MiscDocBldr() {}

    public void setDocCtrl(IDocCtrl docCtrl ) {
        this.docCtrl = docCtrl;
    }

    /**
     * Each support file is checked on its own, so one failed copy does not stop the others. When
     * everything passes, the last per-file result (a pass) is returned; otherwise one failing
     * result carries the collected details, one per line.
     */
    public ITestResult checkSupportFiles( File baseFolder ) {
        StringBuilder errBuff = new StringBuilder();
        ITestResult result;

        File file = FileHelper.getFile(baseFolder, "images/ok12d.gif");
        result = checkSupportFileDisp(file, OK_ICON_RESOURCE_PATH, false);
        if ( !result.getPassed() ) {
            errBuff.append(result.getDetail()).append("\n");
        }

        file = FileHelper.getFile(baseFolder, "images/blue_ribbon.png");
        result = checkSupportFileDisp(file, HEADER_RIBBON_RESOURCE_PATH, false);
        if ( !result.getPassed() ) {
            errBuff.append(result.getDetail()).append("\n");
        }

        // PK ICON
        file = FileHelper.getFile(baseFolder, "images/pkb16.gif");
        result = checkSupportFileDisp(file, PK_ICON_RESOURCE_PATH, false);
        if ( !result.getPassed() ) {
            errBuff.append(result.getDetail()).append("\n");
        }

        // PK ICONS
        for ( int i = 0; i < 8; i++ ) {
            int pkColumnPosition = i + 1;
            file = FileHelper.getFile(baseFolder, getPrimaryKeyImageSource(pkColumnPosition));
            String resourcePath = PK_ICONS_RESOURCE_FOLDER + "/" + getPrimaryKeyIconImageName(pkColumnPosition);
            result = checkSupportFileDisp(file, resourcePath, false);
            if ( !result.getPassed() ) {
                errBuff.append(result.getDetail()).append("\n");
            }
        }

        // Stylesheet
        file = FileHelper.getFile(baseFolder, "css/docstyle.css");
        // Without a controller the stylesheet is always rewritten; with one, the doc.overwrite.css
        // option decides.
        boolean overwriteCss = true;
        if ( docCtrl != null ) {
            OptionMgr optionMgr = docCtrl.getDocOptionMgr();
            overwriteCss = optionMgr.getBoolValue("doc.overwrite.css");
        }
        result = checkSupportFileDisp(file, "/css/docstyle.css", overwriteCss);
        if ( !result.getPassed() ) {
            errBuff.append(result.getDetail()).append("\n");
        }

        if ( errBuff.length() > 0 ) {
            result = new DataEntryResult(false, errBuff.toString());
        }

        return result;
    }

    /**
     * Gets the relative path to the requested primary icon for the supplied primary key column position.
     * <br>Example <c>images/pkIcons/pkb1_16.gif</c>
     *
     * @param position position of the primary key column
     */
    public static String getPrimaryKeyImageSource( int position ) {
        final String DEFAULT_PATH = IMAGES_DESTINATION_PATH + "/pkb16.gif";

        // Zero or negative positions fall back to the single generic key icon, images/pkb16.gif.
        if ( position <= 0 ) {
            return DEFAULT_PATH;
        }

        String name = getPrimaryKeyIconImageName(position);
        final String PK_ICONS_DESTINATION_DIR = "pkIcons";

        return IMAGES_DESTINATION_PATH + "/" + PK_ICONS_DESTINATION_DIR + "/" + name;

    }


    /**
     * Get the name of the primary key icon for the supplied column position.
     *
     * @param position position of primary key column
     * @return icon file name
     */
    private static String getPrimaryKeyIconImageName( int position ) {
        return "pkb" + position + "_16.gif";
    }

    /**
     * Copies the classpath resource to the file only when the file is missing or overwrite is
     * true, so existing files are left in place otherwise. Any exception during the copy becomes a
     * failing result whose detail starts with "ERROR: ".
     */
    private ITestResult checkSupportFileDisp(File file, String resourcePath, boolean overwrite) {
        ITestResult result = new DataEntryResult(true);

        if ( !file.exists() || overwrite ) {
            try {
                InputStream in = getClass().getResourceAsStream(resourcePath);
                FileHelper.copy(in, file);

            } catch (Exception e) {
                result = new DataEntryResult(false,
                        "Writing HTML Support Files Failed", "ERROR: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Prefixes one "../" per folder level from the last addPageHeader call; level 0 returns the
     * name unchanged.
     */
    private static String getUrl(String fileName) {
        StringBuilder sb = new StringBuilder();

        for ( int i = 0; i < folderLevel__; i++ ) {
            sb.append("../");
        }

        return sb.toString() + fileName;
    }
}
