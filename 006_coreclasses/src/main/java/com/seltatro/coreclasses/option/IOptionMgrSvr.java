package com.seltatro.coreclasses.option;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;

/**
 * Serves the option managers by name.
 */
public interface IOptionMgrSvr extends IXmlable {
    IOptionMgr getOptionMgr(String name);

    /**
     * The manager is found later by the same name through getOptionMgr.
     */
    void addOptionMgr(String name, IOptionMgr optionMgr);
}
