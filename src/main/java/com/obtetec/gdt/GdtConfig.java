package com.obtetec.gdt;

/** GDT 連線設定 (server, login and M3B values). */
public class GdtConfig {
	public String mHost = "";
	public int mPort;
	/** GDT address of the login and the M3B packets. */
	public String mMobileId = "";
	public String mSim = "";
	/** Joined with the SIM into the login's PPP password. */
	public String mCheckCode = "";
	public String mFirmware = "";
	/** M3B encoding key (ASCII). */
	public String mM3bKey = "";
	/** Heartbeat period in ms; the login announces a 60 s heartbeat. */
	public long mGpsInterval = 60000;
}
