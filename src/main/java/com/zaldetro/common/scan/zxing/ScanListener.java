package com.zaldetro.common.scan.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Receives what a ScanManager read: the decoded code, or the error that stopped the scan.
 */
public interface ScanListener {

    void scanResult(Result rawResult, Bundle bundle);

    void scanError(Exception e);
}
