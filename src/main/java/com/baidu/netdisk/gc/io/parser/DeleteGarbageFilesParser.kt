package com.baidu.netdisk.gc.io.parser

import com.baidu.netdisk.base.network.parser.SingleResponseParser
import com.baidu.netdisk.gc.io.parser.model.DeleteGarbageFilesResponse

/**
 * The answer of api/garbagedelete; an errno is thrown as RemoteException.
 */
class DeleteGarbageFilesParser : SingleResponseParser<DeleteGarbageFilesResponse>(DeleteGarbageFilesResponse())
