package com.talsavia.rc.item;

import java.util.List;

public interface ServerListener {
    void onCommand(RemoteDevice client, int command);

    void onText(RemoteDevice client, String content);

    void onTextCoded(RemoteDevice client, String content, int code);

    void onClients(RemoteDevice server, List<RemoteDevice> list);

    void onStatus(RemoteDevice server, int code);
}
