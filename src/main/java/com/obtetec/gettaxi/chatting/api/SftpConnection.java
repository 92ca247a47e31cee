/*
 * Downloads one file over SFTP with password login and copies it into the app's private files
 * directory under the same name. It returns that name, or null after any failure, which is logged.
 * The steps run in order: session connect, then SFTP channel connect, then a stream copy in 8 KiB
 * chunks. The finally block closes the channel and disconnects the session on every path. The work
 * is blocking network I/O, so callers must run it off the main thread.
 */
package com.obtetec.gettaxi.chatting.api;

import android.content.Context;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.FileOutputStream;
import java.io.InputStream;

public class SftpConnection {

    public static String downloadFile(Context context, String host, int port, String account_account, String account_password, String fileName) {
        Session session = null;
        Channel channel = null;

        try {
            JSch jsch = new JSch();
            session = jsch.getSession(account_account, host, port);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(account_password);
            session.connect();
            Log.d("[SFC]", "連接成功");

            channel = session.openChannel("sftp");
            channel.connect();

            ChannelSftp sftpChannel = (ChannelSftp) channel;
            Log.d("[SFC]", "Connected to: " + host + ".");
            Log.d("[SFC]", "Connect " + (sftpChannel.isConnected() ? "successed" : "failed"));

            // fileName is both the remote path and the local name; openFileOutput rejects names
            // with path separators, which ends in null, and MODE_PRIVATE overwrites an existing
            // file.
            try (InputStream in = sftpChannel.get(fileName);
                 FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[8 * 1024];
                int len = -1;
                // read returns -1 at end of stream, and only len bytes are written, so a short
                // final chunk is copied exactly.
                while ((len = in.read(buffer)) != -1) {
                    Log.d("[SFC]", "len=" + len);
                    out.write(buffer, 0, len);
                }
            }

            return fileName;
        } catch (Exception e) {
            Log.e("SftpConnection", String.valueOf(e.getMessage()));
            return null;
        } finally {
            // The channel was opened as "sftp", so the cast holds; exit closes it before the
            // session is dropped.
            if (channel != null) {
                ((ChannelSftp) channel).exit();
            }
            if (session != null) {
                session.disconnect();
            }
        }
    }
}
