/*
 * Keeps an ordered, in-memory list of column templates that the program reads, edits and reorders
 * through its own methods and through the Collector interface. Each method that changes the list
 * ends with save(), which persists through the DbUser only after setUser has been called; before
 * that, edits stay in memory. getTemplate matches names case-sensitively, while checkDuplicateName
 * compares them case-insensitively. The static getDefaultTemplates builds the starting set of six
 * templates, and ColumnTemplateSvrXmlCtrl writes the list out through getTemplates and rebuilds it
 * through the constructor.
 */
package com.seltatro.obdadex.option.template;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.doc.UniqueConstaintDocBuilder;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class handles adding, removing and ordering ColumnTemplates.
 * It has methods to get a ColumnTemplate. This class also creates the
 * default ColumnTemplates: the Id primary key and the audit columns.
 */
public class ColumnTemplateSvr implements Collector {

    /**
     * List order is the order that moveUp and moveDown change and that getTemplates and the XML
     * export reproduce.
     */
    private final List<BasicColumnTemplate> templates = new ArrayList<>();
    /**
     * Null until setUser is called; save() skips persisting while it is null.
     */
    private DbUser user;

    static final String NAME_NAME = "Name";
    public static final String INSERT_BY_NAME = "InsertBy";

    public ColumnTemplateSvr(List<BasicColumnTemplate> templates){
        // Copies the element references into this server's own list, so later adds or removes on
        // the caller's list do not affect it, though the template objects themselves are shared.
        this.templates.addAll(templates);
    }

/**
 * Moves a template up in the order
 * @param template template to move
 */
public void moveUp(BasicColumnTemplate template) throws Exception {
    // indexOf and the later remove(Object) both match by equals on the first occurrence, so they
    // act on the same element.
    int currentPos = templates.indexOf(template);
    if (currentPos < 0){
        throw new IllegalStateException("Could not find template " + template.getName());
    }
    
    // already first, nothing to move
    if (currentPos == 0){
        return;
    }
    
    // Example with the defaults: InsertBy sits at index 2; after removal the list has five entries
    // and the insert below puts it back at index 1, ahead of Description.
    templates.remove(template);
    
    // add the template one position before its original position
    templates.add(currentPos - 1, template);
    
    save();
}

/**
 * Moves a template down in the order
 * @param template template to move
 */
public void moveDown(BasicColumnTemplate template) throws Exception {
    // The last-position check below uses the size from before the removal.
    int currentPos = templates.indexOf(template);
    if (currentPos < 0){
        throw new IllegalStateException("Could not find template " + template.getName());
    }
    
    // already last, nothing to move
    if (currentPos == templates.size() - 1){
        return;
    }
    
    // After removal the list is one shorter, so currentPos + 1 is at most the new size and the
    // insert stays in range; InsertBy at index 2 of the six defaults ends at index 3.
    templates.remove(template);
    
    // add the template one position after its original position
    templates.add(currentPos + 1, template);
    
    save();
}

/**
 * Find the index of a template by its name
 * @param templateName name of the template
 * @return index of the template
 */
int getTemplateIndex(String templateName){
    // Package-private helper that fails with IllegalStateException when no template has exactly
    // this name.
    BasicColumnTemplate templateFound = getTemplate(templateName).orElseThrow(
        () -> new IllegalStateException("Could not find requested template")
    );
    
    return templates.indexOf(templateFound);
}
    public void setUser(DbUser user){
        this.user = user;
    }

    public List<BasicColumnTemplate> getTemplates(){
        // Returns a new list so callers can reorder or trim it without touching the server, but
        // the templates inside are the same objects, so changing one, for example its length,
        // changes the stored template.
        return new ArrayList<>(templates);
    }

    public SortedMap<String, BasicColumnTemplate> getTemplatesAsMap(){
        // TreeMap orders entries by name in natural, case-sensitive String order; if two templates
        // share a name, the later one in the list replaces the earlier.
        SortedMap<String, BasicColumnTemplate> map = new TreeMap<>();
        templates.forEach((template) -> {
            map.put(template.getName(), template);
        });

        return map;
    }

    public Optional<BasicColumnTemplate> getTemplate(String templateName){
        // Exact, case-sensitive match; returns empty when nothing matches.
        return templates.stream().filter(template ->
             template.getName().equals(templateName)
        ).findAny();
    }

    @Override
    public ITestResult checkDuplicateName(String mapNm, String newNm) {
        // Compares case-insensitively, so "insertby" is rejected because "InsertBy" exists; the
        // message reports the stored spelling. mapNm is not used.
        Optional<String> dupName = templates.stream().map(
                template -> template.getName()
        ).filter(name -> name.equalsIgnoreCase(newNm)).findAny();

        if(dupName.isPresent()){
            return new DataEntryResult(false, "Duplicate Name", "A column template already exists with the name: " + dupName.get());
        }

        return new DataEntryResult(true);
    }

    /**
     * Creates the default column templates.
     * @return List containing the default column templates
     */
    public static List<BasicColumnTemplate> getDefaultTemplates() {
        // Builds fresh template objects on each call, so servers created from separate calls share
        // no templates.
        List<BasicColumnTemplate> defaultTemplates = new ArrayList<>();

        BasicTypesSvr typesSvr = BasicTypesSvr.instance();

        // add Id column and set primary key
        BasicColumnTemplate idTemplate = new BasicColumnTemplate(true, "Id", typesSvr.getType("Integer"), null);
        // Id is the only default built with true as the first constructor argument and the only
        // primary key; its length is null, as for the two TimeStamp columns.
        idTemplate.setIsPrimaryKey(true);
        defaultTemplates.add(idTemplate);

        // Types are looked up by name from BasicTypesSvr; the VarChar columns get explicit lengths
        // of 100 for Description and 50 for the insert and update user columns.
        defaultTemplates.add(new BasicColumnTemplate(false, "Description", typesSvr.getType("VarChar"), 100));
        defaultTemplates.add(new BasicColumnTemplate(false, INSERT_BY_NAME, typesSvr.getType("VarChar"), 50));
        defaultTemplates.add(new BasicColumnTemplate(false, "UpdateBy", typesSvr.getType("VarChar"), 50));
        defaultTemplates.add(new BasicColumnTemplate(false, "InsertTime", typesSvr.getType("TimeStamp"), null));
        defaultTemplates.add(new BasicColumnTemplate(false, "UpdateTime", typesSvr.getType("TimeStamp"), null));

        return defaultTemplates;
    }

    /**
     * Action is completed so save.
     */
    private void save(){
        // Without a user the change is kept only in memory.
        if (user != null) {
            user.save();
        }
    }

    /**
     * Add a ColumnTemplate
     * @param idf column template to add
     */
    @Override
    public ITestResult add(Identifiable idf){
        // Casts, so any other Identifiable throws ClassCastException; there is no duplicate-name
        // check here and the result always reports success.
        add((BasicColumnTemplate)idf);
        return new DataEntryResult(true);
    }

    public void add(BasicColumnTemplate template){
        // Appends at the end of the order.
        templates.add(template);
        save();
    }

    @Override
    public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {
        // The replacement takes the old template's position, so ordering is kept; if oldIdf is not
        // in the list, indexOf returns -1 and remove throws IndexOutOfBoundsException.
        int index = templates.indexOf(oldIdf);
        templates.remove(index);
        templates.add(index, (BasicColumnTemplate)newIdf);
        save();
        return new DataEntryResult(true);
    }

    @Override
    public void remove(String mapName, String identifiableName) {
        // A missing name is only logged, with no exception and no save.
        getTemplate(identifiableName).ifPresentOrElse(
                (template) -> remove(template),
                () -> LogUtil.logErr("Could not find column template to remove: " + identifiableName)
        );
    }

    /**
     * Remove a ColumnTemplate
     * @param template template to remove
     */
    public void remove(BasicColumnTemplate template){
        // Removes the first template equal to the argument; save runs even when nothing was
        // removed.
        templates.remove(template);
        save();
    }

    @Override
    public void rename(Identifiable idf, String oldName, String newName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BasicColumnTemplate get(String mapName, String identifiableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size(String mapName) {
        // The mapName argument is not used here or in values.
        return this.templates.size();
    }

    @Override
    public List<BasicColumnTemplate> values(String mapName) {
        // Returns the internal list itself rather than a copy like getTemplates, so changes made
        // through it do not call save().
        return this.templates;
    }

    @Override
    public Set getKeys(String mapName) {
        return null;
    }

    @Override
    public boolean contains(String mapName, String identifiableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDisplayPlural(String mapName) {
        // Yields "Column Templates".
        return getDisplayName(mapName) + "s";
    }

    @Override
    public String getDisplayName(String mapName) {
        return "Column Template";
    }

    @Override
    public String getMapName(){
        return UniqueConstaintDocBuilder.CLASS_NAME;
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setName(String newName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Deprecated
    public Optional<GeneratedColumnTemplate> getGeneratedColumnTemplate(String templateName){
        // Searches only templates that are GeneratedColumnTemplate instances, by exact name, which
        // for them is the name produced by the name builder.
        return this.templates.stream().
                filter(template -> template instanceof GeneratedColumnTemplate).
                map(template -> (GeneratedColumnTemplate)template).
                filter(generatedColumnTemplate -> generatedColumnTemplate.getName().equals(templateName)).
                findAny();
    }
}
