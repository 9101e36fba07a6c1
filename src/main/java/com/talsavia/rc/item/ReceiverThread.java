package com.talsavia.rc.item;

import com.talsavia.rc.util.Logger;

/**
 * Polls the transport and hands each packet to the manager's listener; it runs until running is
 * cleared and never sleeps between polls, so transport.receive decides how long each pass takes.
 */
class ReceiverThread extends Thread {
    
    final ConnectionManager manager;
    
    boolean running = false;
    
    /**
     * 接收队列，在此线程中接收网络事件
     */
    private Transport transport = null;
    
    public ReceiverThread(ConnectionManager manager, String name, Transport transport) {
        super(name);
        this.manager = manager;
        this.transport = transport;
    }
    
    @Override
    public void run() {
        Logger.log("RCServer", getName() + ": Receiver thread started!!");
        
        running = true;
        while (running) {
            //从队列中直接取出未处理的事件
            Packet p = transport.receive();
            
            // A packet arriving while no listener is set is dropped, not kept for later.
            if (p != null && manager.listener != null) {
                if (p.payload != null) {
                    manager.listener.onMessage(p);
                }
                else {
                    if (p.info.type == Pipe.TYPE_TCP) {
                        manager.listener.onPipeEvent(PipeEventListener.STATUS_ACCEPTED, p.info);
                    }
                    else if (p.info.type == 3) {
                        manager.listener.onPipeEvent(PipeEventListener.STATUS_DISCONNECTED, p.info);
                    }
                }
            }
        }
        
        Logger.log("RCServer", getName() + ": Receiver thread exited!!");
    }
}
