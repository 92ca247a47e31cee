package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * A canned rating comment, grouped by score in TmpVar.RatingMap. No screen reads its content.
 */
public class CommentCannedMsg implements Serializable {
}
