/*
 * Stores favourite image URLs in one SQLite table built from FavouriteModel's constants. onCreate
 * creates the table the first time the database is opened, and onUpgrade rebuilds it. Inserts
 * supply only the URL, and the table fills in the id and timestamp. Reads turn cursor rows back
 * into FavouriteModel objects, and the full list comes out newest first. Updates and deletes match
 * rows by id, while the URL lookup returns the first row that matches.
 */
package com.valtezo.girlsdailystyle.dbhelper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * get all favourite items
     */
    val allFavItems: List<FavouriteModel>
        get() {
            // An empty table gives an empty list: moveToFirst returns false, so the loop body
            // never runs.
            val favouriteModels = ArrayList<FavouriteModel>()

            // Select All Query
            val selectQuery = "SELECT  * FROM " + FavouriteModel.TABLE_NAME + " ORDER BY " + FavouriteModel.COLUMN_TIMESTAMP + " DESC"

            val db = this.writableDatabase
            // The timestamp holds SQLite CURRENT_TIMESTAMP text such as 2000-01-01 12:00:00, which
            // sorts in time order, so DESC puts the newest first. Rows saved in the same second
            // tie.
            val cursor = db.rawQuery(selectQuery, null)

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    val favouriteModel = FavouriteModel()
                    // Columns are found by name, so their order in the SELECT * result does not
                    // matter.
                    favouriteModel.id = cursor.getInt(cursor.getColumnIndex(FavouriteModel.COLUMN_ID))
                    favouriteModel.favImageUrl = cursor.getString(cursor.getColumnIndex(FavouriteModel.COLUMN_URL))
                    favouriteModel.timestamp = cursor.getString(cursor.getColumnIndex(FavouriteModel.COLUMN_TIMESTAMP))
                    favouriteModels.add(favouriteModel)
                } while (cursor.moveToNext())
            }
            cursor.close()

            // close db connection
            db.close()

            // return favouriteModels list
            return favouriteModels
        }

    /**
     * Getting favorite Items count
     */
    val favouriteCounts: Int
        get() {
            // Counts by fetching every row and reading the cursor's row count. An empty table
            // gives 0.
            val countQuery = "SELECT  * FROM " + FavouriteModel.TABLE_NAME
            val db = this.readableDatabase
            val cursor = db.rawQuery(countQuery, null)

            val count = cursor.count
            cursor.close()

            // return count
            return count
        }

    override fun onCreate(db: SQLiteDatabase) {
        // creating required tables
        db.execSQL(FavouriteModel.CREATE_TABLE)
    }

    /**
     * Any version increase drops the table, so every stored favourite is lost on upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + FavouriteModel.TABLE_NAME)

        // create new tables
        onCreate(db)
    }

    /**
     * The URL column has no unique constraint, so inserting the same URL twice creates two rows
     * with different ids.
     */
    fun insertFavourite(favImageUrl: String) {
        // get writable database as we want to write data
        val db = this.writableDatabase

        val values = ContentValues()
        // `id` and `timestamp` will be inserted automatically.
        // no need to add them
        values.put(FavouriteModel.COLUMN_URL, favImageUrl)

        // insert row
        db.insert(FavouriteModel.TABLE_NAME, null, values)

        // close db connection
        db.close()
    }

    fun getFavouriteByURL(imageUrl: String): FavouriteModel? {
        val db = this.readableDatabase

        // The URL is bound to the ? placeholder as a value rather than pasted into the SQL text.
        val cursor = db.query(FavouriteModel.TABLE_NAME,
                arrayOf(FavouriteModel.COLUMN_ID, FavouriteModel.COLUMN_URL, FavouriteModel.COLUMN_TIMESTAMP),
                FavouriteModel.COLUMN_URL + "=?",
                arrayOf(imageUrl), null, null, null, null)

        // Only the first matching row is returned. A null result means the URL is not stored.
        if (cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(FavouriteModel.COLUMN_ID))
            val favImageUrl = cursor.getString(cursor.getColumnIndex(FavouriteModel.COLUMN_URL))
            val timeStamp = cursor.getString(cursor.getColumnIndex(FavouriteModel.COLUMN_TIMESTAMP))

            val favouriteModel = FavouriteModel(id, favImageUrl, timeStamp)
            cursor.close()
            return favouriteModel
        } else {
            cursor.close()
            return null
        }
    }

    /**
     * Updating a single favourite
     */
    fun updateFavourite(favouriteModel: FavouriteModel): Int {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(FavouriteModel.COLUMN_URL, favouriteModel.favImageUrl)

        // updating row
        return db.update(FavouriteModel.TABLE_NAME, values, FavouriteModel.COLUMN_ID + " = ?",
                arrayOf(favouriteModel.id.toString()))
    }

    /**
     * Deleting a favourite
     */
    fun deleteFromFavourite(favouriteModel: FavouriteModel) {
        val db = this.writableDatabase
        // Rows match on id alone, so the model must carry an id read from the database. The
        // default id of 0 matches nothing, because AUTOINCREMENT ids start at 1.
        db.delete(FavouriteModel.TABLE_NAME, FavouriteModel.COLUMN_ID + " = ?",
                arrayOf(favouriteModel.id.toString()))
        db.close()
    }

    /**
     * Raising the version makes SQLiteOpenHelper call onUpgrade, which resets the table.
     */
    companion object {

        // Database Version
        private val DATABASE_VERSION = 1

        // Database Name
        private val DATABASE_NAME = "girlstyle_db"
    }
}
