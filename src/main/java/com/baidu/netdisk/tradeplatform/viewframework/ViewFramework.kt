package com.baidu.netdisk.tradeplatform.viewframework

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 服务端下发的视图框架组件：组件 id、父组件 id 与展示样式（见 ViewFrameworkFactory）
 */
class ViewFramework(
        @SerializedName("v_id")
        val viewId: String,
        @SerializedName("parent_v_id")
        val parentViewId: String?,
        @SerializedName("v_stl")
        val style: String?
) : Serializable {

    /**
     * 组件的数据（商品与链接）是否已取得
     */
    @Transient
    var ready: Boolean = false
}
