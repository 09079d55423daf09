package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;

/**
 * Builds a name from a prefix, a base name and a suffix.
 */
public interface INameBuilder
	extends IXmlable
{
	/**
	 * Made from the prefix, base name and suffix set below.
	 */
	String getGeneratedName();

	String getBaseName();

	void setBaseName(String baseName);

	String getPrefix();

	void setPrefix(String prefix);

	String getSuffix();

	void setSuffix(String suffix);

	boolean getUseBaseName();

	void setUseBaseName(boolean useBaseName);
}
