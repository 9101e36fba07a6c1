/*
 * Test screen that exercises the shared remote-control proxy by hand. onCreate sets up the layout,
 * the Handler and every button listener, then configures the proxy singleton and starts discovery.
 * A scan button fills in gameDevice and storeDevice after a delay, and the other buttons act on
 * those two fields through the proxy. Replies come back through two RemoteStatusCallback instances
 * that toast them. onDestroy takes back the listeners and context it gave the proxy.
 */
package com.talsavia.rc.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.rc.R;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;

import java.util.List;

public class RemoteTestActivity extends Activity {
    private static final String TAG = "RemoteTestActivity";
    /**
     * Same text as the suffix ScanResultsTask looks for when it picks storeDevice.
     */
    private static final String storePortSuffix = ":48899";
    /**
     * Same text as the suffix ScanResultsTask looks for when it picks gameDevice.
     */
    private static final String gamePortSuffix = ":18899";
    /**
     * The proxy singleton, fetched in onCreate. Every listener reads it through this field at
     * click time.
     */
    RCMessageProxy manager;
    /**
     * Created in onCreate on the main thread, so delayed scan results posted to it run where the
     * text views may be updated.
     */
    Handler handler;
    /**
     * Overwritten twice by each scan result, first with the other servers and then with the game
     * servers, so it ends up holding the game-server list.
     */
    List<RemoteDevice> devices;
    /**
     * Chosen by ScanResultsTask from the other servers. Until a scan has matched one it holds no
     * device.
     */
    RemoteDevice gameDevice;
    /**
     * Chosen by ScanResultsTask from the game servers. Most test buttons send to this device.
     */
    RemoteDevice storeDevice;

    /**
     * Binds each button to a listener that keeps this activity and reads manager, gameDevice and
     * storeDevice only when clicked, so later scan results are picked up without rebinding.
     */
    private void initViews() {
        Button scanButton = (Button) findViewById(R.id.btn_scan);
        Button shotScreenButton = (Button) findViewById(R.id.btn_shotscreen);
        Button obtainResButton = (Button) findViewById(R.id.btn_obtainRes);
        Button connectButton = (Button) findViewById(R.id.btn_connect);
        Button disconnectButton = (Button) findViewById(R.id.btn_disconnect);
        Button connectStoreButton = (Button) findViewById(R.id.btn_connect_store);
        Button disconnectStoreButton = (Button) findViewById(R.id.btn_disconnect_store);
        Button touchButton = (Button) findViewById(R.id.btn_touch);
        Button keyUpButton = (Button) findViewById(R.id.btn_key_up);
        Button keyDownButton = (Button) findViewById(R.id.btn_key_down);
        Button installAppButton = (Button) findViewById(R.id.btn_installapp);
        Button startupHallButton = (Button) findViewById(R.id.btn_startup_hall);
        Button obtainGamesButton = (Button) findViewById(R.id.btn_obtain_supported_games);
        Button startupGameButton = (Button) findViewById(R.id.btn_startup_game);
        Button requestTokenButton = (Button) findViewById(R.id.btn_req_token);
        TextView gameListView = (TextView) findViewById(R.id.tv_game_list);
        TextView storeListView = (TextView) findViewById(R.id.tv_store_list);
        TextView targetGameView = (TextView) findViewById(R.id.tv_target_game);
        TextView targetStoreView = (TextView) findViewById(R.id.tv_target_store);
        ImageView screenView = (ImageView) findViewById(R.id.iv_screen);

        scanButton.setOnClickListener(new ScanButtonListener(this, targetGameView, gameListView, targetStoreView, storeListView));
        shotScreenButton.setOnClickListener(new ShotScreenListener(this, screenView));
        obtainResButton.setOnClickListener(new ObtainResourceListener(this));
        connectButton.setOnClickListener(new ConnectGameListener(this));
        disconnectButton.setOnClickListener(new DisconnectGameListener(this));
        connectStoreButton.setOnClickListener(new ConnectStoreListener(this));
        disconnectStoreButton.setOnClickListener(new DisconnectStoreListener(this));
        touchButton.setOnClickListener(new TouchListener(this));
        keyDownButton.setOnClickListener(new KeyDownListener(this));
        keyUpButton.setOnClickListener(new KeyUpListener(this));
        installAppButton.setOnClickListener(new InstallAppListener(this));
        startupHallButton.setOnClickListener(new StartupHallListener(this));
        startupGameButton.setOnClickListener(new StartupGameListener(this));
        obtainGamesButton.setOnClickListener(new ObtainGamesListener(this));
        requestTokenButton.setOnClickListener(new RequestTokenListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_remote_test);
        // The Handler is created before the listeners, since the scan listener posts its delayed
        // result task to it.
        handler = new Handler();
        initViews();
        manager = RCMessageProxy.getInstance();
        // The context is set before the listeners are registered and discovery starts, so the
        // proxy has a context from its first event on.
        manager.setContext(this);
        // Two listener instances are registered, one for game events and one for hall events, and
        // their tags tell their messages apart.
        manager.setConnectionListener(new RemoteStatusCallback(this, "From Game"));
        manager.setServerListener(new RemoteStatusCallback(this, "From Store"));
        manager.startDiscovery();
    }

    @Override
    protected void onDestroy() {
        // The link is shared and keeps running; only what onCreate handed it is taken back.
        manager.setConnectionListener(null);
        manager.setServerListener(null);
        // The application context replaces this activity, so the shared proxy no longer refers to
        // an activity being destroyed.
        manager.setContext(getApplicationContext());
        super.onDestroy();
    }
}
