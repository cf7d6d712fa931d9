package com.anythink.core.api;

/**
 * Stand-in for AnyThink's ATAdInfo: the placement an ad event belongs to.
 */
public class ATAdInfo {
    public final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }
}
