/*
 * Shows the song name and problem type it receives as extras, then on each tap of send writes one
 * report document holding those values, the typed description and a server timestamp. Success
 * shows a thank-you toast and closes the screen. Failure leaves the screen open and shows the
 * error in a dialog, so the user can send again. The description is sent exactly as typed, an
 * empty one included.
 */
package com.ixreria.songofsongs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the user's description of a problem with a song and stores it in the "Reports" collection,
 * with the song's id and name and the problem type that LyricsActivity passed.
 */
public class ReportProblemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);

        // getStringExtra returns null for a missing extra; such a value is shown and stored
        // without a check.
        final String id = getIntent().getStringExtra("id");
        final String songname = getIntent().getStringExtra("songname");
        final String problemtype = getIntent().getStringExtra("problemtype");
        ((TextView) findViewById(R.id.songname)).setText(songname);
        ((TextView) findViewById(R.id.problemtype)).setText(problemtype);
        // Final so the click listener reads the text as it is at tap time, not at creation.
        final EditText description = findViewById(R.id.description);
        Button sendButton = findViewById(R.id.sendBtn);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every tap, so each press adds its own document.
                Map<String, Object> report = new HashMap<>();
                report.put("id", id);
                report.put("songname", songname);
                report.put("problemtype", problemtype);
                report.put("description", description.getText().toString());
                // The server fills in the time at write, not the device clock.
                report.put("timestamp", FieldValue.serverTimestamp());
                // add lets Firestore choose the document id, so one report never overwrites
                // another.
                FirebaseFirestore.getInstance().collection("Reports")
                        .add(report)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                Toast.makeText(ReportProblemActivity.this, "Thank you. Your report has been sent.", Toast.LENGTH_LONG).show();
                                // Closing only after the write is acknowledged keeps the screen up
                                // until the report is stored.
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The screen stays open on failure, so the typed description is
                                // still there for another tap of send.
                                AlertDialog alertDialog = new AlertDialog.Builder(ReportProblemActivity.this).create();
                                alertDialog.setTitle("Error");
                                // Appending an empty string means a null message is shown as the
                                // text null rather than passed on as null.
                                alertDialog.setMessage(e.getLocalizedMessage() + "");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        });
            }
        });
    }
}
