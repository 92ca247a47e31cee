package com.obtetec.gettaxi;

import com.obtetec.gettaxi.ws.GetOnCarHelperResp;

/**
 * State of the web service session: the app holding the session handle, the last error code (0
 * after an OK reply) and the last answers kept for the screens.
 */
public class WebService {
    public TaxiApp mCtx;
    public int mLastError;
    /** The wait-car question set, fetched by OnCarHelp and dropped once answered. */
    public GetOnCarHelperResp mGetOnCarHelperResp;

    public WebService(TaxiApp ctx) {
        mCtx = ctx;
    }
}
