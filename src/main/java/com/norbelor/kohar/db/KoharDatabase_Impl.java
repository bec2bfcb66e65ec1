/*
 * Room database implementation backed by a single `post` table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates that table and records the schema
 * identity. It wraps the delegate in a SupportSQLiteOpenHelper made by the configured factory.
 * When the database opens, the delegate stores the connection on this instance, starts the
 * invalidation tracker and runs each registered callback. clearAllTables empties the table inside
 * a transaction, then checkpoints the write-ahead log and vacuums the file.
 */
package com.norbelor.kohar.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class KoharDatabase_Impl extends KoharDatabase {

    @Override
    protected InvalidationTracker createInvalidationTracker() {
       // The tracker watches only the `post` table, so Room observers are notified when writes
       // change that table.
       return new InvalidationTracker(this,"post");
    }


    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; the identity string passed after this delegate must equal the one
        // written to room_master_table in createAllTables().
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config,new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db){
                // This column set must stay identical to the expected columns in validateMigration(), or opening
                // an existing database throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `post` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` INTEGER NOT NULL, `link` TEXT, `icon_url` TEXT, `created_at` INTEGER NOT NULL, `title` TEXT, `descr` TEXT, `viewed` INTEGER NOT NULL)");
                // RoomOpenHelper reads the identity hash back from this bookkeeping table on open
                // to check that the stored schema matches this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, even if the
                // statement runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e4144c5d835dc38288758d7b04bf3d07\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db){
                // Only `post` is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `post`");
            }
            // Runs only when the database file is first created, after createAllTables; each
            // registered callback is invoked in list order.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db){
                // mCallbacks may be null, so the loop is guarded rather than iterating an empty list.
                if(KoharDatabase_Impl.this.mCallbacks != null){
                    for(int _i =0,_size=KoharDatabase_Impl.this.mCallbacks.size();_i<_size;_i++){
                        KoharDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db){
                // mDatabase is assigned before internalInitInvalidationTracker(_db) and the per-entry
                // onOpen() calls run.
                KoharDatabase_Impl.this.mDatabase = _db;
                // Tracking is set up on this connection before user callbacks run, so their
                // queries already have change tracking.
                KoharDatabase_Impl.this.internalInitInvalidationTracker(_db);

                if(KoharDatabase_Impl.this.mCallbacks != null){
                    for(int _i = 0,_size = KoharDatabase_Impl.this.mCallbacks.size();_i < _size; _i++){
                        KoharDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db){
                // Expected schema with capacity 8 for the eight columns; the Column arguments are
                // name, type affinity, not-null and primary-key position.
                final HashMap<String,TableInfo.Column> _columnList = new HashMap<String,TableInfo.Column>(8);
                // uid is the only key column: it has position 1, while every other column has 0,
                // meaning it is not part of the key.
                _columnList.put("uid",new TableInfo.Column("uid","INTEGER",true,1));
                _columnList.put("post_id", new TableInfo.Column("post_id","INTEGER",true,0));
                _columnList.put("link", new TableInfo.Column("link", "TEXT", false, 0));
                _columnList.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0));
                _columnList.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
                _columnList.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnList.put("descr", new TableInfo.Column("descr", "TEXT", false, 0));
                _columnList.put("viewed", new TableInfo.Column("viewed", "INTEGER", true, 0));
                // The sets are empty, so equality below also requires the existing table to have
                // no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
                final TableInfo _info = new TableInfo("post",_columnList,_foreignKeys,_indices);
                // Reads the actual column, key and index layout of `post` from the opened database
                // for comparison.
                final TableInfo _existing = TableInfo.read(_db, "post");
                // Any difference, such as a changed type or nullability, aborts the open; the
                // message prints both layouts side by side.
                if(! _info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle post(com.norbelor.kohar.db.entry.PostEntry).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
            }
        },"e4144c5d835dc38288758d7b04bf3d07","64ae1aeb4cf9edfbc1db702bbddbf1f3");
        // The helper uses the configured database name and the callback above, so Room's create,
        // open and migration hooks run through it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Room's assertion that throws when called on the main thread, unless main-thread queries
        // were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so the rows are removed all together or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `post`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction is in finally so the transaction is closed even if the delete throws;
            // the cleanup after it runs in both cases.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead-log pages into the main file so VACUUM can
            // reclaim their space; the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

}
