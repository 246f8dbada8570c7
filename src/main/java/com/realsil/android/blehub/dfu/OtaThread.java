package com.realsil.android.blehub.dfu;

import android.util.Log;

class OtaThread extends Thread {
    final DfuService service;

    OtaThread(DfuService dfuservice) {
        service = dfuservice;
    }

    @Override
    public void run() {
        long l = System.currentTimeMillis();
        Log.i(service.a, (new StringBuilder()).append("ota thread is run, time test of OTA start time ").append(l).toString());
        try {
            if (0 == service.b)
                service.f();
            else
                service.v = service.t;
            int retryCount = 0;
            int errorNumber;
            // Each attempt reruns g() before h(). When h() succeeds, errorNumber is 0, which ends
            // the loop. There are at most two attempts.
            do {
                service.g();
                try {
                    service.h();
                    errorNumber = 0;
                } catch (DfuException dfuexception) {
                    Log.e(service.a, (new StringBuilder()).append("Something error in OTA process, e: ").append(dfuexception).toString());
                    errorNumber = dfuexception.getErrorNumber();
                    retryCount++;
                    // Only errors flagged with 0x800 are retried, and at most once
                    if ((errorNumber & 2048) == 0 || retryCount == 2) {
                        Log.e(service.a, "RemoteDfuException -> Sending Reset command (Op Code = 0x05)");
                        DfuService.Q[0] = 5;
                        // A failed reset send is only logged, so i() and the error report still
                        // run.
                        try {
                            service.a(service.s,
                                    service.Z,
                                    DfuService.Q);
                        } catch (DfuException dfuexception1) {
                            Log.e(service.a, (new StringBuilder()).append("Send the reset command have some error, ignore it, error code is: ").append(dfuexception1.getErrorNumber()).toString());
                        }
                        service.i();
                        service.a(errorNumber);
                        break;
                    }
                    // Reports the retryable error before the second attempt.
                    service.a(service.s, errorNumber);
                }
            } while (retryCount < 2 && (errorNumber & 2048) != 0);
        } catch (DfuException dfuexception3) {
            Log.e(service.a, (new StringBuilder()).append("Something error in OTA process, e: ").append(dfuexception3).toString());
            service.a(dfuexception3.getErrorNumber());
        }
        // Runs after success and after any DfuException alike.
        service.e = false;
        long l1 = System.currentTimeMillis();
        Log.i(service.a, (new StringBuilder()).append("ota thread is stop, time test of OTA time ").append(l1 - l).append(" ms").toString());
    }
}
