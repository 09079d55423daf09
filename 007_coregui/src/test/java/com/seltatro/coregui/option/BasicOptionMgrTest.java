package com.seltatro.coregui.option;

import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The option sets that the editors read and that are saved with the user's settings.
 */
public class BasicOptionMgrTest {
    private static BasicOptionMgr editorOptions() {
        return new BasicOptionMgr("editor", Arrays.asList(
                new IntegerOption("editor.indent.size", 4),
                new BooleanOption("editor.auto.indent", "Auto indent", true)));
    }

    @Test
    public void savedOptionsReloadWithTheirValues() {
        BasicOptionMgr mgr = editorOptions();
        mgr.setIntValue("editor.indent.size", 2);
        mgr.setBoolValue("editor.auto.indent", false);

        BasicOptionMgr back = BasicOptionMgr.fromXml(mgr.asXmlElement());
        assertThat(back.getName(), is("editor"));
        assertThat(back.getIntValue("editor.indent.size"), is(2));
        assertThat(back.getBoolValue("editor.auto.indent"), is(false));
        assertThat(back.getAllOptionNames(), is(Arrays.asList("editor.indent.size", "editor.auto.indent")));
    }

    @Test
    public void olderSettingsFormatsAreRead() {
        Element root = XmlHelper.getDocFromString("<BasicOptionMgr><Name>old</Name>"
                + "<IntegerOption><Name>editor.indent.size</Name><Value>8</Value></IntegerOption>"
                + "<BooleanOption><Name>editor.auto.indent</Name><Value>true</Value></BooleanOption>"
                + "</BasicOptionMgr>").getDocumentElement();
        BasicOptionMgr mgr = BasicOptionMgr.fromXml(root);
        assertThat(mgr.getIntValue("editor.indent.size"), is(8));
        assertThat(mgr.getBoolValue("editor.auto.indent"), is(true));
    }

    @Test
    public void namesIgnoreCaseAndUnknownNamesGiveNoValue() {
        BasicOptionMgr mgr = editorOptions();
        assertThat(mgr.getIntValue("Editor.Indent.Size"), is(4));
        assertThat(mgr.containsBoolOption("editor.missing"), is(false));
        assertThat(mgr.getBoolValue("editor.missing"), is(false));
        assertThat(mgr.getIntValue("editor.missing"), is(-1));
    }

    @Test
    public void changeKeepsTheLabelAndTellsObservers() {
        BasicOptionMgr mgr = editorOptions();
        List<UpdateChain> updates = new ArrayList<>();
        mgr.addObserver(updates::add);
        mgr.setBoolValue("editor.auto.indent", false);
        assertThat(mgr.getBooleanOption("editor.auto.indent").getLabel(), is("Auto indent"));
        assertThat(updates.size(), is(1));
        assertThat(updates.get(0).hasInstance(mgr), is(true));
    }

    @Test
    public void userSettingsAreSavedOnlyWhenAValueChanges() {
        int[] saves = new int[1];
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
        UserOptionMgr mgr = UserOptionMgr.fromXml(editorOptions().asXmlElement(), user);
        mgr.setIntValue("editor.indent.size", 4);
        mgr.setBoolValue("editor.auto.indent", true);
        assertThat(saves[0], is(0));
        mgr.setIntValue("editor.indent.size", 3);
        mgr.setBoolValue("editor.auto.indent", false);
        assertThat(saves[0], is(2));
        assertThat(mgr.getIntValue("editor.indent.size"), is(3));
    }
}
