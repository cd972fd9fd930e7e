/*
 * Connects to the Open Mobile API secure-element service on a worker thread, opens a session
 * through SZTCardOperator, then hands over to MainActivity. seService and session are static, so a
 * later launch reuses the existing service and calls serviceConnected directly instead of binding
 * again.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.bean.SEInterfaceInfo;

import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SeInterface extends Activity implements SEService.CallBack {

    public static SEService seService = null;
    public static Session session = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadService();
    }

    private void threadService(){
        new Thread(){
            public void run() {
                super.run();
                try {
                    // A new SEService reports back through serviceConnected once bound, because
                    // this activity is passed as its callback.
                    if(seService == null)
                        seService = new SEService(SeInterface.this, SeInterface.this);
                    else
                        serviceConnected(seService);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a failure before the service exists returns to MainActivity here;
                    // otherwise the exception is just printed.
                    if (seService == null){
                        System.out.println("Smart Create seService fail...");
                        BackActivity();
                    }
                }
            }
        }.start();
    }

    private void BackActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void serviceConnected(SEService seService) {
        System.out.println("SEService:==============>"+seService);
        try {
            // The result is stored in the static field before it is checked, so a null result also
            // clears any earlier session; if GetSession throws, the old value stays.
            session = SZTCardOperator.GetSession(this.seService);
            if (session == null){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }else {
                SEInterfaceInfo se = new SEInterfaceInfo();
                se.setSession(session);
            }
        } catch (Exception e) {

        }
        // Runs when a session was obtained or when obtaining it failed.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void shutDown(){
        seService.shutdown();
    }
}
