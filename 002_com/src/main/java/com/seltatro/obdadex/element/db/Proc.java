/*
 * Models a stored procedure as a schema-owned item holding a name, source text and comment, with
 * its schema kept in a BaseSchemaObj helper. Naming methods build display, dot-qualified and
 * unique names from the fixed label "Proc", and engine-ready names are handed to the helper.
 * Equality and hashing cover the three strings plus the helper. Copies from getDupSchemaNull go
 * through the constructor and so start with a fresh helper whose schema is not set here.
 */
package com.seltatro.obdadex.element.db;

import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.obdadex.element.id.BaseSchemaObj;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.element.IUniqueNm;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

import java.util.Objects;

/**
 * Represents a Proc(edure).
 */
public final class Proc
implements com.seltatro.obdadex.element.id.Identifiable, ICommentReadable, ISchemaObj, IDotNotable, IUniqueNm, IConfirmRemove{
        private String name, source, comment; 

    /**
     * Holds the schema link; getSchema, getCollector, setSchema, getForEngNm and unqualified dot
     * notes all go through it.
     */
    private final BaseSchemaObj baseSchemeObj= new BaseSchemaObj();
            
    /**
     * Constructs a new object with given state.
     * 
     * @param source source code.
     * @param comment comment on item.
     * @param procNm name
     * @see #getDotNote() 
     */
    public Proc(final String source, final String comment, final String procNm){
        // Assigns through the setters, so no null check or trimming is applied to any argument.
        this.setName(procNm);
        this.setSource(source);
        this.setComment(comment);
    }
    
    public void setSource(final String sourceIn) {
        this.source = sourceIn;
    }
        
    public String getSource () {
        return this.source;
    }

    private void setComment(String comment) {
        this.comment=comment;
    }

    @Override
    public Collector getCollector() {
        // Returns the same object as getSchema, typed as the collector.
        return this.baseSchemeObj.getSchema();
    }

    @Override
    public boolean getConfirmRemove() {
        // Removal is never confirmed first for procedures.
        return false;
    }

    /**
     * Header labels, presumably for columns showing the name and source.
     */
    public static final String HD_NAME = "Name", HD_SRC = "Src";

    @Override
    public String getMapName() {
        return getClassName();
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public static String getClassName() {
        return "Proc";
    }

    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }

    @Override
    public String getDisplayClzPlural() {
        // Plural is made by appending "s", so the display name "Proc" gives "Procs".
        return this.getDisplayClzNm()+ "s";
    }

    /**
     * Gets the Dot Note to this Proc. A name that already contains a dot is used as is.
     * 
     * @return The DotNote.
     */
    @Override
    public String getDotNote() {
        // getName() must be non-null here or contains throws; a name such as "hr.raise" is
        // returned unchanged, while "raise" gets its qualification from the helper.
        String name = getName().contains(".")? this.getName() :this.baseSchemeObj.getDotNote(this);
        return name;
    }
    
   

    @Override public String toString() {
        return "Proc{" + "name=" + name + "\nsource=" + source + "\ncomment=" + comment + '}';
    }

    @Override    
    public String getComment() {
        return this.comment;
    }

    @Override
    public Schema getSchema() {
        return this.baseSchemeObj.getSchema();
    }

    @Override
    public void setSchema(Schema schema) {
        this.baseSchemeObj.setSchema(schema);
    } 

    @Override
    public String getForEngNm(final String itemNm, final boolean dbmsSupportsSchemas,
            final boolean dblEnquoteOn, final IStrEscapeCtrl strEscapeCtrl) {
        return this.baseSchemeObj.getForEngNm( itemNm,  dbmsSupportsSchemas,
            dblEnquoteOn,  strEscapeCtrl) ;
    }

    @Override
    public ISchemaObj getDupSchemaNull() {
            // The source, comment and name are copied, but setSchema is never called on the copy.
            final Proc dup = new Proc(this.getSource(), this.getComment(), this.getName());
        return dup;
    }

    @Override
    public String getUniqueNm() {
        // With dot note "hr.raise" this yields "Proc.hr.raise", so procedures cannot clash with
        // other kinds that share a dot note.
        return getClassName() + "."+this.getDotNote();
    }

    @Override
    public int hashCode() {
        // Starts at 5 and folds in each field with multiplier 67, in the same field order that
        // equals checks; null fields contribute 0 through Objects.hashCode.
        int hash = 5;
        hash = 67 * hash + Objects.hashCode(this.name);
        hash = 67 * hash + Objects.hashCode(this.source);
        hash = 67 * hash + Objects.hashCode(this.comment);
        hash = 67 * hash + Objects.hashCode(this.baseSchemeObj);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class check; since the class is final this only rules out non-Proc objects.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Proc other = (Proc) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.source, other.source)) {
            return false;
        }
        if (!Objects.equals(this.comment, other.comment)) {
            return false;
        }
        // Two procedures with equal text still differ if their helpers are unequal by the helper's
        // own equals.
        if (!Objects.equals(this.baseSchemeObj, other.baseSchemeObj)) {
            return false;
        }
        return true;
    }
    
}
