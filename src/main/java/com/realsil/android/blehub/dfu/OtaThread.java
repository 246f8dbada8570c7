/*
 * Runs the OTA process on a background thread using state shared with DfuService. It first settles
 * the target address, then repeats g() and h(), retrying once only when the DfuException error
 * number has the 0x800 bit set. Otherwise it sends reset opcode 5, calls i() and reports the
 * error. After the loop, or after a DfuException escapes, it clears service.e and logs the elapsed
 * time.
 */
package com.realsil.android.blehub.dfu;

import android.util.Log;

class OtaThread extends Thread {
    final DfuService service;

    OtaThread(DfuService dfuservice) {
        service = dfuservice;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        Log.i(service.a, "ota thread is run, time test of OTA start time " + startTime);
        try {
            // When b is 0, f() runs; otherwise v takes t, the field ScanCallback also compares
            // scanned addresses against.
            if (0 == service.b)
                service.f();
            else
                service.v = service.t;
            int retryCount = 0;
            int errorNumber;
            // Trace: success sets errorNumber 0, which fails the 0x800 test and ends the loop;
            // error 0x801 sets retryCount 1 and loops once more, and a second 0x801 reaches
            // retryCount 2 and resets; error 0x001 resets at once.
            do {
                service.g();
                try {
                    service.h();
                    errorNumber = 0;
                } catch (DfuException e) {
                    Log.e(service.a, "Something error in OTA process, e: " + e);
                    errorNumber = e.getErrorNumber();
                    retryCount++;
                    // Only errors flagged with 0x800 are retried, and at most once
                    if ((errorNumber & 2048) == 0 || retryCount == 2) {
                        Log.e(service.a, "RemoteDfuException -> Sending Reset command (Op Code = 0x05)");
                        // Q is a static buffer shared through DfuService; its first byte is
                        // overwritten with opcode 5 before sending.
                        DfuService.Q[0] = 5;
                        try {
                            service.a(service.s,
                                    service.Z,
                                    DfuService.Q);
                        } catch (DfuException resetError) {
                            // A failed reset is only logged, so the original error number is still
                            // reported below.
                            Log.e(service.a, "Send the reset command have some error, ignore it, error code is: " + resetError.getErrorNumber());
                        }
                        service.i();
                        service.a(errorNumber);
                        break;
                    }
                    // Retryable case: reports s with the error through a(), then the loop
                    // condition runs g() and h() again.
                    service.a(service.s, errorNumber);
                }
            } while (retryCount < 2 && (errorNumber & 2048) != 0);
        } catch (DfuException e) {
            Log.e(service.a, "Something error in OTA process, e: " + e);
            service.a(e.getErrorNumber());
        }
        service.e = false;
        long stopTime = System.currentTimeMillis();
        Log.i(service.a, "ota thread is stop, time test of OTA time " + (stopTime - startTime) + " ms");
    }
}
