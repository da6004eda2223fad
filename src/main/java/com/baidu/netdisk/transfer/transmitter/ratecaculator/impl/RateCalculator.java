package com.baidu.netdisk.transfer.transmitter.ratecaculator.impl;

/**
 * The rate of a download, in bytes a second, measured as an upload's is.
 */
public class RateCalculator extends UploadRateCalculator {
}
