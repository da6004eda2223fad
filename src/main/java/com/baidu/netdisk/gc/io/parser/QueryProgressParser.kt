package com.baidu.netdisk.gc.io.parser

import com.baidu.netdisk.base.network.parser.SingleResponseParser
import com.baidu.netdisk.gc.io.parser.model.QueryProgressResponse

/**
 * The answer of api/garbagetaskquery; an errno is thrown as RemoteException.
 */
class QueryProgressParser : SingleResponseParser<QueryProgressResponse>(QueryProgressResponse())
