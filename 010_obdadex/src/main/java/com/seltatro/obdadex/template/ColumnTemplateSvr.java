package com.seltatro.obdadex.template;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Column Template Server<br>
 * <p>
 *     Holds the column templates, notifies observers on changes<br>
 *     and saves them through the current user.
 * </p>
 *
 */

public class ColumnTemplateSvr implements Collector, IObservable {

    private NamedList templates_;
    private BasicObservable observable_ = new BasicObservable();
    private IUser user_;

    /**
     * Creates a new ColumnTemplateSvr from the list supplied<br>
     *
     * @param templates the list to represent the templates<br>
     *                    MUST be identifiable.<br>
     *                    New list is generated to avoid collisions.
     */
    public ColumnTemplateSvr(List templates){

        // The list is copied into a new NamedList so later changes to the caller's list do not
        // reach the server. Every element is expected to be identifiable.
        templates_ = new NamedList();
        templates_.addAll(templates);

    }

    /**
     * CLASS_NAME is also the root tag written by asXmlElement, so renaming it changes the saved
     * format.
     */
    public static final String
            CLASS_NAME = "BasicTemplateSvr",
            TEMPLATES = "Templates",
            INSERT_BY = "InsertBy"
    ;

    /************************************************************
     * Core Class Methods
     ************************************************************/

    public void setName(String name) {
    }

    public String getName() {
        return CLASS_NAME;
    }

    /**
     * Sets the IUser to the corresponding class.
     * @param user the IUser to set for this server
     */
    public void setUser(IUser user){
        user_ = user;
    }

    public NamedList getTemplates(){
        // Returns a copy, so callers cannot change the held list without going through the methods
        // that notify and save.
        return new NamedList(templates_);
    }

    /************************************************************
     * END :: Core Class Methods
     ************************************************************/

    /************************************************************
     * Collector Methods
     ************************************************************/

    /**
     * Return the BasicColumnTemplate with name == @param templateName
     * @param templateName the name of the BasicColumnTemplate to return.
     * @return the BasicColumnTemplate with name == @param templateName
     *         Returns null if no templet with name == templateName could be found.
     */
    public BasicColumnTemplate getTemplate(String templateName){

        // The cast fails with ClassCastException if the named item is not a BasicColumnTemplate; a
        // missing name gives null.
        return (BasicColumnTemplate)get(IColumnTemplate.CLZ, templateName);

    }

    /**
     * Every change follows the same order: change the list, notify observers, then save through
     * the user.
     */
    @Override
    public ITestResult add(Identifiable item){

        // Names are not checked here; callers are expected to use checkDuplicateName first.
        templates_.add(item);
        notifyObservers(null);
        save();
        return new DataEntryResult(true);

    }

    @Override
    public ITestResult checkDuplicateName(String clz, String name){

        ITestResult result = new DataEntryResult(true);
        // The duplicate check is by name only; the class argument is ignored because this server
        // holds a single class of item.
        if(templates_.contains(name)){
            result = new DataEntryResult(false, "Duplicate Name",
                    "A column template already exists with the name: " + name);

        }

        return result;
    }

    @Override
    public ITestResult updateItem(Identifiable oldItem, Identifiable newItem){

        // The index is taken before removal so the new item goes back into the old position. If
        // oldItem is missing, indexOf presumably gives -1 and the add at that index would fail.
        int index = templates_.indexOf(oldItem);
        // Removal is by the old name, so a renamed newItem still replaces the right entry.
        templates_.remove(oldItem.getName());
        templates_.add(index, newItem);
        notifyObservers(null);
        save();
        return new DataEntryResult(true);
    }

    @Override
    public void remove(String clz, String key) {
        templates_.remove(key);
        notifyObservers(null);
        save();
    }

    @Override
    public void rename(Identifiable item, String clz, String nNewKey){

    }

    @Override
    public Identifiable get(String clz, String key) {
        return (Identifiable) templates_.get(key);
    }

    @Override
    public int size(String clz) {
        return templates_.size();
    }

    @Override
    public List values(String clz) {
        return templates_.asList();
    }

    @Override
    public Set getKeys(String clz) {
        return new HashSet(templates_.getNames());
    }

    @Override
    public String getDisplayName(String clz) {
        return "Column Template";
    }

    @Override
    public String getDisplayPlural(String clz) {
        return this.getDisplayName(clz) + "s";
    }
    @Override
    public String getMapName() {
        return CLASS_NAME;
    }

    public ITestResult moveUp(INamed item){

        // Reordering saves but does not notify observers, unlike add, update and remove.
        ITestResult result = templates_.moveUp(item);
        save();
        return result;
    }

    public ITestResult moveDown(INamed item){

        ITestResult result = templates_.moveDown(item);
        save();
        return result;
    }

    /************************************************************
     * END :: Collector Methods
     ************************************************************/


    /************************************************************
     * XM Porting
     ************************************************************/

    /**
     * Generates a new ColumnTemplateSvr instance from Xml<br>
     * Formats:<br>
     * BasicTemplateSvr.xml<br>
     * ----BasicColumnTemplate.xml<br>
     * ----GeneratedColumnTemplate.xml<br>
     *
     * @param ele the element
     * @return a new ColumnTemplateSvr instance from Xml
     * @see ColumnTemplateSvr#asXmlElement()
     */
    public static ColumnTemplateSvr fromXml(Element ele){

        // grab the Tempaltes node
        List templates = new ArrayList();
        // A missing Templates element makes this throw a NullPointerException. Text and whitespace
        // nodes are skipped by the Element check below.
        NodeList templateNodes = XmlHelper.getFirstElementByTagName(ele, TEMPLATES).getChildNodes();
        for(int node = 0; node < templateNodes.getLength(); node++){

            Node template = templateNodes.item(node);

            if(template instanceof Element){
                Element templateElement = (Element)template;
                String clz = templateElement.getTagName();

                // Dispatch is by tag name; elements with any other tag are silently dropped.
                if(clz.equals(GeneratedColumnTemplate.XML_CLASS)){
                    templates.add(GeneratedColumnTemplate.fromXmlSpecific(templateElement));
                }

                if(clz.equals(BasicColumnTemplate.XML_CLASS)){
                    templates.add(BasicColumnTemplate.fromXml(templateElement));
                }
            }

        }

        return new ColumnTemplateSvr(templates);
    }

    /**
     * Return's the ColumnTemplateSvr as a XmlElement.<br>
     * Formats:<br>
     * BasicTemplateSvr.xml
     *
     * @return a the ColumnTemplateSvr as an xml Element.
     * @see ColumnTemplateSvr#fromXml(Element element)
     * @see BasicColumnTemplate#asXmlElement()
     * @see GeneratedColumnTemplate#asXmlElement()
     */
    public Element asXmlElement(){

        Document xmlDoc = XmlHelper.getNewDocument();
        Element mainEle = xmlDoc.createElement(CLASS_NAME);
        Element templatesEle = xmlDoc.createElement(TEMPLATES);

        mainEle.appendChild(templatesEle);

        Iterator templateIter = templates_.iterator();
        while(templateIter.hasNext()){
            Object template = templateIter.next();

            // Only IXmlable entries are written, so anything else in the list is lost on the next
            // save.
            if (template instanceof IXmlable) {
                XmlHelper.addForeignElement(xmlDoc, templatesEle, ((IXmlable)template).asXmlElement());
            }


        }

        return mainEle;
    }

    /************************************************************
     * END :: XML Porting
     ************************************************************/

    /**
     * Returns a list of the default templates to be added to the newly generated column template database.
     * @return A list of the default templates, or null if they could not be created.
     */
    public static List getDefaultTemplates(){

        // Stays null if any template fails to build, so callers get null rather than a partial
        // list.
        List row = null;

        try{


            // Builders with prefix "" and suffixes "Id" and "Name" pass validateNameBldr, since
            // the suffix is non-empty.
            BasicNameBuilder namePKBldr = new BasicNameBuilder("", "base", "Id", false);
            BasicNameBuilder nameBldr = new BasicNameBuilder("", "base", "Name", false);

            BasicColumnTemplate idColumnTemplate = new BasicColumnTemplate(false,"Id", BasicTypesSvr.instance().getType("Integer"), null);
            idColumnTemplate.setIsPrimaryKey(true);

            GeneratedColumnTemplate idPK = new GeneratedColumnTemplate(idColumnTemplate, namePKBldr);

            // The Name type is picked by numeric id, while the other columns are picked by type
            // name.
            BasicColumnTemplate nameColumn = new BasicColumnTemplate(false, "Name", BasicTypesSvr.instance().getType(12), new Integer(50));

            GeneratedColumnTemplate name = new GeneratedColumnTemplate(nameColumn, nameBldr);

            BasicColumnTemplate insertByColumn = new BasicColumnTemplate(false, "InsertBy", BasicTypesSvr.instance().getType("VarChar"), new Integer(50));
            BasicColumnTemplate updateByColumn = new BasicColumnTemplate(false, "UpdateBy", BasicTypesSvr.instance().getType("VarChar"), new Integer(50));


            BasicColumnTemplate insertTimeColumn = new BasicColumnTemplate(false, "InsertTime", BasicTypesSvr.instance().getType("TimeStamp"), null);
            BasicColumnTemplate updateTimeColumn = new BasicColumnTemplate(false, "UpdateTime", BasicTypesSvr.instance().getType("TimeStamp"), null);

            row = new ArrayList();
            row.add(idPK);
            row.add(name);
            row.add(insertByColumn);
            row.add(updateByColumn);
            row.add(insertTimeColumn);
            row.add(updateTimeColumn);
        }
        catch(Exception e){
            LogUtil.logErr("ColTemplateSvr.getDefaultTemplates.err: \n" + e.getMessage());
        }

        return row;
    }


    /************************************************************
     * IUser Methods
     ************************************************************/
    /**
     * Saves through the current IUser, if one is set.
     */
    public void save(){
        // With no user set, changes stay in memory only.
        if(null != user_){
            user_.save();
        }
    }

    /************************************************************
     * END IUser Methods
     ************************************************************/

    /************************************************************
     * IObservable Methods
     ************************************************************/
    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain updChain) {

        // A fresh chain is started when none is given; this server is appended before observers
        // see it.
        if(updChain == null){
            updChain = new UpdateChain();
        }

        updChain.add(this);
        observable_.notifyObservers(updChain);

    }

    @Override
    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }
    /************************************************************
     * END :: IObservable Methods
     ************************************************************/
}
