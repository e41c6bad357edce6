// Stand-in for the legacy AdMob mediation SDK (MediationAdRequest), written for this project from its callers; shows placeholders.
package com.google.ads.mediation;

/**
 * The request handed to a custom event. The code only passes it through.
 */
public class MediationAdRequest {
}
