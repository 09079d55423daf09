/*
 * Writes a fixed fonts-and-colors XML for the SQL editor's token colorings into the NetBeans
 * default file system. checkEditorFontSet acts only when that settings resource exists and the App
 * user's init-font flag is set. It then writes the content from contentStr either to the file on
 * disk or through the FileObject, and clears the flag so later calls skip the write. The other
 * private helpers load the file to look for a default fontcolor entry, build such an entry in a
 * DOM, or write an element to a file, logging failures instead of throwing.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditorFontInitializer {

   /**
    * Element and attribute names used to find or build the fontcolor entry whose name attribute is
    * "default".
    */
   private static final String FONT_COLOR_ELM_NM = "fontcolor";
   private static final String NAME_ATTR_NM = "name";
   private static final String DEFAULT_STR = "default";

   public void checkEditorFontSet() {
      // get your file system reference
      final FileSystem fileSys = Repository.getDefault().getDefaultFileSystem();
      if (fileSys != null) {
         // Path of the SQL token colorings resource in the default profile; null means the
         // resource is absent and nothing is written.
         final FileObject fontFO = fileSys.findResource("Editors/text/x-sql/FontsColors/NetBeans/Defaults/org-netbeans-modules-editor-settings-CustomFontsColors-tokenColorings.xml");
         LogUtil.logMsg("EditFontInit.check");
         if (fontFO != null) {
            
            LogUtil.logMsg("EditFontInit.fontFO.found");
            // The flag is read from the App user and cleared after the write, so later closings
            // leave the file alone; a failed FileObject write keeps it set.
            final boolean initFonts = App.getUser().getInitFontConfigFile();
            LogUtil.logMsg("EditFontInit.initFonts: " + initFonts);
            if(initFonts){
               // FileUtil.toFile returns null when the FileObject has no disk file, so the
               // content is then written through the FileObject itself.
               final File fontFile = FileUtil.toFile(fontFO);
               if (fontFile != null) {
                  replaceFile(fontFile);
                  App.getUser().setInitFontConfigFile(false);
               } else if (writeToFileObject(fontFO)) {
                  App.getUser().setInitFontConfigFile(false);
               }
            }
         }
      }
   }

   private void checkForDefaultFontColorTag(final FileObject fontFO) {
      final File fontFile = FileUtil.toFile(fontFO);
      final Document doc = XmlHelper.loadDocument(fontFile);
      if (doc != null) {
         final Element elmRoot = doc.getDocumentElement();
         // Looks for a fontcolor element whose name attribute equals "default"; the whole file is
         // replaced with contentStr only when it is missing.
         final Element elmDefault = XmlHelper.getFirstElementByTagAndAttr(elmRoot, FONT_COLOR_ELM_NM, NAME_ATTR_NM, DEFAULT_STR);
         if (elmDefault == null) {
            LogUtil.logMsg("EditorFontInitializer.Default NOT found");
            replaceFile(fontFile);
         } else {
            LogUtil.logMsg("EditorFontInitializer.default FOUND");
         }
      } else {
         // A file that cannot be parsed into a document is only logged, not replaced.
         LogUtil.logErr("EditorFontInitializer.fontFile.doc is null: " + fontFile.getAbsolutePath());
      }
   }

   private String contentStr() {
      // The default entry sets a Monospaced 12-point font, black on white; other entries give
      // per-token colors, and some inherit from another entry through their default attribute.
      final String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
              + "<!DOCTYPE fontscolors PUBLIC \"-//NetBeans//DTD Editor Fonts and Colors settings 1.1//EN\" "
              + "\"http://www.netbeans.org/dtds/EditorFontsColors-1_1.dtd\">\n"
              + "<fontscolors>\n"
              + "<fontcolor name=\"error\" waveUnderlined=\"red\"/>\n"
              + "<fontcolor foreColor=\"ffce7b00\" name=\"char\"/>\n"
              + "<fontcolor foreColor=\"ff0000e6\" name=\"keyword\"/>\n"
              + "<fontcolor foreColor=\"black\" name=\"whitespace\"/>\n"
              + "<fontcolor default=\"keyword\" name=\"markup-element\"/>\n"
              + "<fontcolor foreColor=\"black\" name=\"number\"/>\n"
              + "<fontcolor name=\"operator\"/>\n"
              + "<fontcolor default=\"identifier\" foreColor=\"ff009900\" name=\"field\"/>\n"
              + "<fontcolor bgColor=\"white\" foreColor=\"black\" name=\"default\">\n"
              + "   <font name=\"Monospaced\" size=\"12\"/>\n"
              + "</fontcolor>\n"
              + "<fontcolor foreColor=\"ffce7b00\" name=\"string\"/>\n"
              + "<fontcolor default=\"default\" foreColor=\"black\" name=\"entity-reference\">\n"
              + "   <font style=\"bold\"/>\n"
              + "</fontcolor>\n"
              + "<fontcolor default=\"string\" name=\"markup-attribute-value\"/>\n"
              + "<fontcolor default=\"identifier\" name=\"method\"/>\n"
              + "<fontcolor foreColor=\"ff969696\" name=\"comment\"/>\n"
              + "<fontcolor name=\"identifier\"/>\n"
              + "<fontcolor name=\"separator\"/>\n"
              + "<fontcolor default=\"field\" name=\"markup-attribute\"/>\n"
              + "</fontscolors>";
      return content;
   }

   private void replaceFile(final File fontFile) {
      LogUtil.logMsg("EditFontInit.replacefile.a");
      // The path is read before delete so the same location is written again with the fixed
      // content.
      String filePath = fontFile.getPath();
      fontFile.delete();
      final String str = contentStr();

      FileHelper.saveStringToFile(str, filePath);
      LogUtil.logMsg("EditFontInit.replacefile.b");
   }

   private void addDefaultElm(final Document doc, final Element elmFontsColors) {
      // Builds the same default entry that contentStr holds: Monospaced, size 12, black on white.
      final Element elmFontColor = doc.createElement(FONT_COLOR_ELM_NM);
      elmFontColor.setAttribute(NAME_ATTR_NM, DEFAULT_STR);
      elmFontColor.setAttribute("bgColor", "white");
      elmFontColor.setAttribute("foreColor", "black");

      final Element elmFont = doc.createElement("font");
      elmFont.setAttribute(NAME_ATTR_NM, "Monospaced");
      elmFont.setAttribute("size", "12");

      elmFontColor.appendChild(elmFont);

      // Append the defaultFontColor element
      elmFontsColors.appendChild(elmFontColor);

      // The serialized parent is only logged; nothing in this method writes it to a file.
      final String xmlStr = XmlHelper.getStringFromElement(elmFontsColors);
      LogUtil.logMsg("EditorFontInitializer.xmlStr: " + xmlStr);
   }

   private boolean writeToFileObject(final FileObject fontFO) {
      try {
         // getOutputStream needs the lock. The nested finally blocks close the stream first and
         // release the lock last, even when the write fails.
         final FileLock lock = fontFO.lock();
         try {
            final OutputStream out = fontFO.getOutputStream(lock);
            try {
               out.write(contentStr().getBytes("UTF-8"));
            } finally {
               out.close();
            }
         } finally {
            lock.releaseLock();
         }
         // True only after the bytes are written and the stream and lock are released. Any
         // IOException, including from lock or close, is logged and gives false, which leaves the
         // user's flag set.
         return true;
      } catch (IOException ex) {
         LogUtil.logErr("EditorFontInitializer.Failed to write file object. Err: " + ex.getMessage());
         return false;
      }
   }

   private void writeXmlFile(final Element elmRoot, final File fontFile) {
      try {
         // Any exception from writing is logged and swallowed, so the caller gets no signal of
         // failure.
         XmlHelper.writeElement(elmRoot, fontFile);
      } catch (Exception ex) {
         LogUtil.logErr("EditorFontInitiallizer.Failed to write file. Err: " + ex.getMessage());
      }
   }
}
