package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * The off-car audio of the trip's area, kept on the app by OnCar. No screen reads its content.
 */
public class OffCarAudio implements Serializable {
}
