/*
 * Registers the BLE scanning stack with Koin, binding each interface to one concrete
 * implementation. AdvancedBleScanner combines SimpleBleScanner with MasterDetector, and
 * MasterDetector combines four detectors for Bluetooth service, location permission, location
 * service and scanner state. Every binding except the data source is a singleton, so the scanners,
 * controller and detectors all share one SimpleBleScanner instance and its state. Context,
 * Time.TimeProvider, HandlerProvider and BuildVersionProvider have no binding in this module, so
 * another loaded module must provide them, or resolution fails on first use.
 */
package com.dalronor.smartspaces.blescanner.koin

import android.content.Context
import com.dalronor.libs.time.Time
import com.dalronor.smartspaces.blescanner.AdvancedBleScanner
import com.dalronor.smartspaces.blescanner.AdvancedBleScannerImpl
import com.dalronor.smartspaces.blescanner.BleScannerController
import com.dalronor.smartspaces.blescanner.BleScannerDataSourceImpl
import com.dalronor.smartspaces.blescanner.ScannerRestriction
import com.dalronor.smartspaces.blescanner.ScannerRestrictionImpl
import com.dalronor.smartspaces.blescanner.SimpleBleScanner
import com.dalronor.smartspaces.blescanner.SimpleBleScannerImpl
import com.dalronor.smartspaces.blescanner.detector.MasterDetector
import com.dalronor.smartspaces.blescanner.detector.MasterDetectorImpl
import com.dalronor.smartspaces.blescanner.detector.bluetooth.BluetoothServiceDetector
import com.dalronor.smartspaces.blescanner.detector.bluetooth.BluetoothServiceDetectorImpl
import com.dalronor.smartspaces.blescanner.detector.bluetooth.ScannerStateDetector
import com.dalronor.smartspaces.blescanner.detector.bluetooth.ScannerStateDetectorImpl
import com.dalronor.smartspaces.blescanner.detector.location.LocationPermissionDetector
import com.dalronor.smartspaces.blescanner.detector.location.LocationPermissionDetectorImpl
import com.dalronor.smartspaces.blescanner.detector.location.LocationServiceDetector
import com.dalronor.smartspaces.blescanner.detector.location.LocationServiceDetectorImpl
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerDataSource
import com.dalronor.util.provider.BuildVersionProvider
import com.dalronor.util.provider.HandlerProvider
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import org.koin.core.module.Module
import org.koin.dsl.module

object BleScannerKoinModule {

    /**
     * Declaration order does not matter, because Koin builds singles lazily on first request, so
     * AdvancedBleScanner can depend on SimpleBleScanner even though it is declared later.
     */
    fun module(): Module = module {

        single {
            AdvancedBleScannerImpl(
                get<SimpleBleScanner>(),
                get<MasterDetector>()
            ) as AdvancedBleScanner
        }

        single {
            // The platform scanner comes from the Nordic compat library's static getScanner call
            // rather than from the container, so Koin cannot substitute it.
            SimpleBleScannerImpl(
                BluetoothLeScannerCompat.getScanner(),
                get<Time.TimeProvider>(),
                get<ScannerRestriction>(),
                get<HandlerProvider>(),
                get<BluetoothServiceDetector>()
            ) as SimpleBleScanner
        }

        single {
            // Returns the existing SimpleBleScanner singleton under a second interface rather than
            // building a new object. If the implementation does not also implement
            // BleScannerController, this cast throws ClassCastException when it is first resolved.
            get<SimpleBleScanner>() as BleScannerController
        }

        single {
            MasterDetectorImpl(
                get<BluetoothServiceDetector>(),
                get<LocationPermissionDetector>(),
                get<LocationServiceDetector>(),
                get<ScannerStateDetector>()
            ) as MasterDetector
        }

        single {
            BluetoothServiceDetectorImpl(
                get<Context>()
            ) as BluetoothServiceDetector
        }

        single {
            LocationPermissionDetectorImpl(
                get<Context>()
            ) as LocationPermissionDetector
        }

        single {
            LocationServiceDetectorImpl(
                get<Context>(),
                get<BuildVersionProvider>()
            ) as LocationServiceDetector
        }

        single {
            // Reads from the shared SimpleBleScanner, so MasterDetector, and through it
            // AdvancedBleScanner, reach SimpleBleScanner by two paths that resolve to the same
            // instance.
            ScannerStateDetectorImpl(
                get<SimpleBleScanner>()
            ) as ScannerStateDetector
        }

        // A factory, so each get returns a new data source, yet every one wraps the same singleton
        // scanner, controller and master detector.
        factory {
            BleScannerDataSourceImpl(
                get<AdvancedBleScanner>(),
                get<BleScannerController>(),
                get<MasterDetector>(),
                get<Time.TimeProvider>()
            ) as BleScannerDataSource
        }

        // Injected only into SimpleBleScanner within this module.
        single {
            ScannerRestrictionImpl(
                get<Time.TimeProvider>(),
                get<BuildVersionProvider>()
            ) as ScannerRestriction
        }
    }
}
