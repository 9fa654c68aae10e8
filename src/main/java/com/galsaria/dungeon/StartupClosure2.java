/*
 * Cancel listener for the sign-up dialog: it only closes the dialog, leaving "opsubs" unset so it
 * reappears next launch.
 */
package com.galsaria.dungeon;

import android.content.DialogInterface;

class StartupClosure2 implements DialogInterface.OnClickListener {
   final Startup outer;

   StartupClosure2(Startup outer) {
      this.outer = outer;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
