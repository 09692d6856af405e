// Stand-in for iFlytek's speech recognition dialog (com.iflytek.cloud.ui.RecognizerDialog): speech
// recognition is not rebuilt. The dialog takes the recognised text in a text field in place of
// the microphone and, on its button, hands it to the listener as the last result in iFlytek's JSON
// shape ({"ws":[{"cw":[{"w":"..."}]}]}); empty text is a NO_MATCH error. The engine reports
// ready (code 0) once SpeechUtility has been created, else NOT_INITIALISED.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    public static final int NOT_INITIALISED = 1;

    private final Map<String, String> params = new HashMap<String, String>();
    private final EditText textField;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        textField = new EditText(context);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(textField.getText().toString());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textField);
        layout.addView(done);
        setContentView(layout);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SpeechUtility.getUtility() != null ? 0 : NOT_INITIALISED);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    @Override
    public void show() {
        textField.setText("");
        super.show();
    }

    public void destroy() {
        dismiss();
        listener = null;
    }

    private void deliver(String text) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (text.trim().length() == 0) {
            listener.onError(new SpeechError(SpeechError.NO_MATCH, "没有识别到文字"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            String json = new JSONObject().put("ws", new JSONArray().put(ws)).toString();
            listener.onResult(new RecognizerResult(json), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(SpeechError.NO_MATCH, e.getMessage()));
        }
    }
}
