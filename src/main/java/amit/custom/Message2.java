/*
 * A click listener that launches a view intent for a fixed web address through the context stored
 * at construction.
 */
package amit.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class Message2 implements  DialogInterface.OnClickListener {

	private final Context context;

	Message2(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
		// The which argument is ignored, so any button this is attached to opens the page.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samplesite.example")));

	}

}
