/*
 * Holds one process-wide database session. init opens it on a fixed SQLite file name and stores it
 * statically; after that, getInstance returns the lazily created singleton, whose getDaoSession
 * hands back that session. init must run before any getInstance call, or getInstance throws.
 */
package com.galbetor.app.content.db;

import android.content.Context;

import com.galbetor.app.basic.model.DaoMaster;
import com.galbetor.app.basic.model.DaoSession;

/**
 * 数据库
 */

public class Database {

    private static final String DB_NAME = "galbetor.sqlite";

    private static final boolean isDev = false;

    /**
     * Only init sets this flag and nothing resets it, so a later init call just replaces the
     * stored session.
     */
    private static boolean isInit = false;

    private static DaoSession daoSession;

    private Database() {
        // 私有构造，防止外部实例化
    }

    private static class DatabaseHolder {
        private static Database database = new Database();
    }

    public static Database getInstance() {
        if (!isInit) {
            throw new DatabaseInitializeException();
        }
        return DatabaseHolder.database;
    }

    public static void init(Context context) {
        daoSession = DaoMaster.newDevSession(context, DB_NAME);
        isInit = true;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private static class DatabaseInitializeException extends RuntimeException {

        public DatabaseInitializeException() {
            super("使用数据库前需要调用 Database.init(Context context)");
        }

    }
}
