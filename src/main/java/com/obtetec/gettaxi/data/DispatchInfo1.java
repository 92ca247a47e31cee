package com.obtetec.gettaxi.data;

/**
 * The secondary dispatch info of TmpVar (叫車副資訊).
 */
public class DispatchInfo1 {
}
