/*
 * Builds table-creation strings and table names for a list of entity classes and keeps them in two
 * static arrays with matching indexes. The string comes from DBTools and the name is the class's
 * simple name.
 */
package com.velvonex.DBHelper;

import java.util.List;

public class Content {
    private static String[] createTableString;
    private static String[] createTableName;
    public static final String DB_NAME = "ir.db";

    public static int version = 3;

    public static void CreateTable(List<Class<?>> classs) {
        // A null or empty list leaves both arrays as they were.
        if (classs == null || classs.size() <= 0) return;
        createTableString = new String[classs.size()];
        createTableName = new String[classs.size()];
        int i = 0;
        for (Class<?> targetClass : classs) {
            DBDataInfo[] dbinfo = DBTools.getTableFieldNameAndType(targetClass);
            String connstr = DBTools.classObjToDBString(targetClass.getSimpleName(), dbinfo);
            // For the list [IrDbBase], index 0 holds its string and the name "IrDbBase".
            createTableString[i] = connstr;
            createTableName[i] = targetClass.getSimpleName();
            i++;
        }
    }

    public static String[] getAllCreate() {
        return createTableString;
    }

    public static String[] getTableName() {
        return createTableName;
    }
}
