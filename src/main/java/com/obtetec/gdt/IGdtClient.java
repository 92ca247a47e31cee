package com.obtetec.gdt;

/** Events of a GdtClientThread, called on its own threads. */
public interface IGdtClient {
	/** Socket connected with the given config; the login follows. */
	void evtGdtClientConnected(GdtClientThread sender, GdtConfig config);

	/** First code-96 reply: the login is accepted. */
	void evtGdtClientLogined(GdtClientThread sender);

	/** A code-59 (0x3B) message from the server. */
	void evtGdtClientMessage(GdtClientThread sender, GdtMessage msg);

	/** Before each heartbeat; state is the connection state (0, 1, 2). */
	void evtGdtClientHeartbeat(GdtClientThread sender, boolean abort, int state);

	/** The connection ended; abort if it was asked for, connectPassed if the socket had connected. */
	void evtGdtClientDisconnected(GdtClientThread sender, boolean abort, boolean connectPassed);

	void msgGdtClientLog(GdtClientThread sender, String msg);
}
