/*
 * Handles the confirm button of the match-code dialog. An 8-character code is lower-cased and
 * decoded. If the result passes AppUtils.isValidIp, each connected device in the scan view's list
 * is disconnected and the proxy connects to that address. Any other length only shows a toast and
 * leaves the dialog open.
 */
package com.talsavia.rc.scannerview;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.talsavia.rc.MatchCodeDecoder;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.AppUtils;

class MatchCodeConfirmListener implements View.OnClickListener {
    final ScanView scanView;
    private final EditText codeText;
    private final Dialog dialog;

    MatchCodeConfirmListener(ScanView view, EditText text, Dialog dialog) {
        this.scanView = view;
        this.codeText = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Whitespace is trimmed before the length check, so a padded 8-character code still
        // passes.
        String matchCode = this.codeText.getText().toString().trim();
        if(matchCode.length() != 8) {
            AppUtils.showToast("请输入有效配对码！");
        } else {
            matchCode = MatchCodeDecoder.decode(matchCode.toLowerCase());
            if(AppUtils.isValidIp(matchCode)) {
                // drop existing connections before connecting to the decoded address
                if(this.scanView.devices != null) {
                    // Only entries reporting isConnected are disconnected, one by one, before the
                    // new connection.
                    for(int i = 0; i < this.scanView.devices.size(); ++i) {
                        RemoteDevice device = this.scanView.devices.get(i);
                        if(device.isConnected()) {
                            RCMessageProxy.getInstance().disconnect(device);
                        }
                    }
                }

                RCMessageProxy.getInstance().connectTo(matchCode, 2, null, null);
            } else {
                AppUtils.showToast("输入为无效配对码！");
            }

            // The dialog closes after both the valid and invalid branches, never after a wrong
            // length.
            if(this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

    }
}
