/*
 * Builds a two-button AlertDialog from a title, a message and two optional callbacks. All four
 * fields are read when onCreateDialog builds the dialog, so the caller sets them before the
 * fragment is shown. The positive button runs the confirm callback and the negative one runs the
 * cancel callback; the AlertDialog closes itself after either tap.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A confirm/cancel question; each button calls its callback.
 */
public class HintDialog extends DialogFragment {

    /**
     * Read only when the dialog is built, so a value set after that does not change the text
     * already shown.
     */
    private String title;
    private String content;
    private HintConfirmCallback confirmCallback;
    private HintCancelCallback cancelCallback;

    public interface HintConfirmCallback {
        void onClick();
    }

    public interface HintCancelCallback {
        void onClick();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnConfirmClickListener(HintConfirmCallback callback) {
        confirmCallback = callback;
    }

    public void setOnCancelClickListener(HintCancelCallback callback) {
        cancelCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null when no listener was set, and then the tap only closes the dialog.
                        if (confirmCallback != null) {
                            confirmCallback.onClick();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelCallback != null) {
                            cancelCallback.onClick();
                        }
                    }
                })
                .create();
    }
}
