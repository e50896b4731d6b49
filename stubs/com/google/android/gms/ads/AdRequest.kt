// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this app from its
// callers; it is not that SDK's code.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
