package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * One page of the in-dispatch horizontal ad strip (TmpPageBean.mInDispatchVpList). No screen reads
 * its content.
 */
public class ViewPagerBean implements Serializable {
}
