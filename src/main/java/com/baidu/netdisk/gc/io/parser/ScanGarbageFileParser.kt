package com.baidu.netdisk.gc.io.parser

import com.baidu.netdisk.base.network.parser.SingleResponseParser
import com.baidu.netdisk.gc.io.parser.model.ScanGarbageFileResponse

/**
 * The answer of api/garbagescan; an errno (7001: scan quota used, 31171: another task runs) is
 * thrown as RemoteException.
 */
class ScanGarbageFileParser : SingleResponseParser<ScanGarbageFileResponse>(ScanGarbageFileResponse())
