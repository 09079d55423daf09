package com.seltatro.obdadex.diagram.autoLayout;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Put loners in columns in a box that is roughly square.
 */
public class LonerSorter {

    private int vGap_ = 15;
    private int hGap_ = 60;
	
    /*
     * Return a Map of table names and Points for the tables
     * given the preferred height.
     */
    public Map getTablePositions(List lonerInfos, Point origin, 
    		int preferredHeight){
		// Sort a copy so the caller's list keeps its order.
		List dupLonerInfos = new ArrayList(lonerInfos); 
		Collections.sort(dupLonerInfos);
		int vertCursor = origin.y;
		int horzCursor = origin.x;
		int maxWidth = 0;
		int yCutoff = origin.y + preferredHeight;
		Map tablePositions = new HashMap();
		Point tablePos;
		int tableHeight;
		Iterator it = dupLonerInfos.iterator();
		while (it.hasNext()){
			TableFkInfo info = (TableFkInfo)it.next();
			tableHeight = info.getBounds().height;
			tablePos = new Point(horzCursor, vertCursor);
			tablePositions.put(info.getName(), tablePos);
			maxWidth = Math.max(maxWidth, info.getBounds().width);
			vertCursor += tableHeight + vGap_;
			// The table that crosses the cutoff stays in the column, so a column can run past
			// preferredHeight.
			if (vertCursor >= yCutoff) {
				horzCursor += maxWidth + hGap_;
				vertCursor = origin.y;
			}
		}
		return tablePositions;
	}
    
    /*
     * Return the Map of table names and Points if the tables are put in
     * a box that it is as square as reasonable.
     */
    public Map getTablePositionsBox(List lonerInfos,
    		Point origin){
		List dupLonerInfos = new ArrayList(lonerInfos); 
    	int infoCount = dupLonerInfos.size(); 
    	Collections.sort(dupLonerInfos);
    	int sideCount = getBoxSideCount(dupLonerInfos);
    	int[] colWidths = getColWidths(sideCount, dupLonerInfos);
    	int[] rowHeights = getRowHeights(sideCount, dupLonerInfos);
    	int column = 0;
    	int maxWidth = 0;
    	Map tablePositions = new HashMap();
    	int pos;
    	int rowCount = sideCount;
    	int columnCount = sideCount;
		int horzCursor = origin.x;
		int vertCursor = origin.y; 
    	for (int r = 0; r < rowCount; r++) {
    		for (int c = 0; c < columnCount; c++) {
    			// Cells fill row by row. Example: 5 loners with side 3 fill 0-2 in row 0 and 3-4
    			// in row 1, leaving row 2 empty.
    			pos = (r * sideCount) + c;
    			if (pos < infoCount){
    				TableFkInfo info = (TableFkInfo)dupLonerInfos.get(pos);
    				Point tablePt = new Point(horzCursor, vertCursor);
    				tablePositions.put(info.getName(), tablePt);
    			}
    			// The cursor advances past empty cells too, so columns stay aligned to colWidths.
    			horzCursor += (colWidths[c] + hGap_);
    		}
    		horzCursor = origin.x;
    		// An empty row has height 0 but still adds vGap_.
    		vertCursor += rowHeights[r] + vGap_;
    	}
    	return tablePositions;
    }
    
    /*
     * Return the count of items on one side of the box.
     */
    private int getBoxSideCount(List infos){
    	double sqrt = Math.sqrt(infos.size());
    	int sqrtInt = (int)sqrt;
    	// This is the ceiling of the square root: 5 gives 3 and 4 gives 2. With no loners it gives
    	// 0, so the box returns an empty map.
    	int sideCount = sqrt > sqrtInt ? sqrtInt + 1 : sqrtInt;
    	return sideCount;
    }
    
    /*
     * Get the maximum width of the tables for each column. Returns an
     * array of column widths.
     */
    private int[] getColWidths(int sideCount, List infos){
    	int maxWidth;
    	int infoCount = infos.size();
    	int pos;
    	int column = 0;
    	int row;
    	int[] colWidths = new int[sideCount];
    	// A column with no tables gets width 0.
    	for (column = 0; column < sideCount; column++) {
    		maxWidth = 0;
    		for (row = 0; row < sideCount; row++) {
    			pos = (row * sideCount) + column;
    			if (pos < infoCount){
    				TableFkInfo info = (TableFkInfo)infos.get(pos) ;
    				maxWidth = Math.max(maxWidth, info.getBounds().width);
    			}
    		}
    		colWidths[column] = maxWidth;
    	}
    	return colWidths;
    }
    
    /*
     * Get the maximum height of the tables for each row. Returns an
     * array of row heights.
     */
    private int[] getRowHeights(int sideCount, List infos){
    	int maxHeight;
    	int infoCount = infos.size();
    	int pos;
    	int column;
    	int row = 0;
    	int[] rowHeights = new int[sideCount];
    	for (row = 0; row < sideCount; row++) {
    		maxHeight = 0;
    		for (column = 0; column < sideCount; column++) {
    			pos = (row * sideCount) + column;
    			if (pos < infoCount){
    				TableFkInfo info = (TableFkInfo)infos.get(pos) ;
    				int ht = info.getBounds().height;
    				maxHeight = Math.max(maxHeight, ht);
    			}
    		}
    		rowHeights[row] = maxHeight;
    	}
    	return rowHeights;
    }
    
}
