// Stand-in for the Facebook Audience Network SDK, which needs an ad network: no ads are ever served.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
