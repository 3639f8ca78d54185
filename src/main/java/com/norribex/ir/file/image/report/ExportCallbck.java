/*
 * One call when an export ends, with or without a path.
 */
package com.norribex.ir.file.image.report;

/** The end of a PDF export: the report's path, or null when it failed. */
public interface ExportCallbck {
	void Complete(String path);
}
