/*
 * Output formats the diagram exporter can write: raster PNG or vector SVG.
 */
package com.seltatro.obdadex.sketch.j2d;

public enum DiagramExportFormat {
	PNG, SVG
}
