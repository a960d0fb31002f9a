package com.valtezo.girlsdailystyle.models

import java.io.Serializable

/**
 * One grid item as ResponseParser reads it; Serializable, since it travels as the "image_data" extra.
 */
class HomeModel : Serializable {
    var img_id: String? = null
    var image: String? = null
}
