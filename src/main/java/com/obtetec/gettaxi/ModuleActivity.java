package com.obtetec.gettaxi;

import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.view.MtaxiActivity;

/**
 * Base activity whose empty onGetState lets subclasses ignore incoming Work states.
 */
public abstract class ModuleActivity extends MtaxiActivity {

    @Override
    protected void onGetState(Work work) {}
}
