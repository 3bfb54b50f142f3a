/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): why a load or show failed (the stand-in's never fail).
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
