// Stand-in for Facebook Audience Network (not the real SDK): what every ad is.
package com.facebook.ads;

public interface Ad {
}
