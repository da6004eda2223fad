package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.xpan.io.parser.model.QRCodeSchemeResponse;

/**
 * Reads what a device QR code resolves to; a non-zero errno is thrown.
 */
public class QrCodeSchemeParser extends ClassResponseParser<QRCodeSchemeResponse> {

    public QrCodeSchemeParser() {
        super(QRCodeSchemeResponse.class);
    }
}
