/*
 * Lazily created singleton that stores and looks up IrDbBase records by device address. initDB
 * must run first: it registers IrDbBase with Content, opens the DBCenter database if it is closed,
 * and gets the DAO used by getData and addData.
 */
package com.velvonex.db.poss;

import android.content.Context;

import com.velvonex.DBHelper.Content;
import com.velvonex.DBHelper.DBCenter;
import com.velvonex.Tools.log;

import java.util.ArrayList;
import java.util.List;

public class IRDbHelper {

    private static IRDbHelper _ins;

    private IRDbHelper() {
    }

    public static IRDbHelper getInstance() {
        if (_ins == null) {
            _ins = new IRDbHelper();
        }
        return _ins;
    }

    private DBCenter dbconter;
    private IrRecDetaiDao irdao;
    private Context context;

    public void initDB(Context _context) {
        this.context = _context;
        List<Class<?>> classlv = new ArrayList<Class<?>>();
        classlv.add(IrDbBase.class);
        // The table list is prepared before DBCenter is initialized and opened.
        Content.CreateTable(classlv);
        dbconter = DBCenter.getInstance();
        dbconter.initDBCenter(_context);
        if(!dbconter.isOpen()) {
            dbconter.Open();
        }
        irdao = (IrRecDetaiDao) IrRecDetaiDao.getInstance(IrDbBase.class);
    }

    public IrDbBase getData(String address) {
        return irdao.getMeterData(address);
    }

    public void addData(IrDbBase irDbBase) {
        IrDbBase id = irdao.getMeterData(irDbBase.devAddress);
        // If a record with the same address already exists, nothing is written and the object's id
        // stays unchanged.
        if (id == null) {
            long result = irdao.add(irDbBase);
            log.e("数据保存结果：" + result);
            // A positive result is taken as the new row id and cast to int. For example, result 7
            // sets id to 7.
            if (result > 0) {
                irDbBase.id = (int) result;
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void Close() {
        if (dbconter != null) {
            dbconter.close();
        }
    }
}
