package com.norbelor.kohar.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import e1.f_2;

import java.util.HashMap;
import java.util.HashSet;

public final class KoharDatabase_Impl extends KoharDatabase {

    @Override
    protected InvalidationTracker e() {
       // Only the "post" table is tracked, so only changes to it reach invalidation observers.
       return new InvalidationTracker(this,"post");
    }


    @Override
    protected g1.c_2 f(DatabaseConfiguration config) {
        // Schema version 1; the identity string passed after this delegate must equal the one
        // written to room_master_table in a().
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config,new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(g1.b_2 _db){
                // This column set must stay identical to the expected columns in h(), or opening
                // an existing database throws.
                _db.q("CREATE TABLE IF NOT EXISTS `post` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` INTEGER NOT NULL, `link` TEXT, `icon_url` TEXT, `created_at` INTEGER NOT NULL, `title` TEXT, `descr` TEXT, `viewed` INTEGER NOT NULL)");
                _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row, so reruns overwrite
                // rather than duplicate.
                _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e4144c5d835dc38288758d7b04bf3d07\")");
            }

            @Override
            public void b(g1.b_2 _db){
                // Drops all post rows; nothing is copied out first.
                _db.q("DROP TABLE IF EXISTS `post`");
            }
            @Override
            protected void c(g1.b_2 _db){
                // g may be null, so the loop is guarded rather than iterating an empty list.
                if(KoharDatabase_Impl.this.g != null){
                    for(int _i =0,_size=KoharDatabase_Impl.this.g.size();_i<_size;_i++){
                        KoharDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(g1.b_2 _db){
                // Field a is assigned before m(_db) and the per-entry c() calls run.
                KoharDatabase_Impl.this.a = _db;
                KoharDatabase_Impl.this.m(_db);

                if(KoharDatabase_Impl.this.g != null){
                    for(int _i = 0,_size = KoharDatabase_Impl.this.g.size();_i < _size; _i++){
                        KoharDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            protected void h(g1.b_2 _db){
                // Capacity 8 matches the eight columns of the post table.
                final HashMap<String,f_2.a_2> _columnList = new HashMap<String,f_2.a_2>(8);
                _columnList.put("uid",new f_2.a_2("uid","INTEGER",true,1));
                _columnList.put("post_id", new f_2.a_2("post_id","INTEGER",true,0));
                _columnList.put("link", new f_2.a_2("link", "TEXT", false, 0));
                _columnList.put("icon_url", new f_2.a_2("icon_url", "TEXT", false, 0));
                _columnList.put("created_at", new f_2.a_2("created_at", "INTEGER", true, 0));
                _columnList.put("title", new f_2.a_2("title", "TEXT", false, 0));
                _columnList.put("descr", new f_2.a_2("descr", "TEXT", false, 0));
                _columnList.put("viewed", new f_2.a_2("viewed", "INTEGER", true, 0));
                final HashSet<f_2.b_2> _foreignKeys = new HashSet<f_2.b_2>(0);
                final HashSet<f_2.d_2> _indices = new HashSet<f_2.d_2>(0);
                final f_2 _info = new f_2("post",_columnList,_foreignKeys,_indices);
                final f_2 _existing = f_2.a(_db, "post");
                // Any mismatch in columns, foreign keys or indices aborts opening with both
                // schemas in the message.
                if(! _info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle post(com.norbelor.kohar.db.entry.PostEntry).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
            }
        },"e4144c5d835dc38288758d7b04bf3d07","64ae1aeb4cf9edfbc1db702bbddbf1f3");
        final g1.c_2.b_2 _sqliteConfig = g1.c_2.b_2.a(config.b)
                .c(config.c)
                .b(_openCallback)
                .a();
        // The open callback is attached here, so the delegate methods above run only through this
        // helper.
        final g1.c_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

}
