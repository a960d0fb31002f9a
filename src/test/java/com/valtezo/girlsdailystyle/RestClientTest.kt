/*
 * Checks that the three RESTClient calls return raw body strings that the parser turns into
 * HomeModel lists, and how the parser treats a bad item.
 */
package com.valtezo.girlsdailystyle

import com.valtezo.girlsdailystyle.rest.RESTClient
import com.valtezo.girlsdailystyle.rest.ResponseParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestClientTest {
    @Test
    fun eachCallReturnsTheRawBodyThatParsesIntoModels() {
        StubApi.useServer()
        val api = RESTClient.getInstance()
        mapOf(api.callGetDailyStyles() to "daily_", api.callGetGirlStyles() to "girl_", api.callGetHairStyles() to "hair_")
            .forEach { (call, prefix) ->
                val body = call.execute().body()!!
                val items = ResponseParser.parseDashboardData(JSONObject(body).getJSONArray("Response"))
                assertEquals(listOf("1", "2", "3"), items.map { it.img_id })
                // Each list holds the three stub items, with its call's own file prefix.
                assertEquals(listOf(1, 2, 3).map { "$prefix$it.png" }, items.map { it.image })
            }
    }

    @Test
    fun parserKeepsTheItemsBeforeAMalformedOne() {
        val items = ResponseParser.parseDashboardData(JSONArray(
            """[{"img_id":"7","image":"a.png"},{"img_id":"8"},{"img_id":"9","image":"c.png"}]"""))
        // The item without an image stops the parse, so the valid item after it is dropped too,
        // and only a.png remains.
        assertEquals(listOf("a.png"), items.map { it.image })
    }
}
