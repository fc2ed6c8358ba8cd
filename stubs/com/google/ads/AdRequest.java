// Stand-in for the ad SDK's request (com.google.ads.AdRequest): it carries nothing, since the
// stand-in AdView loads no ads.
package com.google.ads;

public class AdRequest {
}
