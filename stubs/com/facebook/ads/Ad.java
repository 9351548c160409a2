// Stand-in for Facebook Audience Network's Ad: any ad that the listeners report on.
package com.facebook.ads;

public interface Ad {
}
