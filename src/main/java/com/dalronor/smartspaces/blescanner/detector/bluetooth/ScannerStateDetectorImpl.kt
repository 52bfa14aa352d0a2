/*
 * Exposes the scanner's status, from SimpleBleScanner.status(), unchanged as this detector's
 * state.
 */
package com.dalronor.smartspaces.blescanner.detector.bluetooth

import com.dalronor.smartspaces.blescanner.SimpleBleScanner

class ScannerStateDetectorImpl(private val simpleBleScanner: SimpleBleScanner) : ScannerStateDetector {

    override fun state() = simpleBleScanner.status()
}
