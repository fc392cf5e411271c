package com.lanletix.bgmonitor.util;

/**
 * Kind of an analytics event, passed first to AnalyticsHelper.trackEvent.
 */
public enum AnalyticsEvent {
    Action,
    AddToCart,
    Custom,
    Purchase,
    Rate,
    Share,
    SignUp,
    StartCheckout
}
