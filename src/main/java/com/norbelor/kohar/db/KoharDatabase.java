/*
 * Abstract Room database type with no members; KoharDatabase_Impl supplies its schema and open
 * logic.
 */
package com.norbelor.kohar.db;

import androidx.room.RoomDatabase;

public abstract class KoharDatabase extends RoomDatabase {
}
