package br.talnovik.vendas.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.talnovik.vendas.R;

/**
 * Shows a one-button informational dialog; dismissing it does nothing else.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alert = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alert.setTitle(title);

		// Setting Dialog Message
		alert.setMessage(message);

		// A null status shows no icon; true and false both get the same icon.
		if (status != null) {
			// Setting alert dialog icon
			alert.setIcon((status) ? R.drawable.ic_info_outline_black_24dp : R.drawable.ic_info_outline_black_24dp);
		}

		// Setting OK Button
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			// Empty handler: the button only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {}
		});

		// Showing Alert Message
		alert.show();
	}
}
