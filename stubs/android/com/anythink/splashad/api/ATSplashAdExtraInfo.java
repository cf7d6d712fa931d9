package com.anythink.splashad.api;

/**
 * Stand-in for AnyThink's ATSplashAdExtraInfo; the stand-in's dismissals carry no extra data.
 */
public class ATSplashAdExtraInfo {
}
