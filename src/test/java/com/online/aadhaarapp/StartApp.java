package com.online.aadhaarapp;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import server.StandInServer;

/**
 * The README's start command: starts the stand-in server (port -Dserver.port, default 8090), launches
 * the app's launcher Activity under Robolectric and prints what the screen shows. Not a test: Maven
 * runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.parseInt(System.getProperty("server.port", "8090")),
                Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("web_service_url", server.address("/Service.asmx")).commit();
            Activity screen = ServerTestBase.launch();
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            System.out.print(ServerTestBase.screenText(screen));
        } finally {
            server.stop();
        }
    }
}
