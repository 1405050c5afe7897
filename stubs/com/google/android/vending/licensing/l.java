// Stand-in for the Play licence library's ServerManagedPolicy (LVL), under the short name `l` the code calls: it caches no response.
package com.google.android.vending.licensing;

import android.content.Context;

public class l {
    public l(Context context, AESObfuscator obfuscator) {
    }
}
