package com.obtetec.util;

/**
 * Map service behind address search and routing. The name is what the fare request sends as
 * route_api.
 */
public enum MapApiType {
    google,
    here,
    tmc
}
