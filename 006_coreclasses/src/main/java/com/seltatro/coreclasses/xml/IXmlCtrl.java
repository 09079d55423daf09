package com.seltatro.coreclasses.xml;

/**
 * Marks the classes that write and read one kind of object as XML; each has its own
 * asXmlElement(Document, object) and fromXml for its kind.
 */
public interface IXmlCtrl
{
}
