/*
 * DAO for IrDbBase rows, built on RecDetailDao and queried by devAddress. getInstance keeps one
 * shared recDetailDao; later calls only change its table name. The Class overload turns the class
 * into a table name through DBTools.
 */
package com.velvonex.db.poss;

import com.velvonex.DBHelper.DBTools;
import com.velvonex.DBHelper.RecDetailDao;

import java.util.List;

public class IrRecDetaiDao extends RecDetailDao {
    public IrRecDetaiDao(String tablename) {
        super(tablename);
    }

    public static RecDetailDao getInstance(String tablename) {
        if (recDetailDao == null) {
            recDetailDao = new IrRecDetaiDao(tablename);
        } else {
            // Every caller gets the same object, so its table name is whichever one was requested
            // last.
            recDetailDao.settablename(tablename);
        }
        return recDetailDao;
    }

    public static RecDetailDao getInstance(Class<?> tablename) {
        return getInstance(DBTools.getclassToTableName(tablename));
    }

    public IrDbBase getMeterData(String address) {
        // escape single quotes so the address stays inside the SQL literal
        String safeAddress = address == null ? null : address.replace("'", "''");
        // For example, the address O'1 becomes devAddress='O''1'. A null address becomes
        // devAddress='null'.
        String where = "devAddress='" + safeAddress + "'";
        List<Object> listroomName = findMemberByName(IrDbBase.class, where);
        IrDbBase obj = null;
        // With several matches, only the first is returned. With no match, the result is null.
        if (listroomName != null && listroomName.size() > 0) {
            obj = (IrDbBase) listroomName.get(0);
        }
        return obj;
    }
}
