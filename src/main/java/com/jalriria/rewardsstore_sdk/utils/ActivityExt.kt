/*
 * Extension functions that build and show AlertDialogs from an activity, with button labels from
 * string resources. The five-argument showMessageDialog is the base form; its three-argument
 * overload fills in the app name as title and makes the dialog cancelable, and showRetryDialog
 * builds on that overload to call PermissionRequest.retry from the positive button. The
 * lambda-based overload is separate and shows a single button.
 */
package com.jalriria.rewardsstore_sdk.utils

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.jalriria.rewardsstore_sdk.R
import com.sembozdemir.permissionskt.PermissionRequest

fun AppCompatActivity.showMessageDialog(title: String, message: String,
                  cancelable: Boolean, positiveEvent: DialogInterface.OnClickListener?,
                  negativeEvent: DialogInterface.OnClickListener?) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setCancelable(cancelable)
    builder.setPositiveButton(getString(R.string.network_alert_positive), positiveEvent)
    // The negative button is added only when a listener is given; the positive button is always
    // added, and with a null listener a tap just dismisses the dialog.
    negativeEvent?.let {
        builder.setNegativeButton(getString(R.string.alert_negative), it)
    }
    val alert: AlertDialog = builder.create()
    alert.show()
}

fun AppCompatActivity.showMessageDialog(message: String, positiveEvent: DialogInterface.OnClickListener,
                  negativeEvent: DialogInterface.OnClickListener) {
    showMessageDialog(this.getString(R.string.app_name), message,
        true, positiveEvent, negativeEvent)
}

fun AppCompatActivity.showMessageDialog(title: String, message: String, positiveEvent: (DialogInterface) -> Unit) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setCancelable(true)
    // The single button sits in the negative slot but uses the positive label; it runs
    // positiveEvent, then dismisses.
    builder.setNegativeButton(getString(R.string.network_alert_positive)) { dialog, _ ->
        positiveEvent(dialog)
        dialog.dismiss()
    }
    val alert: AlertDialog = builder.create()
    alert.show()
}

/**
 * The positive button runs retry before dismissing; the negative button only dismisses, leaving
 * the permission request as it is.
 */
fun AppCompatActivity.showRetryDialog(message: String, request: PermissionRequest) {
    showMessageDialog(
        message = message,
        positiveEvent = { dialog, _ ->
            request.retry()
            dialog.dismiss()
        }
    ) { dialog, _ ->
        dialog.dismiss()
    }
}
