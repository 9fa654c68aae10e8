/*
 * Builds and shows a fixed-text alert whose positive button is handled by Message2, which opens a
 * web page.
 */
package amit.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Message {
	
	public static void AmitCustomMessage(Context context)
	{
		AlertDialog alertDialog =  new AlertDialog.Builder(context).create();

		alertDialog.setMessage("SAMPLESITE.EXAMPLE");

		// The back key cannot dismiss it, so the user must pick a button.
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Visit Sample Site", new Message2(context));
		alertDialog.setButton2("Close", (DialogInterface.OnClickListener) null);
		alertDialog.show();

	}

}
