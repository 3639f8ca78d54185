/*
 * Pairs a temporary file path with a file name; toString returns just the path, so printing or
 * concatenating the object yields the path.
 */
package com.norribex.ir.edit.view;

public class irRealOutObj {

    private String tempPath;
    private String fileName;


    public irRealOutObj(String irTempPath, String irName) {
        this.tempPath = irTempPath;
        fileName = irName;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return tempPath;
    }
}
