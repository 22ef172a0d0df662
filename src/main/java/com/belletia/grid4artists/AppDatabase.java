/*
 * An abstract Room database that exposes the SaveDao and SaveOptionsDao accessors.
 */
package com.belletia.grid4artists;

import androidx.room.RoomDatabase;

abstract class AppDatabase extends RoomDatabase {

	public abstract SaveDao saveDao();
	public abstract SaveOptionsDao optionsDao();
}
