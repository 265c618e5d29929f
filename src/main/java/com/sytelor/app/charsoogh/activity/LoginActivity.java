/*
 * Logs in by phone. The typed number is trimmed and normalized, posted with the login action, and
 * the server's msg is toasted. Only a status of "true", in any case, stores user_id and phone in
 * AppSettings and closes the screen; any other status keeps it open for another try.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Signs the user in with a phone number, stores the user, and closes. */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.yes).setOnClickListener(v -> login());
    }

    private void login() {
        final String phone = General.getInstance().normalizeInput(((EditText) findViewById(R.id.edit_text)).getText().toString().trim());
        // An empty number stops here with a toast and sends no request.
        if (phone.isEmpty()) {
            Toast.makeText(this, R.string.enter_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        General.getInstance().post(General.params("login", "phone", phone), response -> {
            try {
                JSONObject answer = new JSONObject(response);
                Toast.makeText(this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                if (answer.getString("status").equalsIgnoreCase("true")) {
                    // The phone saved is the one the server returns, not the typed text.
                    AppSettings.getInstance(this).setUser(answer.getString("user_id"), answer.getString("phone"));
                    finish();
                }
            } catch (JSONException e) {
                // A reply missing msg, status, user_id or phone lands here. If only status or a
                // later key is missing, the msg toast has already been shown.
                Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show());
    }
}
