package com.obtetec.gettaxi.data;

/**
 * A canned rating message (TmpVar.ratingCannedList).
 */
public class RatingCannedMsg {
}
