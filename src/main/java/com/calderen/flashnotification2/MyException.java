/*
 * Static helpers that report to the user and the log: toasts with a custom layout, plain toasts
 * pinned to the top of the screen, an error toast naming the app, log lines under the tag "err",
 * and a one-button alert dialog. Every method except showAlertMsg catches any Exception raised
 * while showing its message and hands the text to showLog, so a failed toast is logged rather than
 * passed to the caller. showAlertMsg has no catch, so its exceptions reach the caller.
 */
package com.calderen.flashnotification2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MyException {

	public static void showToastMsg(Context context, CharSequence msg) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent drops the root's layout params; the view is used only
			// as the toast's content through setView.
			View layout = inflater.inflate(R.layout.toast, null);
			TextView text = (TextView) layout.findViewById(R.id.toast_msg);
			text.setText(msg);
			Toast toast = new Toast(context);
			// Sits 40 pixels below the top edge, while the plain showToast variants use offset 0.
			toast.setGravity(Gravity.TOP, 0, 40);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();

		} catch (Exception ee) {
			showLog(ee.getLocalizedMessage());
		}
	}

	public static void showToastMsg(Context context, int msgId) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.toast, null);
			TextView text = (TextView) layout.findViewById(R.id.toast_msg);
			// The int overload resolves msgId as a string resource, so passing a plain number here
			// fails and is logged.
			text.setText(msgId);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.TOP, 0, 40);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();

		} catch (Exception ee) {
			showLog(ee.getLocalizedMessage());
		}
	}

	public static void showToast(Context context, int msgId) {
		try {
			Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		} catch (Exception ee) {
			showLog(ee.getLocalizedMessage());
		}
	}

	public static void showToast(Context context, CharSequence msg) {
		try {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		} catch (Exception ee) {
			showLog(ee.getLocalizedMessage());
		}
	}

	public static void showErrorMsg(Context context, Exception e,
			boolean isToastView) {
		try {
			Log.e("err", "-------- EXCEPTION OCCUR --------");
			// The stack trace is always dumped, even when isToastView is false and the user sees
			// nothing.
			e.printStackTrace();
			if (isToastView) {
				// The user sees "[app name]" on one line and the generic error text below it,
				// never the exception's own message.
				String msg = "[" + context.getText(R.string.app_name).toString()
						+ "]\n"
						+ context.getText(R.string.err_msg_01).toString();
				
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
				toast.show();				
			}
		} catch (Exception ee) {
			showLog(ee.getLocalizedMessage());
		}
	}

	public static void showErrorMsg(Context context, Exception e) {			
		showErrorMsg(context, e, true);		
	}
	
	/**
	 * Its catch is empty, so a logging failure is swallowed without recursing back into this
	 * method.
	 */
	public static void showLog(String msg) {
		try {			
			Log.e("err", msg);
		} catch (Exception ee) {

		}
	}
	
	/**
	 * Unlike the other helpers, this has no catch, so any exception from building or showing the
	 * dialog reaches the caller.
	 */
	public static void showAlertMsg(Context context, int msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(R.string.alert_title);
		alert.setMessage(msg);

		// The listener is empty; clicking the button only dismisses the dialog, which AlertDialog
		// buttons do by default.
		alert.setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {

			}
		});
		alert.show();
	}
}
