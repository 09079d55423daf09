/*
 * Checks that moveUp and moveDown shift the InsertBy template by exactly one place, using a fresh
 * server of default templates for each test. No user is set, so save does nothing.
 */
package com.seltatro.obdadex.option.template;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class ColumnTemplateSvrTest {
    private ColumnTemplateSvr columnTemplateSvr;
    private BasicColumnTemplate insertByTemplate;
    private int originalIndex;
    private int newIndex;
    
    @BeforeEach
    public void beforeEach(){
        // In the defaults InsertBy is at index 2, neither first nor last, so each move changes its
        // index: up to 1, down to 3.
        columnTemplateSvr = new ColumnTemplateSvr(ColumnTemplateSvr.getDefaultTemplates());
        originalIndex = columnTemplateSvr.getTemplateIndex(ColumnTemplateSvr.INSERT_BY_NAME);
        insertByTemplate = columnTemplateSvr.getTemplate(ColumnTemplateSvr.INSERT_BY_NAME).orElseThrow(
            () -> new IllegalArgumentException("Template not found") 
        );
    }
    
    @Test
    public void moveUp() throws Exception{
        columnTemplateSvr.moveUp(insertByTemplate);
        newIndex = columnTemplateSvr.getTemplateIndex(ColumnTemplateSvr.INSERT_BY_NAME);
        assertThat("Move up", newIndex, is(originalIndex - 1));
    }
    
    @Test
    public void moveDown() throws Exception{
        columnTemplateSvr.moveDown(insertByTemplate);
        newIndex = columnTemplateSvr.getTemplateIndex(ColumnTemplateSvr.INSERT_BY_NAME);
        assertThat("Move down", newIndex, is(originalIndex + 1));
    }
}
