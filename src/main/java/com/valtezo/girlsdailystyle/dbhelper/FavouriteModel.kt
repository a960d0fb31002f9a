/*
 * Holds one favourite row (id, image URL and timestamp), plus the table and column names and the
 * CREATE statement that DatabaseHelper builds its SQL from. Serializable lets an instance go into
 * a Bundle or Intent.
 */
package com.valtezo.girlsdailystyle.dbhelper

import java.io.Serializable

class FavouriteModel : Serializable {
    var id: Int = 0
    var favImageUrl: String? = null
    var timestamp: String? = null


    /**
     * Leaves id at 0 and both strings null, so the fields can be set one by one from a cursor.
     */
    constructor() {}

    constructor(id: Int, favImageUrl: String, timestamp: String) {
        this.id = id
        this.favImageUrl = favImageUrl
        this.timestamp = timestamp
    }

    companion object {
        const val TABLE_NAME = "favourites"
        const val COLUMN_ID = "id"
        const val COLUMN_URL = "image_url"
        const val COLUMN_TIMESTAMP = "timestamp"

        //for local database
        const val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                  COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_URL + " TEXT,"                + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")"
    }
}
