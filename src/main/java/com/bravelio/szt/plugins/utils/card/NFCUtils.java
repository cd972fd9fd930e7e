/*
 * Checks that NFC is usable before a card recharge and checks a recharge amount against a balance
 * cap that depends on the card type. The dialog uses the Context given to the constructor. The cap
 * check reads the card type from shared static state rather than taking it as a parameter.
 */
package com.bravelio.szt.plugins.utils.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import SztInfopacket.SztStruct;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;

public class NFCUtils {

    private Context context;

    public NFCUtils(Context contex) {
        this.context = contex;
    }


    @SuppressLint("NewApi")
    public void CheckNFC(NfcAdapter mNfcAdapter) {

        // A null adapter is skipped without any message, so the dialog only appears when an
        // adapter exists but NFC is switched off.
        if (mNfcAdapter != null) {
            if (!mNfcAdapter.isEnabled()) {
                TwoButtonTipsDialog inputDialog = new TwoButtonTipsDialog(context,
                        R.style.guideDialog, "提示", "亲！是否打开NFC,如果不打开无法进行深圳通卡充值?",
                        context.getString(R.string.ensure), new TwoButtonTipsDialog.BtnCallBack() {

                    @Override
                    public void buttonEvent() {
                        // Opens the general system settings screen, not an NFC-specific page, so
                        // the user still has to find the NFC switch.
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                });
                inputDialog.show();
            }
        }
    }

    //校验卡片充值余额是否已经超过限额
    public boolean checkOverMoney(int overMoney, int chargemoney) {
        // The card type comes from the static SztStruct.StructEF0015, so it must already hold the
        // current card's data. Types 0x05, 0x15 and 0x25 cap balance plus recharge at 50000, and
        // all other types at 100000. For example, 45000 + 6000 = 51000 returns false for 0x15 but
        // true for other types, and a sum of exactly 50000 is still allowed.
        switch (SztStruct.StructEF0015.CardType) {
            case 0x05:
            case 0x15:
            case 0x25:
                if (overMoney + chargemoney > 50000) {
                    return false;
                }
                return true;
            default:
                if (overMoney + chargemoney > 100000) {
                    return false;
                }
                return true;

        }
    }


}
