/*
 * Turns a JSON array of objects with img_id and image fields into HomeModel items. Parsing stops
 * at the first bad element.
 */
package com.valtezo.girlsdailystyle.rest

import com.valtezo.girlsdailystyle.models.HomeModel

import java.util.ArrayList

import org.json.JSONArray

object ResponseParser {

    fun parseDashboardData(dataArray: JSONArray): ArrayList<HomeModel> {
        val list = ArrayList<HomeModel>()
        try {
            val size = dataArray.length()
            if (size > 0) {
                for (i in 0..<size) {
                    val jsonObject = dataArray.getJSONObject(i)
                    val item = HomeModel()
                    item.img_id = jsonObject.getString("img_id")
                    item.image = jsonObject.getString("image")
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            // A missing key or a non-object element ends the loop here, and the items added before
            // it are still returned.
            e.printStackTrace()
        }

        return list
    }
}
