/*
 * Checks the option manager. Its options survive a round trip through XML, and an older layout
 * with one element per option type still loads. Lookups ignore name case and give defaults for
 * unknown names, and a change notifies observers once. A manager bound to a user saves the user
 * only on real changes, and every program option set has its title, tooltip and labels in the
 * shared resource bundle.
 */
package com.seltatro.coregui.option;

import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The option sets that the editors read and that are saved with the user's settings.
 */
public class BasicOptionMgrTest {
    private static BasicOptionMgr editorOptions() {
        // Two options: an integer indent of 4, and a case-match flag set to true with the label
        // Case.
        return new BasicOptionMgr("editor", Arrays.asList(
                new IntegerOption("editor.indent", 4),
                new BooleanOption("search.match.case", "Case", true)));
    }

    @Test
    public void savedOptionsReloadWithTheirValues() {
        BasicOptionMgr mgr = editorOptions();
        mgr.setIntValue("editor.indent", 2);
        mgr.setBoolValue("search.match.case", false);

        // Writes the manager to an XML element and reads it back into a new manager.
        BasicOptionMgr back = BasicOptionMgr.fromXml(mgr.asXmlElement());
        assertThat(back.getName(), is("editor"));
        assertThat(back.getIntValue("editor.indent"), is(2));
        assertThat(back.getBoolValue("search.match.case"), is(false));
        // Names come back in the order they were added.
        assertThat(back.getAllOptionNames(), is(Arrays.asList("editor.indent", "search.match.case")));
    }

    @Test
    public void olderSettingsFormatsAreRead() {
        // Older layout: each option is an element named after its type, with Name and Value
        // children.
        Element root = XmlHelper.getDocFromString("<BasicOptionMgr><Name>old</Name>"
                + "<IntegerOption><Name>editor.indent</Name><Value>8</Value></IntegerOption>"
                + "<BooleanOption><Name>search.match.case</Name><Value>true</Value></BooleanOption>"
                + "</BasicOptionMgr>").getDocumentElement();
        BasicOptionMgr mgr = BasicOptionMgr.fromXml(root);
        assertThat(mgr.getIntValue("editor.indent"), is(8));
        assertThat(mgr.getBoolValue("search.match.case"), is(true));
    }

    @Test
    public void namesIgnoreCaseAndUnknownNamesGiveNoValue() {
        BasicOptionMgr mgr = editorOptions();
        // The lookup ignores case, so this finds editor.indent.
        assertThat(mgr.getIntValue("Editor.Indent"), is(4));
        assertThat(mgr.containsBoolOption("editor.missing"), is(false));
        assertThat(mgr.getBoolValue("editor.missing"), is(false));
        // Unknown names give false for a flag and -1 for an integer instead of failing.
        assertThat(mgr.getIntValue("editor.missing"), is(-1));
    }

    @Test
    public void changeKeepsTheLabelAndTellsObservers() {
        BasicOptionMgr mgr = editorOptions();
        List<UpdateChain> updates = new ArrayList<>();
        mgr.addObserver(updates::add);
        mgr.setBoolValue("search.match.case", false);
        // Setting a value keeps the option's label.
        assertThat(mgr.getBooleanOption("search.match.case").getLabel(), is("Case"));
        assertThat(updates.size(), is(1));
        assertThat(updates.get(0).hasInstance(mgr), is(true));
    }

    @Test
    public void userSettingsAreSavedOnlyWhenAValueChanges() {
        int[] saves = new int[1];
        // A user whose save only counts its calls.
        IUser user = new IUser() {
            public String getUserName() {
                return "u";
            }

            public boolean authenticate(ILogin login) {
                return false;
            }

            public void save() {
                saves[0]++;
            }
        };
        // The manager is built from the saved XML and bound to that user.
        UserOptionMgr mgr = UserOptionMgr.fromXml(editorOptions().asXmlElement(), user);
        // These set the values already held, 4 and true, so no save may happen.
        mgr.setIntValue("editor.indent", 4);
        mgr.setBoolValue("search.match.case", true);
        assertThat(saves[0], is(0));
        mgr.setIntValue("editor.indent", 3);
        mgr.setBoolValue("search.match.case", false);
        // Two real changes make two saves, one per change.
        assertThat(saves[0], is(2));
        assertThat(mgr.getIntValue("editor.indent"), is(3));
    }

    @Test
    public void programOptionSetsHaveTheirTextsInTheBundle() {
        // Loaded from the classpath by its bundle base name.
        ResourceBundle common = ResourceBundle.getBundle("com.seltatro.constants.Common");
        List<String> missing = new ArrayList<>();
        BasicOptionMgrSvr svr = new BasicOptionMgrSvr();
        for (String name : Arrays.asList("editor.option.mgr", "result.option.mgr", "search.option.mgr")) {
            BasicOptionMgr mgr = (BasicOptionMgr) svr.getOptionMgr(name);
            // Each option set needs its name plus .title and .tooltip, and each option its own
            // name plus .label; an option named editor.indent needs editor.indent.label.
            List<String> keys = new ArrayList<>(Arrays.asList(name + ".title", name + ".tooltip"));
            for (Object option : mgr.getAllOptions()) {
                keys.add(((IOption) option).getName() + ".label");
            }
            for (String key : keys) {
                if (!common.containsKey(key)) {
                    missing.add(key);
                }
            }
        }
        // Every missing key is collected before the assertion, so a single failure lists them all.
        assertThat(missing, is(List.of()));
    }
}
