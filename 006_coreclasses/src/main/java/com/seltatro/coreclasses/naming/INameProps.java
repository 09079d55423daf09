package com.seltatro.coreclasses.naming;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;

/**
 * The prefix, separator and suffix that names are built with.
 */
public interface INameProps extends IXmlable {
    String getPrefix();

    void setPrefix(String prefix);

    String getSeparator();

    void setSeparator(String separator);

    String getSuffix();

    void setSuffix(String suffix);
}
