/*
 * Handles the sign-up button: when clicked it takes the typed address and, on a new thread, sends
 * it with the game name as query parameters to a subscription script over HTTPS. It reads the
 * reply line by line, and a line equal to 0 sets the "opsubs" flag in the given preferences file,
 * which Startup.onCreate checks before showing the dialog. Any failure only prints a message and
 * leaves the flag unset, so the dialog appears again on the next launch.
 */
package com.galsaria.dungeon;

import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class StartupClosure implements DialogInterface.OnClickListener {
   final EditText input;
   final String gameName;
   final String prefFile;
   final Startup outer;

   StartupClosure(Startup outer, EditText input, String gameName, String prefFile) {
      this.outer = outer;
      this.input = input;
      this.gameName = gameName;
      this.prefFile = prefFile;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Read on the UI thread, before the worker starts, because Android views must only be
      // touched from the thread that created them.
      final String specifiedMail = this.input.getText().toString();
      // sends the entered address to the subscription script off the UI thread
      (new Thread(new Runnable() {
         public void run() {
            try {
               // Only the address is URL-encoded; gameName goes into the query as it is.
               String encodedMail = URLEncoder.encode(specifiedMail, "UTF-8");

               try {
                  URL url = new URL("https://www.gamestudio.example/subscribefromgame.php?game=" + gameName + "&email=" + encodedMail);
                  URLConnection connection = url.openConnection();
                  connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                  // try-with-resources closes the reader on every exit, including when a line
                  // fails to parse.
                  try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                     String line;
                     // Every reply line must be an integer; a non-numeric line, such as an error
                     // page, ends the reading like a failed connection.
                     while((line = reader.readLine()) != null) {
                        // a reply of 0 means the subscription went through
                        if (Integer.parseInt(line) == 0) {
                           // flush writes the flag to storage; without it the put would not
                           // survive a restart.
                           Preferences preferences = Gdx.app.getPreferences(prefFile);
                           preferences.putBoolean("opsubs", true);
                           preferences.flush();
                        }
                     }
                  }
               } catch (MalformedURLException e) {
                  System.out.println("couldn't connect or access gamestudio.example subscription script");
               } catch (IOException | NumberFormatException e) {
                  System.out.println("couldn't connect or access gamestudio.example subscription script");
               }
            } catch (UnsupportedEncodingException e) {
               // Java guarantees UTF-8 support, so this branch is not expected to run.
               e.printStackTrace();
            }

         }
      })).start();
   }
}
