/*
 * Queues byte arrays and writes them in order to a socket's output stream, on whatever thread runs
 * run(). write stores a copy under the list lock and notifies; run waits on the same lock, takes
 * the head, and writes it outside the lock. abort clears isOn and wakes the writer. When the loop
 * ends or the stream throws, the queue is cleared and list is set to null, and after that write
 * drops its data.
 */
package com.obtetec.gdt;

import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

/**
 * 隊列式socket發送線程，謹慎使用，不適合會產生大量或者非常大量消息的使用場合
 * 使用方法 new SocketWriter1(Socket s).write(byte[] buffer)
 */
public class SocketWriter1 implements Runnable{
    private List<byte[]>list = new LinkedList<>();
    private Socket s;
    private volatile boolean isOn;

    public SocketWriter1(Socket s) {
        this.s = s;
        isOn = true;
    }

    public void write(byte[] buf) {
        // The caller may reuse its buffer as soon as write returns.
        byte[] b = new byte[buf.length];
        System.arraycopy(buf,0,b,0,b.length);
        // run sets list to null when it ends, so a local copy is read once and checked before
        // locking on it.
        List<byte[]> l = list;
        if(l!=null){
            synchronized (l){
                l.add(b);
                l.notify();
            }
        }
    }

    public void abort(){
        isOn = false;
        List<byte[]> l = list;
        if(l!=null){
            synchronized (l){
                l.notify();
            }
        }
    }

    @Override
    public void run() {
        OutputStream os = null;
        try {
            os = s.getOutputStream();
            while (isOn){
                byte[] buf = null;
                synchronized (list){
                    // abort() wakes this wait. The loop then ends on isOn, and the check below
                    // ends the thread.
                    while (isOn && list.isEmpty()){
                        try{
                            list.wait();
                        }catch (Exception ignore){ }
                    }
                    if(isOn && !list.isEmpty()){
                        buf = list.remove(0);
                    }else {
                        break;
                    }
                }
                if(buf!=null){
                    // Writing outside the lock keeps write callers from blocking on slow socket
                    // output.
                    os.write(buf);
                }
            }
        }catch (Exception ignore){ }
        synchronized (list){
            try {
                list.clear();
            }catch(Exception ignore){ }
        }
        list = null;
        s = null;
    }
}
