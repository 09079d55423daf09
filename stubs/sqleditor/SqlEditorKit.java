/*
 * Stand-in for the NetBeans SQL editor module (its editor kit for text/x-sql), which Maven Central
 * does not serve. It is a plain NbEditorKit of the served NetBeans editor whose content type is
 * text/x-sql, registered for that MIME type by META-INF/generated-layer.xml (read on the plain
 * class path and in the NetBeans Platform), with the editor toolbar that NbEditPanel trims: six
 * leading SQL command items, the macro recording pair, and comment/uncomment last. The SQL command
 * and macro items stand for commands of modules that are not here (running SQL on the IDE's
 * database connections, recording macros); they are shown disabled and NbEditPanel removes them.
 */
package sqleditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import org.netbeans.editor.BaseAction;
import org.netbeans.modules.editor.NbEditorKit;

public class SqlEditorKit extends NbEditorKit {

    public static final String MIME_TYPE = "text/x-sql";

    /** Toolbar item names of the commands that this stand-in does not carry. */
    static final String[] ABSENT_COMMANDS = {
        "run-sql", "run-statement", "select-connection", "keep-old-tabs", "sql-history",
        "start-macro-recording", "stop-macro-recording"
    };

    @Override
    public String getContentType() {
        return MIME_TYPE;
    }

    @Override
    protected Action[] createActions() {
        Action[] absent = new Action[ABSENT_COMMANDS.length];
        for (int i = 0; i < absent.length; i++) {
            absent[i] = new AbsentCommandAction(ABSENT_COMMANDS[i]);
        }
        return TextAction.augmentList(super.createActions(), absent);
    }

    /** A toolbar command of a module that is not here: shown, but disabled. */
    static class AbsentCommandAction extends BaseAction {

        AbsentCommandAction(String name) {
            super(name);
            putValue(SHORT_DESCRIPTION, name);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent evt, JTextComponent target) {
            // Disabled: the module that runs this command is not part of this program.
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }
}
