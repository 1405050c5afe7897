// Stand-in for the Play licence library's LicenseCheckerCallback (LVL), with its short names: a = allow, b = dontAllow, c = applicationError.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void a(int reason);

    void b(int reason);

    void c(int errorCode);
}
